/*
 * Groups three Tmp slots, _0 to _2, created eagerly so each getter returns an object until a
 * setter stores another one or null.
 */
package inc.shelly.model;

public class ExtTemperature {
    public Tmp _0 = new Tmp();
    public Tmp _1 = new Tmp();
    public Tmp _2 = new Tmp();

    public ExtTemperature() {

    }

    public Tmp get2() {
        return _2;
    }

    public void set2(Tmp _2) {
        this._2 = _2;
    }

    public Tmp get0() {
        return _0;
    }

    public void set0(Tmp _0) {
        this._0 = _0;
    }

    public Tmp get1() {
        return _1;
    }

    public void set1(Tmp _1) {
        this._1 = _1;
    }
}

/*
 * Holds two doubles, value and tC, both 0.0 initially; tC is public while value is private.
 */
package inc.shelly.model;

public class Tmp {
    private double value = 0.0;
    public double tC = 0.0;

    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }
    public double gettC() {
        return tC;
    }
    public void settC(double tC) {
        this.tC = tC;
    }
}

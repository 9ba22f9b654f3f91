/*
 * Holds one int count, public yet also exposed through a getter and setter.
 */
package inc.shelly.model;

public class ActionsStats {
    public int skipped;

    public int getSkipped() {
        return skipped;
    }
    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }
}

/*
 * Pairs a double value with a validity flag; a fresh instance reads 0.0 and is_valid false, so it
 * reports invalid until setIs_valid(true) is called.
 */
package inc.shelly.model;

public class Hum {
    private double value = 0.0;
    private boolean is_valid = false;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

}

/*
 * Holds a double value, an illumination string and a validity flag; every field is initialized, so
 * a new instance reports value 0.0, a non-null illumination and is_valid false.
 */
package inc.shelly.model;

public class Lux {
    private double value = 0.0;
    private String illumination = "";
    private boolean is_valid = false;

    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }
    public String getIllumination() {
        return illumination;
    }
    public void setIllumination(String illumination) {
        this.illumination = illumination;
    }
    public boolean isIs_valid() {
        return is_valid;
    }
    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }
}

/*
 * Holds two mutable double readings, value and voltage, each starting at 0.0 and replaced only
 * through setters.
 */
package inc.shelly.model;

public class Bat {
    private double value = 0.0;
    private double voltage = 0.0;

    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }
    public double getVoltage() {
        return voltage;
    }
    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }
}

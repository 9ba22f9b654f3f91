/*
 * Holds power and voltage doubles; both fields are public, so callers can bypass the getters and
 * setters.
 */
package inc.shelly.model;

public class Meter {
    public double power;
    public double voltage;

    public double getPower() {
        return power;
    }
    public void setPower(double power) {
        this.power = power;
    }
    public double getVoltage() {
        return voltage;
    }
    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }
}

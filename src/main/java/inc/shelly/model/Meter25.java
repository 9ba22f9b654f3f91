/*
 * Holds a single power double, 0.0 until set through setPower.
 */
package inc.shelly.model;

public class Meter25 {
    private double power;

    public double getPower() {
        return power;
    }
    public void setPower(double power) {
        this.power = power;
    }
}

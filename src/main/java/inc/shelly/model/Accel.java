/*
 * Holds three double readings with a plain getter and setter each; nothing validates or links
 * them.
 */
package inc.shelly.model;

public class Accel {
    private double tilt = 0.0;
    private double vibration = 0.0;
    /**
     * Has no initializer, yet Java still starts it at 0.0.
     */
    private double vibration_time;

    public double getTilt() {
        return tilt;
    }
    public void setTilt(double tilt) {
        this.tilt = tilt;
    }
    public double getVibration() { return vibration; }
    public void setVibration(double vibration) { this.vibration = vibration; }
    public double getVibration_time() { return vibration_time; }
    public void setVibration_time(double vibration_time) { this.vibration_time = vibration_time; }
}

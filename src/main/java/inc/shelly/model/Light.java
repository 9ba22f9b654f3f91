/*
 * Holds a light's state as plain mutable fields: on/off and its source, a timer, colour and white
 * levels, mode, effect, transition and power readings. Every setter stores its argument as given,
 * with no range checks and no link between related fields, so callers keep values consistent
 * themselves. Fields have no initializers, so a new instance reads false, 0, 0.0 or null.
 */
package inc.shelly.model;

public class Light {
    private boolean ison;
    /**
     * source, like mode below, stays null until set, so callers comparing either should guard
     * against null.
     */
    private String source;
    /**
     * has_timer is stored separately from the three timer counts below; nothing clears or checks
     * them when it changes.
     */
    private boolean has_timer;
    private int timer_started;
    private int timer_duration;
    private int timer_remaining;
    private String mode;
    /**
     * brightness, white, temp and the colour channels are raw ints; setters accept negatives or
     * any size.
     */
    private int brightness;
    private int white;
    private int temp;
    private int transition;
    private int red;
    private int green;
    private int blue;
    /**
     * gain and effect are stored as given; nothing ties them to mode.
     */
    private int gain;
    private int effect;
    /**
     * The only floating-point field here; overpower is a separate flag not computed from it.
     */
    private double power;
    private boolean overpower;

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public boolean isOverpower() {
        return overpower;
    }

    public void setOverpower(boolean overpower) {
        this.overpower = overpower;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getTransition() {
        return transition;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isIson() {
        return ison;
    }

    public void setIson(boolean ison) {
        this.ison = ison;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isHas_timer() {
        return has_timer;
    }

    public void setHas_timer(boolean has_timer) {
        this.has_timer = has_timer;
    }

    public int getTimer_started() {
        return timer_started;
    }

    public void setTimer_started(int timer_started) {
        this.timer_started = timer_started;
    }

    public int getTimer_duration() {
        return timer_duration;
    }

    public void setTimer_duration(int timer_duration) {
        this.timer_duration = timer_duration;
    }

    public int getTimer_remaining() {
        return timer_remaining;
    }

    public void setTimer_remaining(int timer_remaining) {
        this.timer_remaining = timer_remaining;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getWhite() {
        return white;
    }

    public void setWhite(int white) {
        this.white = white;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}

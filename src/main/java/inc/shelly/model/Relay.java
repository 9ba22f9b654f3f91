/*
 * Mutable holder for one relay's state: an on flag, timer values, a source string, and validity,
 * overpower and overtemperature flags. Each field is read and written through a plain
 * getter/setter pair with no checks or derived values.
 */
package inc.shelly.model;

public class Relay {
    private boolean ison;
    private boolean has_timer;
    /**
     * The three timer integers are stored independently, so setting one never updates the others;
     * timer_remaining is not computed from timer_started and timer_duration here.
     */
    private int timer_started;
    private int timer_duration;
    private int timer_remaining;
    /**
     * Stays null until setSource is called, since no default is assigned.
     */
    private String source;
    private boolean is_valid;
    private boolean overpower;
    /**
     * Unlike the other fields this one is public, so code can change it without calling
     * setOvertemperature.
     */
    public boolean overtemperature;

    public boolean isIs_valid() {
        return is_valid;
    }
    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }
    public boolean isOverpower() {
        return overpower;
    }
    public void setOverpower(boolean overpower) {
        this.overpower = overpower;
    }
    public boolean isOvertemperature() {
        return overtemperature;
    }
    public void setOvertemperature(boolean overtemperature) {
        this.overtemperature = overtemperature;
    }

    public boolean isIson() {
        return ison;
    }

    public void setIson(boolean ison) {
        this.ison = ison;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

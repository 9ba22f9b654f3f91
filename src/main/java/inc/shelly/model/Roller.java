/*
 * Holds a roller's configuration and live status in one mutable object: travel time limits, input
 * and button setup, obstacle and safety settings, a schedule, and the current state, position,
 * direction and stop reason. Every field is public and also has a getter and setter, so code can
 * change state either way and no setter runs checks. Without initializers, new instances start
 * with false, 0 and null values, including a null schedule_rules array.
 */
package inc.shelly.model;

public class Roller {
    /**
     * The three time limits are independent ints; setting one does not update or bound the others.
     */
    public int maxtime;
    public int maxtime_open;
    public int maxtime_close;
    public String default_state;
    public boolean swap;
    public boolean swap_inputs;
    public String input_mode;
    public String button_type;
    /**
     * Stored as an int rather than a boolean, so any integer value is accepted as given.
     */
    public int btn_reverse;
    /**
     * state is a free-form string; no setter restricts it to known values.
     */
    public String state;
    public int power;
    /**
     * Defaults to false, so a freshly built instance reports itself invalid until
     * setIs_valid(true) is called.
     */
    public boolean is_valid;
    public boolean safety_switch;
    /**
     * The schedule flag and schedule_rules are independent; the flag can be true while the array
     * is null or empty.
     */
    public boolean schedule;
    /**
     * Elements are untyped, so readers must cast each rule and handle a null array.
     */
    public Object[] schedule_rules;
    public String obstacle_mode;
    public String obstacle_action;
    /**
     * obstacle_power and obstacle_delay are plain ints with no lower or upper bound enforced.
     */
    public int obstacle_power;
    public int obstacle_delay;
    public String safety_mode;
    public String safety_action;
    public String safety_allowed_on_trigger;
    /**
     * off_power is kept apart from power; neither is derived from the other.
     */
    public int off_power;
    /**
     * positioning, overtemperature and calibrating are independent flags; nothing prevents several
     * being true together.
     */
    public boolean positioning;
    public boolean overtemperature;
    public boolean calibrating;
    public String stop_reason;
    public String last_direction;
    /**
     * current_pos has no range check; any int, including a negative one, is stored as given.
     */
    public int current_pos;

    /**
     * stop_reason and last_direction are null on a new instance until set.
     */
    public String getStop_reason() {
        return stop_reason;
    }

    public void setStop_reason(String stop_reason) {
        this.stop_reason = stop_reason;
    }

    public String getLast_direction() {
        return last_direction;
    }

    public void setLast_direction(String last_direction) {
        this.last_direction = last_direction;
    }

    public int getCurrent_pos() {
        return current_pos;
    }

    public void setCurrent_pos(int current_pos) {
        this.current_pos = current_pos;
    }

    public boolean isOvertemperature() {
        return overtemperature;
    }

    public void setOvertemperature(boolean overtemperature) {
        this.overtemperature = overtemperature;
    }

    public boolean isCalibrating() {
        return calibrating;
    }

    public void setCalibrating(boolean calibrating) {
        this.calibrating = calibrating;
    }



    public int getMaxtime() {
        return maxtime;
    }

    public void setMaxtime(int maxtime) {
        this.maxtime = maxtime;
    }

    public int getMaxtime_open() {
        return maxtime_open;
    }

    public void setMaxtime_open(int maxtime_open) {
        this.maxtime_open = maxtime_open;
    }

    public int getMaxtime_close() {
        return maxtime_close;
    }

    public void setMaxtime_close(int maxtime_close) {
        this.maxtime_close = maxtime_close;
    }

    public String getDefault_state() {
        return default_state;
    }

    public void setDefault_state(String default_state) {
        this.default_state = default_state;
    }

    public boolean isSwap() {
        return swap;
    }

    public void setSwap(boolean swap) {
        this.swap = swap;
    }

    public boolean isSwap_inputs() {
        return swap_inputs;
    }

    public void setSwap_inputs(boolean swap_inputs) {
        this.swap_inputs = swap_inputs;
    }

    public String getInput_mode() {
        return input_mode;
    }

    public void setInput_mode(String input_mode) {
        this.input_mode = input_mode;
    }

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public int getBtn_reverse() {
        return btn_reverse;
    }

    public void setBtn_reverse(int btn_reverse) {
        this.btn_reverse = btn_reverse;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

    public boolean isSafety_switch() {
        return safety_switch;
    }

    public void setSafety_switch(boolean safety_switch) {
        this.safety_switch = safety_switch;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns the stored array itself, so changes to its elements show up in this object.
     */
    public Object[] getSchedule_rules() {
        return schedule_rules;
    }

    /**
     * Keeps the caller's array reference; later edits by the caller are visible here too.
     */
    public void setSchedule_rules(Object[] schedule_rules) {
        this.schedule_rules = schedule_rules;
    }

    public String getObstacle_mode() {
        return obstacle_mode;
    }

    public void setObstacle_mode(String obstacle_mode) {
        this.obstacle_mode = obstacle_mode;
    }

    public String getObstacle_action() {
        return obstacle_action;
    }

    public void setObstacle_action(String obstacle_action) {
        this.obstacle_action = obstacle_action;
    }

    public int getObstacle_power() {
        return obstacle_power;
    }

    public void setObstacle_power(int obstacle_power) {
        this.obstacle_power = obstacle_power;
    }

    public int getObstacle_delay() {
        return obstacle_delay;
    }

    public void setObstacle_delay(int obstacle_delay) {
        this.obstacle_delay = obstacle_delay;
    }

    public String getSafety_mode() {
        return safety_mode;
    }

    public void setSafety_mode(String safety_mode) {
        this.safety_mode = safety_mode;
    }

    public String getSafety_action() {
        return safety_action;
    }

    public void setSafety_action(String safety_action) {
        this.safety_action = safety_action;
    }

    public String getSafety_allowed_on_trigger() {
        return safety_allowed_on_trigger;
    }

    public void setSafety_allowed_on_trigger(String safety_allowed_on_trigger) {
        this.safety_allowed_on_trigger = safety_allowed_on_trigger;
    }

    public int getOff_power() {
        return off_power;
    }

    public void setOff_power(int off_power) {
        this.off_power = off_power;
    }

    public boolean isPositioning() {
        return positioning;
    }

    public void setPositioning(boolean positioning) {
        this.positioning = positioning;
    }
}

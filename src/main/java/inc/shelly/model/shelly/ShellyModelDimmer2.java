/*
 * Extends the shared base status with dimmer-specific state: meters, lights, inputs, an internal
 * temperature object, and flags for calibration, wiring, overtemperature, overpower and load
 * errors. Every member is a field with a getter and setter, with no checks or derived values, so
 * each getter returns exactly what the caller last set.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Light;
import inc.shelly.model.Meter25;
import inc.shelly.model.Tmp;

public class ShellyModelDimmer2  extends ShellyModelBase{
    /**
     * Typed as Meter25 rather than the Meter used by ShellyModel1x1 and ShellyModelEM. Code that
     * handles meters across models cannot treat these arrays as interchangeable.
     */
    private Meter25[]  meters;
    private Light[] lights;
    /**
     * Kept separate from the int field input below. Setting one never changes the other.
     */
    private Input[] inputs;
    private Tmp tmp;
    /**
     * The boolean calibrated and the ints calib_progress, calib_status and calib_running are
     * independent fields. No setter keeps them consistent with each other.
     */
    private boolean calibrated;
    private int calib_progress;
    private int calib_status;
    private int calib_running;
    private int wire_mode;
    private boolean forced_neutral;
    /**
     * Has no initializer, so it starts false by Java's default, the same starting value
     * ShellyModel1x1 sets explicitly.
     */
    private boolean overtemperature;
    private int loaderror;
    private boolean overpower;
    /**
     * Stored as a free string. No allowed set of values is checked here.
     */
    private String mode;
    private int input;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public int getLoaderror() {
        return loaderror;
    }

    public void setLoaderror(int loaderror) {
        this.loaderror = loaderror;
    }

    public boolean isOverpower() {
        return overpower;
    }

    public void setOverpower(boolean overpower) {
        this.overpower = overpower;
    }

    

    public int getCalib_progress() {
        return calib_progress;
    }

    public void setCalib_progress(int calib_progress) {
        this.calib_progress = calib_progress;
    }

    public int getCalib_status() {
        return calib_status;
    }

    public void setCalib_status(int calib_status) {
        this.calib_status = calib_status;
    }

    public int getCalib_running() {
        return calib_running;
    }

    public void setCalib_running(int calib_running) {
        this.calib_running = calib_running;
    }

    public int getWire_mode() {
        return wire_mode;
    }

    public void setWire_mode(int wire_mode) {
        this.wire_mode = wire_mode;
    }

    public boolean isForced_neutral() {
        return forced_neutral;
    }

    public void setForced_neutral(boolean forced_neutral) {
        this.forced_neutral = forced_neutral;
    }

    

    public boolean isOvertemperature() {
        return overtemperature;
    }

    public void setOvertemperature(boolean overtemperature) {
        this.overtemperature = overtemperature;
    }

    
    
    public boolean isCalibrated() {
        return calibrated;
    }

    public void setCalibrated(boolean calibrated) {
        this.calibrated = calibrated;
    }

    
    public Tmp getTmp() {
        return tmp;
    }

    public void setTmp(Tmp tmp) {
        this.tmp = tmp;
    }

    public Input[] getInputs() {
        return inputs;
    }

    public void setInputs(Input[] inputs) {
        this.inputs = inputs;
    }
    
    public Meter25[] getMeters() {
        return meters;
    }

    public void setMeters(Meter25[] meters) {
        this.meters = meters;
    }

    public Light[] getLights() {
        return lights;
    }

    public void setLights(Light[] lights) {
        this.lights = lights;
    }

    
}

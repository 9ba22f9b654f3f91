/*
 * Adds lights, inputs and Meter25 meters arrays to ShellyModelBase, each behind a getter and
 * setter. Arrays are stored by reference, not copied, and stay null until their setter is called.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Light;
import inc.shelly.model.Meter25;

public class ShellyModelRGBW2 extends ShellyModelBase{
    private Light[] lights;
    private Input[] inputs;
    private Meter25[] meters;

    public Light[] getLights() {
        return lights;
    }

    public void setLights(Light[] lights) {
        this.lights = lights;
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

}

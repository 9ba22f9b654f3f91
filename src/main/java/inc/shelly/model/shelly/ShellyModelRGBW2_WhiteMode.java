/*
 * Extends ShellyModelBase with lights and inputs arrays plus a single total_power double, and no
 * meters array. The arrays start null and are shared by reference; total_power starts at 0.0.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Light;

public class ShellyModelRGBW2_WhiteMode extends ShellyModelBase{
    private Light[] lights;
    private Input[] inputs;
    private double total_power;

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

    public double getTotal_power() {
        return total_power;
    }

    public void setTotal_power(double total_power) {
        this.total_power = total_power;
    }

}

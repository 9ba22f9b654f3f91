/*
 * Adds lights and Meter25 meters arrays to ShellyModelBase; both stay null until set, and the
 * getters hand back the stored array itself.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Light;
import inc.shelly.model.Meter25;

public class ShellyModelDuo extends ShellyModelBase{
    private Light[] lights;
    private Meter25[] meters;

    public Light[] getLights() {
        return lights;
    }

    public void setLights(Light[] lights) {
        this.lights = lights;
    }

    public Meter25[] getMeters() {
        return meters;
    }

    public void setMeters(Meter25[] meters) {
        this.meters = meters;
    }

}

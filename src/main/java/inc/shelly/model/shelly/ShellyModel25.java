/*
 * Groups four arrays (relays, meters, inputs and rollers) on top of ShellyModelBase, each exposed
 * by a getter and setter. The setters store the caller's array reference and the getters return it
 * as is, so changes made through either side are shared; every array is null until set.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Meter25;
import inc.shelly.model.Relay;
import inc.shelly.model.Roller;

public class ShellyModel25 extends ShellyModelBase{
    private Relay[] relays;
    private Meter25[] meters;
    private Input[] inputs;
    private Roller[] rollers;

    public Relay[] getRelays() {
        return relays;
    }

    public void setRelays(Relay[] relays) {
        this.relays = relays;
    }

    public Meter25[] getMeters() {
        return meters;
    }

    public void setMeters(Meter25[] meters) {
        this.meters = meters;
    }

    public Input[] getInputs() {
        return inputs;
    }

    public void setInputs(Input[] inputs) {
        this.inputs = inputs;
    }

    public Roller[] getRollers() {
        return rollers;
    }

    public void setRollers(Roller[] rollers) {
        this.rollers = rollers;
    }

}

/*
 * Extends the shared base status with a battery object, a charger flag, an input array and a
 * connection-retry count. All are plain fields with accessors and no logic.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Bat;
import inc.shelly.model.Input;

public class ShellyModelButton1  extends ShellyModelBase{
    private Bat bat;
    private boolean charger;
    /**
     * Starts at zero and changes only through setConnect_retries. This class never increments it
     * itself.
     */
    private int connect_retries=0;
    private Input[] inputs;
    

    public Input[] getInputs() {
        return inputs;
    }

    public void setInputs(Input[] inputs) {
        this.inputs = inputs;
    }

    public int getConnect_retries() {
        return connect_retries;
    }

    public void setConnect_retries(int connect_retries) {
        this.connect_retries = connect_retries;
    }

    public boolean isCharger() {
        return charger;
    }

    public void setCharger(boolean charger) {
        this.charger = charger;
    }

    public Bat getBat() {
        return bat;
    }

    public void setBat(Bat bat) {
        this.bat = bat;
    }
    
    
}

/*
 * Extends the shared base status with a relay array and an emeters array of Meter. Like
 * ShellyModel1x1, it keeps its own cfg_changed_cnt through overridden accessors, leaving the base
 * field at zero.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Meter;
import inc.shelly.model.Relay;

public class ShellyModelEM  extends ShellyModelBase{
    private int cfg_changed_cnt ;
    private Relay[] relays;
    private Meter[] emeters;

    @Override
    public int getCfg_changed_cnt() {
        return cfg_changed_cnt;
    }

    @Override
    public void setCfg_changed_cnt(int cfg_changed_cnt) {
        this.cfg_changed_cnt = cfg_changed_cnt;
    }

    public Relay[] getRelays() {
        return relays;
    }

    public void setRelays(Relay[] relays) {
        this.relays = relays;
    }

    public Meter[] getEmeters() {
        return emeters;
    }

    public void setEmeters(Meter[] emeters) {
        this.emeters = emeters;
    }

    
    
    
}

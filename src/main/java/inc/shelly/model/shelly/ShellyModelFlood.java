/*
 * Extends the shared base status with battery and temperature objects plus flood and rain_sensor
 * flags, all with plain accessors.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Bat;
import inc.shelly.model.Tmp;

public class ShellyModelFlood extends ShellyModelBase{
    private Bat bat;
    private Tmp tmp;
    /**
     * Both flags are explicitly initialized to false and change only through their setters.
     * ShellyModelHT declares the same pair separately instead of sharing them.
     */
    private boolean flood = false;
    private boolean rain_sensor = false;

    public boolean isFlood() {
        return flood;
    }

    public void setFlood(boolean flood) {
        this.flood = flood;
    }

    public boolean isRain_sensor() {
        return rain_sensor;
    }

    public void setRain_sensor(boolean rain_sensor) {
        this.rain_sensor = rain_sensor;
    }

    public Tmp getTmp() {
        return tmp;
    }

    public void setTmp(Tmp tmp) {
        this.tmp = tmp;
    }

    public Bat getBat() {
        return bat;
    }

    public void setBat(Bat bat) {
        this.bat = bat;
    }
    
    
    
    
}

/*
 * Extends the shared base status with battery, temperature and humidity objects, the flood and
 * rain_sensor flags, and a connection-retry count. All are plain fields with accessors. The flags
 * start false and the retry count starts at zero.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Bat;
import inc.shelly.model.Hum;
import inc.shelly.model.Tmp;

public class ShellyModelHT extends ShellyModelBase{
    private Bat bat;
    private Tmp tmp;
    private Hum  hum;
    /**
     * Duplicates the flood and rain_sensor fields of ShellyModelFlood. The two classes share no
     * type beyond ShellyModelBase, so code reading these flags must handle each class on its own.
     */
    private boolean flood = false;
    private boolean rain_sensor = false;
    private int connect_retries=0;

    public int getConnect_retries() {
        return connect_retries;
    }

    public void setConnect_retries(int connect_retries) {
        this.connect_retries = connect_retries;
    }

    public Hum getHum() {
        return hum;
    }

    public void setHum(Hum hum) {
        this.hum = hum;
    }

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

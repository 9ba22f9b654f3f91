/*
 * Extends the shared base status with a battery object, a charger flag, a light level, a sensor
 * object, a sleep time, a ps_mode value and a connection-retry count. Each has plain accessors and
 * no logic.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Bat;
import inc.shelly.model.Lux;
import inc.shelly.model.Sensor;

public class ShellyModelMotion  extends ShellyModelBase{
    private Bat bat;
    private boolean charger;
    private Lux lux;
    private Sensor sensor;
    /**
     * Held as a long, unlike the int counters elsewhere in these models, so its accessors take and
     * return long.
     */
    private long sleep_time;
    private int ps_mode;

    public int getPs_mode() {
        return ps_mode;
    }

    public void setPs_mode(int ps_mode) {
        this.ps_mode = ps_mode;
    }
    
    public long getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(long sleep_time) {
        this.sleep_time = sleep_time;
    }

    public Lux getLux() {
        return lux;
    }

    public void setLux(Lux lux) {
        this.lux = lux;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }
    /**
     * Declared between methods but behaves like the other fields: it starts at zero and changes
     * only through setConnect_retries.
     */
    private int connect_retries=0;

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

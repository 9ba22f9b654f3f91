/*
 * Extends the shared base status with battery, light-level, accelerometer, temperature and sensor
 * objects. Each is a plain reference field with accessors and stays null until its setter is
 * called.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.Accel;
import inc.shelly.model.Bat;
import inc.shelly.model.Lux;
import inc.shelly.model.Sensor;
import inc.shelly.model.Tmp;

public class ShellyModelDoorWindow  extends ShellyModelBase{
    private Bat bat;
    private Lux lux;
    private Accel accel;
    private Tmp tmp;
    /**
     * The getters return null for any reference never set, so callers should check before
     * dereferencing.
     */
    private Sensor sensor;

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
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

    public Lux getLux() {
        return lux;
    }

    public void setLux(Lux lux) {
        this.lux = lux;
    }

    public Accel getAccel() {
        return accel;
    }

    public void setAccel(Accel accel) {
        this.accel = accel;
    }
    
    
}

/*
 * Holds one status snapshot for a device with relays, meters, inputs, external sensor readings and
 * an internal temperature, on top of the shared fields from ShellyModelBase. Every member is a
 * plain field with a getter and setter. Nothing here validates or derives values, and no setter
 * depends on another having been called first. The class keeps its own cfg_changed_cnt and
 * overrides both accessors, so the counter in the base class is never written through this type.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.ExtHumidity;
import inc.shelly.model.ExtSensors;
import inc.shelly.model.ExtTemperature;
import inc.shelly.model.Input;
import inc.shelly.model.Meter;
import inc.shelly.model.Relay;
import inc.shelly.model.Tmp;

public class ShellyModel1x1  extends ShellyModelBase{

    /**
     * Shadows the base class field of the same name. Because both accessors are overridden,
     * base-class code that calls getCfg_changed_cnt on this object reads this value, while the
     * base field keeps its default of zero.
     */
    private int cfg_changed_cnt ;
    /**
     * The array setters store the caller's array reference, not a copy, so later changes to its
     * elements show through the getters. An array never set stays null.
     */
    private Relay[] relays;
    private Meter[] meters;    
    private Input[] inputs;

    
    private ExtSensors ext_sensors;
    private ExtTemperature ext_temperature;
    private ExtHumidity ext_humidity;    
    private float temperature;
    private boolean overtemperature=false;
    private String temperature_status="";
    private Tmp     tmp;

    public String getTemperature_status() {
        return temperature_status;
    }

    public void setTemperature_status(String temperature_status) {
        this.temperature_status = temperature_status;
    }

    public Tmp getTmp() {
        return tmp;
    }

    public void setTmp(Tmp tmp) {
        this.tmp = tmp;
    }
    
    public boolean isOvertemperature() {
        return overtemperature;
    }

    public void setOvertemperature(boolean overtemperature) {
        this.overtemperature = overtemperature;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }    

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

    public Meter[] getMeters() {
        return meters;
    }

    public void setMeters(Meter[] meters) {
        this.meters = meters;
    }

    public Input[] getInputs() {
        return inputs;
    }

    public void setInputs(Input[] inputs) {
        this.inputs = inputs;
    }

    public ExtSensors getExt_sensors() {
        return ext_sensors;
    }

    public void setExt_sensors(ExtSensors ext_sensors) {
        this.ext_sensors = ext_sensors;
    }

    
    
    
    public ExtTemperature getExt_temperature() {
        return ext_temperature;
    }

    public void setExt_temperature(ExtTemperature ext_temperature) {
        this.ext_temperature = ext_temperature;
    }

    public ExtHumidity getExt_humidity() {
        return ext_humidity;
    }

    public void setExt_humidity(ExtHumidity ext_humidity) {
        this.ext_humidity = ext_humidity;
    }
    
    
    
}

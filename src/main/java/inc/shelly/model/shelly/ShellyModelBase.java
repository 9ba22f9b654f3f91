/*
 * Holds the status fields common to every device model in this package: network links, clock,
 * memory and file-system figures, update state and action statistics. All members are simple
 * getters and setters except setMac, which also tracks whether the MAC address changed since the
 * previous call. Subclasses add their own hardware fields. ShellyModel1x1 and ShellyModelEM
 * override the cfg_changed_cnt accessors with a field of their own. No member is synchronized, so
 * updates from several threads need outside coordination.
 */
package inc.shelly.model.shelly;

import inc.shelly.model.ActionsStats;
import inc.shelly.model.Cloud;
import inc.shelly.model.Mqtt;
import inc.shelly.model.Update;
import inc.shelly.model.WifiSta;

public class ShellyModelBase {
    private WifiSta wifi_sta ;
    private Cloud cloud ;
    private Mqtt mqtt ;
    private String time ;
    private int unixtime ;
    private int serial ;
    private boolean has_update ;
    private String mac ;
    private Update update ;
    private int ram_total ;
    private int ram_free ;
    private int fs_size ;
    private int fs_free ;
    private int uptime ; 
    /**
     * Read and written only through its accessors. Subclasses that override those accessors leave
     * this field at zero.
     */
    private int cfg_changed_cnt ;
    private boolean ping_check ;
   
    
    private ActionsStats actions_stats ;
    private String[]   act_reasons; 
    /**
     * Starts false and changes only through setIs_valid. Nothing in this class sets it from the
     * other fields.
     */
    private boolean is_valid = false;
    
    
    private int debug;

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }
    
    
    public String[] getAct_reasons() {
        return act_reasons;
    }

    public void setAct_reasons(String[] act_reasons) {
        this.act_reasons = act_reasons;
    }

    
    public ActionsStats getActions_stats() {
        return actions_stats;
    }

    public void setActions_stats(ActionsStats actions_stats) {
        this.actions_stats = actions_stats;
    }
    
    public boolean isPing_check() {
        return ping_check;
    }

    public void setPing_check(boolean ping_check) {
        this.ping_check = ping_check;
    }
    
    public int getCfg_changed_cnt() {
        return cfg_changed_cnt;
    }

    public void setCfg_changed_cnt(int cfg_changed_cnt) {
        this.cfg_changed_cnt = cfg_changed_cnt;
    }
    
    public WifiSta getWifi_sta() {
        return wifi_sta;
    }

    public void setWifi_sta(WifiSta wifi_sta) {
        this.wifi_sta = wifi_sta;
    }

    public Cloud getCloud() {
        return cloud;
    }

    public void setCloud(Cloud cloud) {
        this.cloud = cloud;
    }

    public Mqtt getMqtt() {
        return mqtt;
    }

    public void setMqtt(Mqtt mqtt) {
        this.mqtt = mqtt;
    }

    public String getTime() {
        return time;
    }
    

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnixtime() {
        return unixtime;
    }

    public void setUnixtime(int unixtime) {
        this.unixtime = unixtime;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }

    public String getMac() {
        return mac;
    }
    
    
    /**
     * Remembers the MAC from the previous setMac call. It is replaced only when the new value
     * differs from it, ignoring case.
     */
    private String lastMac = "";
    /**
     * Set to true by setMac on a change and never cleared there. Only setNew_device can reset it,
     * so it stays true until a caller does.
     */
    private boolean new_device=false;
    public void setNew_device(boolean new_device) {
        this.new_device = new_device;
    }
    
    // A MAC differing from the last one seen marks this as a new device
    public void setMac(String mac) {
        // The comparison ignores case, so "aa:bb" after "AA:BB" does not mark a new device. A null
        // mac throws NullPointerException here, before any field changes.
        if (!mac.equalsIgnoreCase(lastMac)) {
            lastMac = mac;
            new_device=true;
        }
        
        // Stores the exact string passed in, with its original case, even when the comparison
        // found no change.
        this.mac = mac;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public int getRam_total() {
        return ram_total;
    }

    public void setRam_total(int ram_total) {
        this.ram_total = ram_total;
    }

    public int getRam_free() {
        return ram_free;
    }

    public void setRam_free(int ram_free) {
        this.ram_free = ram_free;
    }

    public int getFs_size() {
        return fs_size;
    }

    public void setFs_size(int fs_size) {
        this.fs_size = fs_size;
    }

    public int getFs_free() {
        return fs_free;
    }

    public void setFs_free(int fs_free) {
        this.fs_free = fs_free;
    }

    public int getUptime() {
        return uptime;
    }

    public void setUptime(int uptime) {
        this.uptime = uptime;
    }
    
    
}

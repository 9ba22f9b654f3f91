/*
 * Adapts a battery-powered motion sensor reached over HTTP to the controller framework, exposing
 * ten input pins: seven digital event flags plus battery charge, battery voltage and light
 * intensity. InitController stores the host and port that the device should call back. The first
 * successful /status poll then runs enableActionShelly, which registers one callback URL per event
 * on the device. Incoming callbacks reach onMyShelterSendMessage, which raises the matching
 * digital pin by message suffix, while readTread refreshes the three analog pins on a background
 * thread. The shared semaphore keeps polling and background reads from overlapping their HTTP
 * traffic.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.shelly.ShellyModelMotion;

import io.InputOutputContainer;
import io.InputOutputType;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyMotion extends ms_Shelly {
    private long  start_time_error_controller = 0;
    /**
     * Host and port embedded in every callback URL; they stay empty until InitController is
     * called, so programming before that would register URLs with no host.
     */
    private String ip_myshelter = "";
    private String port_myShelter = "";
    /**
     * Becomes true only when the last settings request in enableActionShelly returns a non-empty
     * reply; from then on ReadCurrentInputValue stops contacting the device.
     */
    private boolean programm_shelly =  false;
    public ms_ShellyMotion(){
        init();
    }
    
    private void init(){
        shellyModel = new ShellyModelMotion();
        setShellyClass(this.getClass());
        
        // The pin list is indexed 0 to 9 below, so this definition must create at least ten
        // inputs.
        DefineHardWare(ms_ShellyHardwareType.ShellyMotion,0,10,"Shelly Motion");
        
        // Pins 0 to 6 are event flags that only onMyShelterSendMessage sets true, each with an
        // auto-reset time of 3000, so their index order must match the suffix checks there.
        pinInput.get(0).setType(InputOutputType.DIGIT);
        pinInput.get(0).setDescriptionType("Attivo se rileva movimento");
        pinInput.get(0).setTime_auto_reset(3000);
        pinInput.get(1).setType(InputOutputType.DIGIT);
        pinInput.get(1).setDescriptionType("Attivo se rileva movimento al buio");
        pinInput.get(1).setTime_auto_reset(3000);
        pinInput.get(2).setType(InputOutputType.DIGIT);
        pinInput.get(2).setDescriptionType("Attivo se rileva movimento in condizioni crepuscolari");
        pinInput.get(2).setTime_auto_reset(3000);
        pinInput.get(3).setType(InputOutputType.DIGIT);
        pinInput.get(3).setDescriptionType("Attivo se rileva movimento in condizioni luminose");
        pinInput.get(3).setTime_auto_reset(3000);
        pinInput.get(4).setType(InputOutputType.DIGIT);
        pinInput.get(4).setDescriptionType("Attivo se non rileva movimento in un lasso ti tempo");
        pinInput.get(4).setTime_auto_reset(3000);
        pinInput.get(5).setType(InputOutputType.DIGIT);
        pinInput.get(5).setDescriptionType("Attivo se il tamper allarm è a on");
        pinInput.get(5).setTime_auto_reset(3000);
        pinInput.get(6).setType(InputOutputType.DIGIT);
        pinInput.get(6).setDescriptionType("Attivo se il tamper allarm è a off");
        pinInput.get(6).setTime_auto_reset(3000);
        // Pins 7 to 9 are analog values written only by readTread, from the parsed battery and lux
        // sections of the status reply.
        pinInput.get(7).setType(InputOutputType.BATTERY_VALUE);
        pinInput.get(7).setDescriptionType("Carica della Batteria da 0 - 100");
        pinInput.get(8).setType(InputOutputType.BATTERY_VOLTAGE);
        pinInput.get(8).setDescriptionType("Voltaggio Batteria");
        pinInput.get(9).setType(InputOutputType.LIGHT_INTENSITY);
        pinInput.get(9).setDescriptionType("Valore dell'intensità di luce rilevata");
        
        
        

    }

    @Override
    public String getSerialNumber() {
        INConsole.println("inc.shelly.ms_ShellyMotion.getSerialNumber()->ms_shelly_"+getControllerAddress()+"-");
        // The same "ms_shelly_" prefix plus controller address is placed at the end of each
        // callback URL, so incoming messages carry this serial number.
        return "ms_shelly_"+getControllerAddress();
    }
    
    @Override
    public LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter) {
         // Only stores the values for later programming and contacts nothing, so it reports OK
         // every time.
         this.ip_myshelter = ip_myshelter;
         this.port_myShelter = port_myshelter;
         return LCControllerStatusResponse.CONTROLLER_OK;
    }
    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try{
            // Once more than 15000 ms have passed since startTimePolling, the polling timeout is
            // set to 5000.
            if(System.currentTimeMillis()>startTimePolling+15000){
                timeOutPolling.set(5000);
            }
            
             // Only an unprogrammed device is polled; the status fetch doubles as a reachability
             // check before programming.
             if(!programm_shelly){
                String s_ret = sendHttpCommand("/status",false,false);
            
                if(!s_ret.isEmpty()){      
                    try {
                        injsonUtil.setObjectFromJsonString(shellyModel, getShellyClass(), s_ret);
                        // Runs while the semaphore is held, so the reader thread that
                        // enableActionShelly starts waits until this method's finally releases the
                        // lock.
                        enableActionShelly(ip_myshelter, port_myShelter,getControllerAddress());
                        return LCControllerStatusResponse.CONTROLLER_OK;                    
                    } catch (Exception ex) {
                        Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);                    
                    }  
                }
                // Reached on an empty reply or a parse failure; programm_shelly stays false, so
                // the next poll retries the whole sequence.
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
            return LCControllerStatusResponse.CONTROLLER_OK;
        }finally{
            semaphore.unlock();
        } 
    }
    
    @Override
    public String getControllerName(){
        return "ShellyMotion";
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        // The sensor has no outputs, so writing is a no-op that reports success.
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter,String shellyMac) {
        try{
            readTread();
            INConsole.println("Init shelly Motion:");
            // Each action URL ends in ms_shelly_<address>_<suffix>; for address AB12 the motion-on
            // callback ends in "ms_shelly_AB12_motion_on", which onMyShelterSendMessage recognises
            // by its ending.
            String s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=motion_on&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_on");
            INConsole.println(s_ret); 
            s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=motion_dark&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_dark");
            INConsole.println(s_ret); 
            s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=motion_twilight&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_twilighth");
            INConsole.println(s_ret); 
            s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=motion_bright&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_bright");
            INConsole.println(s_ret); 
            s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=motion_off&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_off");
            INConsole.println(s_ret); 
            s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=tamper_alarm_on&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_tamper_alarm_on");
            INConsole.println(s_ret); 
            s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=tamper_alarm_off&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_tamper_alarm_off");
            INConsole.println(s_ret); 
           // Only this reply decides programm_shelly: the action replies above are printed but not
           // checked, so empty action replies followed by a non-empty reply here still mark the
           // device programmed.
           s_ret = sendHttpCommand("/settings?motion_blind_time_minutes=1");
            INConsole.println(s_ret); 
            programm_shelly = !s_ret.isEmpty(); 
        } catch (Exception e) {
            INConsole.println("inc.shelly.ms_ShellyButton1.enableActionShelly(): "+e.getMessage());
        }        
    }

     /**
      * Starts a new thread on every call; the early return on an empty reply still passes through
      * finally, so the lock is always released and the pins keep their previous values.
      */
     private void readTread(){
        Thread t = new Thread(
            ()->{
               semaphore.lock();
               try{
                    INConsole.println("inc.shelly.ms_ShellyMotion.readTread() -> "+this.getSerialNumber());
                    String strReply = sendHttpCommand("/status");
                    if(strReply.isEmpty()){return;}
                    try {
                         injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelMotion.class, strReply);
                         ShellyModelMotion me = ((ShellyModelMotion) shellyModel);
                         // The casts assume shellyModel is the ShellyModelMotion created in init;
                         // a missing battery or lux section throws and is logged without updating
                         // the later pins.
                         pinInput.get(7).setDoubleValue(me.getBat().getValue());
                         pinInput.get(8).setDoubleValue(me.getBat().getVoltage());
                         pinInput.get(9).setDoubleValue(me.getLux().getValue());                    
                    } catch (Exception ex) {
                        Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                    }               
                }finally{
                    semaphore.unlock();
                }             
            }
        );
        t.start();
    }
    
    @Override
    public void onMyShelterSendMessage(LCMessage msg){
        // Every incoming message also triggers a fresh analog read, in parallel with the flag
        // handling below.
        readTread();
        INConsole.println("inc.shelly.ms_ShellyMotion.onMyShelterSendMessage()->"+msg.getMessage());
        try{
            // The checks are independent endsWith tests on distinct suffixes, so
            // "ms_shelly_AB12_tamper_alarm_on" raises only pin 5; each flag gets its timestamp
            // before it is set, and nothing here clears it.
            if(msg.getMessage().endsWith("motion_on")){
                pinInput.get(0).setLastUpdate(System.currentTimeMillis());
                pinInput.get(0).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("motion_dark")){
                pinInput.get(1).setLastUpdate(System.currentTimeMillis());
                pinInput.get(1).getBooleanValue().set(true);
            }
            // This suffix must stay spelled exactly as in the URL registered in
            // enableActionShelly, or twilight events never reach pin 2.
            if(msg.getMessage().endsWith("motion_twilighth")){
                pinInput.get(2).setLastUpdate(System.currentTimeMillis());
                pinInput.get(2).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("motion_bright")){
                pinInput.get(3).setLastUpdate(System.currentTimeMillis());
                pinInput.get(3).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("motion_off")){
                pinInput.get(4).setLastUpdate(System.currentTimeMillis());
                pinInput.get(4).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("tamper_alarm_on")){
                pinInput.get(5).setLastUpdate(System.currentTimeMillis());
                pinInput.get(5).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("tamper_alarm_off")){
                pinInput.get(6).setLastUpdate(System.currentTimeMillis());
                pinInput.get(6).getBooleanValue().set(true);
            }            
        }catch(Exception ex){
            Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

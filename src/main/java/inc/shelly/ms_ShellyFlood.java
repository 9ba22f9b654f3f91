/*
 * Adapts a flood sensor to the controller by filling four input pins: the flood flag, the Celsius
 * temperature, the battery charge and the battery voltage. ReadCurrentInputValue and the
 * background readTread both fetch "/status", parse it into the shared shellyModel and copy its
 * fields to the pins. Both hold semaphore while doing so, so they never interleave. Any incoming
 * message just starts a background refresh, and output writes do nothing.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.shelly.ShellyModelFlood;

import io.InputOutputContainer;
import io.InputOutputType;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyFlood extends ms_Shelly {
    public ms_ShellyFlood (){
        init();
    }
    
    private void init(){
        shellyModel = new ShellyModelFlood();
        setShellyClass(this.getClass());
        // The pin settings below index inputs 0 to 3, so this call must create at least four
        // inputs.
        DefineHardWare(ms_ShellyHardwareType.ShellyFlood,0,4,"Shelly Flood");
        pinInput.get(0).setType(InputOutputType.DIGIT);
        pinInput.get(0).setDescriptionType("true if flood is present");
        pinInput.get(1).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(2).setType(InputOutputType.BATTERY_VALUE);
        pinInput.get(3).setType(InputOutputType.BATTERY_VOLTAGE);                
    }
    
    @Override
    public String getControllerName(){
        return "ShellyFlood";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try{
            // Once more than 15000 ms have passed since startTimePolling, the polling timeout
            // becomes 5000 ms. A call at 20000 ms sets it, while a call at 10000 ms leaves it as
            // it was.
            if(System.currentTimeMillis()>startTimePolling+15000){
                timeOutPolling.set(5000);
            }

            String strReply = sendHttpCommand("/status");
            // An empty reply is reported as an internal error before any parsing, so the pins keep
            // their previous values.
            if(strReply.isEmpty()){return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;}
            try {
                 // Parsing fills shellyModel in place, so the cast below reads the fields just
                 // loaded. A parse error, or a missing tmp or bat section, is logged and returned
                 // as an internal error, possibly after some pins were already updated.
                 injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelFlood.class, strReply);
                 ShellyModelFlood me = ((ShellyModelFlood) shellyModel);
                 pinInput.get(0).getBooleanValue().set(me.isFlood());
                 pinInput.get(1).setDoubleValue(me.getTmp().tC);
                 pinInput.get(2).setDoubleValue(me.getBat().getValue());
                 pinInput.get(3).setDoubleValue(me.getBat().getVoltage());               
            } catch (Exception ex) {
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
            return LCControllerStatusResponse.CONTROLLER_OK;
        }finally{
            semaphore.unlock();
        }
    }
    
    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {
         // Points action slot 0 on the device at a report URL built from the given host, port and
         // MAC. The device's reply is only printed, not checked.
         String s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=report_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac);
         INConsole.println("Init shelly:\n"+s_ret+"-");
    }

    /**
     * Runs the same status read as ReadCurrentInputValue on a new thread and returns at once. An
     * empty reply or a failure is never reported to the caller, and the lock keeps this read from
     * overlapping a synchronous one.
     */
    private void readTread(){
        Thread t = new Thread(
            ()->{
               semaphore.lock();
               try{
                    INConsole.println("inc.shelly.ms_ShellyHT.readTread() -> "+this.getSerialNumber());
                    String strReply = sendHttpCommand("/status");
                    if(strReply.isEmpty()){return;}
                    try {
                         injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelFlood.class, strReply);
                         ShellyModelFlood me = ((ShellyModelFlood) shellyModel);
                         pinInput.get(0).getBooleanValue().set(me.isFlood());
                         pinInput.get(1).setDoubleValue(me.getTmp().tC);
                         pinInput.get(2).setDoubleValue(me.getBat().getValue());
                         pinInput.get(3).setDoubleValue(me.getBat().getVoltage());               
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
        readTread();
    }
}

/*
 * Adapts a humidity and temperature sensor, mapping input pins to humidity, Celsius temperature,
 * battery charge and battery voltage. ReadCurrentInputValue does no I/O. Pin values arrive instead
 * through readTread, which fetches "/status" on a background thread, and through
 * onMyShelterSendMessage, which reads hum and temp straight from the message. All three paths take
 * semaphore, so pin updates don't interleave. enableActionShelly configures the device and then
 * starts a first background read.
 */
package inc.shelly;

import com.inceptium.net.util.INHTTP_STD_Client;
import com.inceptium.util.INConsole;

import inc.shelly.model.shelly.ShellyModelHT;

import io.InputOutputContainer;
import io.InputOutputType;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyHT extends ms_Shelly {
    public ms_ShellyHT(){
        init();
    }
    
    private void init(){
        shellyModel = new ShellyModelHT();
        setShellyClass(this.getClass());
        DefineHardWare(ms_ShellyHardwareType.ShellyHT,0,4,"Shelly H&T");
        pinInput.get(0).setType(InputOutputType.HUMIDITY);
        pinInput.get(0).setDescriptionType("Umidità rilevata in % da 0 - 100");
        pinInput.get(1).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(1).setDescriptionType("Temperatura rilevata in gradi Celsius");
        pinInput.get(2).setType(InputOutputType.BATTERY_VALUE);
        pinInput.get(2).setDescriptionType("Carica della Batteria in % da 0 - 100");
        pinInput.get(3).setType(InputOutputType.BATTERY_VOLTAGE);
        pinInput.get(3).setDescriptionType("Voltaggio della Batteria");
        
    }
    
    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        // Takes and releases the lock and reports success without polling. The pins keep whatever
        // the last background read or message stored.
        semaphore.lock();
        try{
            return LCControllerStatusResponse.CONTROLLER_OK;
        }finally{
            semaphore.unlock();
        }
    }
    
    /**
     * Returns at once while the new thread waits for semaphore. An empty reply exits silently and
     * a parse failure is only logged, so neither reaches the caller.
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
                         // Fills the shared model in place, then copies its humidity, temperature
                         // and battery fields to pins 0 to 3.
                         injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelHT.class, strReply);
                         ShellyModelHT me = ((ShellyModelHT) shellyModel);
                         pinInput.get(0).setDoubleValue(me.getHum().getValue());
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
    public String getControllerName(){
        return "ShellyHT";
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter,String shellyMac) {
         // Sets the report URL for action slot 0 from the host, port and MAC, then a 0.5
         // temperature threshold. The replies are only printed, not checked.
         String s_ret = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=report_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac);
         INConsole.println("Init shelly:\n"+s_ret+"-");
         s_ret = sendHttpCommand("/settings/sensors?temperature_threshold=0.5");
         INConsole.println("Init shelly:\n"+s_ret+"-");
         readTread();   
    }

    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
        // The refresh starts before this method takes the lock. The background status read and the
        // parameter parsing below can therefore write pins 0 and 1 in either order.
        readTread();
        semaphore.lock();
        try{
            INConsole.println("inc.shelly.ms_ShellyHT.onMyShelterSendMessage()");
            String hum;
            String temp;
            try{
                // For a message holding hum=45 and temp=21.5, pin 0 becomes 45.0 and pin 1 becomes
                // 21.5. If hum fails to parse, neither pin changes; if only temp fails, pin 0 is
                // already set. Only NumberFormatException is caught.
                hum = INHTTP_STD_Client.getUrlParameterValue(msg.getMessage(), "hum");
                temp = INHTTP_STD_Client.getUrlParameterValue(msg.getMessage(), "temp");
                pinInput.get(0).setDoubleValue(Double.parseDouble(hum));
                pinInput.get(1).setDoubleValue(Double.parseDouble(temp));
            }catch(NumberFormatException ex){
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
            }
        }finally{
            semaphore.unlock();
        }
    }    
}

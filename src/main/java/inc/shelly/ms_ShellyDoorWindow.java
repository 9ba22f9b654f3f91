/*
 * Connects a Shelly door/window sensor to the controller interface through its HTTP API and the
 * notifications it sends back. init sets up eleven input pins: six event pins that reset after
 * 3000, plus battery, voltage, light, temperature and closed-state readings. InitController only
 * stores the notification host and port. Each successful /status poll in ReadCurrentInputValue
 * calls enableActionShelly, which registers callback URLs on the device; once the last settings
 * call returns a body, later polls stop contacting the device. From then on, readTread (started by
 * enableActionShelly and by every notification) refreshes the measured pins on a background
 * thread, while onMyShelterSendMessage raises the event pins that match the notification's suffix.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.shelly.ShellyModelDoorWindow;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyDoorWindow extends ms_Shelly {
    /**
     * Host and port that InitController stores and enableActionShelly puts into every callback
     * URL; they stay empty until InitController runs.
     */
    private String ip_myshelter = "";
    private String port_myShelter = "";
    /**
     * Becomes true only when the sensor-threshold reply in enableActionShelly is non-empty; from
     * then on ReadCurrentInputValue returns OK without any HTTP call, and nothing in this file
     * sets it back to false.
     */
    private boolean programm_shelly = false;
    
    public ms_ShellyDoorWindow() {
        init();
    }
    
    private void init() 
    {   
        shellyModel = new ShellyModelDoorWindow();
        setShellyClass(this.getClass());
        
        // Pin indices 0 to 10 set below and read by the other methods must exist after this call.
        DefineHardWare(ms_ShellyHardwareType.ShellyDoorWindow,0,11, "Shelly Door Window");
        
        pinInput.get(0).setType(InputOutputType.DIGIT);
        pinInput.get(0).setDescriptionType("Attivo se aperto al buio");
        // The event pins (0 to 4 and 10) that onMyShelterSendMessage sets to true get an
        // auto-reset time of 3000; pins 5 to 9 have none because readTread overwrites them with
        // measured values.
        pinInput.get(0).setTime_auto_reset(3000);
        
        pinInput.get(1).setType(InputOutputType.DIGIT);
        pinInput.get(1).setDescriptionType("Attivo se aperto in condizioni crepuscolari");
        pinInput.get(1).setTime_auto_reset(3000);
        
        pinInput.get(2).setType(InputOutputType.DIGIT);
        pinInput.get(2).setDescriptionType("Attivo se aperto in condizioni luminose");
        pinInput.get(2).setTime_auto_reset(3000);
        
        pinInput.get(3).setType(InputOutputType.DIGIT);
        pinInput.get(3).setDescriptionType("Attivo quando si chiude la finestra");
        pinInput.get(3).setTime_auto_reset(3000);
        
        pinInput.get(4).setType(InputOutputType.DIGIT);
        pinInput.get(4).setDescriptionType("Attivo se rileva vibrazione");
        pinInput.get(4).setTime_auto_reset(3000);
        
        pinInput.get(5).setType(InputOutputType.BATTERY_VALUE);
        pinInput.get(5).setDescriptionType("Carica della Batteria da 0 - 100");
        
        pinInput.get(6).setType(InputOutputType.BATTERY_VOLTAGE);
        pinInput.get(6).setDescriptionType("Voltaggio Batteria");
        
        pinInput.get(7).setType(InputOutputType.LIGHT_INTENSITY);
        pinInput.get(7).setDescriptionType("Valore dell'intensità di luce rilevata");
        
        pinInput.get(8).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(8).setDescriptionType("Temperatura in gradi Celsius");
        
        pinInput.get(9).setType(InputOutputType.DIGIT);
        pinInput.get(9).setDescriptionType("Stato attuale finestra. Attivo se chiusa");
        
        pinInput.get(10).setType(InputOutputType.DIGIT);
        pinInput.get(10).setDescriptionType("Attivo se aperto in qualsiasi condizione");
        pinInput.get(10).setTime_auto_reset(3000);
    }
    
    @Override
    public String getSerialNumber() {
        // The serial is "ms_shelly_" plus the controller address, the same prefix
        // enableActionShelly puts before each notification suffix.
        INConsole.println("inc.shelly.ms_ShellyDoorWindow.getSerialNumber()->ms_shelly_"+getControllerAddress()+"-");
        
        return "ms_shelly_"+getControllerAddress();
    }

    @Override
    public LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter) {
        // Only stores the values; the device is not contacted and CONTROLLER_OK is returned
        // whatever the arguments are.
        this.ip_myshelter = ip_myshelter;
        this.port_myShelter = port_myshelter;
        
        return LCControllerStatusResponse.CONTROLLER_OK;
    }
    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {
            //Aggiornato Start time pooling for consider timeout communication for disconnection 
            if(System.currentTimeMillis()>startTimePolling+15000)
                timeOutPolling.set(5000);
            
            // Once the device is programmed, polling stops here, so the pins change only through
            // readTread and notifications.
            if(programm_shelly)
                return LCControllerStatusResponse.CONTROLLER_OK;
            
            // An empty reply, or a parse failure that is logged in the catch, both end in
            // CONTROLLER_INTERNAL_ERROR.
            String body=sendHttpCommand("/status",false,false);
            if(!body.isEmpty())
            {
                try
                {
                    injsonUtil.setObjectFromJsonString(shellyModel, getShellyClass(), body);

                    // This runs on every good poll until programm_shelly turns true, so a
                    // registration that failed is retried on the next poll.
                    enableActionShelly(ip_myshelter, port_myShelter, getControllerAddress());
                    return LCControllerStatusResponse.CONTROLLER_OK;
                }
                catch(Exception ex)
                {
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } finally {
            semaphore.unlock();
        }
    }

    @Override
    public String getControllerName() {
        return ("ShellyDoorWindow");
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        return LCControllerStatusResponse.CONTROLLER_OK;
    }
    
    // Registra sul dispositivo gli URL di notifica verso MyShelter
    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter,String shellyMac)
    {
        try {
            // When called from ReadCurrentInputValue the semaphore is already held, so the started
            // thread waits on it until that poll releases it.
            readTread();
            // aperto al buio
            String action= sendHttpCommand("/settings/actions/?index=0&enabled=true&name=dark_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_dark",true,false);
            // aperto in condizioni crepuscolari
            action= sendHttpCommand("/settings/actions/?index=0&enabled=true&name=twilight_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_twilighth",true,false);
            // aperto in condizioni luminose
            action= sendHttpCommand("/settings/actions/?index=0&enabled=true&name=open_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_motion_bright",true,false);
            // then chiude
            action= sendHttpCommand("/settings/actions/?index=0&enabled=true&name=close_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_close_url",true,false);
            // then vibration_URL
            action= sendHttpCommand("/settings/actions/?index=0&enabled=true&name=vibration_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_vibration_url",true,false);
            action= sendHttpCommand("/settings/actions/?index=0&enabled=true&name=report_url&urls[]=http://"+ip_myshelter+":"+port_myshelter+"/Ucommand=send_card_notification?ms_shelly_"+shellyMac+"_report_",true,false);
            // Only this last reply decides programm_shelly; the earlier replies are overwritten in
            // action. An exception in any call skips the assignment, so the flag keeps its old
            // value.
            action = sendHttpCommand("/settings/sensors?temperature_threshold=0.5");
            programm_shelly=!action.isEmpty();
        } catch (Exception e) {
            INConsole.println("inc.shelly.ms_ShellyButton1.enableActionShelly(): "+e.getMessage());
        }   
    }
    
    
    /**
     * Starts a new thread on every call. That thread holds the semaphore while it fetches and
     * parses /status, then copies battery, voltage, lux and temperature into pins 5 to 8. A parse
     * error is logged and leaves the pins as they were.
     */
    private void readTread()
    {
        Thread t = new Thread(() -> {
            semaphore.lock();
            try {
                INConsole.println("inc.shelly.ms_ShellyDoorWindow.readTread() -> "+getSerialNumber());
                String body =sendHttpCommand("/status");
                if(!body.isEmpty())
                {
                    try
                    {
                        injsonUtil.setObjectFromJsonString(shellyModel,ShellyModelDoorWindow.class, body);

                        ShellyModelDoorWindow me=((ShellyModelDoorWindow) shellyModel);
                        pinInput.get(5).setDoubleValue(me.getBat().getValue());
                        pinInput.get(6).setDoubleValue(me.getBat().getVoltage());
                        pinInput.get(7).setDoubleValue(me.getLux().getValue());
                        pinInput.get(8).setDoubleValue(me.getTmp().gettC());

                        // Pin 9 is true only when the sensor state equals "close" ignoring case,
                        // so "Close" gives true and "open" gives false.
                        pinInput.get(9).getBooleanValue().set(me.getSensor().getState().equalsIgnoreCase("close"));
                    }
                    catch(Exception ex)
                    {
                        Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } finally {
                semaphore.unlock();
            }
        });
        t.start();
    }
    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
        // The refresh runs asynchronously, so the event pins below are set without waiting for the
        // status reply.
        readTread();
        try {
            INConsole.println("inc.shelly.ms_ShellyMotion.onMyShelterSendMessage()->"+msg.getMessage());
            // Aggiornamento del Channel e reset
            if(msg.getMessage().endsWith("motion_dark"))
            {
                pinInput.get(0).setLastUpdate(System.currentTimeMillis());
                pinInput.get(0).getBooleanValue().set(true);
                // Update anche comunque di aperto
                pinInput.get(10).setLastUpdate(System.currentTimeMillis());
                pinInput.get(10).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("motion_twilighth"))
            {
                pinInput.get(1).setLastUpdate(System.currentTimeMillis());
                pinInput.get(1).getBooleanValue().set(true);
                // Update anche comunque di aperto
                pinInput.get(10).setLastUpdate(System.currentTimeMillis());
                pinInput.get(10).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("motion_bright"))
            {
                pinInput.get(2).setLastUpdate(System.currentTimeMillis());
                pinInput.get(2).getBooleanValue().set(true);
                // Update anche comunque di aperto
                pinInput.get(10).setLastUpdate(System.currentTimeMillis());
                pinInput.get(10).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("close_url"))
            {
                pinInput.get(3).setLastUpdate(System.currentTimeMillis());
                pinInput.get(3).getBooleanValue().set(true);
            }
            if(msg.getMessage().endsWith("vibration_url"))
            {
                pinInput.get(4).setLastUpdate(System.currentTimeMillis());
                pinInput.get(4).getBooleanValue().set(true);
            }
        } catch (Exception ex) {
            Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    
}

/*
 * Adapts a motion sensor reached over HTTP to the controller's input pins, with seven boolean
 * event pins (indexes 0 to 6) and four analogue readings (7 to 10). Polling fetches /status,
 * parses it into the model and then registers callback URLs on the device that point back at the
 * host and port stored by InitController. Once the last of those requests returns a non-empty
 * reply, polling no longer contacts the device. Callbacks arrive through onMyShelterSendMessage,
 * which sets event pins by message suffix and starts a background status read that refreshes the
 * analogue pins. Both paths share the semaphore lock.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.shelly.ShellyModelMotion;
import inc.shelly.model.shelly.ShellyModelMotion2;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyMotion2 extends ms_Shelly {

    private long start_time_error_controller = 0;
    /**
     * Host address and port stored by InitController and put into every callback URL, so
     * InitController must run before the first poll.
     */
    private String ip_myshelter = "";
    private String port_myShelter = "";
    /**
     * Set by enableActionShelly from the last settings reply; once true, ReadCurrentInputValue
     * returns OK without contacting the device.
     */
    private boolean programm_shelly = false;

    public ms_ShellyMotion2() {
        init();
    }

    private void init() {
        this.shellyModel = new ShellyModelMotion2();
        setShellyClass(this.getClass());
        DefineHardWare(ms_ShellyHardwareType.ShellyMotion2, 0, 11, "Shelly Motion2");
        // Pins 0 to 6 are set only by onMyShelterSendMessage, which also stamps their last-update
        // time. Each carries an auto-reset time of 3000.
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
        
        
        
        // Pins 7 to 10 have no auto-reset and are filled only by the background read in readTread.
        pinInput.get(7).setType(InputOutputType.BATTERY_VALUE);
        pinInput.get(7).setDescriptionType("Carica della Batteria da 0 - 100");
        
          pinInput.get(8).setType(InputOutputType.BATTERY_VOLTAGE);
          pinInput.get(8).setDescriptionType("Voltaggio Batteria");

        pinInput.get(9).setType(InputOutputType.LIGHT_INTENSITY);
        pinInput.get(9).setDescriptionType("Valore dell'intensità di luce rilevata");
        
        pinInput.get(10).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(10).setDescriptionType("Temperatura Ambiente");

    }

    @Override
    public String getSerialNumber() {
        // The same "ms_shelly_" prefix is used in the callback URLs, so for controller address
        // "AABB" the device reports back as "ms_shelly_AABB_<event>".
        INConsole.println("inc.shelly.ms_ShellyMotion2.getSerialNumber()->" + "ms_shelly_" + this.getControllerAddress() + "-");
        return "ms_shelly_" + this.getControllerAddress();
    }

    @Override
    public LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter) {
        // Only stores the values and never contacts the device, so this always returns
        // CONTROLLER_OK.
        this.ip_myshelter = ip_myshelter;
        this.port_myShelter = port_myshelter;
       
        return LCControllerStatusResponse.CONTROLLER_OK;

    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {

            // Once more than 15000 has passed since startTimePolling, the polling timeout is
            // lowered to 5000. Before that, the inherited value stays.
            if (System.currentTimeMillis() > this.startTimePolling + 15000) {
                timeOutPolling.set(5000);
            }

            // After a successful registration, polling skips the device entirely.
            if (programm_shelly) {
                return LCControllerStatusResponse.CONTROLLER_OK;
            }
            String body = this.sendHttpCommand("/status", false, false);

            if (!body.isEmpty()) {
                try {
                    // The parsed status replaces the model contents, and the callbacks are
                    // re-registered on every poll until programm_shelly turns true.
                    // enableActionShelly catches its own exceptions, so a failed registration does
                    // not return INTERNAL_ERROR here.
                    injsonUtil.setObjectFromJsonString(shellyModel, getShellyClass(), body);
                    enableActionShelly(this.ip_myshelter, this.port_myShelter, this.getControllerAddress());
                } catch (Exception ex) {
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                    return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
                }

            } else {
                // An empty HTTP reply counts as a failed read.
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
            return LCControllerStatusResponse.CONTROLLER_OK;

        } finally {
            // Releasing in finally covers the early returns above. The background thread started
            // from enableActionShelly waits on this lock until here.
            semaphore.unlock();
        }

    }

    @Override
    public String getControllerName() {
        return "ShellyMotion2";
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        // The sensor has no outputs, so writes are accepted and ignored.
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
        //gstione della comunicazioneda parte della scheda quando invia un seganle di tipo urlcallback posto nel .enableActionShelly
        readTread();
        // readTread runs first, so analogue pins refresh asynchronously on every callback,
        // including "_shellysensor" reports that match no event pin below.
        INConsole.println("inc.shelly.ms_ShellyMotion2.onMyShelterSendMessage()->" + msg.getMessage());

        try {

            //si attiva se rileva movimento
            if (msg.getMessage().endsWith("motion_on") || msg.getMessage().indexOf("motion=true") > 0) {
                // The update time is stamped before the value is set, so the pin's auto-reset
                // counts from this callback.
                this.pinInput.get(0).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(0).getBooleanValue().set(true);

            }

            //si attiva se rileva movimento al buio
            if (msg.getMessage().endsWith("motion_dark")) {
                this.pinInput.get(1).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(1).getBooleanValue().set(true);

            }
            //si attiva se rileva movimento condizioni crepuscolari
            if (msg.getMessage().endsWith("motion_twilighth")) {
                this.pinInput.get(2).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(2).getBooleanValue().set(true);

            }
            //si attiva se rileva movimento con condizioni luminose
            if (msg.getMessage().endsWith("motion_bright")) {
                this.pinInput.get(3).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(3).getBooleanValue().set(true);

            }
   
            //se in un lasso di tempo non rileva nullas
            if (msg.getMessage().endsWith("motion_off")) {
                this.pinInput.get(4).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(4).getBooleanValue().set(true);

            }
            
            //i il tamper alarm e a on
            if (msg.getMessage().endsWith("tamper_alarm_on") || msg.getMessage().indexOf("tamper=true")>0) {
                this.pinInput.get(5).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(5).getBooleanValue().set(true);

            }
            //i il tamper alarm e a sff
            if (msg.getMessage().endsWith("tamper_alarm_off")) {
                this.pinInput.get(6).setLastUpdate(System.currentTimeMillis());
                this.pinInput.get(6).getBooleanValue().set(true);

            }
        } catch (Exception ex) {
            // Matching errors are only logged, and the background read has already been started.
            Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {
        try {
            readTread();
            String action = "";
            INConsole.println("Init shelly Motion2:");

            action = this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=motion_on&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_motion_on&urls[0][int]=0000-0000");
            INConsole.println(action);
           action = this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=motion_dark&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_motion_dark&urls[0][int]=0000-0000");
            INConsole.println(action);
          action =  this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=motion_twilight&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_motion_twilighth&urls[0][int]=0000-0000");
            INConsole.println(action);
          action =  this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=motion_bright&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_motion_bright&urls[0][int]=0000-0000");
            INConsole.println(action);
            action =  this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=motion_off&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_motion_off&urls[0][int]=0000-0000");
            INConsole.println(action);
            action =  this.sendHttpCommand("//settings/actions?index=0&enabled=true&name=tamper_alarm_on&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_tamper_alarm_on&urls[0][int]=0000-0000");
            INConsole.println(action);
            action =  this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=tamper_alarm_off&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_tamper_alarm_off&urls[0][int]=0000-0000");
            INConsole.println(action);
            action =  this.sendHttpCommand("/settings/actions?index=0&enabled=true&name=report_url&urls[0][url]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_shellysensor&urls[0][int]=0000-0000");
            INConsole.println(action);
            // These two requests set device parameters rather than callbacks: a temperature
            // threshold of 0.5 and a motion blind time of 1 minute.
            action =  this.sendHttpCommand("/settings?temperature_threshold=0.5");
            INConsole.println(action);
            action =  this.sendHttpCommand("/settings?motion_blind_time_minutes=1");
            INConsole.println(action);
  
        
            // Only the final reply is tested, so earlier failed registrations still count as
            // programmed if the blind-time request answers. An empty reply leaves the flag false,
            // so the next poll retries.
            programm_shelly = !action.isEmpty();

        } catch (Exception ex) {
            // Exceptions are swallowed and programm_shelly keeps its previous value, so
            // registration is retried on later polls.
            INConsole.println("inc.shelly.ms_ShellyMotion2.enableActionShelly(): " +ex.getMessage());
        }

    }

    private void readTread() {
        // Each call starts a new thread. Because it locks the shared semaphore, a call made while
        // ReadCurrentInputValue holds the lock waits until that poll finishes.
        Thread thread = new Thread(() -> {
            semaphore.lock();
            try {
                INConsole.println("inc.shelly.ms_ShellyMotion2.readTread() -> " + getSerialNumber());
                String body = sendHttpCommand("/status");
                if (!body.isEmpty()) {
                    try {
                        // The cast succeeds because init sets shellyModel to a ShellyModelMotion2,
                        // even though parsing is given ShellyModelMotion.class.
                        injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelMotion.class, body);
                        ShellyModelMotion2 motionModel = (ShellyModelMotion2) shellyModel;
                       
                        // Battery charge, battery voltage, light intensity and temperature map to
                        // pins 7, 8, 9 and 10 in that order.
                        this.pinInput.get(7).setDoubleValue(motionModel.getBat().getValue());
                        this.pinInput.get(8).setDoubleValue(motionModel.getBat().getVoltage());
                        this.pinInput.get(9).setDoubleValue(motionModel.getLux().getValue());
                        this.pinInput.get(10).setDoubleValue(motionModel.getTmp().getValue());
                        

                    } catch (Exception ex) {
                        // On a parse failure the analogue pins keep their previous values.
                        Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }

            } finally {
                semaphore.unlock();
            }
        });

        // The thread is not joined, so callers return before the pins are refreshed.
        thread.start();

    }

}

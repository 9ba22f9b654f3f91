/*
 * Drives a battery button device that reports presses through HTTP callbacks instead of through
 * polling. It has six inputs: four press kinds and the battery value and voltage. InitController
 * stores the callback host and port. Each poll fetches the status and then programs the device's
 * four action URLs to call that host with a message ending in a press-kind suffix. Once
 * programming succeeds, polls return OK without contacting the device. An incoming message sets
 * the matching press input and starts a background thread that refreshes the battery readings
 * under the shared semaphore.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.shelly.ShellyModelButton1;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyButton1 extends ms_Shelly {

    private long start_time_error_controller = 0;
    private String ip_myshelter = "";
    private String port_myShelter = "";
    /**
     * Set from the reply to the last action URL; while it is true, ReadCurrentInputValue does not
     * contact the device.
     */
    private boolean programm_shelly = false;

    public ms_ShellyButton1() {
        init();
    }

    private void init() {
        shellyModel = new ShellyModelButton1();
        setShellyClass(getClass());
        // There are no outputs and six inputs: indices 0–3 are press kinds and 4–5 are battery
        // readings.
        DefineHardWare(ms_ShellyHardwareType.ShellyButton1, 0, 6, "Shelly Button1");
        pinInput.get(0).setType(InputOutputType.DIGIT);
        pinInput.get(0).setDescriptionType("Attivo se premuto brevemente");
        // Each press input gets a time_auto_reset of 3000. Nothing in this class clears the flag
        // after onMyShelterSendMessage sets it.
        pinInput.get(0).setTime_auto_reset(3000);
        pinInput.get(1).setType(InputOutputType.DIGIT);
        pinInput.get(1).setDescriptionType("Attivo se premuto a lungo");
        pinInput.get(1).setTime_auto_reset(3000);
        pinInput.get(2).setType(InputOutputType.DIGIT);
        pinInput.get(2).setDescriptionType("Attivo se premuto 2 volte ripetutamente");
        pinInput.get(2).setTime_auto_reset(3000);
        pinInput.get(3).setType(InputOutputType.DIGIT);
        pinInput.get(3).setDescriptionType("Attivo se premuto 3 volte ripetutamente");
        pinInput.get(3).setTime_auto_reset(3000);
        pinInput.get(4).setType(InputOutputType.BATTERY_VALUE);
        pinInput.get(4).setDescriptionType("Valore Batteriae");
        pinInput.get(5).setType(InputOutputType.BATTERY_VOLTAGE);
        pinInput.get(5).setDescriptionType("Voltaggio Batteria");
    }

    @Override
    public String getSerialNumber() {
        INConsole.println("inc.shelly.ms_ShellyButton1.getSerialNumber()-> -ms_shelly_" + getControllerAddress() + "-");
        // The serial number uses the same "ms_shelly_" plus address prefix as the callback
        // messages, so a message such as "ms_shelly_<address>_longpush" begins with this device's
        // serial number.
        return "ms_shelly_" + getControllerAddress();
    }

    @Override
    public LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter) {
        // Only stores the callback endpoint and does not contact the device. If it is not called
        // before the first poll, the programmed URLs contain empty host and port.
        this.ip_myshelter = ip_myshelter;
        this.port_myShelter = port_myshelter;
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {
            if (System.currentTimeMillis() > startTimePolling + 15000) {
                timeOutPolling.set(5000);
            }

            // After the action URLs have been programmed, polling stops querying the device and
            // reports success.
            if (programm_shelly == true) {
                return LCControllerStatusResponse.CONTROLLER_OK;
            }

            String body = sendHttpCommand("/status", false, false);
            if (!body.isEmpty()) {
                try {
                    injsonUtil.setObjectFromJsonString(shellyModel, getShellyClass(), body);
                    // Programming is retried on every successful status poll until it succeeds. It
                    // uses the controller address as the identifier in the callback messages.
                    enableActionShelly(ip_myshelter, port_myShelter, getControllerAddress());
                    return LCControllerStatusResponse.CONTROLLER_OK;
                } catch (Exception e) {
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
                }
            }
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } finally {
            semaphore.unlock();

        }

    }

    @Override
    public String getControllerName() {
        return "ShellyButton1";
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO
    ) {
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac
    ) {
        try {
            INConsole.println("Init shelly Button1:");
            // All four calls use index 0 and differ in the action name and in the message suffix
            // that identifies the press kind.
            String action = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=shortpush_url&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_single_shortpush", true, false);

            action = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=longpush_url&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_longpush", true, false);

            action = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=double_shortpush_url&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_double_shortpush", true, false);

            action = sendHttpCommand("/settings/actions/?index=0&enabled=true&name=triple_shortpush_url&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac + "_triple_shortpush", true, false);

            // Only the reply to the last call decides the flag, so earlier calls that returned
            // nothing do not stop it becoming true.
            programm_shelly = !action.isEmpty();

        } catch (Exception e) {
            // If an exception is thrown before the flag is assigned, the flag is left unchanged,
            // so the next poll tries programming again.
            INConsole.println("inc.shelly.ms_ShellyButton1.enableActionShelly(): " + e.getMessage());
        }
    }

    /**
     * Starts a new thread on each call. The thread waits for the semaphore, polls the status and
     * writes the battery value and voltage to inputs 4 and 5. A failed poll or parse is logged and
     * leaves those inputs as they were.
     */
    private void readTread() {
        Thread t = new Thread(() -> {
            semaphore.lock();
            try {
                INConsole.println("inc.shelly.ms_ShellyButton1.readTread() -> " + getSerialNumber());
                String body = sendHttpCommand("/status");
                if (!body.isEmpty()) {
                    try {
                        injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelButton1.class, body);
                        ShellyModelButton1 me = ((ShellyModelButton1) shellyModel);
                        pinInput.get(4).setDoubleValue(me.getBat().getValue());
                        pinInput.get(5).setDoubleValue(me.getBat().getVoltage());
                    } catch (Exception e) {
                        Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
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
        INConsole.println("inc.shelly.ms_ShellyButton1.onMyShelterSendMessage()->" + msg.getMessage());
        // The battery refresh runs concurrently, so the press flags below are set without waiting
        // for it.
        readTread();
        INConsole.println("inc.shelly.ms_ShellyButton1.onMyShelterSendMessage()2->" + msg.getMessage());
        try {
            // The four suffixes are mutually exclusive, so at most one input is set per message.
            // For example, "ms_shelly_X_double_shortpush" sets only input 2, and a message with no
            // known suffix changes nothing.
            if (msg.getMessage().endsWith("_single_shortpush")) {
                // The timestamp is recorded together with the flag for each press kind.
                pinInput.get(0).setLastUpdate(System.currentTimeMillis());
                pinInput.get(0).getBooleanValue().set(true);
            }
            if (msg.getMessage().endsWith("_longpush")) {
                pinInput.get(1).setLastUpdate(System.currentTimeMillis());
                pinInput.get(1).getBooleanValue().set(true);
            }
            if (msg.getMessage().endsWith("_double_shortpush")) {
                pinInput.get(2).setLastUpdate(System.currentTimeMillis());
                pinInput.get(2).getBooleanValue().set(true);
            }
            if (msg.getMessage().endsWith("_triple_shortpush")) {
                pinInput.get(3).setLastUpdate(System.currentTimeMillis());
                pinInput.get(3).getBooleanValue().set(true);
            }
        } catch (Exception e) {
            Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
        }

    }

}

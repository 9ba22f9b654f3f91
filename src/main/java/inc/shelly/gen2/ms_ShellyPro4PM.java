/*
 * Drives a four-channel Gen2 Shelly relay with power metering over its HTTP RPC interface. It maps
 * four relay outputs and eight inputs (four digital, four power readings) onto the controller's
 * pin lists. InitController fetches the device status once and caches the parsed JSON, which
 * getSerialNumber later reads for the MAC. ReadCurrentInputValue refreshes that cache and copies
 * switch, input and power values into the pins, while WriteCurrentOutputValues sends one
 * Switch.Set call per output. Both of those run under the shared semaphore, so a poll and a write
 * from these methods do not overlap.
 */
package inc.shelly.gen2;

import com.inceptium.util.INConsole;

import inc.shelly.ms_Shelly;
import inc.shelly.ms_ShellyHardwareType;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

import net.sf.json.JSONObject;

public class ms_ShellyPro4PM extends ms_Shelly {

    /**
     * Cached result of the last Shelly.GetStatus call; it is replaced only when a reply parses
     * successfully.
     */
    JSONObject shellyGen2;

    public ms_ShellyPro4PM() {
        init();
    }

    private void init() {
        this.shellyGen2 = new JSONObject();
        this.setShellyClass(this.getClass());
        // The 4 and 8 size the output and input pin lists that the lines below index as 0–3 and
        // 0–7.
        DefineHardWare(ms_ShellyHardwareType.ShellyPro4PM, 4, 8, "Shelly Pro 4 PM");
        this.pinOutput.get(0).setType(InputOutputType.DIGIT);
        this.pinOutput.get(1).setType(InputOutputType.DIGIT);
        this.pinOutput.get(2).setType(InputOutputType.DIGIT);
        this.pinOutput.get(3).setType(InputOutputType.DIGIT);

        this.pinInput.get(0).setType(InputOutputType.DIGIT);
        this.pinInput.get(1).setType(InputOutputType.DIGIT);
        this.pinInput.get(2).setType(InputOutputType.DIGIT);
        this.pinInput.get(3).setType(InputOutputType.DIGIT);
        // Input pins 4–7 hold power values: pin 4+k is filled from the apower field of switch k in
        // ReadCurrentInputValue.
        this.pinInput.get(4).setType(InputOutputType.POWER);
        this.pinInput.get(4).setDescriptionType("Power input 0");
        this.pinInput.get(5).setType(InputOutputType.POWER);
        this.pinInput.get(5).setDescriptionType("Power input 1");
        this.pinInput.get(6).setType(InputOutputType.POWER);
        this.pinInput.get(6).setDescriptionType("Power input 2");
        this.pinInput.get(7).setType(InputOutputType.POWER);
        this.pinInput.get(7).setDescriptionType("Power input 3");
    }

    @Override
    public LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter) {
        String body = this.sendHttpCommand("/rpc/Shelly.GetStatus", false, false);
        // An empty reply counts as a failed connection; a body that fails to parse is logged, and
        // both paths end in CONTROLLER_INTERNAL_ERROR.
        if (!body.isEmpty()) {
            try {
                INConsole.println("Init shelly -> " + this.getClass().getSimpleName());
                this.shellyGen2 = JSONObject.fromObject(body);
                return LCControllerStatusResponse.CONTROLLER_OK;
            } catch (Exception ex) {
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
    }

    @Override
    public String getControllerName() {
        return "Shelly Pro 4 PM";
    }

    @Override
    public String getSerialNumber() {

        try {
            if (this.shellyGen2 == null) {
                return "Shelly Pro 4PM no_addres";
            }
            // The serial is "ms_shelly_" followed by the MAC from the cached sys block; any lookup
            // failure is printed and the fallback string is returned instead.
            return "ms_shelly_" + this.shellyGen2.getJSONObject("sys").getString("mac");
        } catch (Exception ex) {
            INConsole.println("MyShelter Shelly: " + ex.getMessage());
        }
        return "Shelly Pro 4PM no_addres";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {

            String body = this.sendHttpCommand("/rpc/Shelly.GetStatus");
            if (body.isEmpty()) {
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }

            try {
                this.shellyGen2 = JSONObject.fromObject(body);
                for (int i = 0; i < this.pinOutput.size(); i++) {
                    // An output is updated only when it is bound to an element and its cached
                    // value differs from the device's switch output, so unchanged relays leave the
                    // element alone. The lambda runs at once on the calling thread.
                    if (this.pinOutput.get(i).getElemntV25() != null
                            && shellyGen2.getJSONObject("switch:" + i) != null
                            && this.pinOutput.get(i).getBooleanValue().get() != shellyGen2.getJSONObject("switch:" + i).getBoolean("output")) {
                        InputOutputValue pin = this.pinOutput.get(i);
                        boolean nwstatus = shellyGen2.getJSONObject("switch:" + i).getBoolean("output");
                        Runnable t = () -> {
                            pin.getElemntV25().setActive(nwstatus);
                            pin.getBooleanValue().set(nwstatus);
                        };
                        t.run();
                    }
                }

                // Digital inputs 0–3 copy the state flag of input:0 to input:3.
                for (int i = 0; i < 4; i++) {
                    if (shellyGen2.getJSONObject("input:" + i) != null) {
                        this.pinInput.get(i).getBooleanValue().set(shellyGen2.getJSONObject("input:" + i).getBoolean("state"));
                    }
                }

                // Each power pin reads the switch four below it, for example pin 6 takes the
                // apower of switch:2.
                for (int i = 4; i < 8; i++) {
                    if (shellyGen2.getJSONObject("switch:" + (i - 4)) != null) {
                        this.pinInput.get(i).setDoubleValue(shellyGen2.getJSONObject("switch:" + (i - 4)).getDouble("apower"));
                    }
                }
                return LCControllerStatusResponse.CONTROLLER_OK;
            } catch (Exception ex) {
                // A parse or lookup error stops the remaining updates after logging; pins already
                // set keep their new values.
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
            }
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } finally {
            semaphore.unlock();
        }
    }

    @Override
    public void onMyShelterSendMessage(LCMessage msg) {

    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        semaphore.lock();
        try {
            // Switch ids follow the iteration order of listIO, so the container's order must match
            // the device's ids 0 to n-1. The first empty reply returns an error, leaving later
            // switches unsent while earlier ones have already changed.
            int index = 0;
            for (InputOutputValue out : listIO) {
                String sito = "/rpc/Switch.Set?id=" + index + "&on=" + (out.getBooleanValue().get() ? "true" : "false");
                String rest = this.sendHttpCommand(sito);
                if (rest.isEmpty()) {
                    return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
                }
                index++;
            }
        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {

    }

}

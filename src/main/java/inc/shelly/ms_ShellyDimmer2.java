/*
 * Drives a dimmer over HTTP, with one brightness output limited to 0–100 and three inputs: power
 * and two digital switch inputs. A poll fetches the status and parses it into the shared model.
 * When light 0's on/off state differs from output 0, the poll mirrors it onto that output, then
 * copies meter 0's power and input states 0 and 1. A write copies the requested state into output
 * 0 and sends a single light command with clamped brightness. Reads and writes both hold the
 * inherited semaphore for the whole exchange.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.Input;
import inc.shelly.model.Light;
import inc.shelly.model.Meter25;
import inc.shelly.model.shelly.ShellyModelDimmer2;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

/**
 * shelly dimmer 2
 */
public class ms_ShellyDimmer2 extends ms_Shelly {

    public ms_ShellyDimmer2() {
        init();
    }

    private void init() {
        shellyModel = new ShellyModelDimmer2();
        setShellyClass(getClass());
        DefineHardWare(ms_ShellyHardwareType.ShellyDimmer2, 2, 3, "Shelly Dimmer 2");
        pinOutput.get(0).setType(InputOutputType.LIGHT_INTENSITY);
        pinOutput.get(0).setDescriptionType("Imposta Luminosita da 0 a 100");
        // This range matches the clamp applied in WriteCurrentOutputValues.
        pinOutput.get(0).setDoubleRangeValue(0, 100);
        pinInput.get(0).setType(InputOutputType.POWER);
        pinInput.get(1).setType(InputOutputType.DIGIT);
        pinInput.get(2).setType(InputOutputType.DIGIT);
    }

    @Override
    public String getControllerName() {
        return "ShellyDimmer2";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {
            // After 2000 ms since startTimePolling, the polling timeout is set to 2000.
            if (System.currentTimeMillis() > startTimePolling + 2000) {
                timeOutPolling.set(2000);
            }
            String body = sendHttpCommand("/status");
            if (!body.isEmpty()) {
                try {
                    injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelDimmer2.class, body);
                    Light[] r = ((ShellyModelDimmer2) shellyModel).getLights();

                    // The output is updated only when it is bound to an element and its state
                    // differs from the device's. The runnable runs synchronously on the polling
                    // thread.
                    if (r != null && pinOutput.get(0).getElemntV25() != null) {
                        //aggiornaento correnti status
                        if (pinOutput.get(0).getBooleanValue().get() != r[0].isIson()) {
                            InputOutputValue pin = pinOutput.get(0);

                            boolean nwstatus = r[0].isIson();
                            Runnable t = new Runnable() {
                                @Override
                                public void run() {
                                    pin.getElemntV25().setActive(nwstatus);
                                    pin.getBooleanValue().set(nwstatus);
                                    INConsole.println("inc.shelly.ms_ShellyDimmer2.ReadCurrentInputValue()");
                                }
                            };
                            t.run();
                        }

                    }

                    Input[] in = ((ShellyModelDimmer2) shellyModel).getInputs();
                    Meter25[] me = ((ShellyModelDimmer2) shellyModel).getMeters();
                    // Missing meters or inputs are skipped rather than treated as errors. A
                    // present array must hold enough entries, or the access throws and the catch
                    // below reports an internal error.
                    if (me != null) {
                        pinInput.get(0).setDoubleValue(me[0].getPower());
                    }

                    if (in != null) {
                        // A device input value of exactly 1 counts as on; any other value counts
                        // as off.
                        pinInput.get(1).getBooleanValue().set(in[0].getInput() == 1);
                        pinInput.get(2).getBooleanValue().set(in[1].getInput() == 1);
                    }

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
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        semaphore.lock();
        try {
            // The requested state is stored on the pin before sending, so the pin reflects the
            // request even if the HTTP call then fails.
            pinOutput.get(0).getBooleanValue().set(listIO.get(0).getBooleanValue().get());
            pinOutput.get(0).setDoubleValue(listIO.get(0).getDoubleValue());

            // The cast truncates and the clamp keeps 0–100: for example, 57.9 becomes 57, 150
            // becomes 100 and -5 becomes 0.
            int light = (int) listIO.get(0).getDoubleValue();
            if (light > 100) {
                light = 100;
            } else if (light < 0) {
                light = 0;
            }
            // Brightness is omitted when it is 0. For example, on with 57 builds
            // "/light/0?turn=on&brightness=57", and off with 0 builds "/light/0?turn=off".
            String sito = "/light/0?turn=" + (listIO.get(0).getBooleanValue().get() ? "on" : "off") + (light > 0 ? "&brightness=" + light : "");
            String rest = sendHttpCommand(sito);
            // Entry 1's numeric value is only logged and does not affect the command.
            INConsole.println("Valore Numerico - " + listIO.get(1).getDoubleValue());
            if (!rest.isEmpty()) {
                return LCControllerStatusResponse.CONTROLLER_OK;
            }

            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;

        } finally {
            semaphore.unlock();
        }

    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {

        // For each output index, both the on and off action URLs send the same message with no
        // suffix. The light is then set to restore its last state on power-up.
        for (int i = 0; i < nTotalOut; i++) {
            sendHttpCommand("/settings/actions?index=" + i + "&name=out_on_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac, true, false);
            sendHttpCommand("/settings/actions?index=" + i + "&name=out_off_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac, true, false);
            sendHttpCommand("/settings/light/" + i + "?default_state=last", true, false);
        }
    }

    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
    }

}

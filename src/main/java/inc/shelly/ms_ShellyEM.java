/*
 * Polls a Shelly EM energy meter over HTTP and maps its JSON status onto the controller's pins.
 * The constructor sets up the model and pin types. Each ReadCurrentInputValue call locks the
 * shared semaphore, fetches "/status", parses it into shellyModel, copies changed relay states to
 * the output pin, and copies meter power and voltage to the inputs.
 */
package inc.shelly;

import inc.shelly.model.Meter;
import inc.shelly.model.Relay;
import inc.shelly.model.shelly.ShellyModelEM;

import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyEM extends ms_Shelly {

    private void init() {
        shellyModel = new ShellyModelEM();
        setShellyClass(this.getClass());

        DefineHardWare(ms_ShellyHardwareType.ShellyEM, 1, 3, "Shelly EM");

        //INPUT ANALOGICI
        pinInput.get(0).setType(InputOutputType.POWER);
        // Inputs 0 and 1 get the power of the two meter channels, and input 2 gets the first
        // channel's voltage.
        pinInput.get(1).setType(InputOutputType.POWER);
        pinInput.get(2).setType(InputOutputType.VOLTAGE);

        //OUTPUT
        pinOutput.get(0).setType(InputOutputType.DIGIT);

    }

    public ms_ShellyEM() {
        init();
    }

    @Override
    public String getControllerName() {
        return "Shelly EM";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        // The lock covers the whole poll, and the finally block releases it on every return path,
        // including exceptions.
        semaphore.lock();
        try {
            //Aggiornato Start time pooling for consider timeout communication for disconnection 
            if (System.currentTimeMillis() > startTimePolling + 15000) {
                // Once more than 15000 ms have passed since startTimePolling, the polling timeout
                // drops to 5000 ms.
                timeOutPolling.set(5000);
            }

            String body = sendHttpCommand("/status");
            // An empty response returns an internal error without parsing.
            if (!body.isEmpty()) {
                try {
                    injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelEM.class, body);
                    Relay[] r = ((ShellyModelEM) shellyModel).getRelays();
                    for (int i = 0; i < r.length; i++) {
                        // Pins with no linked element are skipped, and a pin is only updated when
                        // its stored value differs from the relay state.
                        if (pinOutput.get(i).getElemntV25() != null && pinOutput.get(i).getBooleanValue().get() != r[i].isIson()) {
                            final InputOutputValue pin = pinOutput.get(i);

                            final boolean nwstatus = r[i].isIson();
                            Runnable t = new Runnable() {
                                @Override
                                public void run() {
                                    pin.getElemntV25().setActive(nwstatus);
                                    pin.getBooleanValue().set(nwstatus);
                                }
                            };
                            // run() is called directly, so the update runs synchronously on the
                            // polling thread.
                            t.run();
                        }

                    }
                    Meter[] me = ((ShellyModelEM) shellyModel).getEmeters();
                    pinInput.get(0).setDoubleValue(me[0].power);
                    pinInput.get(1).setDoubleValue(me[1].power);
                    pinInput.get(2).setDoubleValue(me[0].voltage);
                    return LCControllerStatusResponse.CONTROLLER_OK;
                } catch (Exception ex) {
                    // A parse or mapping failure is only logged, and control falls through to the
                    // internal-error return after unlocking.
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
    }

    /**
     * Incoming messages are ignored.
     */
    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
    }

}

/*
 * Adapts the base Shelly controller to a two-relay device. It installs a ShellyModel25 and a
 * layout of 2 outputs and 4 inputs. It replaces the status read so that both switch inputs and the
 * power from both meters reach the input pins. Locking, the 15000 ms fast-poll window, relay
 * syncing and the HTTP requests behave as in the base class.
 */
package inc.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Meter25;
import inc.shelly.model.Relay;
import inc.shelly.model.shelly.ShellyModel25;

import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_Shelly25 extends ms_Shelly {

    /**
     * super() first runs the base init, which builds the 1x1 layout; this class's private init
     * then replaces the model and both pin containers.
     */
    public ms_Shelly25() {
        init();

    }

    private void init() {

        shellyModel = new ShellyModel25();
        setShellyClass(this.getClass());

        DefineHardWare(ms_ShellyHardwareType.Shelly25, 2, 4, "Shelly 2.5");

        // Inputs 0 and 1 are the two switch inputs and inputs 2 and 3 the power of meters 0 and 1;
        // outputs 0 and 1 are relays 0 and 1.
        pinInput.get(0).setType(InputOutputType.DIGIT);
        pinOutput.get(0).setType(InputOutputType.DIGIT);

        pinInput.get(1).setType(InputOutputType.DIGIT);
        pinOutput.get(1).setType(InputOutputType.DIGIT);

        pinInput.get(2).setType(InputOutputType.POWER);
        pinInput.get(3).setType(InputOutputType.POWER);
    }

    @Override
    public String getControllerName() {
        return "Shelly 2.5";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {

        semaphore.lock();
        try {

            if (System.currentTimeMillis() > (startTimePolling + 15000)) {
                timeOutPolling.set(5000);
            }

            String body = sendHttpCommand("/status");

            if (body.isEmpty()) {
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            } else {

                try {
                    // Parses into ShellyModel25.class directly instead of using shellyClass.
                    injsonUtil.setObjectFromJsonString(shellyModel, ShellyModel25.class, body);

                    Relay r[] = ((ShellyModel25) shellyModel).getRelays();
                    for (int i = 0; i < r.length; i++) {
                        if ((pinOutput.get(i).getElemntV25() != null) && (pinOutput.get(i).getBooleanValue().get() != r[i].isIson())) {
                            final InputOutputValue pin = pinOutput.get(i);
                            final boolean nwstatus = r[i].isIson();

                            Runnable t = () -> {
                                pin.getElemntV25().setActive(nwstatus);
                                pin.getBooleanValue().set(nwstatus);
                            };
                            t.run();
                        }
                    }

                    Input in[] = ((ShellyModel25) shellyModel).getInputs();
                    Meter25 me[] = ((ShellyModel25) shellyModel).getMeters();

                    // Inputs and meters are indexed without null checks, so a reply that lacks
                    // either array or has fewer than two entries throws, and the catch returns
                    // CONTROLLER_INTERNAL_ERROR.
                    pinInput.get(0).getBooleanValue().set(in[0].getInput() == 1);
                    pinInput.get(1).getBooleanValue().set(in[1].getInput() == 1);

                    pinInput.get(2).setDoubleValue(me[0].getPower());
                    pinInput.get(3).setDoubleValue(me[1].getPower());

                } catch (Exception e) {
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
                    return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
                }
            }

            return LCControllerStatusResponse.CONTROLLER_OK;

        } finally {
            semaphore.unlock();
        }

    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter,String shellyMac) {

        // Same registration as the base class, run for both relays since nTotalOut is 2: on and
        // off action URLs plus default_state=last, with replies ignored.
        for (int i = 0; i < nTotalOut; i++) {
           
            sendHttpCommand("/settings/actions?index=" + (i) + "&name=out_on_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_"+shellyMac, true, false);
            sendHttpCommand("/settings/actions?index=" + (i) + "&name=out_off_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_"+shellyMac, true, false);

            sendHttpCommand("/settings/relay/" + (i) + "?default_state=last", true, false);

        }
    }
    
    @Override
    public void onMyShelterSendMessage(LCMessage msg){
        
    }

}

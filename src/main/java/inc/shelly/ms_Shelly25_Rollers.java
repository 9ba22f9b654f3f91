/*
 * Drives a roller shutter device over HTTP, with three command outputs (open, close, pause) and
 * four inputs (last direction, current state and two power readings). A read polls the status
 * endpoint and parses the JSON into the shared model. It then mirrors the first roller's state
 * onto the three outputs and fills the inputs from it. A write scans the requested outputs in
 * order and sends at most one roller command. Both read and write hold the inherited semaphore for
 * the whole exchange, so within this class a poll and a command never run at the same time.
 */
package inc.shelly;

import com.inceptium.util.INConsole;

import inc.shelly.model.Meter25;
import inc.shelly.model.Roller;
import inc.shelly.model.shelly.ShellyModel25;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_Shelly25_Rollers extends ms_Shelly {

    public ms_Shelly25_Rollers() {
        init();
    }

    private void init() {
        shellyModel = new ShellyModel25();
        setShellyClass(getClass());
        // The 3 and 4 match the output indices 0–2 and input indices 0–3 configured below, so the
        // pin lists must be at least that long before the get calls run.
        DefineHardWare(ms_ShellyHardwareType.Shelly25_Rollers, 3, 4, "Shelly 2.5 Rolles");
        pinOutput.get(0).setType(InputOutputType.DIGIT);
        pinOutput.get(0).setDescriptionType("If Activated send Open Command");
        pinOutput.get(1).setType(InputOutputType.DIGIT);
        pinOutput.get(1).setDescriptionType("If Activated send Close Command");
        pinOutput.get(2).setType(InputOutputType.DIGIT);
        pinOutput.get(2).setDescriptionType("If Activated send Pause Command");
        pinInput.get(0).setType(InputOutputType.OTHER);
        pinInput.get(0).setDescriptionType("Last Direction. 1=Open, 2=Close");
        pinInput.get(1).setType(InputOutputType.OTHER);
        pinInput.get(1).setDescriptionType("Current State. 1=Opening, 2=Closing, 3=Stoped");
        pinInput.get(2).setType(InputOutputType.POWER);
        pinInput.get(2).setDescriptionType("power consumption OUT 1");
        pinInput.get(3).setType(InputOutputType.POWER);
        pinInput.get(3).setDescriptionType("power consumption OUT 2");

    }

    @Override
    public String getControllerName() {
        return "Shelly 2.5 Rollers";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {
            // Once more than 15000 ms have passed since startTimePolling, the polling timeout is
            // set to 5000; before that it keeps whatever value it already had.
            if (System.currentTimeMillis() > startTimePolling + 15000) {
                timeOutPolling.set(5000);
            }
            // An empty body skips parsing and falls through to CONTROLLER_INTERNAL_ERROR.
            String body = sendHttpCommand("/status");
            if (!body.isEmpty()) {
                try {
                    // Parsing fills the existing shellyModel instance, which the casts below read
                    // back as a ShellyModel25.
                    injsonUtil.setObjectFromJsonString(shellyModel, ShellyModel25.class, body);
                    Roller[] r = ((ShellyModel25) shellyModel).getRollers();

                    //aggiornaento correnti status
                    if (r != null) {
                        // Only roller 0 is used. A state of "open", "close" or "stop"
                        // (case-insensitive) sets exactly one of the three outputs true and clears
                        // the other two. Any other text leaves the outputs as they were. A null
                        // state throws, and the catch below turns that into
                        // CONTROLLER_INTERNAL_ERROR.
                        if (r[0].state.equalsIgnoreCase("open")) {
                            setPinOutElement(0, true);
                            setPinOutElement(1, false);
                            setPinOutElement(2, false);
                        }

                        //aggiornaento correnti status
                        if (r[0].state.equalsIgnoreCase("close")) {
                            setPinOutElement(0, false);
                            setPinOutElement(1, true);
                            setPinOutElement(2, false);
                        }

                        //aggiornaento correnti status
                        if (r[0].state.equalsIgnoreCase("stop")) {
                            setPinOutElement(0, false);
                            setPinOutElement(1, false);
                            setPinOutElement(2, true);
                        }

                        // For example, last_direction "close" stores 2.0 and state "stop" stores
                        // 3.0; unknown text stores 0.
                        pinInput.get(0).setDoubleValue(getLastDirection(r[0].last_direction));
                        pinInput.get(1).setDoubleValue(getCurrentStatus(r[0].state));
                    }

                    // Meters 0 and 1 feed inputs 2 and 3, so a reply with fewer than two meters
                    // throws and is reported as an internal error.
                    Meter25[] me = ((ShellyModel25) shellyModel).getMeters();
                    pinInput.get(2).setDoubleValue(me[0].getPower());
                    pinInput.get(3).setDoubleValue(me[1].getPower());
                    return LCControllerStatusResponse.CONTROLLER_OK;
                } catch (Exception e) {
                    // The failure is logged under the parent class's logger name, and control
                    // falls through to the error return.
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
                }

            }
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;

        } finally {
            semaphore.unlock();
        }
    }

    /**
     * Maps "open" to 1 and "close" to 2, ignoring case; any other text gives 0, and null throws.
     */
    private int getLastDirection(String value) {
        if (value.equalsIgnoreCase("open")) {
            return 1;
        }
        if (value.equalsIgnoreCase("close")) {
            return 2;
        }
        return 0;
    }

    /**
     * Uses the same mapping as getLastDirection and adds "stop" as 3, matching the codes described
     * on input 1.
     */
    private int getCurrentStatus(String value) {
        if (value.equalsIgnoreCase("open")) {
            return 1;
        }
        if (value.equalsIgnoreCase("close")) {
            return 2;
        }
        if (value.equalsIgnoreCase("stop")) {
            return 3;
        }
        return 0;
    }

    /**
     * Only pins bound to an element are touched. The element's active flag and the pin's boolean
     * are kept equal, and run() executes the lambda on the calling thread, still inside the
     * caller's lock.
     */
    private void setPinOutElement(int index, boolean value) {
        if (pinOutput.get(index).getElemntV25() != null) {
            InputOutputValue pin = pinOutput.get(index);
            Runnable t = () -> {
                pin.getElemntV25().setActive(value);
                pin.getBooleanValue().set(value);
            };
            t.run();
        }
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        semaphore.lock();
        try {

            //gestisco a priori comandi sulle 3 uscite
            int index = 0;
            // Each output's numeric value is taken as the travel duration for the command built
            // from it.
            double scroolTime = 0;
            String sito = "";
            for (InputOutputValue out : listIO) {
                scroolTime = out.getDoubleValue();
                // A command is built only when the requested value is true and differs from the
                // state last mirrored from the device. A request that matches the current state
                // therefore sends nothing, and the ternary always yields "open". For example,
                // output 0 true with value 12.5 while pin 0 is false builds
                // "/roller/0?go=open&duration=12.5".
                if (out.getBooleanValue().get() && index == 0 && out.getBooleanValue().get() != (pinOutput.get(0).getBooleanValue().get())) {
                    //richiesto di aprire                    
                    sito = "/roller/0?go=" + (out.getBooleanValue().get() ? "open" : "") + "&duration=" + scroolTime;
                    // The first matching output wins, so open takes priority over close, and close
                    // over stop.
                    break;
                }

                if (out.getBooleanValue().get() && index == 1 && out.getBooleanValue().get() != (pinOutput.get(1).getBooleanValue().get())) {
                    //richiesto di chiudere
                    sito = "/roller/0?go=" + (out.getBooleanValue().get() ? "close" : "") + "&duration=" + scroolTime;
                    break;
                }
                if (out.getBooleanValue().get() && index == 2 && out.getBooleanValue().get() != (pinOutput.get(2).getBooleanValue().get())) {
                    //richiesto di fermare
                    sito = "/roller/0?go=" + (out.getBooleanValue().get() ? "stop" : "") + "&duration=0";
                    break;
                }
                // The index follows the position in listIO, so entries past the third never match
                // any branch.
                index++;
            }
            // When no command was built, nothing is sent and the method returns CONTROLLER_OK
            // after the lock is released.
            if (!sito.isEmpty()) {
                INConsole.println("inc.shelly.ms_Shelly25_Rollers.WriteCurrentOutputValues(): -> " + sito);                
                String rest = sendHttpCommand(sito);
                // An empty reply from the device is reported as an internal error.
                if (!rest.isEmpty()) {
                    return LCControllerStatusResponse.CONTROLLER_OK;
                }
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }

        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_OK;

    }

    /**
     * Left empty: this device gets no action URLs programmed.
     */
    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {
    }

    /**
     * Incoming messages have no effect on this device.
     */
    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
    }

}

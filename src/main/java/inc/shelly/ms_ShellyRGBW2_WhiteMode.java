/*
 * Drives a four-channel white-mode dimmer over HTTP. Construction types four outputs as 0-100
 * light intensities, one input as a digital value and one as power. Reading polls "/status",
 * parses the JSON into the inherited shellyModel, mirrors each light's on state into its output
 * pin, and copies the first input and the total power into the inputs. Writing copies the
 * requested flags and levels into the outputs, then sends one "/white/<i>" request per channel.
 * Reads and writes both hold the inherited semaphore so they cannot interleave.
 */
package inc.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Light;
import inc.shelly.model.shelly.ShellyModelRGBW2_WhiteMode;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyRGBW2_WhiteMode extends ms_Shelly {

    public ms_ShellyRGBW2_WhiteMode() {
        init();
    }

    private void init() {
        this.shellyModel = new ShellyModelRGBW2_WhiteMode();
        this.setShellyClass(this.getClass());
        DefineHardWare(ms_ShellyHardwareType.ShellyRGBW2, 8, 2, "Shelly RGBW2 WhiteMode");

        // Only the first four output pins get the intensity type and range, though
        // WriteCurrentOutputValues also reads the output pin at index 4.
        this.pinOutput.get(0).setType(InputOutputType.LIGHT_INTENSITY);
        this.pinOutput.get(0).setDescriptionType("CH 1 - Intensita Luminosa da 0 a 100");
        this.pinOutput.get(0).setDoubleRangeValue(0, 100);
        this.pinOutput.get(1).setType(InputOutputType.LIGHT_INTENSITY);
        this.pinOutput.get(1).setDescriptionType("CH 2 - Intensita Luminosa da 0 a 100");
        this.pinOutput.get(1).setDoubleRangeValue(0, 100);
        this.pinOutput.get(2).setType(InputOutputType.LIGHT_INTENSITY);
        this.pinOutput.get(2).setDescriptionType("CH 3 - Intensita Luminosa da 0 a 100");
        this.pinOutput.get(2).setDoubleRangeValue(0, 100);
        this.pinOutput.get(3).setType(InputOutputType.LIGHT_INTENSITY);
        this.pinOutput.get(3).setDescriptionType("CH 4 - Intensita Luminosa da 0 a 100");
        this.pinOutput.get(3).setDoubleRangeValue(0, 100);

        this.pinInput.get(0).setType(InputOutputType.DIGIT);
        this.pinInput.get(1).setType(InputOutputType.POWER);
    }

    @Override
    public String getControllerName() {
        return "ShellyRGBW2_WhiteMode";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {
            // Once more than 2000 ms have passed since startTimePolling, the polling timeout is
            // set to 2000; earlier reads keep the timeout already set.
            if (System.currentTimeMillis() > startTimePolling + 2000) {
                this.timeOutPolling.set(2000);
            }

            String body = this.sendHttpCommand("/status");
            // An empty body counts as a failed request and is reported without parsing.
            if (body.isEmpty()) {
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
            try {
                // Parsing overwrites the shared model in place, so the reads below see this poll's
                // values.
                injsonUtil.setObjectFromJsonString(shellyModel, ShellyModelRGBW2_WhiteMode.class, body);
                Light[] r = ((ShellyModelRGBW2_WhiteMode) shellyModel).getLights();
                for (int i = 0; i < r.length; i++) {
                    // A pin is updated only if it has an attached element and its stored flag
                    // differs from the device. For example, a pin holding false while the light
                    // reports on becomes active and true. The loop runs over r.length, so the
                    // device must report no more lights than there are output pins.
                    if (this.pinOutput.get(i).getElemntV25() != null
                            && this.pinOutput.get(i).getBooleanValue().get() != r[i].isIson()) {
                        InputOutputValue pin = this.pinOutput.get(i);
                        boolean nwstatus = r[i].isIson();
                        // The Runnable runs at once on this thread, so the update finishes before
                        // the loop continues.
                        Runnable t = () -> {
                            pin.getElemntV25().setActive(nwstatus);
                            pin.getBooleanValue().set(nwstatus);
                        };
                        t.run();
                    }
                }
                Input in[] = ((ShellyModelRGBW2_WhiteMode) shellyModel).getInputs();
                // Only the first reported input is read, so the inputs array must have at least
                // one entry.
                this.pinInput.get(0).setDoubleValue(in[0].getInput());
                this.pinInput.get(1).setDoubleValue(((ShellyModelRGBW2_WhiteMode) shellyModel).getTotal_power());
                return LCControllerStatusResponse.CONTROLLER_OK;
            } catch (Exception ex) {
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
            }
        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
    }

    @Override
    public void onMyShelterSendMessage(LCMessage msg) {

    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        semaphore.lock();
        try {
            this.pinOutput.get(0).getBooleanValue().set(listIO.get(0).getBooleanValue().get());
            this.pinOutput.get(1).getBooleanValue().set(listIO.get(1).getBooleanValue().get());
            this.pinOutput.get(2).getBooleanValue().set(listIO.get(2).getBooleanValue().get());
            this.pinOutput.get(3).getBooleanValue().set(listIO.get(3).getBooleanValue().get());

            this.pinOutput.get(0).setDoubleValue(listIO.get(0).getDoubleValue());
            this.pinOutput.get(1).setDoubleValue(listIO.get(1).getDoubleValue());
            this.pinOutput.get(2).setDoubleValue(listIO.get(2).getDoubleValue());
            this.pinOutput.get(3).setDoubleValue(listIO.get(3).getDoubleValue());
            // A positive value on pin 4 forces channel 0's stored flag on. The requests below take
            // on/off from listIO, not from this flag.
            if (this.pinOutput.get(4).getDoubleValue() > 0) {
                this.pinOutput.get(0).getBooleanValue().set(true);
            }
            for (int i = 0; i < 4; i++) {
                // The level is truncated to an int and clamped to 0-100. For example, 150.7
                // becomes 100, and channel 2 switched on at 42.9 sends
                // "/white/2?turn=on&brightness=42".
                int lux = (int) this.pinOutput.get(i).getDoubleValue();
                if (lux > 100)lux=100;
                if (lux < 0)lux=0;
                String sito = "/white/" + i + "?turn=" + ( listIO.get(i).getBooleanValue().get() ? "on":"off")+ "&brightness=" + lux;
                String rest = this.sendHttpCommand(sito);
                // The first empty reply stops the loop, so later channels are not sent; the
                // finally block still unlocks.
                if (rest.isEmpty())
                    return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_OK;

    }

    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {
        // For each of the four channels, on and off action URLs are registered pointing back to
        // the given host and port with the MAC appended. This runs without the semaphore, and
        // replies are ignored.
        for (int i = 0; i < 4; i++) {
            this.sendHttpCommand("/settings/actions?index=" + i + "&name=out_on_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac, true, false);
            this.sendHttpCommand("/settings/actions?index=" + i + "&name=out_off_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_" + shellyMac, true, false);
        }
    }

}

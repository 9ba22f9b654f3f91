/*
 * Checks four light controllers against the local test device from DeviceSupport. Each test
 * attaches a controller to a JSON status, runs InitController, then ReadCurrentInputValue to map
 * status fields onto input and output pins, then WriteCurrentOutputValues, and compares the exact
 * request paths the device received. The steps run in that order because attach sets the status
 * and the address the later calls use, and last(n) reads only the newest requests, so each write
 * is checked right after it is made.
 */
package inc.shelly;

import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.InputOutputContainer;
import org.junit.Test;

public class LightControllersTest extends DeviceSupport {

    @Test
    public void dimmer2ReadsBothInputsAndHoldsBrightnessTo100() {
        ms_ShellyDimmer2 dimmer = attach(new ms_ShellyDimmer2(), "{'lights':[{'ison':true}],'meters':[{'power':35}],"
                + "'inputs':[{'input':0},{'input':1}]}");
        // Init receives the host and port of the notification server; only its status is checked
        // here.
        assertEquals(CONTROLLER_OK, dimmer.InitController("myshelter.test", "8080"));

        assertEquals(CONTROLLER_OK, dimmer.ReadCurrentInputValue());
        // Input pin 0 takes meters[0].power (35). Pin 1 is off, mirroring inputs[0].input = 0, and
        // pin 2 is on, mirroring inputs[1].input = 1, so the button inputs follow the power pin.
        assertEquals(35, in(dimmer, 0), 0);
        assertFalse(on(dimmer.getInputValue(), 1));
        assertTrue(on(dimmer.getInputValue(), 2));
        // Output pin 0 mirrors lights[0].ison.
        assertTrue(on(dimmer.getOutputValue(), 0));

        InputOutputContainer write = outputs(2);
        set(write, 0, true, 150);
        assertEquals(CONTROLLER_OK, dimmer.WriteCurrentOutputValues(write));
        // The pin holds 150 but the request carries brightness=100, so the controller caps
        // brightness at 100 before building the /light/0 path.
        assertEquals("[/light/0?turn=on&brightness=100]", last(1).toString());
    }

    @Test
    public void duoReadsLightAndPowerAndSendsColourAndTemperature() {
        ms_ShellyDuo duo = attach(new ms_ShellyDuo(), "{'lights':[{'ison':true}],'meters':[{'power':9}]}");
        assertEquals(CONTROLLER_OK, duo.InitController("myshelter.test", "8080"));

        assertEquals(CONTROLLER_OK, duo.ReadCurrentInputValue());
        assertTrue(on(duo.getOutputValue(), 0));
        assertEquals(9, in(duo, 0), 0);

        // An 8-pin container is needed. Pin 5 (blue) and pin 7 (colour mode) are left at their
        // defaults of 0 and off.
        InputOutputContainer write = outputs(8);
        set(write, 0, true, 0);
        set(write, 1, false, 80);
        set(write, 2, false, 40);
        set(write, 3, false, 255);
        set(write, 4, false, 128);
        set(write, 6, false, 2700);
        assertEquals(CONTROLLER_OK, duo.WriteCurrentOutputValues(write));
        // Pin 6 holds 2700 but temp=3000 is sent, so a lower temperature is raised to 3000. Gain
        // repeats the brightness of 80, blue is sent as 0, and mode is white while pin 7 is off.
        assertEquals("[/light/0?turn=on&brightness=80&white=40&gain=80&red=255&green=128&blue=0&mode=white&temp=3000]",
                last(1).toString());
        set(write, 7, true, 0);
        duo.WriteCurrentOutputValues(write);
        // Turning pin 7 on switches the same request to mode=color.
        assertTrue(last(1).get(0).contains("&mode=color&"));

        int sent = requests().size();
        // A container one pin short of eight is an internal error, and the next line checks that
        // nothing was sent.
        assertEquals(CONTROLLER_INTERNAL_ERROR, duo.WriteCurrentOutputValues(outputs(7)));
        assertEquals(sent, requests().size());
    }

    @Test
    public void rgbw2ReadsInputAndPowerAndSendsColours() {
        ms_ShellyRGBW2 rgbw = attach(new ms_ShellyRGBW2(), "{'lights':[{'ison':true}],'inputs':[{'input':1}],'meters':[{'power':14}]}");
        assertEquals(CONTROLLER_OK, rgbw.InitController("myshelter.test", "8080"));

        assertEquals(CONTROLLER_OK, rgbw.ReadCurrentInputValue());
        // Input pin 0 carries inputs[0].input and pin 1 carries meters[0].power.
        assertEquals(1, in(rgbw, 0), 0);
        assertEquals(14, in(rgbw, 1), 0);
        assertTrue(on(rgbw.getOutputValue(), 0));

        InputOutputContainer write = outputs(8);
        set(write, 0, true, 0);
        set(write, 1, false, 70);
        set(write, 2, false, 30);
        set(write, 3, false, 10);
        set(write, 4, false, 20);
        set(write, 5, false, 30);
        assertEquals(CONTROLLER_OK, rgbw.WriteCurrentOutputValues(write));
        // Unlike the Duo request, this one has no brightness, mode or temp. Pin 1's 70 is sent as
        // gain and pin 2's 30 as white.
        assertEquals("[/light/0?turn=on&white=30&gain=70&red=10&green=20&blue=30]", last(1).toString());
    }

    @Test
    public void rgbw2WhiteModeReadsTotalPowerAndSendsFourChannelsInRange() {
        // In this mode the read takes power from total_power (22.5) rather than from meters, and
        // output pins 0 to 3 follow lights[0..3].
        ms_ShellyRGBW2_WhiteMode white = attach(new ms_ShellyRGBW2_WhiteMode(), "{'lights':[{'ison':true},{'ison':false},"
                + "{'ison':true},{'ison':false}],'inputs':[{'input':1}],'total_power':22.5}");
        assertEquals(CONTROLLER_OK, white.InitController("myshelter.test", "8080"));

        assertEquals(CONTROLLER_OK, white.ReadCurrentInputValue());
        assertEquals(1, in(white, 0), 0);
        assertEquals(22.5, in(white, 1), 0);
        assertTrue(on(white.getOutputValue(), 2));
        assertFalse(on(white.getOutputValue(), 3));

        InputOutputContainer write = outputs(8);
        set(write, 0, true, 150);
        set(write, 1, false, 50);
        set(write, 2, true, -5);
        set(write, 3, true, 40);
        assertEquals(CONTROLLER_OK, white.WriteCurrentOutputValues(write));
        // Each channel gets its own /white/n request, in pin order. 150 is capped at 100 and -5 is
        // raised to 0. Turn follows each pin's boolean, and channel 1 still sends its brightness
        // 50 while off.
        assertEquals("[/white/0?turn=on&brightness=100, /white/1?turn=off&brightness=50, "
                + "/white/2?turn=on&brightness=0, /white/3?turn=on&brightness=40]", last(4).toString());
    }
}

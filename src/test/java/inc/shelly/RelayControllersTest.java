/*
 * Checks the two-channel relay, roller and energy-meter controllers against the local test device,
 * each through InitController, a read that maps the status JSON onto pins, and a write checked
 * against the request paths. roller builds a roller status from a state and last direction with
 * fixed meter powers, and outputsOf joins output pins 0 to 2 into one string. The roller write
 * test relies on a prior read, because the controller only sends a request when it changes the
 * state it last read.
 */
package inc.shelly;

import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.InputOutputContainer;
import org.junit.Test;

public class RelayControllersTest extends DeviceSupport {

    @Test
    public void shelly25ReadsTwoChannelsAndSwitchesBothRelays() {
        ms_Shelly25 shelly = attach(new ms_Shelly25(), "{'mac':'S25','relays':[{'ison':true},{'ison':false}],"
                + "'meters':[{'power':12.5},{'power':3}],'inputs':[{'input':1},{'input':0}]}");
        assertEquals(CONTROLLER_OK, shelly.InitController("myshelter.test", "8080"));
        // Registration covers action index 1 as well, using the status mac S25 as the notification
        // suffix.
        assertTrue(requests().contains("/settings/actions?index=1&name=out_on_url&enabled=true" + NOTIFY + "S25"));

        assertEquals(CONTROLLER_OK, shelly.ReadCurrentInputValue());
        assertTrue(on(shelly.getInputValue(), 0));
        assertFalse(on(shelly.getInputValue(), 1));
        // Input pins 0 and 1 follow inputs[0] and inputs[1], and power pins 2 and 3 follow
        // meters[0] and meters[1].
        assertEquals(12.5, in(shelly, 2), 0);
        assertEquals(3, in(shelly, 3), 0);
        assertTrue(on(shelly.getOutputValue(), 0));
        assertFalse(on(shelly.getOutputValue(), 1));

        InputOutputContainer write = outputs(2);
        set(write, 1, true, 0);
        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(write));
        // Only pin 1 was set, yet both relays get a request in channel order, so each write sends
        // every channel's state.
        assertEquals("[/relay/0?turn=off, /relay/1?turn=on]", last(2).toString());
    }

    /**
     * Single quotes become double quotes in setStatus. The powers 80 and 4 show up on input pins 2
     * and 3.
     */
    private static String roller(String state, String lastDirection) {
        return "{'rollers':[{'state':'" + state + "','last_direction':'" + lastDirection + "'}],'meters':[{'power':80},{'power':4}]}";
    }

    /**
     * Packs output pins 0, 1 and 2 into one string, in that order.
     */
    private static String outputsOf(ms_Shelly shelly) {
        InputOutputContainer out = shelly.getOutputValue();
        return "" + on(out, 0) + on(out, 1) + on(out, 2);
    }

    @Test
    public void rollersReadStateDirectionAndPower() {
        ms_Shelly25_Rollers shelly = attach(new ms_Shelly25_Rollers(), roller("open", "open"));
        assertEquals(CONTROLLER_OK, shelly.InitController("myshelter.test", "8080"));

        assertEquals(CONTROLLER_OK, shelly.ReadCurrentInputValue());
        // The open state turns on output pin 0 only, and input pins 0 and 1 both read 1.
        assertEquals("truefalsefalse", outputsOf(shelly));
        assertEquals(1, in(shelly, 0), 0);
        assertEquals(1, in(shelly, 1), 0);
        assertEquals(80, in(shelly, 2), 0);
        assertEquals(4, in(shelly, 3), 0);

        setStatus(roller("close", "close"));
        shelly.ReadCurrentInputValue();
        assertEquals("falsetruefalse", outputsOf(shelly));
        assertEquals(2, in(shelly, 0), 0);
        // Close turns on output pin 1 and gives 2 on both input pins.
        assertEquals(2, in(shelly, 1), 0);

        setStatus(roller("stop", "close"));
        shelly.ReadCurrentInputValue();
        assertEquals("falsefalsetrue", outputsOf(shelly));
        // Stop turns on output pin 2 and gives 3 on pin 1, so pin 1 follows the state: 1 for open,
        // 2 for close, 3 for stop.
        assertEquals(3, in(shelly, 1), 0);
    }

    @Test
    public void rollersSendOnlyARequestThatChangesTheState() {
        ms_Shelly25_Rollers shelly = attach(new ms_Shelly25_Rollers(), roller("stop", "open"));
        // No InitController here: the read alone loads the stop state that the write compares
        // against.
        shelly.ReadCurrentInputValue();

        InputOutputContainer stop = outputs(3);
        set(stop, 2, true, 0);
        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(stop));
        // Asking to stop while the roller is already stopped sends no request at all.
        assertTrue(requests().isEmpty());

        InputOutputContainer open = outputs(3);
        set(open, 0, true, 20);
        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(open));
        // The pin value 20 goes out as duration=20.0, as a double.
        assertEquals("[/roller/0?go=open&duration=20.0]", requests().toString());

        setStatus(roller("open", "open"));
        shelly.ReadCurrentInputValue();
        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(stop));
        // Once the roller reads as open, the same stop container sends go=stop with duration=0,
        // written as a plain 0.
        assertEquals("[/roller/0?go=stop&duration=0]", last(1).toString());
    }

    @Test
    public void emReadsBothMetersVoltageAndRelay() {
        ms_ShellyEM shelly = attach(new ms_ShellyEM(), "{'relays':[{'ison':true}],"
                + "'emeters':[{'power':100.5,'voltage':231.2},{'power':20,'voltage':231.2}]}");
        assertEquals(CONTROLLER_OK, shelly.InitController("myshelter.test", "8080"));

        assertEquals(CONTROLLER_OK, shelly.ReadCurrentInputValue());
        assertEquals(100.5, in(shelly, 0), 0);
        assertEquals(20, in(shelly, 1), 0);
        // Pin 2 takes 231.2 as the voltage; both meters share that voltage here, so the test does
        // not show which one is read.
        assertEquals(231.2, in(shelly, 2), 0);
        assertTrue(on(shelly.getOutputValue(), 0));

        // A one-pin container that is all off switches the relay off.
        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(outputs(1)));
        assertEquals("[/relay/0?turn=off]", last(1).toString());
    }
}

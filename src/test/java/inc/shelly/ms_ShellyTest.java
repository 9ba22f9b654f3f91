/*
 * Checks the base relay controller: registering actions and the relay default at Init, reading
 * relay, input, power and external temperature, and switching the relay. It also checks that a
 * type 4 message speeds up polling for a limited time, and that a silent device, or one that
 * answers without JSON, gives an internal error on every call.
 */
package inc.shelly;

import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import lccomunication.LCMessage;
import org.junit.Test;

public class ms_ShellyTest extends DeviceSupport {

    static final String SHELLY_1PM = "{'mac':'A4CF12F45678','relays':[{'ison':true}],'meters':[{'power':42.5}],"
            + "'inputs':[{'input':1}],'ext_temperature':{'0':{'tC':21.5}}}";

    @Test
    public void shelly1pmRegistersReadsAndSwitchesTheRelay() {
        ms_Shelly shelly = attach(new ms_Shelly(), SHELLY_1PM);

        assertEquals(CONTROLLER_OK, shelly.InitController("myshelter.test", "8080"));
        assertTrue(requests().contains("/settings/actions?index=0&name=out_on_url&enabled=true" + NOTIFY + "A4CF12F45678"));
        assertTrue(requests().contains("/settings/actions?index=0&name=out_off_url&enabled=true" + NOTIFY + "A4CF12F45678"));
        // Init also sets relay 0's default_state to last.
        assertTrue(requests().contains("/settings/relay/0?default_state=last"));

        assertEquals(CONTROLLER_OK, shelly.ReadCurrentInputValue());
        assertTrue(on(shelly.getInputValue(), 0));
        // Input pin 0 follows inputs[0], pin 1 takes power 42.5, and pin 2 takes ext_temperature
        // "0".tC.
        assertEquals(42.5, in(shelly, 1), 0);
        assertEquals(21.5, in(shelly, 2), 0);
        assertTrue(on(shelly.getOutputValue(), 0));

        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(outputs(1)));
        assertEquals("[/relay/0?turn=off]", last(1).toString());
    }

    @Test
    public void type4MessageSpeedsUpPollingForFifteenSeconds() throws Exception {
        ms_Shelly shelly = attach(new ms_Shelly(), SHELLY_1PM);
        CountDownLatch woken = new CountDownLatch(1);
        // This thread takes the place of the host's polling thread. Interrupting its long sleep
        // counts down the latch.
        Thread polling = new Thread(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                woken.countDown();
            }
        });
        polling.start();
        shelly.setControllerSchedaINV30(polling);

        // A type 4 message carrying this serial sets polling to 10 ms and interrupts the thread
        // given to setControllerSchedaINV30.
        shelly.onLetoCronoSendMessage(new LCMessage(4, "ms_shelly_A4CF12F45678"));
        assertEquals(10, shelly.getTimePoolling());
        assertTrue(woken.await(10, TimeUnit.SECONDS));

        // Moving the start back 15001 ms, just past fifteen seconds, makes the next read restore
        // the 5000 ms interval.
        shelly.startTimePolling = System.currentTimeMillis() - 15001;
        shelly.ReadCurrentInputValue();
        assertEquals(5000, shelly.getTimePoolling());
    }

    @Test
    public void deviceThatDoesNotAnswerOrAnswersNoJsonIsAnError() {
        ms_Shelly shelly = attach(new ms_Shelly(), "not json");
        // A non-JSON answer fails both Init and read.
        assertEquals(CONTROLLER_INTERNAL_ERROR, shelly.InitController("myshelter.test", "8080"));
        assertEquals(CONTROLLER_INTERNAL_ERROR, shelly.ReadCurrentInputValue());

        // With the device gone, write fails too.
        device.stop();
        assertEquals(CONTROLLER_INTERNAL_ERROR, shelly.InitController("myshelter.test", "8080"));
        assertEquals(CONTROLLER_INTERNAL_ERROR, shelly.ReadCurrentInputValue());
        assertEquals(CONTROLLER_INTERNAL_ERROR, shelly.WriteCurrentOutputValues(outputs(1)));
    }
}

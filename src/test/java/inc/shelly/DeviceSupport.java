package inc.shelly;

import static org.junit.Assert.assertTrue;

import io.InputOutputContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import lccomunication.LCMessage;
import lccontrollerv30.LCControllerProperties;
import org.junit.After;
import org.junit.Before;
import standin.ShellyDevice;

/** Starts the Shelly device stand-in on a free port of 127.0.0.1 for each test. */
public abstract class DeviceSupport {

    protected static final String NOTIFY = "&urls[]=http://myshelter.test:8080/Ucommand=send_card_notification?ms_shelly_";

    protected ShellyDevice device;

    @Before
    public void startDevice() throws Exception {
        // Port 0 lets the device take a free port, which getPort then reports, so tests never
        // clash over a fixed port.
        device = new ShellyDevice(0);
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /** Points the controller at the device holding the given status (' for "), as the host does. */
    protected <T extends ms_Shelly> T attach(T controller, String status) {
        setStatus(status);
        // The controller reaches the device by this host:port, which the sensor tests also expect
        // as the notify suffix when the status carries no mac.
        controller.setControllerAddress("127.0.0.1:" + device.getPort());
        controller.onCreateCardProperties(new LCControllerProperties());
        return controller;
    }

    protected void setStatus(String status) {
        // Single quotes let the JSON sit in Java strings, so a status value can never itself hold
        // an apostrophe.
        device.setStatus(status.replace('\'', '"'));
    }

    protected List<String> requests() {
        return device.getRequests();
    }

    /** The last n requests the device got, in order. */
    protected List<String> last(int n) {
        List<String> all = device.getRequests();
        // Throws IndexOutOfBoundsException when the device got fewer than n requests.
        return all.subList(all.size() - n, all.size());
    }

    /** Whether the device got the registration of the named action, notifying the given suffix. */
    protected boolean registered(String name, String suffix) {
        for (String request : device.getRequests()) {
            // The trailing "&" keeps one action name from matching a longer name that starts with
            // it.
            if (request.contains("name=" + name + "&") && request.contains("send_card_notification?ms_shelly_" + suffix)) {
                return true;
            }
        }
        return false;
    }

    protected static InputOutputContainer outputs(int n) {
        return new InputOutputContainer(n);
    }

    protected static void set(InputOutputContainer pins, int pin, boolean on, double value) {
        pins.get(pin).getBooleanValue().set(on);
        pins.get(pin).setDoubleValue(value);
    }

    protected static double in(ms_Shelly controller, int pin) {
        return controller.getInputValue().get(pin).getDoubleValue();
    }

    protected static boolean on(InputOutputContainer pins, int pin) {
        return pins.get(pin).getBooleanValue().get();
    }

    /** Clears the given input pins, as the host's auto reset does, hands the message on and answers which of them are on. */
    protected static List<Integer> onAfter(ms_Shelly controller, String message, int... pins) {
        // Clearing first means a pin left on by an earlier message can't pass as set by this one.
        for (int pin : pins) {
            controller.getInputValue().get(pin).getBooleanValue().set(false);
        }
        controller.onLetoCronoSendMessage(new LCMessage(1, message));
        List<Integer> on = new ArrayList<>();
        for (int pin : pins) {
            if (on(controller.getInputValue(), pin)) {
                on.add(pin);
            }
        }
        return on;
    }

    /** Waits, up to a deadline, for what a controller's own thread does. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds leaves the controller's thread time on a slow machine; the check after
        // the loop fails with a plain assertion when time runs out.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

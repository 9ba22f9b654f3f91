package inc.shelly;

import io.InputOutputContainer;
import java.util.List;
import lccontrollerv30.LCControllerProperties;
import org.junit.After;
import org.junit.Before;
import standin.ShellyDevice;

/** Starts the Shelly device stand-in on a free port of 127.0.0.1 for each test. */
public abstract class DeviceSupport {

    protected ShellyDevice device;

    @Before
    public void startDevice() throws Exception {
        device = new ShellyDevice(0);
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /** Points the controller at the device holding the given status, as the host does. */
    protected <T extends ms_Shelly> T attach(T controller, String status) {
        device.setStatus(status.replace('\'', '"'));
        controller.setControllerAddress("127.0.0.1:" + device.getPort());
        controller.onCreateCardProperties(new LCControllerProperties());
        return controller;
    }

    protected List<String> requests() {
        return device.getRequests();
    }

    protected String lastRequest() {
        List<String> all = device.getRequests();
        return all.get(all.size() - 1);
    }

    protected static InputOutputContainer outputs(int n) {
        return new InputOutputContainer(n);
    }
}

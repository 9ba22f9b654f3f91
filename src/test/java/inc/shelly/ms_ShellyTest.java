package inc.shelly;

import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.InputOutputContainer;
import org.junit.Test;

public class ms_ShellyTest extends DeviceSupport {

    static final String SHELLY_1PM = "{'mac':'A4CF12F45678','relays':[{'ison':true}],'meters':[{'power':42.5}],"
            + "'inputs':[{'input':1}],'ext_temperature':{'0':{'tC':21.5}}}";

    @Test
    public void shelly1pmRegistersReadsAndSwitchesTheRelay() {
        ms_Shelly shelly = attach(new ms_Shelly(), SHELLY_1PM);

        assertEquals(CONTROLLER_OK, shelly.InitController("myshelter.test", "8080"));
        String notify = "&enabled=true&urls[]=http://myshelter.test:8080/Ucommand=send_card_notification?ms_shelly_A4CF12F45678";
        assertTrue(requests().contains("/settings/actions?index=0&name=out_on_url" + notify));
        assertTrue(requests().contains("/settings/actions?index=0&name=out_off_url" + notify));
        assertTrue(requests().contains("/settings/relay/0?default_state=last"));

        assertEquals(CONTROLLER_OK, shelly.ReadCurrentInputValue());
        assertTrue(shelly.getInputValue().get(0).getBooleanValue().get());
        assertEquals(42.5, shelly.getInputValue().get(1).getDoubleValue(), 0);
        assertEquals(21.5, shelly.getInputValue().get(2).getDoubleValue(), 0);
        assertTrue(shelly.getOutputValue().get(0).getBooleanValue().get());

        InputOutputContainer off = outputs(1);
        assertEquals(CONTROLLER_OK, shelly.WriteCurrentOutputValues(off));
        assertEquals("/relay/0?turn=off", lastRequest());
    }
}

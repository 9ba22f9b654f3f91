/*
 * Checks the Pro4PM controller, which reads keyed status objects (switch:0 to 3, input:0 to 3) and
 * builds its serial from sys.mac. Output pins 0 to 3 follow each switch's output, input pins 0 to
 * 3 follow input state, and input pins 4 to 7 take apower.
 */
package inc.shelly.gen2;

import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import inc.shelly.DeviceSupport;
import io.InputOutputContainer;
import org.junit.Test;

public class ms_ShellyPro4PMTest extends DeviceSupport {

    @Test
    public void pro4pmReadsSwitchesInputsAndPowerAndSetsSwitches() {
        ms_ShellyPro4PM pro = attach(new ms_ShellyPro4PM(), "{'sys':{'mac':'30C6F7001122'},"
                + "'switch:0':{'output':true,'apower':10.5},'switch:1':{'output':false,'apower':0},"
                + "'switch:2':{'output':false,'apower':0},'switch:3':{'output':true,'apower':7},"
                + "'input:0':{'state':true},'input:1':{'state':false},'input:2':{'state':false},'input:3':{'state':false}}");
        assertEquals(CONTROLLER_OK, pro.InitController("myshelter.test", "8080"));
        assertEquals("ms_shelly_30C6F7001122", pro.getSerialNumber());

        assertEquals(CONTROLLER_OK, pro.ReadCurrentInputValue());
        assertTrue(on(pro.getOutputValue(), 0));
        assertFalse(on(pro.getOutputValue(), 1));
        assertTrue(on(pro.getOutputValue(), 3));
        assertTrue(on(pro.getInputValue(), 0));
        assertFalse(on(pro.getInputValue(), 1));
        assertEquals(10.5, in(pro, 4), 0);
        assertEquals(7, in(pro, 7), 0);

        InputOutputContainer write = outputs(4);
        set(write, 1, true, 0);
        assertEquals(CONTROLLER_OK, pro.WriteCurrentOutputValues(write));
        // Every switch gets a Switch.Set RPC, including unchanged ones. Pin 0, on before, is sent
        // on=false because the write container has it off.
        assertEquals("[/rpc/Switch.Set?id=0&on=false, /rpc/Switch.Set?id=1&on=true, "
                + "/rpc/Switch.Set?id=2&on=false, /rpc/Switch.Set?id=3&on=false]", last(4).toString());
    }
}

/*
 * Checks battery-powered sensor controllers. On Init or their first read, each registers action
 * URLs on the device that notify the server, and each maps the incoming notification messages,
 * serial plus suffix, onto input pins. Their battery, light and temperature readings arrive on the
 * controller's own thread, so those pins are checked with await, not right after a call. onAfter
 * clears the listed pins before each message, so every assertion sees only the pins that one
 * message turned on.
 */
package inc.shelly;

import static java.util.Arrays.asList;
import static lccontrollerv30.LCControllerStatusResponse.CONTROLLER_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lccomunication.LCMessage;
import org.junit.Test;

public class SensorControllersTest extends DeviceSupport {

    /** Each message suffix, in order, sets the input pin of its index and no other. */
    private static void assertSuffixesSetPins(ms_Shelly controller, String... suffixes) {
        // Pins 0 to n-1 are the ones cleared before each message.
        int[] pins = new int[suffixes.length];
        for (int i = 0; i < pins.length; i++) {
            pins[i] = i;
        }
        for (int i = 0; i < suffixes.length; i++) {
            // Each message is the serial plus suffix i, and only pin i may be on after it. The
            // failure message names the suffix.
            assertEquals(suffixes[i], asList(i), onAfter(controller, controller.getSerialNumber() + suffixes[i], pins));
        }
    }

    @Test
    public void button1RegistersItsPushesOnFirstReadAndSetsTheirPins() throws Exception {
        ms_ShellyButton1 button = attach(new ms_ShellyButton1(), "{'bat':{'value':87,'voltage':4.1}}");
        assertEquals(CONTROLLER_OK, button.InitController("myshelter.test", "8080"));
        // Init sends no requests for this controller; the registration happens in the first read.
        assertTrue(requests().isEmpty());

        assertEquals(CONTROLLER_OK, button.ReadCurrentInputValue());
        // The status has no mac field, so the registration suffix here is the controller address,
        // host:port.
        String mac = "127.0.0.1:" + device.getPort();
        for (String push : new String[]{"shortpush", "longpush", "double_shortpush", "triple_shortpush"}) {
            // Shortpush is registered under the suffix _single_shortpush; the other pushes reuse
            // their own names.
            String suffix = push.equals("shortpush") ? "_single_shortpush" : "_" + push;
            assertTrue(push, requests().contains("/settings/actions/?index=0&enabled=true&name=" + push + "_url" + NOTIFY + mac + suffix));
        }

        assertSuffixesSetPins(button, "_single_shortpush", "_longpush", "_double_shortpush", "_triple_shortpush");
        // Battery value 87 and voltage 4.1 land on pins 4 and 5.
        await(() -> in(button, 4) == 87 && in(button, 5) == 4.1);
    }

    @Test
    public void doorWindowRegistersItsEventsAndReadsItsSensors() throws Exception {
        ms_ShellyDoorWindow door = attach(new ms_ShellyDoorWindow(), "{'bat':{'value':90,'voltage':5.9},'lux':{'value':120},"
                + "'tmp':{'tC':19.5},'sensor':{'state':'close'}}");
        assertEquals("ShellyDoorWindow", door.getControllerName());
        assertEquals(CONTROLLER_OK, door.InitController("myshelter.test", "8080"));
        assertEquals(CONTROLLER_OK, door.ReadCurrentInputValue());
        String mac = "127.0.0.1:" + device.getPort();
        // Registration names such as dark_url notify suffixes named after motion events. The
        // suffix _motion_twilighth is used as it stands.
        assertTrue(registered("dark_url", mac + "_motion_dark"));
        assertTrue(registered("twilight_url", mac + "_motion_twilighth"));
        assertTrue(registered("open_url", mac + "_motion_bright"));
        assertTrue(registered("close_url", mac + "_close_url"));
        assertTrue(registered("vibration_url", mac + "_vibration_url"));
        assertTrue(registered("report_url", mac + "_report_"));
        assertTrue(requests().contains("/settings/sensors?temperature_threshold=0.5"));

        String serial = door.getSerialNumber();
        // Pin 10 turns on together with each of the three light events, 0 to 2, but not with close
        // or vibration.
        assertEquals(asList(0, 10), onAfter(door, serial + "_motion_dark", 0, 1, 2, 3, 4, 10));
        assertEquals(asList(1, 10), onAfter(door, serial + "_motion_twilighth", 0, 1, 2, 3, 4, 10));
        assertEquals(asList(2, 10), onAfter(door, serial + "_motion_bright", 0, 1, 2, 3, 4, 10));
        assertEquals(asList(3), onAfter(door, serial + "_close_url", 0, 1, 2, 3, 4, 10));
        assertEquals(asList(4), onAfter(door, serial + "_vibration_url", 0, 1, 2, 3, 4, 10));

        // Pins 5 to 8 take battery value, voltage, lux and tC. Pin 9 is on, matching the sensor
        // state close.
        await(() -> in(door, 5) == 90 && in(door, 6) == 5.9 && in(door, 7) == 120 && in(door, 8) == 19.5
                && on(door.getInputValue(), 9));
    }

    @Test
    public void floodRegistersItsReportAndReadsFloodTemperatureAndBattery() {
        ms_ShellyFlood flood = attach(new ms_ShellyFlood(), "{'mac':'FLOOD01','flood':true,'tmp':{'tC':18.5},"
                + "'bat':{'value':76,'voltage':2.9}}");
        assertEquals(CONTROLLER_OK, flood.InitController("myshelter.test", "8080"));
        // The registration suffix here is the status mac FLOOD01.
        assertTrue(requests().contains("/settings/actions/?index=0&enabled=true&name=report_url" + NOTIFY + "FLOOD01"));

        assertEquals(CONTROLLER_OK, flood.ReadCurrentInputValue());
        // flood true turns on pin 0. Pins 1 to 3 take tmp.tC and the battery value and voltage.
        assertTrue(on(flood.getInputValue(), 0));
        assertEquals(18.5, in(flood, 1), 0);
        assertEquals(76, in(flood, 2), 0);
        assertEquals(2.9, in(flood, 3), 0);
    }

    @Test
    public void htRegistersItsReportAndTakesHumidityAndTemperatureFromMessages() throws Exception {
        ms_ShellyHT ht = attach(new ms_ShellyHT(), "{'mac':'HT01','hum':{'value':40},'tmp':{'tC':20},'bat':{'value':60,'voltage':2.8}}");
        assertEquals(CONTROLLER_OK, ht.InitController("myshelter.test", "8080"));
        assertTrue(requests().contains("/settings/actions/?index=0&enabled=true&name=report_url" + NOTIFY + "HT01"));
        assertTrue(requests().contains("/settings/sensors?temperature_threshold=0.5"));
        // These pins fill from the controller's own thread after Init, with no
        // ReadCurrentInputValue call.
        await(() -> in(ht, 0) == 40 && in(ht, 1) == 20 && in(ht, 2) == 60 && in(ht, 3) == 2.8);

        device.stop(); // the reads that messages start then leave the pins alone
        // The message's query values hum=55 and temp=22.5 go straight to pins 0 and 1.
        ht.onLetoCronoSendMessage(new LCMessage(1, "ms_shelly_HT01?hum=55&temp=22.5"));
        assertEquals(55, in(ht, 0), 0);
        assertEquals(22.5, in(ht, 1), 0);
        // A message with no query leaves pins 0 and 1 at their last values.
        ht.onLetoCronoSendMessage(new LCMessage(1, "ms_shelly_HT01"));
        assertEquals(55, in(ht, 0), 0);
        assertEquals(22.5, in(ht, 1), 0);
    }

    @Test
    public void motionRegistersItsEventsAndSetsTheirPins() throws Exception {
        ms_ShellyMotion motion = attach(new ms_ShellyMotion(), "{'bat':{'value':80,'voltage':3.9},'lux':{'value':250}}");
        assertEquals(CONTROLLER_OK, motion.InitController("myshelter.test", "8080"));
        assertEquals(CONTROLLER_OK, motion.ReadCurrentInputValue());
        String mac = "127.0.0.1:" + device.getPort();
        assertTrue(registered("motion_on", mac + "_motion_on"));
        assertTrue(registered("motion_twilight", mac + "_motion_twilighth"));
        assertTrue(registered("tamper_alarm_off", mac + "_tamper_alarm_off"));
        // Init or the read also sets the motion blind time to one minute.
        assertTrue(requests().contains("/settings?motion_blind_time_minutes=1"));

        // Seven suffixes map to pins 0 to 6 in this order; battery and lux follow on pins 7 to 9.
        assertSuffixesSetPins(motion, "_motion_on", "_motion_dark", "_motion_twilighth", "_motion_bright",
                "_motion_off", "_tamper_alarm_on", "_tamper_alarm_off");
        await(() -> in(motion, 7) == 80 && in(motion, 8) == 3.9 && in(motion, 9) == 250);
    }

    @Test
    public void motion2AlsoTakesSensorReportsAndTemperature() throws Exception {
        ms_ShellyMotion2 motion = attach(new ms_ShellyMotion2(), "{'bat':{'value':70,'voltage':3.8},'lux':{'value':300},'tmp':{'value':21}}");
        assertEquals(CONTROLLER_OK, motion.InitController("myshelter.test", "8080"));
        assertEquals(CONTROLLER_OK, motion.ReadCurrentInputValue());
        String mac = "127.0.0.1:" + device.getPort();
        assertTrue(registered("motion_on", mac + "_motion_on"));
        assertTrue(registered("motion_twilight", mac + "_motion_twilighth"));
        assertTrue(registered("report_url", mac + "_shellysensor"));
        assertTrue(requests().contains("/settings?motion_blind_time_minutes=1"));

        assertSuffixesSetPins(motion, "_motion_on", "_motion_dark", "_motion_twilighth", "_motion_bright",
                "_motion_off", "_tamper_alarm_on", "_tamper_alarm_off");
        // Report messages carry key=value pairs after the suffix.
        String report = motion.getSerialNumber() + "_shellysensor?";
        // motion=true sets pin 0, the same pin as _motion_on, and tamper=true sets pin 5, the same
        // pin as _tamper_alarm_on.
        assertEquals(asList(0), onAfter(motion, report + "motion=true", 0, 5));
        assertEquals(asList(5), onAfter(motion, report + "tamper=true", 0, 5));
        // Pin 10 takes tmp.value, the key this controller reads, where others read tC.
        await(() -> in(motion, 7) == 70 && in(motion, 8) == 3.8 && in(motion, 9) == 300 && in(motion, 10) == 21);
    }
}

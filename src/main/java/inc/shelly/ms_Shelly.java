/*
 * Drives a Shelly device through its HTTP API as a controller card. It sets up a fixed layout of
 * input and output pins. It polls the device's /status JSON into a model object and copies relay
 * states, the switch input, power and temperatures into the pin containers. It writes output pins
 * back as /relay/{index}?turn= requests. Reads, writes and message handling each hold one fair
 * lock, so they never run at the same time on one instance. A type 4 message shortens the polling
 * interval for 15000 ms, and after that the next read restores 5000.
 */
package inc.shelly;

import com.inceptium.util.INConsole;
import com.inceptium.util.INJSonUtility;

import inc.shelly.model.ExtTemperature;
import inc.shelly.model.Input;
import inc.shelly.model.Meter;
import inc.shelly.model.Relay;
import inc.shelly.model.shelly.ShellyModel1x1;
import inc.shelly.model.shelly.ShellyModel25;
import inc.shelly.model.shelly.ShellyModelBase;
import inc.shelly.model.shelly.ShellyModelEM;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerInterface;
import lccontrollerv30.LCControllerProperties;
import lccontrollerv30.LCControllerStatusResponse;
import lccontrollerv30.activity.ContainerActivity;
import lccontrollerv30.configurationgui.LCChooseConfigPanelState;
import lccontrollerv30.configurationgui.LCConfigButton;
import lccontrollerv30.configurationgui.LCConfigButtonItems;
import lccontrollerv30.configurationgui.LCControllerAdvancedPanel;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class ms_Shelly implements LCControllerInterface {

    public String address = "127.0.0.1";
    public String description;
    public InputOutputContainer pinInput;
    public InputOutputContainer pinOutput;

    public LCControllerStatusResponse currentStatus;

    private LCControllerProperties property;

    private ShellyPreference pref;
    /**
     * Passed as the target class to the JSON parser in the base read and in InitController; init
     * sets it to the runtime class of this controller, so a subclass instance stores its own class
     * here.
     */
    private Class shellyClass = null;
    private ms_ShellyHardwareType hw_type;
    public int nTotalOut;
    public int nTotalIn;
    public ContainerActivity containerPersonalActivity;

    public INJSonUtility injsonUtil = new INJSonUtility();
    /**
     * Filled in place by each /status parse; its concrete type (ShellyModel1x1 here, ShellyModel25
     * in the subclass) decides which relay, input and meter getters the reads use.
     */
    public Object shellyModel = null;

    public Thread controllerInV30 = null;

    /**
     * Value returned by getTimePoolling without the lock: 0 until the first read, 10 after a type
     * 4 message, otherwise 5000; reads and the message handler set it while holding the lock.
     */
    public AtomicLong timeOutPolling = new AtomicLong(0);
    /**
     * currentTimeMillis of the last type 4 message; reads compare the clock against this plus
     * 15000.
     */
    public long startTimePolling = 0;

    /**
     * Fair lock, so waiting threads acquire it in arrival order; held by the status reads, the
     * output write and the message handler so their device requests do not interleave.
     */
    public final Lock semaphore = new ReentrantLock(true);

    /**
     * Lets only the first failure of a run of failed requests be printed; a non-empty reply sets
     * it back to true.
     */
    private boolean show_error_log = true;

    private String lastDeviceAddress="";

    public String getLastDeviceAddress() {
        return lastDeviceAddress;
    }

    /**
     * Runs the private init below; a subclass constructor runs this first and then its own init,
     * which replaces the model and the pin layout.
     */
    public ms_Shelly() {
        init();
    }

    public Class getShellyClass() {
        return shellyClass;
    }

    public void setShellyClass(Class shellyClass) {
        this.shellyClass = shellyClass;
    }

    /**
     * Creates fresh pin containers of the given sizes, so any pin types or values set earlier are
     * lost and must be set again after this call; it also resets the status to CONTROLLER_OK and
     * creates a new preference object.
     */
    public void DefineHardWare(ms_ShellyHardwareType hw_type, int nOut, int nIn, String description) {
        this.hw_type = hw_type;
        this.description = description;
        pinInput = new InputOutputContainer(nIn);
        pinOutput = new InputOutputContainer(nOut);

        nTotalOut = nOut;
        nTotalIn = nIn;
        currentStatus = LCControllerStatusResponse.CONTROLLER_OK;
        this.pref = new ShellyPreference();
    }

    private void init() {

        // DefineHardWare must run before the pin types are set, because it creates the containers
        // that get(i) reads from.
        shellyModel = new ShellyModel1x1();
        setShellyClass(this.getClass());

        DefineHardWare(ms_ShellyHardwareType.Shelly1X1, 1, 6, "Shelly 1/1PM");

        // Input 0 is switch input 0, input 1 the power of meter 0, inputs 2 to 4 the three
        // external temperature probes, and input 5 is typed as humidity; output 0 is relay 0.
        pinInput.get(0).setType(InputOutputType.DIGIT);
        pinInput.get(1).setType(InputOutputType.POWER);
        pinInput.get(2).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(3).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(4).setType(InputOutputType.TEMPERATURE_C);
        pinInput.get(5).setType(InputOutputType.HUMIDITY);

        pinOutput.get(0).setType(InputOutputType.DIGIT);

    }

    @Override
    public String getControllerName() {
        return "Shelly1X1";
    }

    @Override
    public void setControllerAddress(String address) {
        this.address = address;
    }

    @Override
    public InputOutputContainer getInputValue() {
        return pinInput;
    }

    @Override
    public InputOutputContainer getOutputValue() {
        return pinOutput;
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {

        // Each value's position in listIO becomes the relay index, so a list [true, false] sends
        // /relay/0?turn=on and then /relay/1?turn=off. The first empty reply returns
        // CONTROLLER_INTERNAL_ERROR at once, so later relays are not sent, and the finally block
        // still releases the lock.
        semaphore.lock();
        try {
            int index = 0;
            for (InputOutputValue out : listIO) {
                String sito = "/relay/" + index + "?turn=" + (out.getBooleanValue().get() ? "on" : "off");
                String rest = sendHttpCommand(sito);
                if (rest.isEmpty()) {
                    return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
                }
                index++;
            }

        } finally {
            semaphore.unlock();
        }

        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    /**
     * Returns the relay array for any of the three model types; for any other type it returns
     * null, and taking its length in the read then throws into the catch, which returns
     * CONTROLLER_INTERNAL_ERROR.
     */
    private Relay[] getRelayFromObject(Object obj) {

        if (obj instanceof ShellyModel1x1) {
            return ((ShellyModel1x1) obj).getRelays();
        } else if (obj instanceof ShellyModel25) {
            return ((ShellyModel25) obj).getRelays();
        } else if (obj instanceof ShellyModelEM) {
            return ((ShellyModelEM) obj).getRelays();
        }

        return null;
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {

        semaphore.lock();

        try {

            // Closes the fast-poll window. For example, a message at t=1000 sets 10; reads up to
            // t=16000 leave it unchanged, and the first read after that sets 5000. While
            // startTimePolling is still 0, the first read sets 5000.
            if (System.currentTimeMillis() > (startTimePolling + 15000)) {
                timeOutPolling.set(5000);
            }

            String body = sendHttpCommand("/status");

            // An empty body means the request failed: a network error, a status of 300 or more, or
            // an empty reply. The model is then left unchanged.
            if (body.isEmpty()) {
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            } else {

                try {
                    // Fills the existing shellyModel from the JSON, with shellyClass as the target
                    // class; an exception here goes to the catch below.
                    injsonUtil.setObjectFromJsonString(shellyModel, shellyClass, body);

                    Relay r[] = getRelayFromObject(shellyModel);
                    for (int i = 0; i < r.length; i++) {
                        // Updates an output pin only when it has a linked element and its stored
                        // value differs from the device's relay state; both the element and the
                        // pin value then take the device's state. The lambda runs directly on this
                        // thread, still inside the lock.
                        if (pinOutput.get(i).getElemntV25() != null && (pinOutput.get(i).getBooleanValue().get() != r[i].isIson())) {
                            final InputOutputValue pin = pinOutput.get(i);
                            final boolean nwstatus = r[i].isIson();

                            Runnable t = () -> {
                                pin.getElemntV25().setActive(nwstatus);
                                pin.getBooleanValue().set(nwstatus);
                            };
                            t.run();
                        }
                    }

                    // These casts expect the 1x1 model; with any other model type the
                    // ClassCastException is caught below and the read returns
                    // CONTROLLER_INTERNAL_ERROR.
                    Input in[] = ((ShellyModel1x1) shellyModel).getInputs();
                    Meter me[] = ((ShellyModel1x1) shellyModel).getMeters();
                    ExtTemperature te = ((ShellyModel1x1) shellyModel).getExt_temperature();

                    // Only the first input and the first meter are read; each is skipped when its
                    // array is absent from the reply, which leaves the previous pin value in
                    // place.
                    if (in != null) {
                        pinInput.get(0).getBooleanValue().set(in[0].getInput() == 1);
                    }
                    if (me != null) {
                        pinInput.get(1).setDoubleValue(me[0].getPower());
                    }

                    if (te != null) {
                        pinInput.get(2).setDoubleValue(te.get0().gettC());
                        pinInput.get(3).setDoubleValue(te.get1().gettC());
                        pinInput.get(4).setDoubleValue(te.get2().gettC());
                    }

                } catch (Exception e) {
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
                    return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
                }
            }

            return LCControllerStatusResponse.CONTROLLER_OK;

        } finally {
            semaphore.unlock();
        }

    }

    public String sendHttpCommand(String command) {
        return sendHttpCommand(command, false, false);
    }

    public String sendHttpCommand(String comando, boolean showCommand, boolean verbose) {

        // Builds and closes a new client on every call, with 5 seconds each for connecting, for
        // getting a connection and for socket reads, so an unreachable device makes the call fail
        // after those limits.
        int timeout = 5; // seconds
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(timeout * 1000)
                .setConnectionRequestTimeout(timeout * 1000)
                .setSocketTimeout(timeout * 1000).build();
        CloseableHttpClient httpclient = HttpClientBuilder.create().setDefaultRequestConfig(config).build();

        String rest = "";

        ResponseHandler<String> responseHandler = null;

        try {

            String url = "http://" + address + comando;

            if (showCommand) {
                INConsole.println(url);
            }
            HttpGet httpget = new HttpGet(url);
            responseHandler = new BasicResponseHandler();

            // BasicResponseHandler returns the body for 2xx replies and throws
            // HttpResponseException, an IOException, for a status of 300 or more, so such replies
            // end in the catch with an empty result.
            rest = httpclient.execute(httpget, responseHandler);

            if (verbose) {
                INConsole.println(rest);
            }

            // A non-empty reply turns error logging back on, so the next failure after a success
            // is printed again; an empty reply neither logs nor turns it back on.
            if(rest.isEmpty() == false)
                show_error_log = true;

        } catch (IOException ex) {

            // log only the first failure of a series
            if (show_error_log) {
                INConsole.println("inc.shelly.ms_Shelly.sendHttpCommand(): " + ex.getMessage());
                show_error_log = false;
            }
            // Callers take this empty string as the only sign of failure.
            rest = "";
        } finally {

            try {
                httpclient.close();
            } catch (IOException ex) {
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        return rest;
    }

    /**
     * Same contract as sendHttpCommand, using HttpURLConnection: only a 200 reply yields a body,
     * any other status returns an empty string without logging, and body lines are joined with no
     * separator.
     */
    public String sendHttpCommandOLD(String command, boolean showCommand, boolean verbose) {
        String rest = "";
        try {

            String sito = "http://" + address + command;

            if (showCommand) {
                INConsole.println(sito);
            }

            URL SitoCamere = new URL(sito);

            HttpURLConnection cnnHTTP = (HttpURLConnection) SitoCamere.openConnection();
            cnnHTTP.setRequestMethod("GET");
            cnnHTTP.setDoInput(true);
            cnnHTTP.setDoOutput(true);
            cnnHTTP.setUseCaches(false);
            cnnHTTP.setConnectTimeout(5000);
            cnnHTTP.setReadTimeout(5000);
            cnnHTTP.connect();

            int code = cnnHTTP.getResponseCode();

            if (code == 200) {
                InputStream stream = cnnHTTP.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                String inputLine;
                String body = "";

                while ((inputLine = br.readLine()) != null) {
                    if (inputLine != null) {
                        body += inputLine;
                    }
                }
                rest = body;
                show_error_log = true;
            }

            if (verbose) {
                INConsole.println(rest);
            }

        } catch (MalformedURLException ex) {
            if (show_error_log) {
                INConsole.println("Malformed inc.shelly.ms_Shelly.sendHttpCommand():" + ex.getMessage());
                show_error_log = false;
            }

        } catch (IOException ex) {

            if (show_error_log) {
                INConsole.println("inc.shelly.ms_Shelly.sendHttpCommand(): " + ex.getMessage());
                show_error_log = false;
            }

        }

        return rest;
    }

    @Override
    public LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter) {

        // Fetches /status once, fills the model, and then registers notification actions using the
        // MAC from it. Unlike the reads, it runs without taking the lock. An exception during
        // parsing or registration returns CONTROLLER_INTERNAL_ERROR.
        String body = sendHttpCommand("/status", false, false);

        if (body.isEmpty()) {
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } else {

            try {
                INConsole.println("Init shelly -> " + shellyClass.getSimpleName());
                injsonUtil.setObjectFromJsonString(shellyModel, shellyClass, body);
                enableActionShelly(ip_myshelter, port_myshelter, ((ShellyModelBase) shellyModel).getMac());

                return LCControllerStatusResponse.CONTROLLER_OK;
            } catch (Exception e) {
                Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, e);
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
        }

    }

    // Registers on/off notification URLs on the device for every relay
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {

        // For each output index from 0 to nTotalOut-1, three requests go out. Two set the on and
        // off action URLs, both pointing at ip:port with the id ms_shelly_<mac>, the same string
        // getSerialNumber returns. The third sets default_state=last. Replies are ignored, so a
        // failed request returns no error here.
        for (int i = 0; i < nTotalOut; i++) {

            sendHttpCommand("/settings/actions?index=" + (i) + "&name=out_on_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_"+shellyMac, true, false);
            sendHttpCommand("/settings/actions?index=" + (i) + "&name=out_off_url&enabled=true&urls[]=http://" + ip_myshelter + ":" + port_myshelter + "/Ucommand=send_card_notification?ms_shelly_"+shellyMac, true, false);

            sendHttpCommand("/settings/relay/" + (i) + "?default_state=last", true, false);

        }
    }

    @Override
    public void setControllerDescription(String des) {
        description = des;
    }

    @Override
    public String getControllerDescription() {
        return description;
    }

    @Override
    public void beforeControllerStart() {

        INConsole.println(description + " - " + address + " started");
    }

    @Override
    public void onExitLetoCrono() {

        INConsole.println(description + " - " + address + " close");
    }

    @Override
    public void onLetoCronoSendMessage(LCMessage msg) {

        INConsole.println("inc.shelly.ms_Shelly.onLetoCronoSendMessage()-"+msg.getMessage());
        
        semaphore.lock();
        try {

            // message type 4: shorten the polling interval and wake the polling thread
            if (msg.getMessageType() == 4) {

                // Acts only when a polling thread has been registered: it sets the interval to 10,
                // interrupts that thread and starts the 15000 ms window that the reads check.
                if (controllerInV30 != null) {

                    timeOutPolling.set(10);
                    controllerInV30.interrupt();
                    startTimePolling = System.currentTimeMillis();
                }

            }

            INConsole.println("Message: " + msg.getMessage());

        } finally {
            semaphore.unlock();
        }
        
        INConsole.println("inc.shelly.ms_Shelly.onLetoCronoSendMessage()2-"+msg.getMessage());
        
        // The hook runs after the lock is released, so the lock is not held while it runs.
        this.onMyShelterSendMessage(msg);
     
    }
    
    public void onMyShelterSendMessage(LCMessage msg){
        
    }

    @Override
    public void setControllerSchedaINV30(Thread controllerINV30) {
        this.controllerInV30 = controllerINV30;
    }

    @Override
    public String getSerialNumber() {
        // The MAC comes from the last parsed /status, and InitController is the first to fill it;
        // the resulting id matches the one in the notification URLs.
        return "ms_shelly_"+((ShellyModelBase)shellyModel).getMac();
    }

    public String getControllerAddress() {
        return address;
    }

    @Override
    public LCControllerStatusResponse ReadCurrentState() {
        return currentStatus;
    }

    /**
     * Needs onCreateCardProperties to have run first, because property is only assigned there.
     */
    public void savePreferencePanel() {
        property.savePropertyToDB(pref);
    }

    @Override
    public LCControllerProperties getCardProperty() {
        return property;
    }

    @Override
    public void onCreateCardProperties(LCControllerProperties cardproperty) {
        // Keeps the card properties and loads stored values into the preference object that
        // DefineHardWare created.
        this.property = cardproperty;
        property.loadPropertyFromDB(pref);
    }

    @Override
    public LCConfigButtonItems getConfigButtonItems() {

        // Builds two configuration buttons under this group name; neither provides a panel
        // (getJpanelConfig returns null), and both save handlers do nothing.
        LCConfigButtonItems buttons_items = new LCConfigButtonItems() {
            @Override
            public String getName() {
                return "Shelly Configuration";
            }
        };

        LCConfigButton bt_configura_Rete = new LCConfigButton("Connetti e configura Shelly") {
            @Override
            public JPanel getJpanelConfig() {
                return null;
            }

            @Override
            public LCChooseConfigPanelState getChooseConfigPanelState() {
                return LCChooseConfigPanelState.SHOW_SAVE_CANCEL;
            }

            @Override
            public void savePreferenceConfigButton(LCChooseConfigPanelState choose) {

            }

            @Override
            public Dimension getDimensionOfConfigDialog() {
                return new Dimension(550, 650);
            }

            @Override
            public boolean isResizableDialog() {
                return false;
            }
        };

        LCConfigButton bt_configura_gen = new LCConfigButton("Informazioni sul PlugIN") {
            @Override
            public JPanel getJpanelConfig() {
                return null;
            }

            @Override
            public LCChooseConfigPanelState getChooseConfigPanelState() {
                return LCChooseConfigPanelState.SHOW_SAVE_CANCEL;
            }

            @Override
            public void savePreferenceConfigButton(LCChooseConfigPanelState choose) {

            }

            @Override
            public Dimension getDimensionOfConfigDialog() {
                return new Dimension(500, 300);
            }

            @Override
            public boolean isResizableDialog() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };

        buttons_items.addConfigButton(bt_configura_Rete);
        buttons_items.addConfigButton(bt_configura_gen);

        return buttons_items;
    }

    @Override
    public LCControllerAdvancedPanel getAdvancedConfigurationComponent() {
        return null;
    }

    @Override
    public ContainerActivity getContainerActivity() {

        return containerPersonalActivity;
    }

    @Override
    public long getTimePoolling() {
        return timeOutPolling.get();
    }

}

// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package lccontrollerv30;

import io.InputOutputContainer;
import lccomunication.LCMessage;
import lccontrollerv30.activity.ContainerActivity;
import lccontrollerv30.configurationgui.LCConfigButtonItems;
import lccontrollerv30.configurationgui.LCControllerAdvancedPanel;

public interface LCControllerInterface {

    String getControllerName();

    void setControllerAddress(String address);

    InputOutputContainer getInputValue();

    InputOutputContainer getOutputValue();

    LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO);

    LCControllerStatusResponse ReadCurrentInputValue();

    LCControllerStatusResponse InitController(String ip_myshelter, String port_myshelter);

    void setControllerDescription(String des);

    String getControllerDescription();

    void beforeControllerStart();

    void onExitLetoCrono();

    void onLetoCronoSendMessage(LCMessage msg);

    void setControllerSchedaINV30(Thread controllerINV30);

    String getSerialNumber();

    LCControllerStatusResponse ReadCurrentState();

    LCControllerProperties getCardProperty();

    void onCreateCardProperties(LCControllerProperties cardproperty);

    LCConfigButtonItems getConfigButtonItems();

    LCControllerAdvancedPanel getAdvancedConfigurationComponent();

    ContainerActivity getContainerActivity();

    long getTimePoolling();
}

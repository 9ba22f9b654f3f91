// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package lccontrollerv30.configurationgui;

import java.awt.Dimension;
import javax.swing.JPanel;

public abstract class LCConfigButton {

    private final String label;

    public LCConfigButton(String label) {
        this.label = label;
    }

    public abstract JPanel getJpanelConfig();

    public abstract LCChooseConfigPanelState getChooseConfigPanelState();

    public abstract void savePreferenceConfigButton(LCChooseConfigPanelState choose);

    public abstract Dimension getDimensionOfConfigDialog();

    public abstract boolean isResizableDialog();
}

// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package lccontrollerv30.configurationgui;

import java.util.ArrayList;
import java.util.List;

public abstract class LCConfigButtonItems {

    private final List<LCConfigButton> buttons = new ArrayList<>();

    public abstract String getName();

    public void addConfigButton(LCConfigButton button) {
        buttons.add(button);
    }
}

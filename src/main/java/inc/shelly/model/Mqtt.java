/*
 * Holds one connected flag, false by default; the field is public as well as wrapped by accessors.
 */
package inc.shelly.model;

public class Mqtt {
    public boolean connected;

    public Mqtt() {

    }
    public boolean isConnected() {
        return connected;
    }
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

}

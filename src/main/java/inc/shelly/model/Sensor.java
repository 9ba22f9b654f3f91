/*
 * Holds one state string, initialised empty so getState starts non-null.
 */
package inc.shelly.model;

public class Sensor {
    private String state = "";

    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
}

/*
 * Has no fields and a constructor that does nothing, so instances carry no data.
 */
package inc.shelly.model;

public class ExtSensors {
    public ExtSensors() {

    }
}

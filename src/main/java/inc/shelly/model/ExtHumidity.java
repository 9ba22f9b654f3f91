/*
 * Carries no fields or behaviour; instances hold no state at all.
 */
package inc.shelly.model;

public class ExtHumidity {
    public ExtHumidity() {

    }
}

/*
 * Carries no fields; only an empty no-argument constructor is declared.
 */
package inc.shelly.model;

public class WifiSta {
    public WifiSta() {

    }
}

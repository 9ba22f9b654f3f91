/*
 * Carries no fields; its only member is an empty no-argument constructor.
 */
package inc.shelly.model;

public class Cloud {
    public Cloud() {

    }
}

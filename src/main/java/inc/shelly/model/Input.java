/*
 * Wraps one int field, input, which reads 0 until set.
 */
package inc.shelly.model;

public class Input {
    private int input;

    public int getInput() {
        return input;
    }
    public void setInput(int input) {
        this.input = input;
    }
}

// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package io;

import java.util.concurrent.atomic.AtomicBoolean;

public class InputOutputValue {

    // the pin's element on the host's screen
    public static class ElementV25 {

        private volatile boolean active;

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    private final AtomicBoolean booleanValue = new AtomicBoolean(false);
    private final ElementV25 elemntV25 = new ElementV25();
    private volatile double doubleValue;
    private InputOutputType type;
    private String descriptionType = "";
    private long time_auto_reset;
    private double minValue;
    private double maxValue;
    private volatile long lastUpdate;

    public void setType(InputOutputType type) {
        this.type = type;
    }

    public void setDescriptionType(String descriptionType) {
        this.descriptionType = descriptionType;
    }

    public void setTime_auto_reset(long time_auto_reset) {
        this.time_auto_reset = time_auto_reset;
    }

    public void setDoubleRangeValue(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public AtomicBoolean getBooleanValue() {
        return booleanValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public ElementV25 getElemntV25() {
        return elemntV25;
    }
}

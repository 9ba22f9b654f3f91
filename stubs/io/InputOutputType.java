// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package io;

public enum InputOutputType {
    DIGIT,
    OTHER,
    POWER,
    VOLTAGE,
    TEMPERATURE_C,
    HUMIDITY,
    BATTERY_VALUE,
    BATTERY_VOLTAGE,
    LIGHT_INTENSITY,
    LIGHT_TEMP,
    COLOR_INTENSITY,
    WHITE_INTENSITY,
    COLOR_RED,
    COLOR_GREEN,
    COLOR_BLUE
}

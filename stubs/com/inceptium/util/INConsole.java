// Replacement for Inceptium's console helper (outside code that can't be had): prints the line.
package com.inceptium.util;

public class INConsole {

    public static void println(String line) {
        System.out.println(line);
    }
}

package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl: a vibration is shown as a line on standard
 * output.
 */
public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
        if (duration > 0) {
            System.out.println("Nokia vibra: " + duration + " ms at " + frequency + "%");
        }
    }
}

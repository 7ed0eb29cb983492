package com.siemens.mp.game;

/**
 * Stand-in for the Siemens game API's Vibrator: a vibration is shown as a line on standard output.
 */
public class Vibrator {

    public static void triggerVibrator(int duration) {
        System.out.println("Siemens vibrator: " + duration + " ms");
    }
}

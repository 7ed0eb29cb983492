package com.siemens.mp.game;

/**
 * Stand-in for the Siemens game API's Melody: playing and stopping are shown as lines on standard
 * output.
 */
public class Melody {

    private final int bpm;
    private final int noteCount;

    Melody(int bpm, int noteCount) {
        this.bpm = bpm;
        this.noteCount = noteCount;
    }

    public void play() {
        System.out.println("Siemens melody: play " + noteCount + " notes at " + bpm + " bpm");
    }

    public static void stop() {
        System.out.println("Siemens melody: stop");
    }
}

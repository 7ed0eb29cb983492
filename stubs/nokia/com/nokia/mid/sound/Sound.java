package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound: keeps the data it is handed and shows playing and
 * stopping as lines on standard output.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;

    private byte[] data;
    private int type;

    /**
     * Ignored here; Nokia's constructor makes a beep tone.
     */
    public Sound(int frequency, long duration) {
    }

    public void init(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void play(int loop) {
        System.out.println("Nokia sound: play " + (type == FORMAT_TONE ? "tone" : "wav") + ", "
                + data.length + " bytes, loop " + loop);
    }

    public void stop() {
        System.out.println("Nokia sound: stop");
    }
}

package com.siemens.mp.game;

import java.util.Vector;

/**
 * Stand-in for the Siemens game API's MelodyComposer: keeps the tempo and the notes it is handed
 * and builds a Melody of them.
 */
public class MelodyComposer {

    private int bpm;
    private Vector notes = new Vector();

    public void setBPM(int bpm) {
        this.bpm = bpm;
    }

    public void appendNote(int note, int length) {
        notes.addElement(new int[] {note, length});
    }

    public Melody getMelody() {
        return new Melody(bpm, notes.size());
    }
}

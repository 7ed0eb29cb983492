/*
 * Plays sounds and tone melodies through the Mobile Media API in up to 16 slots, and each load
 * method returns a slot index or -1 on failure. With platform flag 4, each slot gets its own
 * player at load time, and play or stop acts on that player. Otherwise only players[0] is used: it
 * is closed and rebuilt from the stored bytes on each play, so a new sound cuts off the previous
 * one. Errors during play and stop are swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

final class SoundPlayer2 extends SoundPlayer {
    Player[] players = new Player[16];
    ToneControl[] toneControls = new ToneControl[16];
    byte[][] sounds = new byte[16][];
    DataInputStream[] streams = new DataInputStream[16];
    int[] soundTypes = new int[16];
    String[] mimeTypes = {"audio/midi", "audio/x-wav", "audio/amr"};
    int soundCount = 0;
    Display display;
    boolean playerPerSound = false;

    final void init(Display display) {
        this.display = display;
        playerPerSound = (Midlet.platformFlags & 4) > 0;
    }

    final boolean isVibrateSupported() {
        if ((Midlet.platformFlags & 16) > 0)
            return true;
        return false;
    }

    final boolean canPlayMelody() {
        return true;
    }

    final boolean canLoadSound() {
        return true;
    }

    final boolean canLoadWav() {
        return true;
    }

    final void vibrate(int ms) {
        display.vibrate(ms);
    }

    final int loadSound(String name) {
        int index = -1;
        try {
            // The whole file is read into memory and wrapped in a stream over the array, so shared
            // mode can reset it and play it again.
            int length = GameUtils.getResourceSize(name);
            sounds[soundCount] = new byte[length];
            GameUtils.openResource(name);
            GameUtils.readResource(sounds[soundCount], 0, length);
            GameUtils.closeResource();
            streams[soundCount] = new DataInputStream(new ByteArrayInputStream(sounds[soundCount]));
            // The extension sets the type and so the MIME type: "wav" gives 1, "amr" gives 2, and
            // anything else gives 0 for MIDI.
            if (name.endsWith("wav")) {
                soundTypes[soundCount] = 1;
            } else if (name.endsWith("amr")) {
                soundTypes[soundCount] = 2;
            } else {
                soundTypes[soundCount] = 0;
            }
            if (playerPerSound) {
                players[soundCount] = Manager.createPlayer(streams[soundCount], mimeTypes[soundTypes[soundCount]]);
                // Realizing and prefetching at load time moves player setup out of playSound.
                players[soundCount].realize();
                players[soundCount].prefetch();
            }
            index = soundCount;
            soundCount++;
        } catch (Exception ex) {
            // A player that was made but could not be realized or prefetched is closed.
            if (players[soundCount] != null)
                players[soundCount].close();
        }
        return index;
    }

    /**
     * Starts sound index with the given loop count. -1 loops forever.
     */
    final void playSound(int index, int loops) {
        try {
            if (playerPerSound) {
                players[index].setLoopCount(loops);
                players[index].start();
            } else {
                if (players[0] != null)
                    players[0].close();
                // reset returns the stream to its start, since an earlier player may have read it
                // to the end.
                streams[index].reset();
                players[0] = Manager.createPlayer(streams[index], mimeTypes[soundTypes[index]]);
                players[0].setLoopCount(loops);
                players[0].start();
            }
        } catch (Exception ex) {
        }
    }

    final void stopSound(int index) {
        try {
            if (playerPerSound) {
                players[index].stop();
            } else {
                // In shared mode any stop closes the one shared player, whatever index is given.
                if (players[0] != null)
                    players[0].close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores a tone sequence. A player is only built here when platform flag 4 is set; otherwise
     * playMelody builds one each time.
     */
    final int loadMelody(byte[] data) {
        int index = -1;
        try {
            // The sequence is stored first so shared mode can build a player from it in
            // playMelody.
            sounds[soundCount] = data;
            if (playerPerSound) {
                players[soundCount] = Manager.createPlayer("device://tone");
                players[soundCount].realize();
                toneControls[soundCount] = (ToneControl) players[soundCount].getControl("ToneControl");
                toneControls[soundCount].setSequence(sounds[soundCount]);
            }
            index = soundCount;
            soundCount++;
        } catch (Exception ex) {
            if (players[soundCount] != null)
                players[soundCount].close();
        }
        return index;
    }

    final void playMelody(int index, int loops) {
        try {
            if (playerPerSound) {
                players[index].setLoopCount(loops);
                players[index].start();
            } else {
                if (players[0] != null)
                    players[0].close();
                players[0] = Manager.createPlayer("device://tone");
                players[0].realize();
                // The tone control can only be fetched after realize, so the sequence is set
                // between realize and start.
                toneControls[0] = (ToneControl) players[0].getControl("ToneControl");
                toneControls[0].setSequence(sounds[index]);
                players[0].setLoopCount(loops);
                players[0].start();
            }
        } catch (Exception ex) {
        }
    }

    final void stopMelody(int index) {
        stopSound(index);
    }

    final int loadWav(String name) {
        String fileName;
        // AMR is chosen when any protocol supports it; otherwise platform flag 1 picks the "_.wav"
        // file. A name "/x" becomes "/x.amr", "/x_.wav" or "/x.wav", and loadSound then sets the
        // type from that extension.
        if (Manager.getSupportedProtocols(mimeTypes[2]).length > 0) {
            fileName = new StringBuffer().append(name).append(".amr").toString();
        } else if ((Midlet.platformFlags & 1) > 0) {
            fileName = new StringBuffer().append(name).append("_.wav").toString();
        } else {
            fileName = new StringBuffer().append(name).append(".wav").toString();
        }
        return loadSound(fileName);
    }

    final void playOnce(int index) {
        playSound(index, 1);
    }

    final void stopLoop(int index) {
        stopSound(index);
    }
}

/*
 * Default sound backend with no capabilities: queries return false, loaders return -1 for no slot,
 * and play, stop and vibrate do nothing, so subclasses override only what their platform supports.
 */
import javax.microedition.lcdui.Display;

class SoundPlayer {

    /**
     * NokiaSoundPlayer.init sets this and returns early once it is true.
     */
    boolean initialized = false;

    void init(final Display display) {
    }

    boolean isVibrateSupported() {
        return false;
    }

    boolean canPlayMelody() {
        return false;
    }

    boolean canLoadSound() {
        return false;
    }

    boolean canLoadWav() {
        return false;
    }

    void vibrate(final int duration) {
    }

    int loadMelody(final byte[] melody) {
        return -1;
    }

    void playMelody(final int id, final int loops) {
    }

    void stopMelody(final int id) {
    }

    int loadSound(final String filename) {
        return -1;
    }

    void playSound(final int id, final int loops) {
    }

    void stopSound(int id) {
    }

    int loadWav(final String filename) {
        return -1;
    }

    void playOnce(final int id) {
    }

    void stopLoop(final int id) {
    }
}

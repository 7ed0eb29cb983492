import javax.microedition.lcdui.Display;

/**
 * No-op fallback used when no platform sound API is available. Loaders return -1 and queries
 * return false.
 */
class SoundPlayer {

    boolean initialized = false;

    void init2(final Display display) {
    }

    /**
     * Subclasses override these methods. Callers must treat -1 from the loaders as "no sound".
     */
    boolean isVibrateSupported() {
        return false;
    }

    boolean isAvailable() {
        return false;
    }

    boolean isPlaying() {
        return false;
    }

    boolean isReady() {
        return false;
    }

    void vibrate(final int duration) {
    }

    int loadMelody(final byte[] melody) {
        return -1;
    }

    void playSound(final int id, final int volume) {
    }

    void stopSound(final int id) {
    }

    int getWavLength(final String filename) {
        return -1;
    }

    void setVolume(final int id, final int volume) {
    }

    void release(int id) {
    }

    int loadWav(final String filename) {
        return -1;
    }

    void playOnce(final int id) {
    }

    void stopLoop(final int id) {
    }
}

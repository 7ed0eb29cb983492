/*
 * Plays resources through Siemens media Players kept in 16 slots, indexed by the value loadSound
 * returns. playSound stops the last started player before starting another, so one sound plays at
 * a time. The wav entry points map onto the same load, play and stop paths.
 */
import com.siemens.mp.media.Manager;
import com.siemens.mp.media.Player;

final class WavPlayer extends SoundPlayer {
  Player[] players = new Player[16];
  int count = 0;
  int lastStarted = -1;

  final boolean canLoadSound() {
    return true;
  }

  final int loadSound(final String resource) {
    int index = -1;
    try {
      players[count] =
          Manager.createPlayer(resource);
      players[count].realize();
      players[count].prefetch();
      // Count advances only after realize and prefetch succeed, so a failure closes the player,
      // leaves the slot reusable and returns -1.
      index = count++;
    } catch (final Exception e) {
      if (players[count] != null) {
        players[count].close();
      }
    }
    return index;
  }

  final void playSound(final int index, final int loops) {
    try {
      if (lastStarted >= 0
          && players[lastStarted].getState() == Player.STARTED) {
        stopSound(lastStarted);
      }
      players[index].setLoopCount(loops);
      players[index].start();
      lastStarted = index;
    } catch (final Exception e) {
    }
  }

  final void stopSound(final int index) {
    try {
      if (players[index].getState() == Player.STARTED) {
        players[index].stop();
        try {
          // Pauses the calling thread for 50 ms after a stop; any error from stopping or sleeping
          // is ignored.
          Thread.sleep(50);
        } catch (final Exception ie) {
        }
      }
    } catch (final Exception e) {
    }
  }

  final boolean canLoadWav() {
    return true;
  }

  final int loadWav(final String name) {
    // Appends the suffix to the base name, so /bye loads /bye_.wav.
    return loadSound(name + "_.wav");
  }

  final void playOnce(final int slotIndex) {
    playSound(slotIndex, 1);
  }

  final void stopLoop(final int slotIndex) {
    stopSound(slotIndex);
  }
}

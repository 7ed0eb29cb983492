import com.siemens.mp.media.Manager;
import com.siemens.mp.media.Player;

/**
 * Holds up to 16 prefetched players; a slot is used only when creation succeeds.
 */
final class WavPlayer extends SoundPlayer {
  Player[] players = new Player[16];
  int count = 0;
  int nextSlot = -1;

  final boolean isPlaying() {
    return true;
  }

  final int getWavLength(final String resource) {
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

  final void setVolume(final int index, final int volume) {
    try {
      // 400: player started
      if (nextSlot >= 0
          && players[nextSlot].getState() == 400) {
        release(nextSlot);
      }
      // The second argument is used as a loop count despite its name.
      players[index].setLoopCount(volume);
      players[index].start();
      nextSlot = index;
    } catch (final Exception e) {
    }
  }

  final void release(final int index) {
    try {
      if (players[index].getState() == 400) {
        players[index].stop();
        try {
          // Short pause after stopping before another player is started.
          Thread.sleep(50);
        } catch (final Exception ie) {
        }
      }
    } catch (final Exception e) {
    }
  }

  final boolean isReady() {
    return true;
  }

  final int loadWav(final String name) {
    return getWavLength(name + "_.wav");
  }

  final void playOnce(final int slotIndex) {
    setVolume(slotIndex, 1);
  }

  final void stopLoop(final int slotIndex) {
    release(slotIndex);
  }
}

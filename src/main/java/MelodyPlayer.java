/*
 * Turns byte tables into Siemens melodies held in 16 slots, and triggers the phone vibrator. init
 * creates one composer per slot and is guarded by the inherited initialized flag, so repeated
 * calls keep the existing composers. loadMelody fills the composer at count and stores its melody
 * in the same slot, and playMelody later starts the melody in that slot.
 */
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Display;

final class MelodyPlayer extends SoundPlayer {
  MelodyComposer[] composers = new MelodyComposer[16];
  Melody[] melodies = new Melody[16];
  int count = 0;

  final void init(final Display display) {
    if (initialized) {
      return;
    }
    for (int i = 0; i < 16; i++) {
      composers[i] = new MelodyComposer();
    }
    initialized = true;
  }

  final boolean isVibrateSupported() {
    return true;
  }

  final boolean canPlayMelody() {
    return true;
  }

  final void vibrate(final int durationMillis) {
    Vibrator.triggerVibrator(durationMillis);
  }

  /**
   * Reads data as (note, duration) pairs. A note of -2 is skipped, -3 sets the tempo to duration
   * times four, -1 plays pitch 58, and any other note is shifted down by 24. Durations 64, 32, 16,
   * 8, 4, 2 and 1 map to 0 through 6, and other values pass unchanged. For example, the pair 60, 8
   * appends pitch 36 with duration 3. An odd-length table throws on data[i + 1] and returns -1.
   */
  final int loadMelody(final byte[] data) {
    int result = -1;
    try {
      for (int i = 0; i < data.length; i += 2) {
        final byte note = data[i];
        byte dur = data[i + 1];

        switch(note) {
          case -2: {
            break;
          }
          case -3: {
            // Tempo
            composers[count].setBPM(dur * 4);
            break;
          }
          default: {
            // Note
            final int pitch = (note == -1) ? 58 : note - 24;

            switch(dur) {
              case 64: {
                dur = 0;
                break;
              }
              case 32: {
                dur = 1;
                break;
              }
              case 16: {
                dur = 2;
                break;
              }
              case 8: {
                dur = 3;
                break;
              }
              case 4: {
                dur = 4;
                break;
              }
              case 2: {
                dur = 5;
                break;
              }
              case 1: {
                dur = 6;
                break;
              }
              default: {
              }
            }

            composers[count].appendNote(pitch, dur);
            break;
          }
        }
      }
      melodies[count] = composers[count].getMelody();
      // Count advances only on success; a failed table's composer is replaced by an empty one.
      result = count++;
    } catch (final Exception e) {
      composers[count] = new MelodyComposer();
    }
    return result;
  }

  final void playMelody(final int slotIndex, final int loops) {
    melodies[slotIndex].play();
  }

  final void stopMelody(final int slotIndex) {
    Melody.stop();
  }
}

/*
 * Feeds MelodyPlayer note tables and records what it composes through a MelodyComposer subclass
 * placed in its first composer slot.
 */
import static org.junit.Assert.assertEquals;

import com.siemens.mp.game.MelodyComposer;

import org.junit.Test;

/** MelodyPlayer's composing of a note table for the Siemens melody API. */
public class MelodyPlayerTest {

    /** Writes down what the player composes. */
    static class Composed extends MelodyComposer {
        final StringBuilder notes = new StringBuilder();

        public void setBPM(int bpm) {
            notes.append("bpm ").append(bpm).append(';');
        }

        public void appendNote(int note, int length) {
            notes.append(note).append('/').append(length).append(';');
        }
    }

    @Test
    public void tempoLengthsAndPausesAreComposedAndAnOddTableKeepsTheSlot() {
        MelodyPlayer player = new MelodyPlayer();
        player.init(null);
        Composed first = new Composed();
        player.composers[0] = first;
        // The table is read as byte pairs. Tempo 30 comes out as 120 bpm, notes 60, 62 and 64 as
        // 36, 38 and 40, and the -1 pause as 58, each followed by a length code.
        assertEquals(0, player.loadMelody(new byte[] {-2, 1, -3, 30, 60, 64, -1, 1, 62, 8, 64, 5}));
        assertEquals("bpm 120;36/0;58/6;38/3;40/5;", first.notes.toString());
        // An odd-length table fails with -1 and leaves count at 1, so the next good table takes
        // slot 1.
        assertEquals(-1, player.loadMelody(new byte[] {60, 4, 62}));
        assertEquals(1, player.count);
        assertEquals(1, player.loadMelody(new byte[] {60, 4}));
    }
}

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/** NokiaSoundPlayer's encoding of a note table into a Nokia tone sequence. */
public class NokiaSoundPlayerTest {

    /** Keeps what the player hands to a sound. */
    static class Kept extends Sound {
        byte[] data;
        int type;

        Kept() {
            super(0, 1L);
        }

        public void init(byte[] data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    @Test
    public void theNoteTableIsEncodedAndOnlyASuccessTakesASlot() {
        System.setProperty("microedition.platform", "Nokia3510i");
        NokiaSoundPlayer player = new NokiaSoundPlayer();
        player.init(null);
        Kept kept = new Kept();
        player.sounds[0] = kept;
        // A lone -3 with no value fails and takes no slot, so the next table still gets slot 0.
        assertEquals(-1, player.loadMelody(new byte[] {-3}));
        // Tempo 20 (table entry 10), note 62 an eighth, a quarter rest, note 75 a sixteenth in
        // the next octave, and note 75 again with an unknown length code that keeps the sixteenth.
        assertEquals(0, player.loadMelody(new byte[] {-2, 1, -3, 20, 62, 8, -1, 4, 75, 16, 75, 3}));
        assertEquals(Sound.FORMAT_TONE, kept.type);
        // 47 header bits, the count of 7 entries, 73 bits of notes, then padding: the 137 bits are
        // cut to a whole number of 16-bit words.
        assertArrayEquals(new byte[] {2, 74, 58, 64, 4, 0, 15, 20, -46, 108, 33, 5, 20, 65, 68, 0},
                kept.data);
        // Only the one success took a slot, so this gets 1.
        assertEquals(1, player.loadMelody(new byte[] {60, 4}));
    }
}

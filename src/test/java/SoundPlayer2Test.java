/*
 * Loads sounds from the test resources into fresh SoundPlayer2 instances and checks slot
 * numbering, the type kept for each slot, and how players are made and released depending on
 * platform bit 0x04.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/** SoundPlayer2, the MMAPI driver, with and without the SonyEricsson bit. */
public class SoundPlayer2Test {

    static SoundPlayer2 player(int flags) {
        Midlet.platformFlags = flags;
        SoundPlayer2 player = new SoundPlayer2();
        player.init(null);
        return player;
    }

    @Test
    public void soundsTakeSlotsInLoadOrderWithTheirTypeByName() {
        SoundPlayer2 player = player(0x20);
        assertEquals(0, player.loadSound("/intro.mid"));
        // A missing file returns -1 without taking a slot. The type follows the name: .mid gives
        // 0, .amr gives 2 and loadWav gives 1.
        assertEquals(-1, player.loadSound("/missing.mid"));
        assertEquals(1, player.loadSound("/sound.amr"));
        assertEquals(2, player.loadWav("/sound"));
        assertArrayEquals(new int[] {0, 2, 1}, java.util.Arrays.copyOf(player.soundTypes, 3));
    }

    @Test
    public void withoutTheSonyEricssonBitOnePlayerIsRebuiltForEachSound() {
        SoundPlayer2 player = player(0x20);
        player.loadSound("/intro.mid");
        player.loadSound("/game.mid");
        // Without 0x04, loading makes no player. playSound builds one in slot 0, and the next
        // sound closes it and builds a new one there, leaving slot 1 empty.
        assertNull(player.players[0]);
        player.playSound(0, 1);
        Player first = player.players[0];
        assertEquals(Player.STARTED, first.getState());
        player.playSound(1, -1);
        assertEquals(Player.CLOSED, first.getState());
        assertNotSame(first, player.players[0]);
        assertNull(player.players[1]);
    }

    @Test
    public void withTheSonyEricssonBitEachSoundKeepsItsOwnPlayer() {
        SoundPlayer2 player = player(0x04 | 0x20);
        player.loadSound("/intro.mid");
        player.loadSound("/game.mid");
        // With 0x04, each sound is prefetched into its own slot at load. Starting one leaves the
        // others prefetched, and stopping it returns it to prefetched.
        assertEquals(Player.PREFETCHED, player.players[0].getState());
        player.playSound(1, -1);
        assertEquals(Player.STARTED, player.players[1].getState());
        assertEquals(Player.PREFETCHED, player.players[0].getState());
        player.stopSound(1);
        assertEquals(Player.PREFETCHED, player.players[1].getState());
    }
}

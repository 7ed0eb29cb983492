/*
 * Checks WavPlayer's slot numbering, where a failed load takes no slot, and that starting a second
 * sound changes the first player's state from 400 to 300.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** WavPlayer, the Siemens media driver. */
public class WavPlayerTest {

    @Test
    public void aFailedLoadKeepsTheSlotAndANewSoundStopsThePlayingOne() {
        WavPlayer player = new WavPlayer();
        assertEquals(-1, player.loadWav("/missing"));
        assertEquals(0, player.loadSound("/intro.mid"));
        assertEquals(1, player.loadSound("/game.mid"));
        player.playOnce(0);
        assertEquals(400, player.players[0].getState());
        player.playSound(1, -1);
        assertEquals(400, player.players[1].getState());
        assertEquals(300, player.players[0].getState());
    }
}

/*
 * Checks GameUtils' score arithmetic and its saving to and loading from the RAFTANDY record store,
 * using setup to reload the data.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Scores and the record store that keeps them and the settings. */
public class GameUtilsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void eachLevelKeepsItsBestOverTheEarlierLevelsTotal() {
        GameUtils.highScores = new int[] {10, -1, 5, -1, -1, -1};
        // A level's total is the sum of the earlier levels' bests with -1 skipped: 10 + 5 = 15 for
        // level 3.
        assertEquals(15, GameUtils.getTotalScore(3));
        // The run's score minus that total becomes the level's best, 40 - 15 = 25. A worse 30
        // gives 15, so the best stays 25, but 30 still becomes the last score.
        GameUtils.updateScore(40, 3);
        assertEquals(25, GameUtils.highScores[3]);
        GameUtils.updateScore(30, 3);
        assertEquals(25, GameUtils.highScores[3]);
        assertEquals(30, GameUtils.lastScore);
        // Level 6 is past the six-entry table, so the last score stays 30.
        GameUtils.updateScore(99, 6);
        assertEquals(30, GameUtils.lastScore);
    }

    @Test
    public void savedDataLoadsBackAndAMissingStoreIsMadeAfresh() throws Exception {
        GameUtils.musicOn = false;
        GameUtils.highScores = new int[] {1, 2, 3, 4, 5, 6};
        GameUtils.lastScore = 9;
        GameUtils.saveData();
        GameUtils.musicOn = true;
        GameUtils.lastScore = 0;
        GameUtils.setup(176, 176, 65536);
        assertFalse(GameUtils.musicOn);
        assertEquals(9, GameUtils.lastScore);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, GameUtils.highScores);

        RecordStore.deleteRecordStore("RAFTANDY");
        // With the store deleted, setup makes a new one with every best set to -1 but with the
        // last score still held in memory, 9, which the next setup reads back.
        GameUtils.setup(176, 176, 65536);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1}, GameUtils.highScores);
        GameUtils.lastScore = 0;
        GameUtils.setup(176, 176, 65536);
        assertEquals(9, GameUtils.lastScore);
    }
}

/*
 * Plays one shared running game through its jobs in turn, pressing keys through Phone and reading
 * game state from static fields or by reflection. JUnit runs the methods in name order, so each
 * job starts from the screen the previous job left. job5 and job6 overwrite GameUtils.highScores
 * to set up the totals they check. Phone.press holds a key for three frames and releases it for
 * three, so each press counts as one action.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The jobs of JOBS.md, one after another on one running game, as a player goes through them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * Moves the selection to the item with this id and fires it, first opening a closed menu with
     * DOWN. It returns the Menu object, which the game keeps and refills, so callers can read what
     * it shows next. An id that no item carries makes the loop run forever.
     */
    static Menu choose(int id) throws Exception {
        if (!Menu.active) {
            Phone.pressAction(Canvas.DOWN);
        }
        Menu menu = Phone.menu();
        while (menu.itemIds[menu.selectedIndex] != id) {
            Phone.pressAction(Canvas.DOWN);
        }
        Phone.pressAction(Canvas.FIRE);
        return menu;
    }

    @Test
    public void job1StartShowsTitleAndPlaysIntroWithTheStoreMade() throws Exception {
        assertEquals("/splash128", Phone.get(GameUtils.class, "titleImagePath"));
        assertNotNull(Phone.get(GameUtils.class, "titleImage"));
        assertFalse(Menu.active);
        // 0x20000 is the bit SoundManager routes to the primary driver, whose slot 0 holds the
        // intro player.
        assertEquals(0x20000, SoundManager.introTrack);
        assertNotNull(((SoundPlayer2) SoundManager.primaryDriver).players[0]);
        // Opening with false requires the store to exist already.
        RecordStore store = RecordStore.openRecordStore("RAFTANDY", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        // A pause and resume, as a call makes, keeps the one running game.
        Canvas canvas = Phone.canvas();
        MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        access.pauseApp();
        access.startApp();
        assertSame(canvas, Phone.canvas());
    }

    @Test
    public void job2MainMenuOpensMovesAndCloses() throws Exception {
        Phone.pressAction(Canvas.RIGHT);
        assertTrue(Menu.active);
        Menu menu = Phone.menu();
        assertEquals(5, menu.count);
        assertArrayEquals(new int[] {3, 10, 11, 6, 7}, java.util.Arrays.copyOf(menu.itemIds, 5));
        assertEquals(0, menu.selectedIndex);
        // Úroveň offers level 1 only, so down skips it.
        Phone.pressAction(Canvas.DOWN);
        assertEquals(2, menu.selectedIndex);
        Phone.press('#');
        assertFalse(Menu.active);
    }

    @Test
    public void job3PlayPausesAndLeaves() throws Exception {
        // Item 3 starts level 0, and the step count rises on its own while playing.
        choose(3);
        assertEquals(0, GameScreen.level);
        Phone.frames(15);
        int steps = GameScreen.stepCount;
        assertTrue(steps > 0);
        Phone.press('0');
        int paused = GameScreen.stepCount;
        Phone.frames(5);
        assertEquals(paused, GameScreen.stepCount);
        Phone.press('0');
        assertTrue(GameScreen.stepCount > paused);
        // # returns to the menu and keeps the steps as the last score.
        Phone.press('#');
        assertTrue(Menu.active);
        assertEquals(GameScreen.stepCount, GameUtils.lastScore);
    }

    @Test
    public void job5LevelSelectStartsAtTheCarriedTotal() throws Exception {
        // Bests on levels 0 to 2 unlock three level options and carry 30 + 20 = 50 into level 2.
        GameUtils.highScores = new int[] {30, 20, 10, -1, -1, -1};
        // # closes the menu that job3 left open, and DOWN opens it again.
        Phone.press('#');
        Phone.pressAction(Canvas.DOWN);
        Menu menu = Phone.menu();
        assertEquals(3, menu.optionCounts[1]);
        // Two FIREs step the level value from 0 to 2 of its three options.
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(2, menu.getValueFor(10));
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(2, GameScreen.level);
        // Level 2 starts its count at 50, and the frames that pass during the presses add a few
        // steps, hence the upper bound.
        assertTrue(GameScreen.stepCount >= 50 && GameScreen.stepCount < 60);
        Phone.press('#');
    }

    @Test
    public void job6ScoresShowTheLastAndTheBestTotal() throws Exception {
        GameUtils.lastScore = 77;
        GameUtils.highScores = new int[] {30, 20, 10, -1, -1, -1};
        Menu menu = choose(11);
        assertEquals(11, menu.id);
        assertEquals("Posledn\u00ed : 77", menu.titles[0]);
        // The best shown is the sum of the level bests, 30 + 20 + 10 = 60.
        assertEquals("Nejvy\u0161\u0161\u00ed : 60", menu.titles[1]);
        // # goes back to the main menu, whose id is -1.
        Phone.press('#');
        assertEquals(-1, menu.id);
    }

    @Test
    public void job7SettingsTurnTheSoundOffAndSaveIt() throws Exception {
        Menu menu = choose(6);
        assertArrayEquals(new int[] {20, 21, 41}, java.util.Arrays.copyOf(menu.itemIds, 3));
        assertEquals(1, menu.getValueFor(20));
        // Two UPs reach item 20, and FIRE steps its sound value from 1 to 0.
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(0, menu.getValueFor(20));
        // The item reached by two DOWNs leaves settings and applies the choice: music off, the
        // intro player closed, and 0 written as the first byte of record 1.
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(-1, menu.id);
        assertFalse(GameUtils.musicOn);
        assertFalse(SoundManager.musicEnabled);
        assertEquals(Player.CLOSED, ((SoundPlayer2) SoundManager.primaryDriver).players[0].getState());
        RecordStore store = RecordStore.openRecordStore("RAFTANDY", false);
        assertEquals(0, store.getRecord(1)[0]);
        store.closeRecordStore();
    }
}

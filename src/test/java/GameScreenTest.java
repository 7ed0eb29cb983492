/*
 * Plays levels from levels.txt by calling GameScreen.loadLevel and then GameScreen.update once per
 * frame with a key-bit mask, reading and setting its private static fields by reflection. update
 * returns false when the game should be left. All tests share the static GameScreen state, so each
 * one resets it with play() or loadLevel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Playing a level of the shipped levels.txt, GameScreen driven frame by frame as GameLoop does. */
public class GameScreenTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    static int get(String name) throws Exception {
        return (Integer) Phone.get(GameScreen.class, name);
    }

    static byte cell(String map, int col, int row) throws Exception {
        return ((byte[][]) Phone.get(GameScreen.class, map))[col][row];
    }

    /** Loads a level and lets the raft go, as a key press does. */
    static void play(int level) {
        GameScreen.loadLevel(level);
        assertTrue(GameScreen.update(16));
    }

    /** Puts the raft where the next frame's drift of 2 pixels takes it to x, y. */
    static void place(int x, int y) throws Exception {
        Phone.set(GameScreen.class, "playerX", x - 2);
        Phone.set(GameScreen.class, "playerY", y);
    }

    @Test
    public void loadingReadsBothBlocksOfTheShippedLevels() throws Exception {
        GameScreen.stepCount = 7;
        GameScreen.loadLevel(0);
        assertEquals(0, GameScreen.stepCount);
        // Columns are 16 pixels wide, so 40 + 9 columns make 784 pixels.
        assertEquals((40 + 9) * 16, get("levelWidth"));
        assertEquals(80, get("playerX"));
        assertEquals(50, get("playerY"));
        assertEquals(9, cell("flagMap", 0, 0));
        assertEquals(17, cell("flagMap", 24, 1));
        // Column 12, row 2 holds the rapids that the corner test uses: tile 0 with no flag.
        assertEquals(0, cell("tileMap", 12, 2));
        assertEquals(-1, cell("flagMap", 12, 2));
        assertEquals(6, cell("overlayMap", 40, 1));
        assertEquals(-1, cell("flagMap", 40, 1));
        GameScreen.loadLevel(1);
        assertEquals(15, cell("overlay2Map", 10, 0));
        GameScreen.loadLevel(2);
        assertEquals(7, cell("overlayMap", 16, 3));
        assertEquals(-1, cell("flagMap", 16, 3));
        assertEquals(12, cell("flagMap", 16, 1));
    }

    @Test
    public void theRaftDriftsAndSteers() throws Exception {
        play(0);
        // Each row gives a key mask, then the x and y change one frame makes. No key drifts x by
        // 2, bit 1 adds 2 to y, bit 2 takes 2 from y, bit 4 slows x to 1 and bit 8 speeds it to 3;
        // masks 9 and 6 combine these.
        int[][] moves = {{0, 2, 0}, {1, 2, 2}, {2, 2, -2}, {4, 1, 0}, {8, 3, 0}, {9, 3, 2}, {6, 1, -2}};
        for (int[] move : moves) {
            int x = get("playerX");
            int y = get("playerY");
            int steps = GameScreen.stepCount;
            assertTrue(GameScreen.update(move[0]));
            assertEquals("x for " + move[0], x + move[1], get("playerX"));
            assertEquals("y for " + move[0], y + move[2], get("playerY"));
            assertEquals(steps + 1, GameScreen.stepCount);
        }
    }

    @Test
    public void rapidsPushFromEveryCorner() throws Exception {
        play(0);
        // Rapids 'A' at column 12, row 2 push up: the raft's bottom-right, top-right, top-left and
        // bottom-left corner on it in turn.
        int[][] corners = {{175, 26}, {175, 40}, {192, 40}, {192, 26}};
        for (int[] at : corners) {
            place(at[0], at[1]);
            int steps = GameScreen.stepCount;
            GameScreen.update(0);
            assertEquals(at[0], get("playerX"));
            // The push moves the raft up by 2 and adds 2 steps on top of the frame's 1.
            assertEquals(at[1] - 2, get("playerY"));
            assertEquals(steps + 3, GameScreen.stepCount);
        }
        // Other rapids push right or down by 2 in the same way: 318 drifts to 320 and is pushed on
        // to 322.
        place(320, 50);
        GameScreen.update(0);
        assertEquals(322, get("playerX"));
        place(256, 56);
        GameScreen.update(0);
        assertEquals(58, get("playerY"));
    }

    @Test
    public void aSolidTileCrashesTheRaftAndTheGameLeavesAfterTheCrashFrames() throws Exception {
        play(0);
        // Steering up by 2 per frame from y 20 reaches 16 and then hits a solid tile on the third
        // frame, which turns the state from 0 to 2.
        place(100, 20);
        int frames = 0;
        while (get("gameState") == 0) {
            assertTrue(GameScreen.update(2));
            frames++;
        }
        assertEquals(3, frames);
        assertEquals(2, get("gameState"));
        assertEquals(4, get("animFrame"));
        assertEquals(16, get("playerY"));
        frames = 0;
        // The crash plays out over 49 more frames in which update still returns true; after that
        // it returns false to leave.
        while (GameScreen.update(0)) {
            frames++;
        }
        assertEquals(49, frames);
    }

    @Test
    public void theFlagsWinTheLevelAndTheNextStartsWithTheStepsCarried() throws Exception {
        play(0);
        // At x 658 the raft reaches the flags and the state becomes 3. Fifty frames later level 1
        // is loaded with the raft back at x 80, state 1 and the steps kept.
        place(658, 50);
        GameScreen.update(0);
        assertEquals(3, get("gameState"));
        int steps = GameScreen.stepCount;
        for (int i = 0; i < 50; i++) {
            assertTrue(GameScreen.update(0));
        }
        assertEquals(1, GameScreen.level);
        assertEquals(steps, GameScreen.stepCount);
        assertEquals(80, get("playerX"));
        assertEquals(1, get("gameState"));
    }

    @Test
    public void winningTheLastLevelEndsTheGame() throws Exception {
        play(5);
        // Winning level 5 moves the level on to 6, and within the 51 frames update returns false
        // instead of loading another level.
        place(978, 50);
        boolean playing = true;
        for (int i = 0; i < 51 && playing; i++) {
            playing = GameScreen.update(0);
        }
        assertFalse(playing);
        assertEquals(6, GameScreen.level);
    }

    @Test
    public void zeroPausesAndResumesOnThePressOnlyAndTheQuitKeyStillLeaves() throws Exception {
        play(0);
        int x = get("playerX");
        // 64 is the 0 key: the first frame with it pauses, holding it changes nothing, and
        // releasing it keeps the pause, so x stays put.
        int[] keys = {64, 64, 0};
        for (int key : keys) {
            assertTrue(GameScreen.update(key));
            assertEquals(x, get("playerX"));
        }
        // A fresh press resumes play, and the raft drifts by 2 in that same frame.
        assertTrue(GameScreen.update(64));
        assertEquals(x + 2, get("playerX"));
        GameScreen.update(0);
        GameScreen.update(64);
        // 128, the # key, leaves the game both while paused and while playing.
        assertFalse(GameScreen.update(128));
        play(0);
        assertFalse(GameScreen.update(128));
    }
}

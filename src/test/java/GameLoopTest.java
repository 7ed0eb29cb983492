/*
 * Checks GameLoop's key-to-bit table by pressing and releasing each phone key code on a bare
 * GameLoop built over the running canvas, then reading its private keyState.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** GameLoop's key mapping on the phone's own key codes. */
public class GameLoopTest {

    @Test
    public void keysMapToGameBitsAndAReleaseClearsOnlyItsOwn() throws Exception {
        Phone.start();
        Canvas canvas = Phone.canvas();
        GameLoop loop = new GameLoop(null, canvas);
        // Each pair is a key code and the keyState it gives on its own; the diagonal digits
        // combine two direction bits, so '1' gives 1 | 4 = 5.
        int[][] mapping = {
            {canvas.getKeyCode(Canvas.UP), 4}, {canvas.getKeyCode(Canvas.LEFT), 1},
            {canvas.getKeyCode(Canvas.RIGHT), 2}, {canvas.getKeyCode(Canvas.DOWN), 8},
            {canvas.getKeyCode(Canvas.FIRE), 16}, {'1', 5}, {'3', 6}, {'7', 9}, {'9', 10},
            {'0', 64}, {'#', 128}, {-7, 16}, {'*', 0}};
        for (int[] key : mapping) {
            loop.keyPressed(key[0]);
            assertEquals("key " + key[0], key[1], Phone.get(loop, "keyState"));
            loop.keyReleased(key[0]);
        }
        // '7' (9) and '3' (6) held together give 15, and releasing '7' clears only its bits,
        // leaving 6.
        loop.keyPressed('7');
        loop.keyPressed('3');
        assertEquals(15, Phone.get(loop, "keyState"));
        loop.keyReleased('7');
        assertEquals(6, Phone.get(loop, "keyState"));
    }
}

/*
 * Forwards visibility changes, key presses and releases, and painting to the GameLoop passed to
 * setGame, so setGame must be called before the canvas is shown or gets events, since every
 * callback uses it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas implements GameTarget {

    private GameLoop game = null;

    public final void setGame(final GameLoop game) {
        this.game = game;
    }

    public final void showNotify() {
        game.resume();
    }

    public final void hideNotify() {
        game.pause();
    }

    public final void keyPressed(final int keyCode) {
        game.keyPressed(keyCode);
    }

    public final void keyReleased(final int keyCode) {
        game.keyReleased(keyCode);
    }

    public final void paint(final Graphics g) {
        game.paint(g);
    }
}

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Forwards canvas lifecycle, key and paint events to the GameLoop; setGame must be called before
 * the canvas is shown.
 */
final class CanvasAdapter extends FullCanvas implements GameTarget {

  private GameLoop handler = null;

  public final void setGame(final GameLoop handler) {
    this.handler = handler;
  }

  public final void showNotify() {
    handler.resume();
  }

  public final void hideNotify() {
    handler.pause();
  }

  public final void keyPressed(final int keyCode) {
    handler.keyPressed(keyCode);
  }

  public final void keyReleased(final int keyCode) {
    handler.keyReleased(keyCode);
  }

  public final void paint(final Graphics g) {
    handler.paint(g);
  }
}

/*
 * The first startApp detects platform classes and properties into platformFlags, creates the
 * canvas, links it to a new GameLoop and starts the loop. Later startApp calls return because
 * instance is set; shutdown destroys the app and clears it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

    private static Midlet instance;

    static int platformFlags;

    public final void startApp() {
        // A resume after pauseApp keeps the game that is already running.
        if (instance != null) {
            return;
        }
        detectPlatform();
        instance = this;
        Canvas c = createCanvas();
        GameLoop loop = new GameLoop(this, c);
        ((GameTarget) c).setGame(loop);
        loop.start();
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Valid only after startApp has set instance.
     */
    public static void shutdown() {
        instance.destroyApp(true);
        instance = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Plain assignments replace bits set by earlier checks, while |= adds to them: if both classes
     * in the first two checks exist the flags are 0x41, and a later DeviceControl match resets
     * them to 0x02. A missing system property throws inside its try block and leaves the flags
     * unchanged.
     */
    private static int detectPlatform() {
        try {
            Class.forName("com.siemens.mp.game.Sound");
            platformFlags = 0x01;
        } catch (Exception e) {
        }
        try {
            Class.forName("com.siemens.mp.media.Player");
            platformFlags |= 0x40;
        } catch (Exception e) {
        }
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            platformFlags = 0x02;
        } catch (Exception e) {
        }
        try {
            if (System.getProperty("microedition.platform").indexOf("SonyEricsson") >= 0) {
                platformFlags = 0x04 | 0x20;
            }
        } catch (Exception e) {
        }
        try {
            // The index must be above 0, so MIDP-2.0 matches at index 5.
            if (System.getProperty("microedition.profiles").indexOf("2.") > 0) {
                platformFlags |= 0x10 | 0x20;
            }
        } catch (Exception e) {
        }
        if ((platformFlags & 0x02) == 0 || (platformFlags & 0x10) > 0) {
            try {
                Class.forName("javax.microedition.media.Player");
                platformFlags |= 0x20;
            } catch (Exception e) {
            }
        }
        return platformFlags;
    }

    /**
     * CanvasAdapter is loaded by name only when the Nokia FullCanvas exists; any failure there
     * falls back to GameCanvas.
     */
    private static Canvas createCanvas() {
        try {
            Class.forName("com.nokia.mid.ui.FullCanvas");
            Class cls = Class.forName("CanvasAdapter");
            // newInstance needs a public no-argument constructor.
            return (Canvas) cls.newInstance();
        } catch (Exception e) {
            return new GameCanvas();
        }
    }
}

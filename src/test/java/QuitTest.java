/*
 * Chooses Konec, item 7, on the shared running game and checks that the credits flag is set with
 * background colour 0x0000FF. About 20 frames later it checks that Midlet.instance is cleared and
 * that the MIDlet base class's private destroyed flag is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Konec shows the credits, then the MIDlet ends. */
public class QuitTest {

    @Test
    public void quitShowsTheCreditsThenEndsTheMidlet() throws Exception {
        Phone.start();
        Object midlet = Phone.get(Midlet.class, "instance");
        GameJobsTest.choose(7);
        assertTrue((Boolean) Phone.get(GameUtils.class, "showCredits"));
        assertEquals(0x0000FF, Phone.get(GameUtils.class, "backgroundColor"));
        Phone.frames(20);
        assertNull(Phone.get(Midlet.class, "instance"));
        java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(midlet));
    }
}

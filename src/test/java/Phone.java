import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * MicroEmulator's default MIDP-2 phone, headless in this JVM, running the game as the phone starts
 * it (Midlet from the system class loader, record store in memory), with its keys and a clock.
 */
final class Phone {

    private static DisplayAccess display;

    static synchronized void start() throws Exception {
        // The phone starts once per JVM. Later calls share the running game and its static state.
        if (display != null) {
            return;
        }
        System.setProperty("microedition.platform", "MicroEmulator-2.0");
        System.setProperty("microedition.profiles", "MIDP-2.0");
        // Headless is only made to get its emulator, never run.
        Common emulator = (Common) get(new Headless(), "emulator");
        // "--rms memory" keeps records only for this JVM. The system class loader makes the game's
        // statics, such as Menu.active, the ones the tests read.
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader",
                "system", "Midlet")), new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(false);
        display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
        // The first frame starts the intro music; MicroEmulator's first player is slow to make.
        for (int i = 0; i < 100 && (canvas() == null || (Boolean) get(loop(), "introPending")); i++) {
            Thread.sleep(100);
        }
        frames(1);
    }

    static Canvas canvas() {
        return (Canvas) display.getCurrent();
    }

    static Object loop() throws Exception {
        return get(canvas(), "game");
    }

    static Menu menu() throws Exception {
        return (Menu) get(loop(), "menu");
    }

    /** Holds a key for three frames of the game loop, then lets it go for three more. */
    static void press(int keyCode) throws Exception {
        display.keyPressed(keyCode);
        frames(3);
        display.keyReleased(keyCode);
        frames(3);
    }

    static void pressAction(int gameAction) throws Exception {
        press(canvas().getKeyCode(gameAction));
    }

    static void frames(int count) throws InterruptedException {
        // 90 ms per frame plus 20 ms, so three frames wait 290 ms.
        Thread.sleep(90L * count + 20);
    }

    static Object get(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null instance.
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField finds only the class's own fields, not inherited ones.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

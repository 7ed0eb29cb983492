/*
 * Drives a fresh Menu for each test by building items and passing handleKey the key-bit masks that
 * GameLoop produces. handleKey returns a fired item's id, -1 for no action, or -128 to leave.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Menu key handling: held keys, option stepping and wrap, label skipping, and -128. */
public class MenuTest {

    private final Menu menu = new Menu();

    @Test
    public void aHeldKeyActsOnceUntilReleased() {
        menu.begin(-1);
        menu.addItem(3, "START");
        menu.select(0);
        // FIRE (16) fires item 3 once and fires again only after a frame with no keys; RIGHT (2)
        // also fires.
        assertEquals(3, menu.handleKey(16));
        assertEquals(-1, menu.handleKey(16));
        assertEquals(-1, menu.handleKey(0));
        assertEquals(3, menu.handleKey(2));
        menu.handleKey(0);
        // Bit 1 alone only steps options, so a plain item ignores it.
        assertEquals(-1, menu.handleKey(1));
    }

    @Test
    public void optionsStepBothWaysAndWrap() {
        menu.begin(6);
        menu.addItem(20, "Zvuky: ");
        menu.appendToItem("ne");
        menu.appendToItem("ano");
        menu.appendToItem("asi");
        menu.setValue(0);
        menu.select(0);
        // LEFT (1) steps the option back from 0 and wraps to 2, FIRE steps forward and wraps to 0,
        // and RIGHT steps forward to 1. Each step returns -1.
        assertEquals(-1, menu.handleKey(1));
        assertEquals(2, menu.getValueFor(20));
        menu.handleKey(0);
        assertEquals(-1, menu.handleKey(16));
        assertEquals(0, menu.getValueFor(20));
        menu.handleKey(0);
        menu.handleKey(2);
        assertEquals(1, menu.getValueFor(20));
    }

    @Test
    public void upAndDownSkipLabelsAndSingleOptionItemsAndWrap() {
        menu.begin(-1);
        menu.addItem(3, "START");
        menu.addItem(10, "\u00darove\u0148 ");
        menu.appendToItem("1");
        menu.addPlainItem("-");
        menu.addItem(7, "Konec");
        menu.select(0);
        // DOWN (8) from START skips the one-option level item and the label to reach Konec, then
        // wraps back to START; UP (4) wraps from START to Konec.
        menu.handleKey(8);
        assertEquals(3, menu.selectedIndex);
        menu.handleKey(0);
        menu.handleKey(8);
        assertEquals(0, menu.selectedIndex);
        menu.handleKey(0);
        menu.handleKey(4);
        assertEquals(3, menu.selectedIndex);
    }

    @Test
    public void theQuitBitAndLabelOnlyMenusGiveMinus128() {
        menu.begin(-1);
        menu.addItem(3, "START");
        menu.select(0);
        // The quit bit 128 takes precedence over FIRE in the same mask. In a menu of labels only,
        // FIRE also gives -128 and DOWN does nothing.
        assertEquals(-128, menu.handleKey(128 | 16));
        menu.begin(11);
        menu.addPlainItem("Posledn\u00ed : 0");
        menu.select(0);
        assertEquals(-128, menu.handleKey(16));
        menu.handleKey(0);
        assertEquals(-1, menu.handleKey(8));
    }
}

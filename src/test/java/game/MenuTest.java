/*
 * Starts the MIDlet to its menu and waits for the private introPlaying flag to clear by itself. It
 * then checks that menu entry 2, counted from 0, keeps the menu showing, and that entry 3 ends the
 * MIDlet.
 */
package game;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void introEndsByItselfEntryTwoDoesNothingAndExitEndsTheMidlet() throws Exception {
        ChienBinhRong midlet = Emulator.start();
        Emulator.waitFor("the menu", 30000, () -> Emulator.current() instanceof MenuScreen);
        // introPlaying is private, so it is read by reflection. An exception from getBoolean
        // inside the condition surfaces as an AssertionError from waitFor.
        Field intro = MenuScreen.class.getDeclaredField("introPlaying");
        intro.setAccessible(true);
        Emulator.waitFor("the intro's end", 30000, () -> !intro.getBoolean(midlet.menu));
        Emulator.pause(1500);
        // Two DOWN presses from entry 0 reach entry 2.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.pause(500);
        assertTrue("entry 2 keeps the menu", Emulator.current() instanceof MenuScreen);
        // One more DOWN reaches entry 3, and FIRE on it must end the MIDlet within 5 seconds.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the MIDlet's end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

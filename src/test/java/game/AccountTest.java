/*
 * Tests the account check across four MicroEmulator starts that share one file-backed record store
 * under a fresh temporary home. The first start gets an id from the server and stores it in the
 * "id" store. The second start, which reads that id back, must be verified and must keep the id
 * unchanged. The third start has its id overwritten with bytes the server never issued, and must
 * end its check with a record in the "save" store. The fourth start closes the server before New
 * Game is chosen and must end the MIDlet. The order matters because each start reads what the one
 * before it left in the store.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AccountTest {

    /**
     * Destroys the MIDlet, then waits up to 5 seconds for the bridge to report a different current
     * MIDlet, so that the next Emulator start does not find this one still current.
     */
    static void end(ChienBinhRong midlet) {
        midlet.destroyApp(true);
        Emulator.waitFor("the MIDlet's end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** The first int of the store's first record, 0 when it has none. */
    static int firstInt(String name) throws Exception {
        // Opening with create set to true turns a store that was never written into an empty one
        // instead of an exception, which is what lets the method return 0.
        RecordStore store = RecordStore.openRecordStore(name, true);
        int value = store.getNumRecords() == 0 ? 0
                : new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        store.closeRecordStore();
        return value;
    }

    @Test
    public void firstStartGetsAnIdLaterStartsAreCheckedAndNoServerEndsTheMidlet() throws Exception {
        // A new temporary user.home combined with the "file" store keeps records across the starts
        // within this test, but none from earlier runs.
        System.setProperty("user.home", Files.createTempDirectory("rms").toString());
        Emulator.rms = "file";
        ChienBinhRong first = Emulator.newGame();
        Emulator.waitFor("an id from the server", 5000, () -> first.mainCanvas.serverConnected);
        // Gives the game 200 ms after the connection flag is set before the "id" store is read.
        Emulator.pause(200);
        int id = firstInt("id");
        assertTrue(id > 0);
        assertFalse(GameScreen.accountVerified);
        end(first);

        ChienBinhRong second = Emulator.newGame();
        Emulator.waitFor("the check", 5000, () -> GameScreen.accountVerified);
        assertFalse(second.mainCanvas.checkingAccount);
        assertEquals(id, firstInt("id"));
        end(second);

        // an id the server never gave is refused: the game is saved
        RecordStore ids = RecordStore.openRecordStore("id", false);
        // firstInt reads these four bytes back as one big-endian int, and that int is not the id
        // the server gave.
        byte[] unknown = {0, 0, 0x12, 0x34};
        ids.setRecord(1, unknown, 0, 4);
        ids.closeRecordStore();
        ChienBinhRong third = Emulator.newGame();
        Emulator.waitFor("the save after the refused check", 5000, () -> !third.mainCanvas.checkingAccount);
        Emulator.pause(200);
        // A first int of 1 in the "save" store is the sign that the refused check led to a save.
        assertEquals(1, firstInt("save"));
        end(third);

        ChienBinhRong fourth = Emulator.start();
        Emulator.waitFor("the menu", 30000, () -> Emulator.current() instanceof MenuScreen);
        // The server is closed while the menu shows, so New Game starts without a server. The
        // MIDlet is then expected to end on its own within 30 seconds.
        Emulator.server.close();
        Emulator.press(Emulator.FIRE);
        Emulator.pause(1500);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the MIDlet's end", 30000, () -> MIDletBridge.getCurrentMIDlet() != fourth);
    }
}

/*
 * Runs the game's MIDlet: the first startApp runs Static's runAll(false), shows a SplashScreen and
 * starts it on its own thread, and later MenuScreen and GameScreen instances are built on demand
 * through getMenu and getMainCanvas. Two record stores are kept, "save" in intRS and "id" in idRS,
 * each holding one record of big-endian ints that writeInts writes and readInts reads back. A
 * store must be opened with openRecStore or openIdRS before readInt, writeInt, readId or writeId,
 * and closed afterwards. destroyApp stops the game loop, runs runAll(true) and ends the MIDlet.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Static;

/** The MIDlet: splash screen, then the menu, then the game screen; it owns the record stores. */
public final class ChienBinhRong extends MIDlet {

    /**
     * Shared random source, created by cinitclone from the static initializer; GameScreen.dropAt
     * draws its drop kinds from it.
     */
    public static Random ran;

    public MenuScreen menu;
    public GameScreen mainCanvas;
    /** The save (51 ints) and the account id store. */
    public RecordStore intRS;
    public RecordStore idRS;

    static {
        Static.regClass(0);
        cinitclone();
    }

    protected void startApp() {
        // A screen is already current after a pause, so a later startApp does not build a second
        // splash.
        if (Display.getDisplay(this).getCurrent() == null) {
            new Static().runAll(false);
            SplashScreen splash = new SplashScreen(this);
            switchDisplayable(null, splash);
            new Thread(splash).start();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // mainCanvas is null when the player leaves from the menu; stop only clears the loop's
        // flag, so the loop ends at its next check.
        if (mainCanvas != null) {
            mainCanvas.stop();
        }
        new Static().runAll(true);
        notifyDestroyed();
    }

    public MenuScreen getMenu() {
        // Built on first use; refresh and GameScreen.endGame clear these fields, so the next call
        // builds a fresh instance.
        if (menu == null) {
            menu = new MenuScreen(this);
        }
        return menu;
    }

    public GameScreen getMainCanvas() {
        if (mainCanvas == null) {
            mainCanvas = new GameScreen(this);
        }
        return mainCanvas;
    }

    public void switchDisplayable(Alert alert, Displayable next) {
        Display display = Display.getDisplay(this);
        if (alert == null) {
            display.setCurrent(next);
        } else {
            display.setCurrent(alert, next);
        }
    }

    /** Drops the menu once the game screen is shown. */
    public void refresh() {
        menu = null;
        Runtime.getRuntime().gc();
    }

    public void openRecStore(RecordStore store) {
        try {
            // Only idRS picks the id store; any other argument, null included, opens "save" into
            // intRS, so openRecStore(intRS) works even while intRS is still null.
            if (store != null && store == idRS) {
                openIdRS();
            } else {
                intRS = RecordStore.openRecordStore("save", true);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public void openIdRS() {
        try {
            idRS = RecordStore.openRecordStore("id", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public void closeRecStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public void deleteRecStore(RecordStore store) {
        try {
            // The name is chosen by identity: any store but idRS deletes "save"; a failure such as
            // deleting a store that is still open is printed and ignored.
            RecordStore.deleteRecordStore(store == idRS ? "id" : "save");
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /** Reads the ints of the first record of the open save store into values. */
    public void readInt(int[] values) {
        readInts(intRS, values);
    }

    /** Writes values as the first record of the open save store. */
    public void writeInt(int[] values) {
        writeInts(intRS, values);
    }

    /** Reads the account ids from the id store's first record. */
    public void readId(int[] ids) {
        readInts(idRS, ids);
    }

    /** Writes the account ids as the id store's first record. */
    public void writeId(int[] ids) {
        writeInts(idRS, ids);
    }

    private static void readInts(RecordStore store, int[] values) {
        try {
            // Only record 1 is read, one int per array slot: a 51-int save needs 204 bytes. A
            // shorter record ends in an EOFException, leaving the remaining slots unchanged, and
            // an empty store fails in getRecord; both are printed.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeInts(RecordStore store, int[] values) {
        try {
            // Each int takes 4 bytes, so the 51-value save becomes a 204-byte record.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            byte[] data = bytes.toByteArray();
            // The first write adds the record, which takes id 1 in a store that never held
            // records; later writes overwrite id 1, the id that readInts reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the static initializer, so ran exists before any instance of the MIDlet.
     */
    public static void cinitclone() {
        ran = new Random();
    }

    public static void clears() {
    }
}

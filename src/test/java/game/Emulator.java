package game;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.GameServer;

/** Starts the MIDlet in MicroEmulator with no window, 240x320, and plays it by keys. */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** The record store: "memory" (this start only) or "file" (under user.home, kept across starts). */
    static String rms = "memory";
    /** The stand-in for the game's server, which the game screen connects to at its start. */
    static GameServer server;

    private Emulator() {
    }

    static ChienBinhRong start() {
        System.setProperty("java.awt.headless", "true");
        if (server == null) {
            try {
                server = new GameServer();
                new Thread(server).start();
            } catch (java.io.IOException e) {
                System.out.println("port " + GameServer.PORT + " taken: using the stand-in there");
            }
        }
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "--resizableDevice", "240", "320", "--propertiesjad", "game.jad", "game.ChienBinhRong"});
        waitFor("the MIDlet", 20000, () -> MIDletBridge.getCurrentMIDlet() instanceof ChienBinhRong);
        return (ChienBinhRong) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    static void press(int keyCode) {
        display().keyPressed(keyCode);
        pause(60);
        display().keyReleased(keyCode);
        pause(60);
    }

    static void hold(int keyCode, long millis) {
        display().keyPressed(keyCode);
        pause(millis);
        display().keyReleased(keyCode);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** From the splash, through the menu (skipping the intro), into New Game's stage 1. */
    static ChienBinhRong newGame() {
        ChienBinhRong midlet = start();
        waitFor("the menu", 30000, () -> current() instanceof MenuScreen);
        press(FIRE);
        pause(1500);
        press(FIRE);
        waitFor("the game screen", 30000, () -> current() instanceof GameScreen);
        return midlet;
    }

    /** Loads a stage as the menu does, with the game loop stopped meanwhile. */
    static void goToStage(GameScreen screen, int stage) {
        screen.stop();
        pause(200);
        screen.positionPlayer(stage);
        screen.loadStage(stage);
        screen.startGame();
    }

    /** New Game, then the soft key skips the opening talk to its pause: play is the player's. */
    static ChienBinhRong play() {
        ChienBinhRong midlet = newGame();
        waitFor("the opening talk's pause", 10000, () -> {
            press(-6);
            return !GameScreen.talkActive;
        });
        return midlet;
    }
}

/*
 * Stand-in for the outside runtime library `lib`: the MIDP GameCanvas with its off-screen
 * buffer (getGraphics, flushGraphics). Written for this project on MicroEmulator.
 */
package lib;

public abstract class GameCanvas extends javax.microedition.lcdui.game.GameCanvas {

    protected GameCanvas(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
    }
}

/*
 * Stand-in for the outside runtime library `lib`: a full-screen MIDP Canvas whose paint
 * hands the Graphics to the game's PAINT method. Written for this project on MicroEmulator.
 */
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    protected abstract void PAINT(Graphics g);

    protected void paint(Graphics g) {
        PAINT(g);
    }
}

/*
 * A Canvas subclass whose paint method draws nothing.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends Canvas {
    GameCanvas2() {}

    protected final void paint(final Graphics g) {
    }
}

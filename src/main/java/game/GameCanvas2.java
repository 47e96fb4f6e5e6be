package game;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas2 extends Canvas {
    GameCanvas2() {}

    protected final void PAINT(final Graphics g) {
    }
}

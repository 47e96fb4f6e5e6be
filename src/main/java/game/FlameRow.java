/*
 * Animates nine flames that share one four-frame sprite cut from the cached fire image. Each flame
 * has its own x and a base y taken from the screen height. bob moves every flame up to 100 px
 * above its base and back, shift scrolls every x by the same amount, and paint stamps the shared
 * sprite at each position.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FlameRow {
	private Image flameImage;
	public Sprite flame;
	public int[] xs, ys;
	private int[] baseYs;
	private long lastFrameTime = 0L, frameDelay = 150L;
	private boolean sinking = false;

	public FlameRow() {
		// index is post-incremented after each y assignment, which fills slots 0 to 8 in order.
		int index = 0; 
		ImageCache.loadImage(8);
		if (flameImage == null)
			flameImage = ImageCache.fire;
		this.flame = new Sprite(flameImage, flameImage.getWidth() / 4, flameImage.getHeight());
		xs = new int[9];
		ys = new int[9];
		baseYs = new int[9];
		
		this.xs[index] = 460;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 70 - 62 - flame.getHeight();
		
		this.xs[index] = 593;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 70 - flame.getHeight();
		
		this.xs[index] = 777;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 80 - flame.getHeight();
		
		this.xs[index] = 1102;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 70 - 62 - flame.getHeight();
		
		this.xs[index] = 1230;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 70 - flame.getHeight();
		
		this.xs[index] = 1347;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 70 - 62 - flame.getHeight();
		
		this.xs[index] = 1440;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 80 - flame.getHeight();
		
		this.xs[index] = 2035;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 80 - flame.getHeight();
		
		this.xs[index] = 2200;
		baseYs[index] = ys[index++] = GameScreen.screenHeight - 80 - flame.getHeight();
	}

	public final void bob() {
		// The direction is read once, so every flame moves the same way in this call and a flip
		// only applies on the next call. Starting from the base, 100 rising calls reach base - 100
		// and the 101st call sets sinking.
		boolean wasSinking = sinking;
		for (int i = 0; i < ys.length; i++) {
			if (!wasSinking) {
				if (ys[i] > baseYs[i] - 100)
					ys[i]--;
				else
					sinking = true;
			} else if (ys[i] < baseYs[i]) {
				ys[i]++;
			} else {
				sinking = false;
			}
		}
	}

	public final void shift(int dx) {
		for (int i = 0; i < xs.length; i++) {
			xs[i] += dx;
		}
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < xs.length; i++) {
			flame.setPosition(xs[i], ys[i]);
			flame.paint(g);
			// The timer is shared, so the single sprite advances at most once per 150 ms, and
			// flames drawn earlier in the same pass show the old frame.
			if (System.currentTimeMillis() - lastFrameTime >= frameDelay) {
				flame.nextFrame();
				lastFrameTime = System.currentTimeMillis();
			}
		}
	}
}

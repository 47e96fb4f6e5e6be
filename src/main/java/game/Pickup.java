/*
 * Models one collectible whose type picks its art. Types 2 and 3 use the top and bottom 22x22
 * halves of one image, 4 is an animated gold coin, and 5 draws a thin slice of a quest image. The
 * constructor loads only that type's images and sets a starting value. pickUp ends the on-map
 * phase by clearing active and setting showing. paint draws the item while it is active and not
 * showing, and for gold it then floats the amount gained. paintText draws HUD counters, and
 * release drops all references.
 */
package game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Pickup {
	private Image hpMpImage;
	private Image goldImage;
	private Image quest1Image;
	private Image barImage;
	private Sprite goldSprite;
	private Sprite flashSprite;
	private int type;
	public int value;
	public int x;
	public int y;
	private int bonus;
	private int floatOffset;
	public boolean active = false;
	public boolean showing = false;
	private Random ran;
	private byte[] textBytes;
	private long lastFrameTime = 0L;

	/**
	 * Image loading can throw IOException to the caller; x and y start at 30 and 60.
	 */
	public Pickup(int type, int extra, int spare, int reserved) throws IOException {
		ran = new Random();
		this.type = type;
		x = 30;
		y = 60;
		if (flashSprite == null)
			flashSprite = new Sprite(Image.createImage("/flash.png"), 15, 15);
		switch (type) {
		case 2:
			if (hpMpImage == null)
				hpMpImage = Image.createImage("/hp&mp.png");
			value = 10;
			break;
		case 3:
			if (hpMpImage == null)
				hpMpImage = Image.createImage("/hp&mp.png");
			value = 5;
			break;
		case 4:
			if (goldImage == null)
				goldImage = Image.createImage("/gold.png");
			if (goldSprite == null)
				goldSprite = new Sprite(goldImage, 15, 15);
			value = 0;
			break;
		case 5:
			if (quest1Image == null)
				quest1Image = Image.createImage("/quest1.png");
			if (barImage == null)
				barImage = Image.createImage("/quest2.png");
			break;
		default:
			break;
		}
	}

	/**
	 * For gold the gain is roll + 10 with roll in [0, difficulty * 10), so difficulty 2 gives 10
	 * to 29. difficulty must be at least 1, or nextInt throws. Other types add one to value.
	 */
	public final void pickUp(int itemType, int difficulty) {
		showing = true;
		active = false;
		if (itemType == 4) {
			int roll = ran.nextInt(difficulty * 10);
			value += roll + 10;
			bonus = roll + 10;
		} else {
			value++;
		}
	}

	public final void paintText(Graphics g) {
		if (type == 2) {	
			if (hpMpImage != null) {
				g.drawRegion(hpMpImage, 0, 0, 22, 22, 0, GameScreen.screenWidth / 2 + 48, 27, 0);
				// The count is prefixed with a space before encoding and drawn 22 px left of the
				// icon.
				textBytes = new byte[String.valueOf(GameScreen.hpPotions).length() + 1];
				textBytes = TextRenderer.encode(" " + String.valueOf(GameScreen.hpPotions));
				TextRenderer.drawText(g, GameScreen.screenWidth / 2 + 26, 32, textBytes, 0xFFFFFFFF, 0xFFFF0000, 0, textBytes.length, 100);
			}	
		} else if (type == 3) {
			g.drawRegion(hpMpImage, 0, 22, 22, 22, 0, GameScreen.screenWidth / 2 - 66, 27, 0);
			textBytes = new byte[String.valueOf(GameScreen.mpPotions).length() + 1];
			textBytes = TextRenderer.encode(" " + String.valueOf(GameScreen.mpPotions));
			TextRenderer.drawText(g, GameScreen.screenWidth / 2 - 44, 32, textBytes, 0xFFFFFFFF, 0xFF0000FF, 0, textBytes.length, 100);
		}
	}

	public final void paint(Graphics g) {
		if (type == 4) {
			if (active && !showing && goldSprite != null) {
				goldSprite.setPosition(x, y);
				goldSprite.paint(g);
				if (System.currentTimeMillis() - lastFrameTime >= 80L) {
					goldSprite.nextFrame();
					lastFrameTime = System.currentTimeMillis();
				}
			}
			if (showing) {
				// The gain rises one pixel per paint while floatOffset goes from 0 to -14, so it
				// shows for 15 frames. Each cell is 1/12 of the digit sheet's width; bonus 27
				// draws cell 10, then cells 2 and 7.
				if (floatOffset > -15) {
					g.drawRegion(ImageCache.digits, 10 * ImageCache.digits.getWidth() / 12, 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x, y + floatOffset, 0);
					g.drawRegion(ImageCache.digits, bonus / 10 * ImageCache.digits.getWidth() / 12, 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + 18, y + floatOffset, 0);
					g.drawRegion(ImageCache.digits, bonus % 10 * ImageCache.digits.getWidth() / 12, 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + 36, y + floatOffset, 0);
					floatOffset--;
				} else {
					// Resetting floatOffset lets a later pickup float again from the start; active
					// is already false, so nothing more is drawn.
					showing = false;
					floatOffset = 0;
				}
			}
		} else if (type == 2) {
			if (active && !showing && hpMpImage != null) {
				g.drawRegion(hpMpImage, 0, 0, 22, 22, 0, x, y, 0);
				if (flashSprite != null) {
					flashSprite.setPosition(x, y);
					flashSprite.paint(g);
					// The flash overlay advances every 160 ms, half the rate of the coin's 80 ms.
					if (System.currentTimeMillis() - lastFrameTime >= 160L) {
						flashSprite.nextFrame();
						lastFrameTime = System.currentTimeMillis();
					}
				}
			}
		} else if (type == 3) {
			if (active && !showing && hpMpImage != null) {
				g.drawRegion(hpMpImage, 0, 22, 22, 22, 0, x, y, 0);
				if (flashSprite != null) {
					flashSprite.setPosition(x, y);
					flashSprite.paint(g);
					if (System.currentTimeMillis() - lastFrameTime >= 160L) {
						flashSprite.nextFrame();
						lastFrameTime = System.currentTimeMillis();
					}
				}
			}
		} else if (type == 5) {
			if (active && !showing && barImage != null)
				g.drawRegion(barImage, 156, 0, 26, 2, 0, x, y, 0);
		}
	}

	public final void release() {
		hpMpImage = null;
		goldImage = null;
		quest1Image = null;
		barImage = null;
		goldSprite = null;
		flashSprite = null;
		ran = null;
		textBytes = null;
		Runtime.getRuntime().gc();
	}
}

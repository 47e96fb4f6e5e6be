/*
 * Paints a fixed room backdrop from seven images that the constructor loads once, placed around
 * half of the given width and moved sideways by offsetX. The constructor also fills two-entry wall
 * bounds, 152 px either side of the middle of a width that is at least 320. Draw order matters
 * because each draw covers earlier ones: black fill, floor, ground-level walls, four raised wall
 * rows, then chair and the top piece.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background {
	private Image leftWall;
	private Image leftWallAlt;
	private Image centerWall;
	private Image centerWallAlt;
	private Image floor;
	private Image chair;
	private Image upstair;
	public int screenWidth;
	public int[] wallXs, wallTops, wallWidths;
	public int[] wallBottoms;
	
	public Background() {
		// Widths under 320 are raised to 320, which keeps wallXs[0] at 320 / 2 - 152 = 8 or more.
		if (GameScreen.screenWidth < 320)
			screenWidth = 320;
		else
			screenWidth = GameScreen.screenWidth;
		wallXs = new int[2];
		wallTops = new int[2];
		wallWidths = new int[2];
		wallBottoms = new int[2];
		wallXs[0] = screenWidth / 2 - 152;
		wallXs[1] = screenWidth / 2 + 152;
		for (int i = 0; i < wallTops.length; i++) {
			wallTops[i] = 1;
			wallWidths[i] = 1;
			wallBottoms[i] = GameScreen.screenHeight + 1;
		}
		// A failed load is only printed, so construction still completes; the image that failed
		// and any after it stay null.
		try {
			leftWall = Image.createImage("/finalLeftWall.png");
			leftWallAlt = Image.createImage("/finalLeftWall1.png");
			centerWall = Image.createImage("/finalCenterWall.png");
			centerWallAlt = Image.createImage("/finalCenterWall1.png");
			chair = Image.createImage("/finalChair.png");
			floor = Image.createImage("/finalFloor.png");
			upstair = Image.createImage("/finalUpstair.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void paintBackground(Graphics g, int centerX, int screenH, int offsetX) {
		g.setColor(0);
		g.fillRect(0, 0, centerX, screenH);
		g.drawImage(floor, centerX / 2 + offsetX, screenH - 73, 0);
		// Transform 2 is Sprite.TRANS_MIRROR, so this draws a mirrored copy of the floor 152 px
		// left of the plain one.
		g.drawRegion(floor, 0, 0, floor.getWidth(), floor.getHeight(), 2, centerX / 2 - 152 + offsetX, screenH - 73, 0);
		g.drawImage(centerWall, centerX / 2 - 32 + offsetX, screenH - 73, 0);
		g.drawImage(leftWall, centerX / 2 - 152 + offsetX, screenH - 73, 0);
		g.drawRegion(leftWall, 0, 0, leftWall.getWidth(), leftWall.getHeight(), 2, centerX - 120 + centerWallAlt.getWidth() / 2 + offsetX, screenH - 73, 0);
		for (int i = 0; i < 4; i++) {
			// Rows sit 64, 128, 192 and 256 px above the ground row, since (i + 1) << 6 multiplies
			// by 64.
			g.drawImage(centerWallAlt, centerX / 2 - 36 + offsetX, screenH - 73 - ((i + 1) << 6), 0);
			g.drawImage(leftWallAlt, centerX / 2 - 152 + offsetX, screenH - 73 - ((i + 1) << 6), 0);
			g.drawRegion(leftWallAlt, 0, 0, leftWallAlt.getWidth(), leftWallAlt.getHeight(), 2, centerX - 116 + centerWallAlt.getWidth() / 2 + offsetX, screenH - 73 - ((i + 1) << 6), 0);
		}
		g.drawImage(chair, centerX / 2 - 38 + offsetX, screenH - 121, 0);
		g.drawImage(upstair, centerX / 2 - 152 + offsetX, 0, 0);
	}
}

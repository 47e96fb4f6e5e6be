/*
 * Holds the layout of a scrolling island scene 2560 pixels wide: scenery images, cloud and block
 * positions and six sets of ornament positions, all measured up from the bottom of the screen. The
 * constructor records the screen height and seeds the clouds. initPositions must then run before
 * the block and ornament arrays exist; it loads each ornament image only while its field is null,
 * so repeated calls rebuild just the arrays. Each create method builds a one-row TiledLayer that
 * repeats one image across the world width.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class IslandBackground {

	public int[] blockX, blockTop, blockBottom, blockWidth;

	public int[] cloudX, cloudY, cloudScale;

	/**
	 * Sets the right block's x and the column count of every tiled layer.
	 */
	public int worldWidth = 2560;
	public Image skyImage;
	public Image mountainImage;
	public Image landImage;
	public Image seaImage;

	public Image ornament1Image;
	public Image ornament2Image;
	public Image ornament3Image;
	public Image ornament4Image;
	public Image ornament5Image;
	public Image ornament6Image;
	public int[] ornament1X, ornament1Y, ornament2X, ornament2Y, ornament3X, ornament3Y;
	public int[] ornament4X, ornament4Y, ornament5X, ornament5Y, ornament6X, ornament6Y;

	private int screenHeight;

	public IslandBackground(int screenHeight) {
		this.screenHeight = screenHeight;
		cloudX = new int[20];
		cloudY = new int[20];
		cloudScale = new int[20];
		// Each cloud sits 32 pixels above the screen bottom at scale 200; cloud 1 gets 200 + 100 =
		// 300, the same x as cloud 0, and cloud 19 gets 2100.
		for (int i = 0; i < cloudX.length; i++) {
			cloudY[i] = screenHeight - 32;
			cloudScale[i] = 200;
			if (i == 0) {
				cloudX[i] = 300;
			} else {
				cloudX[i] = 200 + i * 100;
			}
		}
	}

	public final void initPositions() throws IOException {
		// The last block starts at worldWidth - 1, which is 2559 with the default width.
		blockX = new int[] { -20, 2146, 2295, worldWidth - 1 };
		blockTop = new int[4];
		blockBottom = new int[4];
		for (int i = 0; i < blockTop.length; i++) {
			// Blocks span from 55 pixels above the screen bottom to one pixel below it; a
			// 320-pixel screen gives rows 265 to 321.
			blockTop[i] = screenHeight - 55;
			blockBottom[i] = screenHeight + 1;
		}

		blockWidth = new int[4];
		for (int i = 0; i < blockWidth.length; i++) {
			blockWidth[i] = 127;
		}

		if (ornament1Image == null) {
			ornament1Image = Image.createImage("/islandOrn1.png");
		}
		ornament1X = new int[5];
		ornament1Y = new int[5];
		for (int i = 0; i < ornament1X.length; ++i) {
			// The five tiles sit edge to edge, each one image width right of the last, starting at
			// x 803.
			ornament1X[i] = 803 + i * ornament1Image.getWidth();
			ornament1Y[i] = screenHeight - 138;
		}

		if (ornament2Image == null) {
			ornament2Image = Image.createImage("/islandOrn2.png");
		}
		ornament2X = new int[6];
		ornament2Y = new int[6];
		ornament2X[0] = 415;
		ornament2Y[0] = screenHeight - 148;
		ornament2X[1] = 761;
		ornament2Y[1] = ornament2Y[0];
		ornament2X[2] = 1299;
		ornament2Y[2] = ornament2Y[0];
		ornament2X[3] = 1977;
		ornament2Y[3] = ornament2Y[0];
		ornament2X[4] = 1489;
		ornament2X[5] = 1792;
		ornament2Y[4] = ornament2Y[5] = screenHeight - 228;

		if (ornament3Image == null) {
			ornament3Image = Image.createImage("/islandOrn3.png");
		}
		ornament3X = new int[23];
		ornament3Y = new int[23];
		// Three runs by index: 0 to 4 start at 576 on the row 147 up, 5 to 8 start at 1650 on the
		// row 226 up, and 9 to 22, fourteen tiles, start at 1459 on the row 147 up.
		for (int i = 0; i < ornament3X.length; ++i) {
			if (i < 5) {
				ornament3X[i] = 576 + i * ornament3Image.getWidth();
				ornament3Y[i] = screenHeight - 147;
			} else if (i < 9) {
				ornament3X[i] = 1650 + (i - 5) * ornament3Image.getWidth();
				ornament3Y[i] = screenHeight - 226;
			} else {
				ornament3X[i] = 1459 + (i - 9) * ornament3Image.getWidth();
				ornament3Y[i] = screenHeight - 147;
			}
		}
		if (ornament4Image == null) {
			ornament4Image = Image.createImage("/islandOrn4.png");
		}
		ornament4X = new int[9];
		ornament4Y = new int[9];
		ornament4X[0] = 382;
		ornament4Y[0] = screenHeight - 116;
		ornament4X[1] = 531;
		ornament4Y[1] = screenHeight - 203;
		ornament4X[2] = 706;
		ornament4Y[2] = screenHeight - 203;
		ornament4X[3] = 810;
		ornament4Y[3] = screenHeight - 203;
		ornament4X[4] = 867;
		ornament4Y[4] = screenHeight - 203 + 14;
		ornament4X[5] = 1322;
		ornament4Y[5] = screenHeight - 196;
		ornament4X[6] = 1586;
		ornament4Y[6] = screenHeight - 283;
		ornament4X[7] = 1977;
		ornament4Y[7] = screenHeight - 203;
		ornament4X[8] = 2412;
		ornament4Y[8] = screenHeight - 127;

		if (ornament5Image == null) {
			ornament5Image = Image.createImage("/islandOrn5.png");
		}
		ornament5X = new int[2];
		ornament5Y = new int[2];
		ornament5X[0] = 979;
		ornament5Y[0] = ornament5Y[1] = screenHeight - 270;
		ornament5X[1] = 1178;
		if (ornament6Image == null) {
			ornament6Image = Image.createImage("/islandOrn6.png");
		}
		ornament6X = new int[3];
		ornament6Y = new int[3];

		ornament6X[0] = -30;
		ornament6X[1] = 2125;
		ornament6X[2] = 2274;
		// Subtracting the image height rests the bottom of each of these ornaments on the screen's
		// bottom row.
		for (int i = 0; i < ornament6X.length; ++i) {
			ornament6Y[i] = screenHeight - ornament6Image.getHeight();
		}
	}

	public final TiledLayer createSkyLayer() throws IOException {
		if (skyImage == null) {
			skyImage = Image.createImage("/islandSky.png");
		}
		// One tile is the whole image, and columns = worldWidth / tile width + 1; a 240-pixel
		// image gives 2560 / 240 = 10, plus 1 = 11 columns covering 2640 pixels, so the truncating
		// division never leaves the right end bare.
		TiledLayer layer = new TiledLayer(worldWidth / skyImage.getWidth() + 1, 1, skyImage, skyImage.getWidth(), skyImage.getHeight());
		for (int i = 0; i < worldWidth / skyImage.getWidth() + 1; i++) {
			// Index 1 is the only tile; index 0 would leave the cell empty.
			layer.setCell(i, 0, 1);
		}
		return layer;
	}

	public final TiledLayer createMountainLayer() throws IOException {
		if (mountainImage == null) {
			mountainImage = Image.createImage("/islandMountain.png");
		}
		TiledLayer layer = new TiledLayer(worldWidth / mountainImage.getWidth() + 1, 1, mountainImage, mountainImage.getWidth(), mountainImage.getHeight());
		for (int i = 0; i < worldWidth / mountainImage.getWidth() + 1; i++) {
			layer.setCell(i, 0, 1);
		}
		return layer;
	}

	public final TiledLayer createLandLayer() throws IOException {
		if (landImage == null) {
			landImage = Image.createImage("/islandLand.png");
		}
		TiledLayer layer = new TiledLayer(worldWidth / landImage.getWidth() + 1, 1, landImage, landImage.getWidth(), landImage.getHeight());
		for (int i = 0; i < worldWidth / landImage.getWidth() + 1; i++) {
			layer.setCell(i, 0, 1);
		}
		return layer;
	}

	public final TiledLayer createSeaLayer() throws IOException {
		if (seaImage == null) {
			seaImage = Image.createImage("/islandSea.png");
		}
		// Same column rule as the sky layer; if the image fails to load, IOException reaches the
		// caller and seaImage stays null, so a later call tries the load again.
		TiledLayer layer = new TiledLayer(worldWidth / seaImage.getWidth() + 1, 1, seaImage, seaImage.getWidth(), seaImage.getHeight());
		for (int i = 0; i < worldWidth / seaImage.getWidth() + 1; i++) {
			layer.setCell(i, 0, 1);
		}
		return layer;
	}
}

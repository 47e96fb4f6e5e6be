/*
 * Computes where each of eight background ornament images is placed, as pairs of x and y arrays
 * per image, with every y measured upward from the groundY passed to the constructor.
 * loadOrnaments loads each image only on its first call but rebuilds every position array on each
 * call, so it must run before any array is read.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ChessOrnaments {

   
    /**
     * Each image pairs with the X and Y arrays of the same number; index i of both arrays gives
     * the position of one copy.
     */
    public Image ornament1Image, ornament2Image, ornament3Image, ornament4Image,
            ornament5Image, ornament6Image, ornament7Image, ornament8Image;
    public int[] ornament1X, ornament1Y, ornament2X, ornament2Y,
            ornament3X, ornament3Y, ornament4X, ornament4Y,
            ornament5X, ornament5Y, ornament6X, ornament6Y,
            ornament7X, ornament7Y, ornament8X, ornament8Y;
    public int layoutWidth = 512;
    private int groundY;
    public int[] ornament1Row2X, ornament1Row2Y;
    /**
     * The two banners sit at x 0 and x 426 with y 0, bannerBottomY one pixel below the ground
     * line, and bannerSize 90.
     */
    public int[] bannerX, bannerY, bannerSize, bannerBottomY;

    public ChessOrnaments(int groundY) {
        this.groundY = groundY;
    }

    public final void loadOrnaments() throws IOException {
        bannerX = new int[2];
        bannerY = new int[2];
        bannerBottomY = new int[2];
        bannerSize = new int[2];
        bannerX[0] = 0;
        bannerX[1] = 426;
        bannerY[0] = bannerY[1] = 0;
        bannerBottomY[0] = bannerBottomY[1] = groundY + 1;
        bannerSize[0] = bannerSize[1] = 90;

        if (ornament1Image == null) ornament1Image = Image.createImage("/chessOrn1.png");
        // Twenty copies tile two rows of ten, spaced one image width apart: i % 10 picks the
        // column and i below 10 picks the upper row. With groundY 300 the rows land at y 18 and y
        // 181.
        ornament1X = new int[20];
        ornament1Y = new int[20];
        for (int i = 0; i < ornament1X.length; i++) {
            ornament1X[i] = i % 10 * ornament1Image.getWidth();
            if (i < 10) {
                ornament1Y[i] = groundY - 282;
            } else {
                ornament1Y[i] = groundY - 119;
            }
        }
        // A third row of ten copies at groundY - 320, above the other two rows.
        ornament1Row2X = new int[10];
        ornament1Row2Y = new int[10];
        for (int i = 0; i < ornament1Row2X.length; i++) {
            ornament1Row2X[i] = i * ornament1Image.getWidth();
            ornament1Row2Y[i] = groundY - 320;
        }
        if (ornament2Image == null) ornament2Image = Image.createImage("/chessOrn2.png");
        ornament2X = new int[8];
        ornament2Y = new int[8];
        for (int i = 0; i < ornament2X.length; i++) {
            // Eight copies spaced 85 pixels apart, so x runs from 0 to 595.
            ornament2X[i] = i * 85;
            ornament2Y[i] = groundY - 300;
        }
        if (ornament3Image == null) ornament3Image = Image.createImage("/chessOrn3.png");
        ornament3X = new int[2];
        ornament3Y = new int[2];
        for (int i = 0; i < ornament3X.length; i++) {
            ornament3X[i] = i * ornament3Image.getWidth();
            ornament3Y[i] = groundY - 244;
        }
        if (ornament4Image == null) ornament4Image = Image.createImage("/chessOrn4.png");
        ornament4X = new int[2];
        ornament4Y = new int[2];
        ornament4X[0] = 0;
        ornament4X[1] = ornament4Image.getWidth();
        // Both copies rest on the ground line, because y plus the image height equals groundY.
        ornament4Y[0] = ornament4Y[1] = groundY - ornament4Image.getHeight();
        if (ornament5Image == null) ornament5Image = Image.createImage("/chessOrn5.png");
        ornament5X = new int[2];
        ornament5Y = new int[2];
        // These x values are fixed rather than derived from image widths: 16 and 426 here, 138 and
        // 329 for ornament 6, and 198 for the single ornament 7.
        ornament5X[0] = 16;
        ornament5Y[0] = ornament5Y[1] = groundY - 125;
        ornament5X[1] = 426;
        if (ornament6Image == null) ornament6Image = Image.createImage("/chessOrn6.png");
        ornament6X = new int[2];
        ornament6Y = new int[2];
        ornament6X[0] = 138;
        ornament6Y[0] = ornament6Y[1] = groundY - 132;
        ornament6X[1] = 329;
        if (ornament7Image == null) ornament7Image = Image.createImage("/chessOrn7.png");
        ornament7X = new int[1];
        ornament7Y = new int[1];
        ornament7X[0] = 198;
        ornament7Y[0] = groundY - 127;
        if (ornament8Image == null) ornament8Image = Image.createImage("/chessOrn8.png");
        ornament8X = new int[5];
        ornament8Y = new int[5];
        // The five copies alternate between 177 and 185 pixels above the ground, starting and
        // ending on 177.
        ornament8X[0] = 32;
        ornament8Y[0] = groundY - 177;
        ornament8X[1] = 145;
        ornament8Y[1] = groundY - 185;
        ornament8X[2] = 241;
        ornament8Y[2] = groundY - 177;
        ornament8X[3] = 337;
        ornament8Y[3] = groundY - 185;
        ornament8X[4] = 449;
        ornament8Y[4] = groundY - 177;
    }
}

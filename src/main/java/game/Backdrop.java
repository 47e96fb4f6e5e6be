/*
 * Holds the fixed layout of one side-scrolling level and paints its scenery. The constructor fills
 * parallel arrays of segment and cloud spans, measured mostly as offsets from a ground line baseY,
 * and loads ten images from the resources. draw then paints those images back to front each frame,
 * turning level-space x values into screen x by adding scrollX, while a separate farOffset moves
 * the distant row. release drops every image and array, so draw and the public arrays must not be
 * used after it.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop {
    /**
     * All ten images are loaded once in the constructor and set back to null by release.
     */
    private Image waveImage;
    private Image pillarImage;
    private Image pillarImage2;
    private Image crateImage;
    private Image treeImage;
    private Image mountainImage;
    private Image mountainEdgeImage;
    private Image boat1Image;
    private Image boat2Image;
    private Image boatImage;
    /**
     * Total level length in pixels. Segment 26 is placed flush with this right edge, and draw uses
     * the same 3345 as a literal to place the mountain image.
     */
    public int levelWidth = 3345;
    /**
     * These are parallel arrays indexed 0 to 26: segment i covers x from segmentX[i] to
     * segmentX[i] + segmentWidth[i], and y from segmentY[i] to segmentBottom[i].
     */
    public int[] segmentX = new int[27];
    public int[] segmentY = new int[27];
    public int[] segmentWidth = new int[27];
    public int[] segmentBottom = new int[27];
    /**
     * Cloud spans use the same x, y and width layout as the segments and have 15 entries,
     * allocated in the constructor.
     */
    public int[] cloudX;
    public int[] cloudY;
    public int[] cloudWidth;

    /**
     * baseY is the ground line that almost every y value is offset from. All segments share the
     * bottom baseY + 1, so a segment placed at baseY is one pixel tall. Example: with baseY = 200,
     * segment 0 covers x 0 to 497 and y 126 to 201.
     */
    public Backdrop(int baseY) {
        int i;
        for(i = 0; i < this.segmentBottom.length; ++i) {
            this.segmentBottom[i] = baseY + 1;
        }

        this.segmentX[0] = 0;
        this.segmentY[0] = baseY - 74;
        this.segmentWidth[0] = 497;
        // Neighbouring segments may overlap: segment 1 ends at 497 + 255 = 752, while segment 2
        // starts at 743.
        this.segmentX[1] = 497;
        this.segmentY[1] = baseY - 98;
        this.segmentWidth[1] = 255;
        this.segmentX[2] = 743;
        this.segmentY[2] = baseY - 150;
        this.segmentWidth[2] = 165;
        this.segmentX[3] = 900;
        this.segmentY[3] = baseY - 74;
        this.segmentWidth[3] = 396;
        this.segmentX[4] = 1296;
        this.segmentY[4] = baseY - 131;
        this.segmentWidth[4] = 166;
        this.segmentX[5] = 1452;
        this.segmentY[5] = baseY - 176;
        this.segmentWidth[5] = 172;
        this.segmentX[6] = 1566;
        this.segmentY[6] = baseY - 216;
        this.segmentWidth[6] = 56;
        this.segmentX[7] = 1625;
        this.segmentY[7] = baseY;
        this.segmentWidth[7] = 67;
        this.segmentX[8] = 1829;
        this.segmentY[8] = baseY - 61;
        this.segmentWidth[8] = 56;
        this.segmentX[9] = 1926;
        this.segmentY[9] = baseY - 61;
        this.segmentWidth[9] = 214;
        this.segmentX[10] = 1963;
        this.segmentY[10] = baseY - 106;
        this.segmentWidth[10] = 149;
        this.segmentX[11] = 2028;
        this.segmentY[11] = baseY - 152;
        this.segmentWidth[11] = 56;
        this.segmentX[12] = 2176;
        this.segmentY[12] = baseY;
        this.segmentWidth[12] = 66;
        this.segmentX[13] = 2241;
        this.segmentY[13] = baseY - 72;
        this.segmentWidth[13] = 160;
        this.segmentX[14] = 2482;
        this.segmentY[14] = baseY;
        this.segmentWidth[14] = 66;
        this.segmentX[15] = 2627;
        this.segmentY[15] = baseY - 87;
        this.segmentWidth[15] = 94;
        this.segmentX[17] = 2711;
        this.segmentY[17] = baseY - 53;
        this.segmentWidth[17] = 80;
        this.segmentX[18] = 2791;
        this.segmentY[18] = baseY;
        this.segmentWidth[18] = 39;
        this.segmentX[19] = 2827;
        this.segmentY[19] = baseY - 64;
        this.segmentWidth[19] = 92;
        this.segmentX[20] = 2852;
        this.segmentY[20] = baseY - 105;
        this.segmentWidth[20] = 82;
        this.segmentX[21] = 2877;
        this.segmentY[21] = baseY - 149;
        this.segmentWidth[21] = 56;
        this.segmentX[22] = 2900;
        this.segmentY[22] = baseY - 194;
        this.segmentWidth[22] = 56;
        this.segmentX[23] = 2955;
        this.segmentY[23] = baseY - 142;
        this.segmentWidth[23] = 37;
        this.segmentX[24] = 2980;
        this.segmentY[24] = baseY - 98;
        this.segmentWidth[24] = 34;
        this.segmentX[25] = 3013;
        this.segmentY[25] = baseY - 53;
        this.segmentWidth[25] = 263;
        // The last segment ends exactly at levelWidth (3280 + 65 = 3345). Its y is the absolute
        // value 70, not an offset from baseY.
        this.segmentX[26] = this.levelWidth - 65;
        this.segmentY[26] = 70;
        this.segmentWidth[26] = 65;
        this.cloudX = new int[15];
        this.cloudY = new int[15];
        this.cloudWidth = new int[15];
        // Clouds 0 to 2 overlap, together covering roughly x 300 to 500 at the same height, baseY
        // - 60.
        this.cloudX[0] = 385;
        this.cloudY[0] = baseY - 60;
        this.cloudWidth[0] = 100;
        this.cloudX[1] = 300;
        this.cloudY[1] = baseY - 60;
        this.cloudWidth[1] = 190;
        this.cloudX[2] = 350;
        this.cloudY[2] = baseY - 60;
        this.cloudWidth[2] = 150;
        this.cloudX[3] = 525;
        this.cloudY[3] = baseY - 86;
        this.cloudWidth[3] = 110;
        this.cloudX[4] = 828;
        this.cloudY[4] = baseY - 143;
        this.cloudWidth[4] = 70;
        this.cloudX[5] = 1005;
        this.cloudY[5] = baseY - 60;
        this.cloudWidth[5] = 100;
        this.cloudX[6] = 1050;
        this.cloudY[6] = baseY - 60;
        this.cloudWidth[6] = 150;
        this.cloudX[7] = 1145;
        this.cloudY[7] = baseY - 60;
        this.cloudWidth[7] = 150;
        this.cloudX[8] = 1200;
        this.cloudY[8] = baseY - 60;
        this.cloudWidth[8] = 100;
        this.cloudX[9] = 1370;
        this.cloudY[9] = baseY - 125;
        this.cloudWidth[9] = 80;
        this.cloudX[10] = 1510;
        this.cloudY[10] = baseY - 170;
        this.cloudWidth[10] = 50;
        this.cloudX[11] = 1760;
        this.cloudY[11] = baseY - 16;
        this.cloudWidth[11] = 60;
        this.cloudX[12] = 2320;
        this.cloudY[12] = baseY - 66;
        this.cloudWidth[12] = 80;
        this.cloudX[13] = 2673;
        this.cloudY[13] = baseY - 74;
        this.cloudWidth[13] = 30;
        this.cloudX[14] = 3120;
        this.cloudY[14] = baseY - 47;
        this.cloudWidth[14] = 100;

        // Images load in this order. An IOException stops the sequence at the failing file,
        // leaving that image and every later one null, and the constructor still returns normally.
        try {
            this.waveImage = Image.createImage("/bien.png");
            this.pillarImage = Image.createImage("/cot_do.png");
            this.pillarImage2 = Image.createImage("/cot_do_2.png");
            this.crateImage = Image.createImage("/hop.png");
            this.treeImage = Image.createImage("/nenport.png");
            this.mountainImage = Image.createImage("/nui_2.png");
            this.mountainEdgeImage = Image.createImage("/nuiport.png");
            this.boat1Image = Image.createImage("/tau1.png");
            this.boat2Image = Image.createImage("/ta2.png");
            this.boatImage = Image.createImage("/tau.png");
        } catch (IOException e) {
            ;
        }

    }

    /**
     * Paints one frame back to front, since each drawImage covers what came before it. Every y is
     * measured up from height, the screen bottom, and anchor 0 makes each x, y the image's
     * top-left corner. farOffset shifts only the distant row, independent of scrollX, and boatBob
     * shifts only boatImage vertically.
     */
    public final void draw(Graphics g, int width, int height, int farOffset, int scrollX, int boatBob) {
        // Fills the whole screen with black first, so nothing from the previous frame shows
        // through.
        g.setColor(0);
        g.fillRect(0, 0, width, height);

        // Eleven copies spaced 321 px apart, with their bottoms 99 px above the screen bottom,
        // cover 11 * 321 = 3531 px of the far layer.
        for(int i = 0; i < 11; ++i) {
            g.drawImage(this.mountainEdgeImage, i * 321 + farOffset, height - 99 - this.mountainEdgeImage.getHeight(), 0);
        }

        // Wave tiles sit every 128 px (i << 7). Twenty-seven tiles span 3456 px, which is more
        // than the levelWidth of 3345.
        for(int i = 0; i < 27; ++i) {
            g.drawImage(this.waveImage, (i << 7) + scrollX, height - 112, 0);
        }

        // Places the mountain image so that its right edge lands at level x 3345, the far end of
        // the level.
        g.drawImage(this.mountainImage, 3345 - this.mountainImage.getWidth() + scrollX, height - 250, 0);
        g.drawImage(this.boat1Image, scrollX + 1050, height - 203, 0);
        g.drawImage(this.boat1Image, scrollX + 1645, height - 190, 0);
        g.drawImage(this.boat1Image, scrollX + 2390, height - 210, 0);
        g.drawImage(this.boat1Image, scrollX + 3985, height - 205, 0);
        g.drawImage(this.boat2Image, scrollX + 900, height - 193, 0);
        g.drawImage(this.boat2Image, scrollX + 1885, height - 187, 0);
        g.drawImage(this.boat2Image, scrollX + 2700, height - 193, 0);
        // boatImage is the only item whose y changes with boatBob. It is drawn before the pillars,
        // trees and crates, so they cover it.
        g.drawImage(this.boatImage, scrollX + 0, height - 320 + boatBob, 0);

        int i;
        // Two runs of pillarImage2 are laid edge to edge and aligned to the screen bottom: four
        // start at level x 0 and three start at x 901.
        for(i = 0; i < 4; ++i) {
            g.drawImage(this.pillarImage2, i * this.pillarImage2.getWidth() + scrollX, height - this.pillarImage2.getHeight(), 0);
        }

        for(i = 0; i < 3; ++i) {
            g.drawImage(this.pillarImage2, 901 + i * this.pillarImage2.getWidth() + scrollX, height - this.pillarImage2.getHeight(), 0);
        }

        // Single pillars are drawn at fixed level positions. Several x values repeat at two or
        // three heights so that the pillars stack.
        g.drawImage(this.pillarImage, scrollX + 498, height - 86, 0);
        g.drawImage(this.pillarImage, scrollX + 600, height - 86, 0);
        g.drawImage(this.pillarImage, scrollX + 705, height - 86, 0);
        g.drawImage(this.pillarImage, scrollX + 761, height - 137, 0);
        g.drawImage(this.pillarImage, scrollX + 761, height - 63, 0);
        g.drawImage(this.pillarImage, scrollX + 848, height - 137, 0);
        g.drawImage(this.pillarImage, scrollX + 848, height - 63, 0);
        g.drawImage(this.pillarImage, scrollX + 1303, height - 137, 0);
        g.drawImage(this.pillarImage, scrollX + 1303, height - 63, 0);
        g.drawImage(this.pillarImage, scrollX + 1393, height - 137, 0);
        g.drawImage(this.pillarImage, scrollX + 1393, height - 63, 0);
        g.drawImage(this.pillarImage, scrollX + 1475, height - 165, 0);
        g.drawImage(this.pillarImage, scrollX + 1475, height - 137, 0);
        g.drawImage(this.pillarImage, scrollX + 1475, height - 63, 0);
        g.drawImage(this.pillarImage, scrollX + 1562, height - 165, 0);
        g.drawImage(this.pillarImage, scrollX + 1562, height - 137, 0);
        g.drawImage(this.pillarImage, scrollX + 1562, height - 63, 0);
        g.drawImage(this.pillarImage, scrollX + 2250, height - 65, 0);
        g.drawImage(this.pillarImage, scrollX + 2342, height - 65, 0);
        g.drawImage(this.pillarImage, scrollX + 2650, height - 70, 0);
        g.drawImage(this.pillarImage, scrollX + 2748, height - 40, 0);

        // Five pillars, 70 px apart, run from x 2935 to 2935 + 4 * 70 = 3215.
        for(i = 0; i < 5; ++i) {
            g.drawImage(this.pillarImage, 2935 + i * 70 + scrollX, height - 47, 0);
        }

        // Tree rows run leftward in 81 px steps. This row goes from 3248 down to 3248 - 4 * 81 =
        // 2924.
        for(i = 0; i < 5; ++i) {
            g.drawImage(this.treeImage, 3248 - i * 81 + scrollX, height - 59, 0);
        }

        g.drawImage(this.treeImage, scrollX + 2825, height - 27, 0);
        g.drawImage(this.treeImage, scrollX + 2703, height - 60, 0);
        g.drawImage(this.treeImage, scrollX + 2625, height - 94, 0);
        g.drawImage(this.treeImage, scrollX + 2536, height - 27, 0);
        g.drawImage(this.treeImage, scrollX + 2393, height - 27, 0);
        g.drawImage(this.treeImage, scrollX + 2309, height - 79, 0);
        g.drawImage(this.treeImage, scrollX + 2229, height - 79, 0);

        // Six trees run from 2087 down to 2087 - 5 * 81 = 1682, all at the same height.
        for(i = 0; i < 6; ++i) {
            g.drawImage(this.treeImage, 2087 - i * 81 + scrollX, height - 27, 0);
        }

        g.drawImage(this.treeImage, scrollX + 1531, height - 181, 0);
        g.drawImage(this.treeImage, scrollX + 1448, height - 181, 0);
        g.drawImage(this.treeImage, scrollX + 1363, height - 138, 0);
        g.drawImage(this.treeImage, scrollX + 1280, height - 138, 0);

        // Five trees run from 1219 down to 1219 - 4 * 81 = 895.
        for(i = 0; i < 5; ++i) {
            g.drawImage(this.treeImage, 1219 - i * 81 + scrollX, height - 82, 0);
        }

        g.drawImage(this.treeImage, scrollX + 813, height - 156, 0);
        g.drawImage(this.treeImage, scrollX + 732, height - 156, 0);
        g.drawImage(this.treeImage, scrollX + 661, height - 106, 0);
        g.drawImage(this.treeImage, scrollX + 580, height - 106, 0);
        g.drawImage(this.treeImage, scrollX + 494, height - 106, 0);

        // Six trees run from 414 down to 414 - 5 * 81 = 9, covering the start of the level.
        for(i = 0; i < 6; ++i) {
            g.drawImage(this.treeImage, 414 - i * 81 + scrollX, height - 82, 0);
        }

        // Crates come last, so they cover the trees and pillars. Many crate x values equal segment
        // starts: 1566, 1829, 1926, 1963 and 2028 match segments 6, 8, 9, 10 and 11.
        g.drawImage(this.crateImage, scrollX + 1566, height - 221, 0);
        g.drawImage(this.crateImage, scrollX + 1829, height - 64, 0);
        g.drawImage(this.crateImage, scrollX + 2084, height - 64, 0);
        g.drawImage(this.crateImage, scrollX + 2028, height - 64, 0);
        g.drawImage(this.crateImage, scrollX + 1978, height - 64, 0);
        g.drawImage(this.crateImage, scrollX + 1926, height - 64, 0);
        g.drawImage(this.crateImage, scrollX + 2056, height - 109, 0);
        g.drawImage(this.crateImage, scrollX + 2011, height - 109, 0);
        g.drawImage(this.crateImage, scrollX + 1963, height - 109, 0);
        g.drawImage(this.crateImage, scrollX + 2028, height - 155, 0);
        g.drawImage(this.crateImage, scrollX + 2827, height - 68, 0);
        g.drawImage(this.crateImage, scrollX + 2863, height - 68, 0);
        g.drawImage(this.crateImage, scrollX + 2852, height - 109, 0);
        g.drawImage(this.crateImage, scrollX + 2878, height - 109, 0);
        g.drawImage(this.crateImage, scrollX + 2877, height - 152, 0);
        g.drawImage(this.crateImage, scrollX + 2900, height - 196, 0);
        g.drawImage(this.crateImage, scrollX + 2958, height - 101, 0);
        g.drawImage(this.crateImage, scrollX + 2936, height - 145, 0);
    }

    /**
     * Clears every image and layout array so their memory can be reclaimed, then asks the VM to
     * collect garbage. After this call, draw and the segment or cloud arrays must not be used.
     */
    public final void release() {
        this.waveImage = null;
        this.pillarImage = null;
        this.pillarImage2 = null;
        this.crateImage = null;
        this.treeImage = null;
        this.mountainImage = null;
        this.mountainEdgeImage = null;
        this.boat1Image = null;
        this.boat2Image = null;
        this.boatImage = null;
        this.segmentX = null;
        this.segmentY = null;
        this.segmentWidth = null;
        this.segmentBottom = null;
        this.cloudX = null;
        this.cloudY = null;
        this.cloudWidth = null;
        Runtime.getRuntime().gc();
    }
}

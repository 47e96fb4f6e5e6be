/*
 * Holds the fixed layout of a scrolling level 2900 pixels wide. The constructor fills the public
 * zone and obstacle arrays with positions derived from the screen height, then loads the level's
 * images. drawBackground and drawForeground paint those images at fixed level coordinates shifted
 * by the caller's scroll offsets, and releaseImages nulls every image and array. Because all y
 * values are computed once from the constructor's screen height, a different height needs a new
 * instance. Neither draw method may run after releaseImages.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop3 {
  /**
   * Left x of the zone runs stored in zoneStart[1] to zoneStart[5]; HIGH ones get top y
   * laneStartY, LOW ones get the full screen height.
   */
  private static final int HIGH_BLOCK1_X = 588;
  private static final int LOW_BLOCK1_X = 683;
  private static final int LOW_BLOCK2_X = 820;
  private static final int HIGH_BLOCK2_X = 885;
  private static final int HIGH_BLOCK3_X = 1074;
  /**
   * Width of the closing zone 6; LOW_BLOCK_WIDTH is shared by zones 2 and 3.
   */
  private static final int END_WALL_WIDTH = 3;
  private static final int LOW_BLOCK_WIDTH = 60;
  private Image capTop;
  private Image tileBack;
  private Image tileGround;
  private Image ledgeLow;
  private Image ledgeDetail;
  private Image leftEdge;
  private Image leftCap;
  private Image towerBase;
  private Image towerTop;
  private Image wallStrip;
  private Image pillarMid;
  private Image blockRow;
  private Image bannerHalf;
  private Image skyBackdrop;
  private Image endCap;
  private Image chainLink;
  private Image archLower;
  private Image archUpper;
  private Image gateFrame;
  private Image pillarSmall;
  private Image hangingLamp;
  private Image signPost;
  /**
   * Equals the 50 back tiles of 58 pixels drawn in drawBackground; zones 5 and 6 are derived from
   * it, so changing it moves the level's right end.
   */
  public int levelWidth = 2900;
  /**
   * Parallel arrays of 18 entries, where index k describes one obstacle by x, y and height; they
   * are set in the constructor and nulled by releaseImages.
   */
  public int[] obstacleX;
  public int[] obstacleY;
  public int[] obstacleH;
  /**
   * Seven parallel zone arrays: zone k spans x from zoneStart[k] to zoneStart[k] + zoneWidth[k],
   * and y from zoneY[k] down to zoneBottom[k].
   */
  public int[] zoneStart = new int[7];
  public int[] zoneY = new int[7];
  public int[] zoneWidth = new int[7];
  public int[] zoneBottom = new int[7];

  public Backdrop3(int screenHeight) throws IOException {
    int i = 0;
    // Example with screenHeight 320: laneStartY 233, detailHeight 320, lowObstacleY 300,
    // highObstacleY 241, bottomY 321.
    int laneStartY = screenHeight - 87;
    int detailHeight = screenHeight;
    int lowObstacleY = screenHeight - 20;
    int highObstacleY = screenHeight - 79;
    int bottomY = screenHeight + 1;

    // Every zone shares the same bottom, one pixel below the screen.
    for (int j = 0; j < zoneBottom.length; ++j) {
      zoneBottom[j] = bottomY;
    }

    // Zone 0 is a one-pixel column at x 0 whose top is y 1, so it covers almost the full height at
    // the level's left edge.
    zoneStart[i] = 0;
    zoneY[i] = 1;
    zoneWidth[i] = 1;
    zoneStart[1] = HIGH_BLOCK1_X;
    zoneY[1] = laneStartY;
    zoneWidth[1] = 95;
    zoneStart[2] = LOW_BLOCK1_X;
    zoneY[2] = detailHeight;
    zoneWidth[2] = LOW_BLOCK_WIDTH;
    zoneStart[3] = LOW_BLOCK2_X;
    zoneY[3] = detailHeight;
    zoneWidth[3] = LOW_BLOCK_WIDTH;
    zoneStart[4] = HIGH_BLOCK2_X;
    zoneY[4] = laneStartY;
    zoneWidth[4] = 95;
    zoneStart[5] = HIGH_BLOCK3_X;
    zoneY[5] = laneStartY;
    // 2900 - 1075 = 1825, so zone 5 runs from 1074 to 2899, reaching the level's end.
    zoneWidth[5] = levelWidth - 1075;
    // 2900 - 2 = 2898 and a width of 3 make the closing column span 2898 to 2901, mirroring zone 0
    // at the right edge.
    zoneStart[6] = levelWidth - 2;
    zoneY[6] = 1;
    zoneWidth[6] = END_WALL_WIDTH;
    // Entries are not sorted by x (the first three run 456, 390, 346), so readers must scan the
    // whole array rather than stop early; entries 0 to 3 use the lower y and the rest use the
    // higher one.
    obstacleX = new int[18];
    obstacleY = new int[18];
    obstacleH = new int[18];
    obstacleX[0] = 456;
    obstacleY[0] = lowObstacleY;
    obstacleH[0] = 120;
    obstacleX[1] = 390;
    obstacleY[1] = lowObstacleY;
    obstacleH[1] = 150;
    obstacleX[2] = 346;
    obstacleY[2] = lowObstacleY;
    obstacleH[2] = 130;
    obstacleX[3] = 1025;
    obstacleY[3] = lowObstacleY;
    obstacleH[3] = 40;
    obstacleX[4] = 1280;
    obstacleY[4] = highObstacleY;
    obstacleH[4] = 120;
    obstacleX[5] = 1380;
    obstacleY[5] = highObstacleY;
    obstacleH[5] = 220;
    obstacleX[6] = 1450;
    obstacleY[6] = highObstacleY;
    obstacleH[6] = 250;
    obstacleX[7] = 1560;
    obstacleY[7] = highObstacleY;
    obstacleH[7] = 320;
    obstacleX[8] = 1700;
    obstacleY[8] = highObstacleY;
    obstacleH[8] = 320;
    obstacleX[9] = 1820;
    obstacleY[9] = highObstacleY;
    obstacleH[9] = 320;
    obstacleX[10] = 1980;
    obstacleY[10] = highObstacleY;
    obstacleH[10] = 4120;
    obstacleX[11] = 2100;
    obstacleY[11] = highObstacleY;
    obstacleH[11] = 320;
    obstacleX[12] = 2200;
    obstacleY[12] = highObstacleY;
    obstacleH[12] = 220;
    obstacleX[13] = 2320;
    obstacleY[13] = highObstacleY;
    obstacleH[13] = 220;
    obstacleX[14] = 2450;
    obstacleY[14] = highObstacleY;
    obstacleH[14] = 220;
    obstacleX[15] = 2580;
    obstacleY[15] = highObstacleY;
    obstacleH[15] = 220;
    obstacleX[16] = 2680;
    obstacleY[16] = highObstacleY;
    obstacleH[16] = 120;
    obstacleX[17] = 2780;
    obstacleY[17] = highObstacleY;
    obstacleH[17] = 120;
    // Image.createImage throws IOException when a resource cannot be loaded; the exception leaves
    // the constructor with the arrays already filled but later images unset.
    capTop = Image.createImage("/newcap1.png");
    tileBack = Image.createImage("/newcap2.png");
    tileGround = Image.createImage("/newcap3.png");
    ledgeLow = Image.createImage("/newcap4.png");
    ledgeDetail = Image.createImage("/newcap5.png");
    leftEdge = Image.createImage("/newcap6.png");
    leftCap = Image.createImage("/newcap7.png");
    towerBase = Image.createImage("/newcap8.png");
    towerTop = Image.createImage("/newcap9.png");
    wallStrip = Image.createImage("/newcap10.png");
    pillarMid = Image.createImage("/newcap11.png");
    blockRow = Image.createImage("/newcap12.png");
    bannerHalf = Image.createImage("/cewcap13.png");
    endCap = Image.createImage("/newcap14.png");
    chainLink = Image.createImage("/newcap15.png");
    archLower = Image.createImage("/newcap16.png");
    archUpper = Image.createImage("/newcap17.png");
    gateFrame = Image.createImage("/newcap18.png");
    pillarSmall = Image.createImage("/newcap19.png");
    hangingLamp = Image.createImage("/newcap20.png");
    signPost = Image.createImage("/newcap21.png");
    skyBackdrop = Image.createImage("/nui1.png");
  }

  /**
   * Paints back to front, so later calls cover earlier ones. The sky image and the top row of back
   * tiles move with skyScrollX, and everything else moves with scrollX, so the two layers can
   * scroll at different rates.
   */
  public final void drawBackground(Graphics g, int screenWidth, int screenHeight, int skyScrollX, int scrollX) {
    int groundRow = screenHeight - 56;
    int i = 0;
    int gx = 106;
    // A solid fill first, so any area no image covers shows this color rather than the previous
    // frame.
    g.setColor(198, 168, 146);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.drawImage(skyBackdrop, skyScrollX, screenHeight - 175, 0);

    int i1;
    // 50 tiles 58 pixels apart cover x 0 to 2900 of the level, the same as levelWidth.
    for (i1 = 0; i1 < 50; ++i1) {
      g.drawImage(tileBack, i1 * 58 + skyScrollX, 0, 0);
    }

    g.drawImage(towerBase, scrollX + 276, screenHeight - 296, 0);
    g.drawImage(towerBase, scrollX + 547, screenHeight - 296, 0);
    g.drawImage(towerBase, scrollX + 820, screenHeight - 296, 0);
    g.drawImage(pillarSmall, scrollX, screenHeight - 114, 0);
    g.drawImage(pillarSmall, scrollX + 16, screenHeight - 114, 0);
    g.drawImage(pillarSmall, scrollX + 32, screenHeight - 114, 0);
    g.drawImage(pillarSmall, scrollX + 48, screenHeight - 114, 0);
    g.drawImage(pillarSmall, scrollX + 76, screenHeight - 121, 0);
    g.drawImage(pillarSmall, scrollX + 92, screenHeight - 121, 0);
    g.drawImage(pillarSmall, scrollX + 108, screenHeight - 121, 0);
    g.drawImage(pillarSmall, scrollX + 124, screenHeight - 121, 0);
    g.drawImage(pillarSmall, scrollX + 140, screenHeight - 121, 0);
    g.drawImage(pillarSmall, scrollX + 152, screenHeight - 121, 0);
    g.drawImage(pillarSmall, scrollX + 168, screenHeight - 121, 0);
    g.drawImage(hangingLamp, scrollX + 36, screenHeight - 133, 0);
    // Transform 2 is the MIDP horizontal mirror; at x + 60, that is 36 + 24, the mirrored lamp
    // sits directly right of the unmirrored one.
    g.drawRegion(hangingLamp, 0, 0, 24, 69, 2, scrollX + 60, screenHeight - 133, 0);
    g.drawImage(capTop, scrollX + 36, screenHeight - 205, 0);
    g.drawImage(signPost, scrollX + 75, screenHeight - 97, 0);

    // Even columns draw the arches as is and odd columns draw them mirrored, so neighbouring
    // 120-pixel columns face each other; 16 columns span x 1090 to 3010.
    for (i1 = 0; i1 < 16; ++i1) {
      if (i1 % 2 == 0) {
        g.drawImage(archUpper, i1 * 120 + 1090 + scrollX, screenHeight - 373, 0);
        g.drawImage(archLower, i1 * 120 + 1090 + scrollX, screenHeight - 232, 0);
      } else {
        g.drawRegion(archUpper, 0, 0, 120, 152, 2, i1 * 120 + 1090 + scrollX, screenHeight - 373, 0);
        g.drawRegion(archLower, 0, 0, 120, 136, 2, i1 * 120 + 1090 + scrollX, screenHeight - 232, 0);
      }
    }

    // 91 strips 8 pixels apart run from x 276 to 1004.
    for (i1 = 0; i1 < 91; ++i1) {
      g.drawImage(wallStrip, (i1 << 3) + 276 + scrollX, screenHeight - 106, 0);
    }

    g.drawImage(towerTop, scrollX + 164, screenHeight - 385, 0);
    g.drawImage(towerTop, scrollX + 436, screenHeight - 385, 0);
    g.drawImage(towerTop, scrollX + 708, screenHeight - 385, 0);
    g.drawImage(towerTop, scrollX + 981, screenHeight - 385, 0);
    // i is 0 here, so the left cap is drawn at scrollX itself.
    g.drawImage(leftCap, i + scrollX, groundRow, 0);
    g.drawImage(leftEdge, scrollX + 38, groundRow, 0);

    // 8 ground tiles 64 pixels apart, starting at gx 106, cover x 106 to 618; three more tiles are
    // placed singly below.
    for (i1 = 0; i1 < 8; ++i1) {
      g.drawImage(tileGround, (i1 << 6) + gx + scrollX, groundRow, 0);
    }

    g.drawImage(tileGround, scrollX + 751, groundRow, 0);
    g.drawImage(tileGround, scrollX + 979, groundRow, 0);
    g.drawImage(tileGround, scrollX + 1043, groundRow, 0);
    g.drawImage(blockRow, scrollX + 603, screenHeight - 57, 0);
    g.drawImage(blockRow, scrollX + 898, screenHeight - 57, 0);
    g.drawImage(blockRow, scrollX + 687, screenHeight - 50, 0);
    g.drawImage(blockRow, scrollX + 817, screenHeight - 50, 0);

    // 29 blocks 64 pixels apart run from x 1092 to 2948, past levelWidth; the ledge loop below
    // uses the same spacing so ledges sit on the blocks.
    for (i1 = 0; i1 < 29; ++i1) {
      g.drawImage(blockRow, (i1 << 6) + 1092 + scrollX, screenHeight - 57, 0);
    }

    g.drawImage(pillarMid, scrollX + 586, screenHeight - 114, 0);
    g.drawImage(pillarMid, scrollX + 881, screenHeight - 114, 0);
    g.drawImage(pillarMid, scrollX + 1075, screenHeight - 114, 0);
    g.drawImage(pillarMid, scrollX + 734, screenHeight - 55, 0);
    g.drawImage(pillarMid, scrollX + 864, screenHeight - 55, 0);
    // Mirrored 17-pixel-wide pillars pair with the unmirrored ones above to form both sides of
    // each block.
    g.drawRegion(pillarMid, 0, 0, 17, 114, 2, scrollX + 667, screenHeight - 114, 0);
    g.drawRegion(pillarMid, 0, 0, 17, 114, 2, scrollX + 684, screenHeight - 55, 0);
    g.drawRegion(pillarMid, 0, 0, 17, 114, 2, scrollX + 815, screenHeight - 55, 0);
    g.drawRegion(pillarMid, 0, 0, 17, 114, 2, scrollX + 962, screenHeight - 114, 0);
    // Small details scattered at hand-picked offsets below the ground row, in two clusters near x
    // 700 and x 840.
    g.drawImage(ledgeDetail, scrollX + 693, groundRow + 20, 0);
    g.drawImage(ledgeDetail, scrollX + 704, groundRow + 13, 0);
    g.drawImage(ledgeDetail, scrollX + 713, groundRow + 30, 0);
    g.drawImage(ledgeDetail, scrollX + 720, groundRow + 26, 0);
    g.drawImage(ledgeDetail, scrollX + 729, groundRow + 20, 0);
    g.drawImage(ledgeDetail, scrollX + 736, groundRow + 27, 0);
    g.drawImage(ledgeDetail, scrollX + 824, groundRow + 20, 0);
    g.drawImage(ledgeDetail, scrollX + 831, groundRow + 30, 0);
    g.drawImage(ledgeDetail, scrollX + 840, groundRow + 26, 0);
    g.drawImage(ledgeDetail, scrollX + 849, groundRow + 20, 0);
    g.drawImage(ledgeDetail, scrollX + 858, groundRow + 13, 0);
    g.drawImage(ledgeLow, scrollX + 603, screenHeight - 116, 0);
    g.drawImage(ledgeLow, scrollX + 898, screenHeight - 116, 0);

    for (i1 = 0; i1 < 29; ++i1) {
      g.drawImage(ledgeLow, (i1 << 6) + 1092 + scrollX, screenHeight - 116, 0);
    }

    g.drawImage(endCap, scrollX + 1092, screenHeight - 121, 0);

    // 16 links 16 pixels apart climb from screenHeight - 121 to screenHeight - 361.
    for (i1 = 0; i1 < 16; ++i1) {
      g.drawImage(chainLink, scrollX + 1098, screenHeight - 121 - (i1 << 4), 0);
    }
  }

  /**
   * Draws a second layer with the same scrollX; anything painted between drawBackground and this
   * call ends up behind these images.
   */
  public final void drawForeground(Graphics g, int screenHeight, int scrollX) {
    g.drawImage(endCap, scrollX + 1092, screenHeight - 72, 0);

    int i;
    // 19 links 16 pixels apart climb from screenHeight - 72 to screenHeight - 360.
    for (i = 0; i < 19; ++i) {
      g.drawImage(chainLink, scrollX + 1098, screenHeight - 72 - (i << 4), 0);
    }

    // Six gate frames in two groups of three; each is paired with a mirrored copy 51 pixels to its
    // right (for example, 1148 and 1199).
    g.drawImage(gateFrame, scrollX + 1148, screenHeight - 372, 0);
    g.drawImage(gateFrame, scrollX + 1270, screenHeight - 372, 0);
    g.drawImage(gateFrame, scrollX + 1396, screenHeight - 372, 0);
    g.drawImage(gateFrame, scrollX + 2138, screenHeight - 372, 0);
    g.drawImage(gateFrame, scrollX + 2264, screenHeight - 372, 0);
    g.drawImage(gateFrame, scrollX + 2390, screenHeight - 372, 0);
    g.drawRegion(gateFrame, 0, 0, 51, 107, 2, scrollX + 1199, screenHeight - 372, 0);
    g.drawRegion(gateFrame, 0, 0, 51, 107, 2, scrollX + 1321, screenHeight - 372, 0);
    g.drawRegion(gateFrame, 0, 0, 51, 107, 2, scrollX + 1447, screenHeight - 372, 0);
    g.drawRegion(gateFrame, 0, 0, 51, 107, 2, scrollX + 2189, screenHeight - 372, 0);
    g.drawRegion(gateFrame, 0, 0, 51, 107, 2, scrollX + 2315, screenHeight - 372, 0);
    g.drawRegion(gateFrame, 0, 0, 51, 107, 2, scrollX + 2441, screenHeight - 372, 0);
    // Seven banners: three after the first gate group and four around the second.
    g.drawImage(bannerHalf, scrollX + 1233, screenHeight - 372, 0);
    g.drawImage(bannerHalf, scrollX + 1355, screenHeight - 372, 0);
    g.drawImage(bannerHalf, scrollX + 1481, screenHeight - 372, 0);
    g.drawImage(bannerHalf, scrollX + 2098, screenHeight - 372, 0);
    g.drawImage(bannerHalf, scrollX + 2223, screenHeight - 372, 0);
    g.drawImage(bannerHalf, scrollX + 2349, screenHeight - 372, 0);
    g.drawImage(bannerHalf, scrollX + 2475, screenHeight - 372, 0);
  }

  /**
   * Nulls every image and array so they can be reclaimed; afterwards both draw methods, and any
   * reader of the public arrays, would hit null.
   */
  public final void releaseImages() {
    capTop = null;
    tileBack = null;
    tileGround = null;
    ledgeLow = null;
    ledgeDetail = null;
    leftEdge = null;
    leftCap = null;
    towerBase = null;
    towerTop = null;
    wallStrip = null;
    pillarMid = null;
    blockRow = null;
    bannerHalf = null;
    endCap = null;
    chainLink = null;
    archLower = null;
    archUpper = null;
    gateFrame = null;
    pillarSmall = null;
    hangingLamp = null;
    signPost = null;
    skyBackdrop = null;
    obstacleX = null;
    obstacleY = null;
    obstacleH = null;
    zoneStart = null;
    zoneY = null;
    zoneWidth = null;
    zoneBottom = null;
    // Only asks the VM to collect now that the references are dropped.
    Runtime.getRuntime().gc();
  }
}

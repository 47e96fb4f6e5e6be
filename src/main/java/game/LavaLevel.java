/*
 * Builds the fixed layout of one scrolling level. initLevel fills parallel coordinate arrays for
 * collision segments, repeated background tiles, ornaments, platforms, spikes, obstacles and
 * pillars, and loads the images that go with them. createLavaLayer builds a one-row TiledLayer of
 * lava that spans the level width. Every vertical position is an offset from the screenHeight
 * passed to the constructor, so the layout sits against the bottom of the screen on any display
 * size. Callers read the public fields directly once initLevel has run.
 */
package game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class LavaLevel {
   /**
    * Horizontal extent of the level in pixels. Both the closing boundary segment and the lava
    * layer's column count come from it, so changing it moves the right wall and lengthens the
    * lava.
    */
   public int levelWidth= 2560;
   private int screenHeight;
   /**
    * Parallel arrays indexed by segment number. Each index holds a left x, a top y, a bottom y and
    * a width, all set in initLevel.
    */
   public int[] segmentX;
   public int[] segmentTop;
   public int[] segmentBottom;
   public int[] segmentWidth;

   public Image tiledImage;
   public int[] tiledX;
   public int[] tiledY;
   
   public Image lavaImage;
   public Image ornament1Image;
   public int[] ornament1X;
   public int[] ornament1Y;
   
   public Image ornament2Image;
   public int[] ornament2X;
   public int[] ornament2Y;
   
   public Image landImage;
   public int[] platformX;
   public int[] platformY;

   public int[] spikeX;
   public int[] spikeY;
   
   public Image obstacleImage;
   public int[] obstacleX;
   public int[] obstacleY;

   public int[] pillarX;
   public int[] pillarY; 

   public LavaLevel(int screenHeight) {
      this.screenHeight = screenHeight;
   }

   public final void initLevel()
   {
      // Slots 0 and 21 are full-height walls, one at x 0 and one at levelWidth. Every other
      // segment is either a floating block, whose bottom is its top + 44, or a column that reaches
      // screenHeight. On a 320-pixel screen, segment 1 spans y 203 to 247. The indices are not in
      // x order: segment 22 at x 1885 falls between segments 15 (1810) and 16 (1927).
      segmentX = new int[23];
      segmentTop = new int[23];
      segmentBottom = new int[23];
      segmentWidth = new int[23];

      //--Start boundary
      segmentX[0] = 0;
      segmentTop[0] = 1;
      segmentBottom[0] = screenHeight;

      //--First part
      segmentX[1] = 165;
      segmentTop[1] = screenHeight - 117;
      segmentBottom[1] = segmentTop[1] + 44;
      segmentX[2] = 239;
      segmentTop[2] = screenHeight - 50;
      segmentBottom[2] = screenHeight;

      segmentX[3] = 260;
      segmentTop[3] = screenHeight - 175;
      segmentBottom[3] = segmentTop[3] + 44;
      segmentX[4] = 344;
      segmentTop[4] = screenHeight - 50;
      segmentBottom[4] = screenHeight;

      segmentX[5] = 377;
      segmentTop[5] = screenHeight - 117;
      segmentBottom[5] = segmentTop[5] + 44;

      //--Second part
      segmentX[6] = 613;
      segmentTop[6] = screenHeight - 175;
      segmentBottom[6] = segmentTop[6] + 44;
      segmentX[7] = 723;
      segmentTop[7] = screenHeight - 175;
      segmentBottom[7] = segmentTop[7] + 44;
      segmentX[8] = 835;
      segmentTop[8] = screenHeight - 175;
      segmentBottom[8] = segmentTop[8] + 44;

      segmentX[9] = 961;
      segmentTop[9] = screenHeight - 117;
      segmentBottom[9] = segmentTop[9] + 44;
      segmentX[10] = 1242;
      segmentTop[10] = screenHeight - 175;
      segmentBottom[10] = segmentTop[10] + 44;
      
      segmentX[11] = 1547;
      segmentTop[11] = screenHeight - 106;
      segmentBottom[11] = screenHeight;
      segmentX[12] = 1616;
      segmentTop[12] = screenHeight - 140;
      segmentBottom[12] = screenHeight;

      segmentX[13] = 1695;
      segmentTop[13] = screenHeight - 175;
      segmentBottom[13] = segmentTop[13] + 44;
      segmentX[14] = 1773;
      segmentTop[14] = screenHeight - 50;
      segmentBottom[14] = screenHeight;
      segmentX[15] = 1810;
      segmentTop[15] = screenHeight - 117;
      segmentBottom[15] = segmentTop[15] + 44;
      segmentX[16] = 1927;
      segmentTop[16] = screenHeight - 175;
      segmentBottom[16] = segmentTop[16] + 44;

      segmentX[17] = 2027;
      segmentTop[17] = screenHeight - 175;
      segmentBottom[17] = segmentTop[17] + 44;
      segmentX[18] = 2300;
      segmentTop[18] = screenHeight - 106;
      segmentBottom[18] = screenHeight;
      segmentX[19] = 2367;
      segmentTop[19] = screenHeight - 140;
      segmentBottom[19] = screenHeight;
      segmentX[20] = 2401;
      segmentTop[20] = screenHeight - 175;
      segmentBottom[20] = segmentTop[20] + 44;

      //--Finale
      segmentX[21] = levelWidth;
      segmentTop[21] = 1;
      segmentBottom[21] = screenHeight;

      segmentX[22] = 1885;
      segmentTop[22] = screenHeight - 50;
      segmentBottom[22] = screenHeight;

      //--Segments width
      segmentWidth[0] = 1;
      segmentWidth[1] = 75;
      segmentWidth[3] = 75;
      segmentWidth[4] = 42;
      segmentWidth[5] = 200;
      segmentWidth[10] = 200;
      segmentWidth[11] = 85;
      segmentWidth[12] = 48;
      segmentWidth[13] = 75;

      segmentWidth[2] = 20;
      segmentWidth[7] = 75;
      segmentWidth[16] = 75;

      segmentWidth[6] = 75;
      segmentWidth[8] = 75;
      segmentWidth[14] = 40;
      segmentWidth[9] = 260;
      segmentWidth[15] = 75;
      segmentWidth[17] = 75;
      segmentWidth[18] = 85;
      segmentWidth[19] = 500;
      segmentWidth[20] = 275;

      segmentWidth[21] = 275;
      segmentWidth[22] = 25;

      //--Tiled resource
      if (tiledImage == null) {
         try {
            tiledImage = Image.createImage("/volFirstTiled.png"); }
         catch (java.io.IOException e) {}
      }

      // Evenly spaced copies 41 px apart at one fixed height, so copy 3 sits at x 123. The 64
      // copies reach x 2583, past levelWidth.
      tiledX = new int[64];
      tiledY = new int[64];
      for (int i = 0; i < tiledX.length; i++) {
         tiledX[i] = i*41;
         tiledY[i] = screenHeight - 261;
      }
      //----

      //--Ornament1 resource
       if (ornament1Image == null) {
           try {
               ornament1Image = Image.createImage("/volOrn1.png"); }
           catch (java.io.IOException e) {}
       }

      ornament1X = new int[40];
      ornament1Y = new int[40];
       for (int i = 0; i < ornament1X.length; i++) {
         // Shifting left by 6 multiplies by 64, so the 40 copies run from x 0 to x 2496.
         ornament1X[i] = i << 6;
         ornament1Y[i] = screenHeight - 280;
       }
      //----

      //--Ornament2 resource
      if (ornament2Image == null) {
         try {
            ornament2Image = Image.createImage("/volOrn2.png"); }
         catch (java.io.IOException e) {}
      }

      ornament2X = new int[4];
      ornament2Y = new int[4];
      ornament2X[0] = 375;
      ornament2X[1] = 516;
      ornament2X[2] = 981;
      ornament2X[3] = 1158;
      for (int i = 0; i < ornament2X.length; i++) {
         ornament2Y[i] = screenHeight - 131;
      }
      //----

      //--Land resource
      if (landImage == null) {
         try {
            landImage = Image.createImage("/volLand.png"); }
         catch (java.io.IOException e) {}
      }

      // Platform x values are listed from right to left, and all platforms share the height
      // screenHeight - 200.
      platformX = new int[13];
      platformY = new int[13];
      platformX[0] = 2494;
      platformX[1] = 2442;
      platformX[2] = 2380;

      platformX[3] = 2006;
      platformX[4] = 1906;

      platformX[5] = 1674;
      platformX[6] = 1341;
      platformX[7] = 1284;
      platformX[8] = 1221;
      platformX[9] = 814;

      platformX[10] = 702;
      platformX[11] = 593;

      platformX[12] = 240;

      for (int i = 0; i < platformX.length; i++) {
         platformY[i] = screenHeight - 200;
      }
      //----

      //--Spikes
      spikeX = new int[9];
      spikeY = new int[9];
      spikeX[0] = 1790;
      spikeX[1] = 1128; spikeX[2] = 1065; spikeX[3] = 1003; spikeX[4] = 941;
      spikeX[5] = 484; spikeX[6] = 422;
      spikeX[7] = 357;
      spikeX[8] = 148;

      for (int i = 0; i < spikeX.length; i++) {
         spikeY[i] = screenHeight - 140;
      }
      //----

      //--Obstacles
      obstacleX = new int[25];
      obstacleY = new int[25];
      for (int i = 0; i < obstacleX.length; i++) {
         if (i < 8) {
            obstacleX[i] = 2348 - i*63;
         }
          else if (i < 16) {
            obstacleX[i] = 1652 - (i - 8)*63;
         }
          else if (i < 22) {
            obstacleX[i] = 890 - (i - 16)*63;
         }
          else {
            obstacleX[i] = 91 - (i - 22)*63;
         }

         obstacleY[i] = screenHeight - 80;
      }

      if (obstacleImage == null) {
         try {
            obstacleImage = Image.createImage("/volObs.png"); }
         catch (java.io.IOException e) {}
      }

      //--Double pillar
      pillarX = new int[2];
      pillarY = new int[2];
      // The two pillars sit just left of the column segments 11 (x 1547) and 18 (x 2300), 6 and 8
      // px before them.
      pillarX[0] = 1541; pillarX[1] = 2292;
      pillarY[0] = pillarY[1] = screenHeight - 150;
      //----
   }

   /**
    * Does not depend on initLevel: it uses only levelWidth and lavaImage, and it loads the image
    * on its first call.
    */
   public final TiledLayer createLavaLayer()
   {
      //--Lava resource
      if (lavaImage == null) {
         try {
            lavaImage = Image.createImage("/volLava.png"); }
         catch (java.io.IOException e) {}
      }
      //--Lava layer
      TiledLayer lavaLayer = new TiledLayer(levelWidth/lavaImage.getWidth() + 1, 1, lavaImage, lavaImage.getWidth(), lavaImage.getHeight());
      for (int i = 0; i < levelWidth/lavaImage.getWidth() + 1; i++) {
         lavaLayer.setCell(i, 0, 1);
      }
      return lavaLayer;
   }

}

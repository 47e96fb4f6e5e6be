/*
 * Builds a scrolling level backdrop. The constructor loads thirteen images and fills two sets of
 * public parallel arrays that describe a 2560-pixel-wide level relative to a ground line.
 * drawBackground repaints the whole scene each frame using three horizontal offsets: one for the
 * roofImage row, one for the hillImage row and one for everything else, so callers can move them
 * at different rates. release drops all images and arrays, after which drawBackground must not be
 * called.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop2 {

   private Image treeImage1;
   private Image treeImage2;
   private Image groundImage;
   private Image houseImage1;
   private Image houseImage2;
   private Image houseImage3;
   private Image houseImage4;
   private Image hillImage;
   private Image wallImage;
   private Image itemImage1;
   private Image itemImage2;
   private Image itemImage3;
   private Image roofImage;
   /**
    * Level width in pixels; the constructor copies it into the last entry of sectionX, so changing
    * it after construction does not move that entry.
    */
   public int worldWidth = 2560;
   /**
    * sectionX, sectionY, sectionWidth and sectionBottom are parallel arrays of length 8. Entries 0
    * and 7 are one-pixel-wide entries at x 0 and at worldWidth with y 1, and entries 1 to 6 lie
    * between them in increasing x.
    */
   public int[] sectionX;
   public int[] sectionY;
   public int[] sectionWidth;
   public int[] sectionBottom;
   /**
    * objectX, objectY and objectWidth are parallel arrays of length 9 in increasing x; every
    * objectY gets the same value.
    */
   public int[] objectX;
   public int[] objectY;
   public int[] objectWidth;

   /**
    * Each table y is an offset from groundY: for groundY 280, sectionY[1] is 237, sectionY[2] is
    * 228, every sectionBottom is 281 and every objectY is 260. A failed image load throws
    * IOException out of the constructor.
    */
   public Backdrop2(int groundY) throws IOException {
      this.treeImage2 = Image.createImage("/cay2.png");
      this.treeImage1 = Image.createImage("/cay1.png");
      this.groundImage = Image.createImage("/nen.png");
      this.houseImage1 = Image.createImage("/nha1.png");
      this.houseImage2 = Image.createImage("/nha2.png");
      this.houseImage3 = Image.createImage("/nha3.png");
      this.houseImage4 = Image.createImage("/nha4.png");
      this.hillImage = Image.createImage("/nui1.png");
      this.wallImage = Image.createImage("/tuong.png");
      this.itemImage1 = Image.createImage("/vat1.png");
      this.itemImage2 = Image.createImage("/vat2.png");
      this.itemImage3 = Image.createImage("/vat3.png");
      this.roofImage = Image.createImage("/newcap2.png");
      this.sectionX = new int[8];
      this.sectionY = new int[8];
      this.sectionWidth = new int[8];
      this.sectionBottom = new int[8];
      this.sectionX[0] = 0;
      this.sectionY[0] = 1;
      this.sectionWidth[0] = 1;
      this.sectionX[1] = 320;
      this.sectionY[1] = groundY - 43;
      this.sectionWidth[1] = 65;
      this.sectionX[2] = 580;
      this.sectionY[2] = groundY - 52;
      this.sectionWidth[2] = 60;
      this.sectionX[3] = 816;
      this.sectionY[3] = groundY - 43;
      this.sectionWidth[3] = 65;
      this.sectionX[4] = 1244;
      this.sectionY[4] = groundY - 52;
      this.sectionWidth[4] = 60;
      this.sectionX[5] = 1548;
      this.sectionY[5] = groundY - 43;
      this.sectionWidth[5] = 122;
      this.sectionX[6] = 1914;
      this.sectionY[6] = groundY - 52;
      this.sectionWidth[6] = 60;
      this.sectionX[7] = this.worldWidth;
      this.sectionY[7] = 1;
      this.sectionWidth[7] = 1;
      this.objectX = new int[9];
      this.objectY = new int[9];
      this.objectWidth = new int[9];
      this.objectX[0] = 222;
      this.objectWidth[0] = 100;
      this.objectX[1] = 482;
      this.objectWidth[1] = 100;
      this.objectX[2] = 728;
      this.objectWidth[2] = 85;
      this.objectX[3] = 985;
      this.objectWidth[3] = 100;
      this.objectX[4] = 1065;
      this.objectWidth[4] = 150;
      this.objectX[5] = 1140;
      this.objectWidth[5] = 100;
      this.objectX[6] = 1420;
      this.objectWidth[6] = 120;
      this.objectX[7] = 1795;
      this.objectWidth[7] = 120;
      this.objectX[8] = 2090;
      this.objectWidth[8] = 110;

      for(int i = 0; i < this.objectY.length; ++i) {
         this.objectY[i] = groundY - 20;
      }

      for(int i = 0; i < this.sectionX.length; ++i) {
         this.sectionBottom[i] = groundY + 1;
      }

   }

   /**
    * Paints back to front, so each call covers what came before. Anchor 0 is treated by MIDP as
    * top-left, so each y is an image's top edge, counted up from the screen bottom so the layout
    * follows the screen height.
    */
   public final void drawBackground(Graphics graphics, int width, int height, int bgScrollX, int midScrollX, int scrollX) {
      graphics.setColor(198, 168, 146);
      graphics.fillRect(0, 0, width, height);

      // 45 copies at a 58-pixel step span 2610 pixels from bgScrollX.
      for(int i = 0; i < 45; ++i) {
         graphics.drawImage(this.roofImage, i * 58 + bgScrollX, 0, 0);
      }

      for(int i = 0; i < 10; ++i) {
         // 10 copies at a 273-pixel step, tops 123 pixels above the screen bottom.
         graphics.drawImage(this.hillImage, i * 273 + midScrollX, height - 123, 0);
      }

      // Each tree top sits 198 pixels above a per-tree height; on a 320-pixel screen the first
      // three tops land at y 64.
      graphics.drawImage(this.treeImage1, scrollX + 64, height - 58 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 326, height - 58 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 617, height - 58 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 798, height - 52 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 1147, height - 68 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 1489, height - 70 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 1769, height - 68 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 1885, height - 40 - 198, 0);
      graphics.drawImage(this.treeImage1, scrollX + 2186, height - 44 - 198, 0);

      int i;
      for(i = 0; i < 21; ++i) {
         // i << 7 steps 128 pixels per tile, so 21 tiles cover 2688 pixels, past worldWidth,
         // starting 40 pixels above the screen bottom.
         graphics.drawImage(this.groundImage, scrollX + (i << 7), height - 40, 0);
      }

      for(i = 0; i < 3; ++i) {
         // Subtracting the wall height from height - 40 puts each wall's bottom on the top of the
         // ground row. Each pass places one copy at the level's left end and one from x 2310, with
         // copies touching because the step is the image width.
         graphics.drawImage(this.wallImage, scrollX + i * this.wallImage.getWidth(), height - 40 - this.wallImage.getHeight(), 0);
         graphics.drawImage(this.wallImage, scrollX + 2310 + i * this.wallImage.getWidth(), height - 40 - this.wallImage.getHeight(), 0);
      }

      graphics.drawImage(this.wallImage, scrollX + 650, height - 40 - this.wallImage.getHeight(), 0);

      for(i = 0; i < 4; ++i) {
         graphics.drawImage(this.wallImage, scrollX + 894 + i * this.wallImage.getWidth(), height - 40 - this.wallImage.getHeight(), 0);
      }

      for(i = 0; i < 7; ++i) {
         graphics.drawImage(this.wallImage, scrollX + 1415 + i * this.wallImage.getWidth(), height - 40 - this.wallImage.getHeight(), 0);
      }

      // The remaining images sit at fixed level x positions, all shifted by scrollX.
      graphics.drawImage(this.treeImage2, scrollX + 744, height - 60, 0);
      graphics.drawImage(this.treeImage2, scrollX + 1266, height - 60, 0);
      graphics.drawImage(this.treeImage2, scrollX + 2160, height - 60, 0);
      graphics.drawImage(this.houseImage2, scrollX + 928, height - 117, 0);
      graphics.drawImage(this.houseImage2, scrollX + 1504, height - 117, 0);

      for(i = 0; i < 4; ++i) {
         graphics.drawImage(this.houseImage3, scrollX + 368 + i * 80, height - 135, 0);
      }

      graphics.drawImage(this.houseImage4, scrollX + 962, height - 110, 0);
      graphics.drawImage(this.houseImage4, scrollX + 1543, height - 110, 0);
      graphics.drawImage(this.houseImage4, scrollX + 1662, height - 107, 0);
      graphics.drawImage(this.houseImage4, scrollX + 1769, height - 106, 0);
      graphics.drawImage(this.houseImage1, scrollX + 1080, height - 157, 0);
      graphics.drawImage(this.houseImage1, scrollX + 2055, height - 157, 0);
      graphics.drawImage(this.itemImage1, scrollX + 161, height - 115, 0);
      graphics.drawImage(this.itemImage1, scrollX + 461, height - 113, 0);
      graphics.drawImage(this.itemImage1, scrollX + 854, height - 112, 0);
      graphics.drawImage(this.itemImage1, scrollX + 1198, height - 111, 0);
      graphics.drawImage(this.itemImage1, scrollX + 1947, height - 114, 0);
      graphics.drawImage(this.itemImage2, scrollX + 302, height - 48, 0);
      graphics.drawImage(this.itemImage2, scrollX + 779, height - 69, 0);
      graphics.drawImage(this.itemImage2, scrollX + 798, height - 48, 0);
      graphics.drawImage(this.itemImage2, scrollX + 1528, height - 48, 0);
      graphics.drawImage(this.itemImage2, scrollX + 1586, height - 48, 0);
      graphics.drawImage(this.itemImage3, scrollX + 558, height - 56, 0);
      graphics.drawImage(this.itemImage3, scrollX + 1224, height - 56, 0);
      graphics.drawImage(this.itemImage3, scrollX + 1892, height - 56, 0);
   }

   /**
    * Drops every image and array and asks the runtime for a collection; afterwards drawBackground
    * would dereference null images, and the public arrays read as null.
    */
   public final void release() {
      this.treeImage1 = null;
      this.treeImage2 = null;
      this.groundImage = null;
      this.houseImage1 = null;
      this.houseImage2 = null;
      this.houseImage3 = null;
      this.houseImage4 = null;
      this.hillImage = null;
      this.wallImage = null;
      this.itemImage1 = null;
      this.itemImage2 = null;
      this.itemImage3 = null;
      this.roofImage = null;
      this.sectionX = null;
      this.sectionY = null;
      this.sectionWidth = null;
      this.sectionBottom = null;
      this.objectX = null;
      this.objectY = null;
      this.objectWidth = null;
      Runtime.getRuntime().gc();
   }
}

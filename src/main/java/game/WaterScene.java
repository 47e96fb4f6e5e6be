/*
 * Lays out a 2560 px wide water level from a ground line. The constructor fills parallel
 * coordinate arrays for fish, the two edge walls, wave tiles and clouds, all placed relative to
 * groundY. createFishLayer builds a one-row TiledLayer spanning the world from fish1.png, loading
 * the image on the first call and reusing it afterwards.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class WaterScene {
   public int worldWidth = 2560;
   /**
    * Parallel arrays: the x, y and speed of fish i all share index i.
    */
   public int[] fishX = new int[20];
   public int[] fishY = new int[20];
   public int[] fishSpeed = new int[20];
   public int[] wallX;
   public int[] wallTop;
   public int[] wallWidth;
   public int[] wallBottom;
   public int[] waveX;
   public int[] waveY;
   public int[] cloudX;
   public int[] cloudY;
   public Image fishImg;
   public Image formationImg;
   public Image cloudImg;
   public Sprite formationAni;

   public WaterScene(int groundY) {
      // Fish start 100 px apart from x = 300 (300, 400 and so on up to 2200), all 60 px above
      // groundY.
      for(int i = 0; i < this.fishX.length; ++i) {
         this.fishY[i] = groundY - 60;
         this.fishSpeed[i] = 200;
         this.fishX[i] = 300 + i * 100;
      }

      // Two one-pixel walls mark the left and right edges of the world (x = 0 and 2559), reaching
      // from y = 1 to one pixel below the ground.
      this.wallX = new int[2];
      this.wallTop = new int[2];
      this.wallWidth = new int[2];
      this.wallBottom = new int[2];

      this.wallBottom[0] = this.wallBottom[1] = groundY + 1;
      this.wallX[0] = 0;
      this.wallX[1] = this.worldWidth - 1;
      this.wallTop[1] = 1;
      this.wallTop[0] = 1;
      this.wallWidth[1] = 1;
      this.wallWidth[0] = 1;

      // one wave tile every 64 pixels across the world
      this.waveX = new int[this.worldWidth / 64 + 1];
      this.waveY = new int[this.worldWidth / 64 + 1];

      for(int i = 0; i < this.waveX.length; ++i) {
         // i << 6 equals i * 64, so the 41 tiles run from 0 to 2560.
         this.waveX[i] = i << 6;
         this.waveY[i] = groundY - 32;
      }

      this.cloudX = new int[12];
      this.cloudY = new int[12];

      for(int i = 0; i < this.cloudX.length; ++i) {
         // All clouds share one row 217 px above the ground.
         this.cloudY[i] = groundY - 25 - 192;
      }

      this.cloudX[0] = 270;
      this.cloudX[1] = 398;
      this.cloudX[2] = 526;
      this.cloudX[3] = 654;
      this.cloudX[4] = 1059;
      this.cloudX[5] = 1186;
      this.cloudX[6] = 1375;
      this.cloudX[7] = 1503;
      this.cloudX[8] = 1728;
      this.cloudX[9] = 1856;
      this.cloudX[10] = 1984;
      this.cloudX[11] = 2112;
   }

   /**
    * Any IOException from loading propagates to the caller. The column count is world width
    * divided by tile width plus one, so a 64 px tile gives 41 columns covering the whole world;
    * every cell uses tile 1, the first tile of the image.
    */
   public final TiledLayer createFishLayer() throws IOException {
      if (this.fishImg == null) {
         this.fishImg = Image.createImage("/fish1.png");
      }

      TiledLayer layer = new TiledLayer(this.worldWidth / this.fishImg.getWidth() + 1, 1, this.fishImg, this.fishImg.getWidth(), this.fishImg.getHeight());

      for(int i = 0; i < this.worldWidth / this.fishImg.getWidth() + 1; ++i) {
         layer.setCell(i, 0, 1);
      }

      return layer;
   }
}

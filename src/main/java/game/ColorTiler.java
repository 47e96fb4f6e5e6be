/*
 * Fills rectangles with one ARGB color, including translucent ones, using a shared 20 by 20 pixel
 * buffer passed to drawRGB. The buffer is refilled only when the color changes. Full tiles cover
 * most of the area, and fillStrip handles any leftover right and bottom edges. Callers must not
 * use fillTiled after clears until cinitclone allocates the buffer again.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Static;

public final class ColorTiler {
  private static int cachedColor;
  private static int[] tileBuffer;

  public static void fillTiled(Graphics g, int x, int y, int width, int height, int color) {
    // cachedColor starts at 0, which matches a new all-zero buffer, so no refill is needed until a
    // different color arrives.
    if (color != cachedColor) {
      cachedColor = color;

      for (int bufferIndex = tileBuffer.length - 1; bufferIndex >= 0; --bufferIndex) {
        tileBuffer[bufferIndex] = color;
      }
    }

    int regionHeight = height;
    int regionWidth = width;
    int regionY = y;
    int regionX = x;
    Graphics target = g;
    // Only draw when the color has a non-zero alpha component.
    if ((cachedColor & ~16777215) != 0) {
      // Example 45 by 47: 2 by 2 full tiles cover 40 by 40, a 5 by 47 strip fills the right edge
      // and a 40 by 7 strip fills the bottom.
      int tileColumnCount = regionWidth / 20;
      int tileRowCount = regionHeight / 20;

      int x1;
      int y1;
      for (x1 = 0; x1 < tileColumnCount; ++x1) {
        for (y1 = 0; y1 < tileRowCount; ++y1) {
          target.drawRGB(tileBuffer, 0, 20, regionX + x1 * 20, regionY + y1 * 20, 20, 20, true);
        }
      }

      x1 = regionWidth % 20;
      y1 = regionHeight % 20;
      if (x1 > 0) {
        fillStrip(target, regionX + regionWidth - x1, regionY, x1, regionHeight);
      }

      // When the width is under 20, the right strip already covers the whole width, so no bottom
      // strip is drawn.
      if (y1 > 0 && regionWidth >= 20) {
        fillStrip(target, regionX, regionY + regionHeight - y1, regionWidth - x1, y1);
      }
    }

  }

  // Fills a strip narrower or shorter than one tile, using blocks that fit in the 400-pixel buffer.
  private static void fillStrip(Graphics g, int x, int y, int width, int height) {
    int segmentCount;
    int i;
    int segmentHeight;
    // With width 5, blocks are 5 by 80; otherwise the height is under 20 and, with height 7,
    // blocks are 57 by 7. Each scanlength equals the block width, so rows are read consecutively
    // from the buffer.
    if (width < 20) {
      segmentHeight = 400 / width;
      segmentCount = height / segmentHeight;

      for (i = 0; i < segmentCount; ++i) {
        g.drawRGB(tileBuffer, 0, width, x, y + i * segmentHeight, width, segmentHeight, true);
      }

      if ((i = height % segmentHeight) > 0) {
        g.drawRGB(tileBuffer, 0, width, x, y + segmentCount * segmentHeight, width, i, true);
      }
    } else {
      segmentHeight = 400 / height;
      segmentCount = width / segmentHeight;

      for (i = 0; i < segmentCount; ++i) {
        g.drawRGB(tileBuffer, 0, segmentHeight, x + i * segmentHeight, y, segmentHeight, height, true);
      }

      if ((i = width % segmentHeight) > 0) {
        g.drawRGB(tileBuffer, 0, i, x + segmentCount * segmentHeight, y, i, height, true);
      }
    }

  }

  /**
   * 400 ints make one 20 by 20 tile.
   */
  public static void cinitclone() {
    tileBuffer = new int[400];
  }

  public static void clears() {
    cachedColor = 0;
    tileBuffer = null;
  }

  static {
    Static.regClass(6);
    cinitclone();
  }
}

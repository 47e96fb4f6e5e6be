/*
 * Draws text in a built-in bitmap font. encode maps each char to its charTable index minus 127,
 * with '\n' as 127, and drawText wraps those bytes into lines no wider than maxWidth, each 17
 * pixels below the last. drawText measures each word with measureRun, which is drawRun without a
 * Graphics, and then draws it with drawRun. drawRun copies each glyph's pixels from fontData into
 * a shared buffer and passes them to drawRGB. cinitclone fills the tables, the first draw reads
 * fontData, and clears empties everything, so cinitclone must run again before further use.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.Static;

/** The game's bitmap font: turns strings into glyph indices and draws them from /fonts.pipo. */
public class TextRenderer {
    /**
     * The whole /fonts.pipo file at one byte per pixel: 1 is the text color, 2 the edge color, and
     * anything else is left clear. It stays null until the first draw.
     */
    private static byte[] fontData;
    /**
     * A char's position here is its glyph index, and rowStart, rowCount and colCount are indexed
     * by that same glyph index.
     */
    private static char[] charTable;
    /**
     * First pixel row with ink inside the glyph's 17-row cell; drawing starts at this row.
     */
    private static int[] rowStart;
    /**
     * 16x16 map for glyph 87, read row by row. Here 1 draws in edgeColor and 2 in color, the
     * reverse of fontData's codes.
     */
    private static int[] pixelMap;
    private static int[] pixelBuffer;
    private static int[] rowCount;
    /**
     * Pixel width of each glyph, which is also its advance, or one less when the text color has
     * zero alpha.
     */
    private static int[] colCount;
    /**
     * Equals charTable.length, which is also the index encode gives a char missing from the table,
     * such as a space.
     */
    private static int charCount;
    /**
     * One 11x17 glyph cell with a row stride of 11, reused for every glyph.
     */
    private static int[] rowBuffer;
    private static Class selfClass;
    static {
        // Registers the class as id 2 and fills the tables when the class loads.
        Static.regClass(2);
        TextRenderer.cinitclone();
    }

    /**
     * Called on demand by drawRun and drawText while fontData is null. selfClass is looked up once
     * and then reused.
     */
    private static final void loadFontData() {
        InputStream inputStream = (selfClass == null ? (selfClass = TextRenderer.loadClass("game.TextRenderer")) : selfClass).getResourceAsStream("/fonts.pipo");
        try {
            TextRenderer.fontData = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(TextRenderer.fontData);
            inputStream.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * drawRun with a null Graphics skips all pixel work but still adds up the advances, so the
     * measured width matches what drawRun moves for the same color.
     */
    private static int measureRun(byte[] text, int color, int edgeColor, int offset, int length) {
        return drawRun(null, 0, 0, text, color, edgeColor, offset, length);
    }

    /**
     * Draws length glyph bytes from offset, moving right from x, and returns the cursor, which is
     * the pixel width of the last line drawn. A 127 byte resets the cursor to 0 and moves y down
     * 17.
     */
    private static int drawRun(Graphics graphics, int x, int y, byte[] text, int color, int edgeColor, int offset, int length) {
        int cursor = 0;
        int end = offset + length;
        if (TextRenderer.fontData == null) {
            TextRenderer.loadFontData();
        }
        for (int i = offset; i < end; ++i) {
            // 127 marks a line break
            if (text[i] == 127) {
                cursor = 0;
                y += 17;
                continue;
            }
            int start = cursor;
            // Undoes encode's minus 127: 'a', at table index 0, is stored as -127 and comes back
            // as glyph 0.
            int glyph = text[i] + 127;
            // characters missing from the table advance by a fixed gap
            int advance = 3;
            // Bytes that encode gave no glyph for, spaces among them, skip all drawing and keep
            // the 3-pixel advance.
            if (glyph != charCount) {
                if (glyph == 87) {
                    // glyph 87 is a 16x16 image drawn from its own pixel map
                    if (graphics != null) {
                        int row = 0;
                        while (row < 16) {
                            int col = 0;
                            while (col < 16) {
                                switch (pixelMap[(row << 4) + col]) {
                                    case 1: {
                                        pixelBuffer[(row << 4) + col] = edgeColor;
                                        break;
                                    }
                                    case 2: {
                                        pixelBuffer[(row << 4) + col] = color;
                                        break;
                                    }
                                    default: {
                                        pixelBuffer[(row << 4) + col] = 0;
                                    }
                                }
                                ++col;
                            }
                            ++row;
                        }
                        if (inClip(graphics, x + cursor, y, 16, 16))
                            graphics.drawRGB(pixelBuffer, 0, 16, x + cursor, y, 16, 16, true);
                    }
                } else {
                    int rowEnd = rowStart[glyph] + rowCount[glyph];
                    // glyphs sit in a grid of 9 per row, 11 pixels wide and 17 high
                    int dataIndex = glyph % 9 * 11 + glyph / 9 * 9 * 187 + rowStart[glyph] * 9 * 11;
                    if (graphics != null) {
                        int row = rowStart[glyph];
                        while (row < rowEnd) {
                            int col = 0;
                            while (col < colCount[glyph]) {
                                // Each pixel row copies only colCount bytes. Columns past that
                                // keep earlier glyphs' values but are never drawn.
                                switch (fontData[dataIndex + col]) {
                                    case 1: {
                                        rowBuffer[row * 11 + col] = color;
                                        break;
                                    }
                                    case 2: {
                                        rowBuffer[row * 11 + col] = edgeColor;
                                        break;
                                    }
                                    default: {
                                        rowBuffer[row * 11 + col] = 0;
                                    }
                                }
                                ++col;
                            }
                            dataIndex += 99;
                            ++row;
                        }
                    }
                    // Only the inked rows reach drawRGB, starting at offset rowStart*11 in
                    // rowBuffer, so the glyph lands rowStart pixels below y.
                    if (graphics != null && inClip(graphics, x + cursor, y + rowStart[glyph], colCount[glyph], rowCount[glyph])) {
                        graphics.drawRGB(rowBuffer, rowStart[glyph] * 11, 11, x + cursor, y + rowStart[glyph], colCount[glyph], rowCount[glyph], true);
                    }
                }
                // With a zero-alpha color, glyphs overlap by one column: 'a', with colCount 7,
                // advances 6. Glyph 87 advances by colCount[87], which is 16.
                advance = (color & 0xFF000000) == 0 ? colCount[glyph] - 1 : colCount[glyph];
            }
            cursor = start + advance;
        }
        return cursor;
    }

    // The emulator's drawRGB throws for pixels off its screen, so a glyph outside the clip is left out.
    private static boolean inClip(Graphics g, int x, int y, int w, int h) {
        // The whole glyph box must sit inside the clip; if even one pixel falls outside, the whole
        // glyph is dropped.
        return x >= g.getClipX() && y >= g.getClipY()
                && x + w <= g.getClipX() + g.getClipWidth() && y + h <= g.getClipY() + g.getClipHeight();
    }

    /**
     * Draws encoded text wrapped at maxWidth and returns the width of the last line. Each word
     * runs from just after the previous word to the byte before the next separator. So a word that
     * follows a space starts with that space, and its width includes the space's 3 pixels.
     */
    public static final int drawText(Graphics graphics, int x, int y, byte[] text, int color, int edgeColor, int offset, int length, int maxWidth) {
        int lineWidth = 0;
        int wordEnd = -1;
        int end = length;
        if (TextRenderer.fontData == null) {
            TextRenderer.loadFontData();
        }
        for (int i = 0; i < end; ++i) {
            // words end at a character missing from the table or at a line break
            if (text[i] != charCount - 127 && text[i] != 127) continue;
            int wordStart = wordEnd + 1;
            wordEnd = i - 1;
            // The word is measured before it is drawn, so the choice between this line and the
            // next is made on the whole word.
            int wordWidth = TextRenderer.measureRun(text, color, edgeColor, wordStart, wordEnd - wordStart + 1);
            // When the word fits, it goes after what is already on the line. A space separator
            // stays outside the word and will lead the next word.
            if (lineWidth + wordWidth <= maxWidth) {
                TextRenderer.drawRun(graphics, x + lineWidth, y, text, color, edgeColor, wordStart, wordEnd - wordStart + 1);
                if (text[i] == charCount - 127) {
                    lineWidth += wordWidth;
                    continue;
                }
                // A 127 separator ends the line, so the next word starts at column 0 on y+17.
                // ++wordEnd makes that word begin after the break byte.
                lineWidth = 0;
                y += 17;
                ++wordEnd;
                continue;
            }
            // When the word is too wide, it starts the next line, and ++wordStart drops its
            // leading separator, though wordWidth still counts it. Example: maxWidth 20, line at
            // 10, " cd" measures 3+12, and 10+15 > 20, so "cd" is drawn at x on y+17 and lineWidth
            // becomes 15.
            TextRenderer.drawRun(graphics, x, y += 17, text, color, edgeColor, ++wordStart, wordEnd - wordStart + 1);
            lineWidth = wordWidth;
            // A break right after a wrapped word moves down one more line and skips the break
            // byte.
            if (text[i] == 127) {
                lineWidth = 0;
                y += 17;
                ++wordEnd;
            }
        }
        // Any bytes after the last separator form a final word, placed by the same fit-or-wrap
        // rule.
        if (wordEnd < end - 1) {
            int lastStart = wordEnd + 1;
            int lastEnd = end - 1;
            int lastWidth = TextRenderer.measureRun(text, color, edgeColor, lastStart, lastEnd - lastStart + 1);
            if (lineWidth + lastWidth <= maxWidth) {
                TextRenderer.drawRun(graphics, x + lineWidth, y, text, color, edgeColor, lastStart, lastEnd - lastStart + 1);
                lineWidth += lastWidth;
            } else {
                TextRenderer.drawRun(graphics, x, y += 17, text, color, edgeColor, ++lastStart, lastEnd - lastStart + 1);
                lineWidth = lastWidth;
            }
        }
        return lineWidth;
    }

    /**
     * Finds each char's first index in charTable by a linear search and stores that index minus
     * 127. A char not in the table, such as a space, gets charCount - 127, and '\n' gets 127. For
     * example, "al" encodes to {-127, -124}, because 'a' is index 0 and 'l' is index 3.
     */
    public static final byte[] encode(String string) {
        int length = string.length();
        byte[] encoded = new byte[length];
        int i = 0;
        while (i < length) {
            if (string.charAt(i) != '\n') {
                char c = string.charAt(i);
                int index = 0;
                while (index < charCount && c != charTable[index]) {
                    ++index;
                }
                encoded[i] = (byte)(index - 127);
            } else {
                encoded[i] = 127;
            }
            ++i;
        }
        return encoded;
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError, so callers don't have to handle a checked
     * exception.
     */
    private static Class loadClass(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Fills the glyph tables and sizes the shared buffers. It also sets fontData to null, so the
     * next draw reloads the font file. The static block runs it, and it is needed again after
     * clears.
     */
    public static void cinitclone() {
        TextRenderer.fontData = null;
        TextRenderer.charTable = new char[]{'a', '\u1ea4', '\u1ec3', 'l', '\u01a1', '\u00da', '2', ':', '\u1eef', '\u00e1', '\u1ea6',
                '\u00ca', 'L', '\u1edb', '\u00d9', '3', ';', '\u1eee', '\u00e0', '\u1eac', '\u1ebe', 'm', '\u1edd',
                '\u1ee4', '4', '{', '\u00f5', '\u1ea1', '\u1ea8', '\u1ec0', 'M', '\u1ee3', '\u1ee6', '5', '}', '\u00d5',
                '\u1ea3', 'b', '\u1ec6', 'n', '\u1edf', '\u01b0', '6', '[', '\u1ed7', 'A', 'B', '\u1ec2', 'N', '\u01a0',
                '\u1ee9', '7', ']', '\u1ed6', '\u00c1', 'c', 'f', 'o', '\u1eda', '\u1eeb', '8', '<', '\u1ee1', '\u00c0',
                'C', 'F', '\u00f3', '\u1edc', '\u1ef1', '9', '>', '\u1ee0', '\u1ea0', 'd', 'g', '\u00f2', '\u1ee2',
                '\u1eed', '!', ',', '\u0129', '\u1ea2', 'D', 'G', '\u1ecd', '\u1ede', '\u01af', '@', '.', '\u0128',
                '\u0103', '\u0111', 'h', '\u1ecf', 'p', '\u1ee8', '#', '|', '\u1ef5', '\u1eaf', '\u0110', 'H', 'O', 'P',
                '\u1eea', '$', '\\', '\u00fd', '\u1eb1', 'e', 'i', '\u00d3', 'q', '\u1ef0', '%', '`', '\u1ef3',
                '\u1eb7', '\u00e9', '\u00ed', '\u00d2', 'Q', '\u1eec', '^', '~', '\u1ef7', '\u1eb3', '\u00e8', '\u00ec',
                '\u1ecc', 'r', 'v', '&', '\u00e3', '\u1ef9', '\u0102', '\u1eb9', '\u1ecb', '\u1ece', 'R', 'V', '*',
                '\u00c3', '\u1ef4', '\u1eae', '\u1ebb', '\u1ec9', '\u00f4', 's', 'w', '(', '\u1eb5', '\u00dd', '\u1eb0',
                'E', 'I', '\u1ed1', 'S', 'W', ')', '\u1eb4', '\u1ef2', '\u1eb6', '\u00c9', '\u00cd', '\u1ed3', 't', 'x',
                '-', '\u1eab', '\u1ef6', '\u1eb2', '\u00c8', '\u00cc', '\u1ed9', 'T', 'X', '_', '\u1eaa', '\u1ef8',
                '\u00e2', '\u1eb8', '\u1eca', '\u1ed5', 'u', 'y', '+', '\u1ebd', '\u00c8', '\u1ea5', '\u1eba', '\u1ec8',
                '\u00d4', '\u00fa', 'Y', '=', '\u1ebc', '\u00c8', '\u1ea7', '\u00ea', 'j', '\u1ed0', '\u00f9', 'z',
                '\'', '\u1ec5', '\u00c8', '\u1ead', '\u1ebf', 'J', '\u1ed2', '\u1ee5', 'Z', '"', '\u1ec4', '\u00c8',
                '\u1ea9', '\u1ec1', 'k', '\u1ed8', '\u1ee7', '0', '?', '\u0169', '\u00c8', '\u00c2', '\u1ec7', 'K',
                '\u1ed4', 'U', '1', '/', '\u0168', '\u00c8'};
        TextRenderer.rowStart = new int[]{7, 2, 2, 5, 6, 2, 5, 6, 4, 4, 2, 2, 5, 4, 2, 5, 6, 2, 4, 2, 2, 7, 4, 5, 5, 3, 4, 7, 0, 2, 5, 6,
                1, 5, 3, 2, 3, 5, 2, 7, 3, 6, 5, 4, 2, 5, 5, 0, 5, 4, 4, 5, 4, 0, 2, 7, 5, 7, 2, 4, 5, 6, 4, 2, 5, 5, 4,
                2, 6, 5, 6, 2, 5, 5, 7, 4, 4, 3, 5, 12, 4, 1, 5, 5, 7, 1, 4, 16, 11, 2, 4, 4, 5, 3, 7, 2, 3, 3, 7, 2, 5,
                5, 5, 5, 2, 4, 3, 4, 2, 7, 5, 2, 7, 4, 3, 3, 4, 4, 4, 4, 2, 4, 1, 7, 9, 3, 2, 4, 4, 5, 7, 7, 2, 4, 4, 2,
                7, 5, 1, 5, 5, 7, 2, 5, 0, 3, 3, 4, 7, 7, 5, 2, 2, 0, 5, 5, 4, 5, 5, 5, 0, 2, 2, 2, 2, 4, 5, 7, 10, 2,
                1, 0, 2, 2, 4, 5, 5, 12, 0, 2, 4, 5, 5, 2, 7, 7, 7, 4, 100, 4, 1, 1, 2, 4, 5, 6, 2, 100, 4, 4, 5, 2, 4,
                7, 0, 2, 100, 4, 4, 5, 2, 7, 5, 0, 0, 100, 2, 4, 5, 2, 3, 5, 5, 4, 100, 2, 4, 5, 0, 5, 5, 3, 2, 100};
        TextRenderer.pixelMap = new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0, 0,
                0, 0, 1, 2, 2, 1, 1, 1, 1, 1, 2, 2, 1, 0, 0, 0, 0, 1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 1, 2, 1, 0, 0, 1, 2, 1,
                0, 1, 1, 2, 2, 2, 1, 2, 1, 2, 2, 1, 0, 1, 2, 1, 1, 2, 2, 1, 1, 1, 2, 2, 1, 1, 2, 1, 1, 2, 1, 0, 1, 2, 1,
                0, 0, 0, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 0, 1, 2, 1, 1, 2, 1, 1, 2, 1, 0, 0, 0, 1,
                2, 1, 0, 1, 2, 1, 1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 1, 1, 2, 2, 1, 1,
                2, 1, 0, 0, 1, 2, 1, 0, 1, 2, 2, 2, 1, 2, 2, 2, 1, 1, 0, 0, 1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 2, 1,
                0, 0, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 0, 0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0, 0, 0,
                0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0};
        TextRenderer.pixelBuffer = new int[256];
        TextRenderer.rowCount = new int[]{8, 13, 13, 10, 9, 13, 10, 10, 11, 11, 13, 13, 10, 11, 13, 10, 11, 13, 11, 15, 13, 8, 11, 12, 10,
                14, 11, 10, 15, 13, 10, 11, 14, 10, 14, 13, 12, 10, 15, 8, 12, 9, 10, 13, 13, 10, 10, 15, 10, 11, 11,
                10, 13, 15, 13, 8, 10, 8, 13, 11, 10, 7, 11, 13, 10, 10, 11, 13, 11, 10, 7, 13, 12, 10, 10, 11, 13, 12,
                10, 5, 11, 14, 10, 10, 10, 14, 11, -99, 4, 13, 11, 11, 10, 12, 10, 13, 13, 14, 10, 13, 10, 10, 10, 10,
                13, 12, 12, 13, 13, 8, 10, 13, 10, 13, 12, 4, 13, 13, 11, 11, 13, 11, 14, 8, 4, 14, 13, 11, 11, 12, 8,
                8, 13, 11, 13, 13, 10, 12, 14, 10, 10, 7, 13, 12, 15, 12, 12, 11, 8, 8, 11, 13, 13, 15, 10, 10, 11, 10,
                10, 11, 15, 13, 15, 13, 13, 11, 10, 8, 3, 13, 14, 15, 13, 13, 13, 10, 10, 3, 15, 13, 11, 12, 12, 13, 8,
                10, 7, 11, -99, 11, 14, 14, 13, 11, 10, 7, 13, -99, 11, 11, 12, 13, 11, 8, 5, 13, -99, 13, 11, 10, 13,
                10, 10, 5, 15, -99, 13, 11, 10, 15, 12, 10, 10, 11, -99, 13, 13, 10, 15, 10, 10, 12, 13, -99};
        TextRenderer.colCount = new int[]{7, 8, 8, 4, 8, 8, 7, 3, 9, 7, 8, 7, 7, 8, 8, 7, 3, 9, 7, 8, 8, 10, 8, 8, 8, 5, 8, 7, 8, 7, 11, 8,
                8, 7, 5, 8, 7, 8, 7, 8, 8, 9, 7, 4, 8, 8, 8, 8, 9, 8, 9, 7, 4, 8, 8, 6, 6, 8, 8, 9, 7, 8, 8, 8, 8, 7, 8,
                8, 9, 7, 8, 8, 8, 8, 8, 8, 8, 9, 4, 4, 6, 8, 8, 8, 8, 8, 9, 16, 4, 6, 7, 9, 8, 8, 8, 9, 10, 3, 8, 7, 9,
                8, 8, 8, 9, 7, 7, 7, 7, 7, 4, 8, 8, 9, 11, 4, 7, 7, 7, 4, 8, 8, 9, 7, 10, 7, 7, 7, 4, 8, 6, 7, 11, 7, 7,
                8, 7, 4, 8, 8, 8, 7, 8, 8, 8, 7, 4, 8, 6, 10, 5, 8, 8, 8, 7, 4, 8, 8, 10, 5, 8, 8, 8, 7, 4, 8, 5, 7, 7,
                7, 8, 8, 7, 4, 8, 8, 8, 8, 8, 8, 7, 7, 4, 8, 8, 7, 7, 7, 1, 8, 7, 4, 8, 8, 8, 8, 7, 1, 7, 7, 5, 8, 8, 7,
                3, 7, 1, 7, 8, 6, 8, 8, 9, 5, 7, 1, 8, 7, 7, 8, 8, 7, 6, 8, 1, 8, 7, 8, 8, 8, 6, 7, 8, 1};
        // Taken from the table's length, so encode's not-found value and drawRun's gap check both
        // follow the table size.
        TextRenderer.charCount = TextRenderer.charTable.length;
        TextRenderer.rowBuffer = new int[187];
    }

    /**
     * Drops every table and buffer; encode and drawing cannot be used until cinitclone runs again.
     */
    public static void clears() {
        fontData = null;
        charTable = null;
        rowStart = null;
        pixelMap = null;
        pixelBuffer = null;
        rowCount = null;
        colCount = null;
        charCount = 0;
        rowBuffer = null;
        selfClass = null;
    }
}

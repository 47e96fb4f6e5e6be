/*
 * Holds the scenery for a ship level: decoration images loaded from resources, the world
 * coordinates of each decoration kind, and four TiledLayer backgrounds. The constructor stores the
 * screen height and fills the slot arrays, so those exist before anything else is called.
 * loadImages must run before any other placement array is read, because it creates those arrays
 * and sets most y values as screenHeight minus a gap minus the paired image's height. That puts
 * each object's bottom edge a fixed distance above the bottom of the screen. The layer factories
 * load their own tile images lazily, and the two ship layers share shipTilesImage.
 */
package game;

import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class ShipScenery {

    /**
     * World width in pixels; the two sea layer factories divide it by their tile width to choose a
     * column count.
     */
    public int worldWidth = 910;
    /**
     * Set only by the constructor and read by loadImages as the base for nearly every y
     * coordinate.
     */
    private int screenHeight;
    /**
     * Decoration images filled by loadImages; a field that is already set is not reloaded. The
     * height of ornament2, portCloud and ornament4 to ornament13 sets the y of the bonus, buoy,
     * rock, float, drift, crate, barrel, flag, plank, rope, lamp and crew arrays, in that order.
     */
    public Image ornament2;
    public Image portCloud;
    /**
     * These three tile images are loaded by the layer factories, not by loadImages, each on the
     * first call that needs it.
     */
    public Image seaSkyImage;
    public Image shipSeaImage;
    public Image shipTilesImage;
    public Image obstacle1;
    public Image ornament4;
    public Image ornament5;
    public Image ornament6;
    public Image ornament7;
    public Image ornament8;
    public Image ornament9;
    public Image ornament10;
    public Image ornament11;
    public Image ornament12;
    public Image ornament13;
    /**
     * Each x/y pair below is a set of parallel arrays where index i gives one object's position;
     * all stay null until loadImages builds them.
     */
    public int[] markerX;
    public int[] markerY;
    public int[] laneLimitY;
    public int[] bonusX;
    public int[] bonusY;
    public int[] mineX;
    public int[] mineY;
    public int[] buoyX;
    public int[] buoyY;
    public int[] rockX;
    public int[] rockY;
    public int[] floatX;
    public int[] floatY;
    public int[] driftX;
    public int[] driftY;
    public int[] crateX;
    public int[] crateY;
    public int[] barrelX;
    public int[] barrelY;
    public int[] plankX;
    public int[] plankY;
    public int[] ropeX;
    public int[] ropeY;
    public int[] lampX;
    public int[] lampY;
    public int[] crewX;
    public int[] crewY;
    public int[] flagX;
    public int[] flagY;
    /**
     * Six entries, the same count as markerX, markerY and laneLimitY, all built together in
     * loadImages.
     */
    public int[] spanWidth;
    /**
     * Built in the constructor, so unlike the arrays above these can be read before loadImages.
     */
    public int[] slotX;
    public int[] slotY;
    public int[] slotHeight;

    /**
     * i is the screen height in pixels. Slots 0 to 6 step 50 px from x 220 to 520 at y i - 22, and
     * slot 7 sits apart at x 710, y i - 34. With i = 208, slotY[0] is 186 and slotY[7] is 174.
     */
    public ShipScenery(int i) {
        screenHeight = i;
        slotX = new int[8];
        slotY = new int[8];
        slotHeight = new int[8];
        slotX[0] = 220;
        slotY[0] = i - 22;
        slotHeight[0] = 100;
        slotX[1] = 270;
        slotY[1] = i - 22;
        slotHeight[1] = 140;
        slotX[2] = 320;
        slotY[2] = i - 22;
        slotHeight[2] = 150;
        slotX[3] = 370;
        slotY[3] = i - 22;
        slotHeight[3] = 300;
        slotX[4] = 420;
        slotY[4] = i - 22;
        slotHeight[4] = 150;
        slotX[5] = 470;
        slotY[5] = i - 22;
        slotHeight[5] = 130;
        slotX[6] = 520;
        slotY[6] = i - 22;
        slotHeight[6] = 100;
        slotX[7] = 710;
        slotY[7] = i - 34;
        slotHeight[7] = 80;
    }

    /**
     * Images load first because the positions below read getHeight; a missing resource makes
     * Image.createImage throw IOException and leaves the arrays unbuilt. The arrays are rebuilt on
     * every call, while images are loaded only once.
     */
    public final void loadImages() throws IOException {
        if (ornament2 == null) {
            ornament2 = Image.createImage("/shipOrn2.png");
        }
        if (obstacle1 == null) {
            obstacle1 = Image.createImage("/shipObs1.png");
        }
        if (portCloud == null) {
            portCloud = Image.createImage("/portCloud.png");
        }
        if (ornament4 == null) {
            ornament4 = Image.createImage("/shipOrn4.png");
        }
        if (ornament5 == null) {
            ornament5 = Image.createImage("/shipOrn5.png");
        }
        if (ornament6 == null) {
            ornament6 = Image.createImage("/shipOrn6.png");
        }
        if (ornament7 == null) {
            ornament7 = Image.createImage("/shipOrn7.png");
        }
        if (ornament8 == null) {
            ornament8 = Image.createImage("/shipOrn8.png");
        }
        if (ornament9 == null) {
            ornament9 = Image.createImage("/shipOrn9.png");
        }
        if (ornament10 == null) {
            ornament10 = Image.createImage("/shipOrn10.png");
        }
        if (ornament11 == null) {
            ornament11 = Image.createImage("/shipOrn11.png");
        }
        if (ornament12 == null) {
            ornament12 = Image.createImage("/shipOrn12.png");
        }
        if (ornament13 == null) {
            ornament13 = Image.createImage("/shipOrn13.png");
        }
        bonusX = new int[1];
        bonusY = new int[1];
        bonusX[0] = 704;
        // The bottom edge rests on the screen bottom: with screenHeight 208 and a 30 px tall
        // image, y is 178.
        bonusY[0] = screenHeight - ornament2.getHeight();
        // Mine positions are fixed offsets from the screen bottom and do not depend on any image.
        // A negative x such as -26 starts left of the world origin.
        mineX = new int[4];
        mineY = new int[4];
        mineX[0] = -26;
        mineY[0] = screenHeight - 80;
        mineX[1] = 72;
        mineY[1] = screenHeight - 61;
        mineX[2] = 93;
        mineY[2] = screenHeight - 61;
        mineX[3] = 615;
        mineY[3] = screenHeight - 80;

        buoyX = new int[2];
        buoyY = new int[2];
        for (int i = 0; i < buoyX.length; i++) {
            // i << 8 equals i * 256, so the two buoys sit at x 0 and 256. Each bottom edge is 86
            // px above the screen bottom.
            buoyX[i] = i << 8;
            buoyY[i] = screenHeight - 86 - portCloud.getHeight();
        }
        rockX = new int[5];
        rockY = new int[5];
        for (int i = 0; i < rockX.length; i++) {
            // Rocks fall at x 0, 150, 300, 450 and 600.
            rockX[i] = i * 150;
            rockY[i] = screenHeight - 86 - ornament4.getHeight();
        }
        floatX = new int[5];
        floatY = new int[5];

        for (int i = 0; i < floatX.length; i++) {
            // Floats fall at x 50, 250, 450, 650 and 850.
            floatX[i] = 50 + i * 200;
            floatY[i] = screenHeight - 86 - ornament5.getHeight();
        }

        driftX = new int[5];
        driftY = new int[5];
        for (int i = 0; i < driftX.length; i++) {
            // Drifts fall at x -20, 230, 480, 730 and 980; the last starts past worldWidth 910.
            driftX[i] = i * 250 - 20;
            driftY[i] = screenHeight - 86 - ornament6.getHeight();
        }

        crateX = new int[2];
        crateY = new int[2];
        crateX[0] = 0;
        // The two crates use different bottom gaps, 40 px and 25 px, so they do not sit level.
        crateY[0] = screenHeight - 40 - ornament7.getHeight();
        crateX[1] = 550;
        crateY[1] = screenHeight - 25 - ornament7.getHeight();
        barrelX = new int[1];
        barrelY = new int[1];
        barrelX[0] = 95;
        barrelY[0] = screenHeight - 30 - ornament8.getHeight();
        flagX = new int[1];
        flagY = new int[1];
        flagX[0] = 705;
        flagY[0] = screenHeight - 90 - ornament9.getHeight();
        // Both planks share one y, with bottom edges 120 px above the screen bottom; the first
        // starts 120 px left of the origin.
        plankX = new int[2];
        plankY = new int[2];
        plankX[0] = -120;
        plankY[0] = screenHeight - 120 - ornament10.getHeight();
        plankX[1] = 455;
        plankY[1] = screenHeight - 120 - ornament10.getHeight();
        // Both ropes share one y, with bottom edges 140 px above the screen bottom.
        ropeX = new int[2];
        ropeY = new int[2];
        ropeX[0] = 55;
        ropeY[0] = (screenHeight - 140) - ornament11.getHeight();
        ropeX[1] = 630;
        ropeY[1] = (screenHeight - 140) - ornament11.getHeight();
        lampX = new int[1];
        lampY = new int[1];
        lampX[0] = 292;
        lampY[0] = screenHeight - 126 - ornament12.getHeight();
        // The crew form two groups: indices 0 to 3 near x 150 to 200, with bottoms 35 or 30 px up,
        // and indices 4 to 8 near x 680 to 728, with bottoms 40 px up.
        crewX = new int[9];
        crewY = new int[9];
        crewX[0] = 150;
        crewY[0] = (screenHeight - 35) - ornament13.getHeight();
        crewX[1] = 175;
        crewY[1] = (screenHeight - 35) - ornament13.getHeight();
        crewX[2] = 200;
        crewY[2] = (screenHeight - 35) - ornament13.getHeight();
        crewX[3] = 160;
        crewY[3] = (screenHeight - 30) - ornament13.getHeight();
        crewX[4] = 680;
        crewY[4] = (screenHeight - 40) - ornament13.getHeight();
        crewX[5] = 704;
        crewY[5] = (screenHeight - 40) - ornament13.getHeight();
        crewX[6] = 728;
        crewY[6] = (screenHeight - 40) - ornament13.getHeight();
        crewX[7] = 690;
        crewY[7] = (screenHeight - 40) - ornament13.getHeight();
        crewX[8] = 710;
        crewY[8] = (screenHeight - 40) - ornament13.getHeight();
        markerX = new int[6];
        markerY = new int[6];
        laneLimitY = new int[6];
        for (int i = 0; i < laneLimitY.length; i++) {
            // Each limit starts one pixel below the last screen row, for example 209 when
            // screenHeight is 208.
            laneLimitY[i] = screenHeight + 1;
        }
        // Markers 0 and 3 sit at the top of the screen (y 0); the rest sit 40 to 62 px above the
        // bottom.
        markerX[0] = -26;
        markerY[0] = 0;
        markerX[1] = 90;
        markerY[1] = screenHeight - 50;
        markerX[2] = 623;
        markerY[2] = screenHeight - 62;
        markerX[3] = 792;
        markerY[3] = 0;
        markerX[4] = 0;
        markerY[4] = screenHeight - 40;
        markerX[5] = 622;
        markerY[5] = screenHeight - 40;

        spanWidth = new int[6];
        spanWidth[0] = 36;
        spanWidth[1] = 30;
        spanWidth[2] = 15;
        spanWidth[3] = 100;
        spanWidth[4] = 90;
        spanWidth[5] = 170;
    }

    /**
     * Columns are worldWidth / image width, rounded down, so the layer can fall short of the
     * world. A 100 px wide image gives 9 columns covering 900 px. An image wider than 910 px gives
     * 0 columns, which TiledLayer rejects with IllegalArgumentException. The whole image is a
     * single tile.
     */
    public final TiledLayer createSeaSkyLayer() throws IOException {
        if (seaSkyImage == null) {
            seaSkyImage = Image.createImage("/seaSky.png");
        }
        TiledLayer layer = new TiledLayer(worldWidth / seaSkyImage.getWidth(), 1, seaSkyImage, seaSkyImage.getWidth(), seaSkyImage.getHeight());
        for (int i = 0; i < worldWidth / seaSkyImage.getWidth(); i++) {
            // Tile index 1 is the first (here the only) tile, since TiledLayer treats 0 as an
            // empty cell.
            layer.setCell(i, 0, 1);
        }
        return layer;
    }

    /**
     * Columns come from the same rounded-down division as createSeaSkyLayer.
     */
    public final TiledLayer createShipSeaLayer() throws IOException {
        if (shipSeaImage == null) {
            shipSeaImage = Image.createImage("/shipSea.png");
        }
        // The extra column makes the layer reach or pass worldWidth. A 100 px wide image gives 10
        // columns covering 1000 px, not 900.
        TiledLayer layer = new TiledLayer(worldWidth / shipSeaImage.getWidth() + 1, 1, shipSeaImage, shipSeaImage.getWidth(), shipSeaImage.getHeight());
        for (int i = 0; i < worldWidth / shipSeaImage.getWidth() + 1; i++) {
            layer.setCell(i, 0, 1);
        }
        return layer;
    }

    /**
     * Builds a 105 by 9 grid of 8 by 8 tiles, 840 by 72 px, from the shared shipTilesImage.
     * Whichever ship layer factory runs first loads that image.
     */
    public final TiledLayer createUpperShipLayer() throws IOException {
        if (shipTilesImage == null) {
            shipTilesImage = Image.createImage("/shipTiled.png");
        }
        TiledLayer layer = new TiledLayer(105, 9, shipTilesImage, 8, 8);
        // Indexed tiles[row][column] with row 0 at the top. Each row must hold at least 105
        // entries because the loop reads that many. Each value must be 0 (empty) or a valid tile
        // index of shipTilesImage, or setCell throws IndexOutOfBoundsException.
        int[][] tiles = {{0, 0, 9, 10, 11, 9, 10, 11, 9, 10, 11, 9, 10, 11, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 10, 11, 9, 9, 11, 9, 10, 11, 9, 10, 11, 12, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 23, 0, 0, 23, 0, 0, 23, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 0, 0, 23, 0, 0, 23, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0},
                {61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61,
                62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 63, 64, 65,
                61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61,
                62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65, 61, 62, 63, 64, 65},
                {109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 110, 73, 74, 75, 76, 77, 78, 74, 75,
                76, 77, 78, 74, 75, 76, 77, 78, 74, 75, 76, 77, 78, 74, 75, 76, 77, 78, 73, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 76, 77, 78, 74, 75, 76, 77, 78, 74, 75, 76, 77, 78, 74, 75, 76, 77, 78, 74, 75, 76, 77, 78, 74,
                75, 76, 77, 78, 109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113,
                114, 109, 110, 111, 112, 113, 114, 114},
                {121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 85, 86, 87, 88, 89, 90, 86, 87,
                88, 89, 90, 86, 87, 88, 89, 90, 86, 87, 88, 89, 90, 86, 87, 88, 89, 90, 73, 61, 62, 63, 64, 65, 61, 62,
                63, 64, 65, 61, 88, 89, 90, 86, 87, 88, 89, 90, 86, 87, 88, 89, 90, 86, 87, 88, 89, 90, 86, 87, 88, 89,
                90, 86, 87, 88, 89, 90, 121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 123, 124,
                125, 126, 121, 122, 123, 124, 125, 126, 126},
                {133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138, 133, 137, 109, 110, 111, 112, 113, 114,
                109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 110, 111,
                112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114,
                109, 110, 111, 112, 113, 114, 109, 110, 111, 112, 113, 114, 109, 113, 114, 109, 110, 111, 133, 134, 135,
                136, 137, 138, 133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138,
                138},
                {133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138, 133, 134, 121, 122, 123, 124, 125, 126,
                121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 123,
                124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126,
                121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 121, 122, 123, 124, 125, 126, 133, 134, 135,
                136, 137, 138, 133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138,
                138},
                {72, 72, 72, 0, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 0, 0, 0, 72, 72, 72, 72, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 72, 0, 0, 0, 72, 72, 72, 72, 72, 72, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 133, 134, 135, 136, 137, 138, 133, 134, 135, 136, 137, 138, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 105; j++) {
                // setCell takes column first, so j is the column and i the row, the reverse of the
                // array indexing.
                layer.setCell(j, i, tiles[i][j]);
            }
        }
        return layer;
    }

    /**
     * Builds an 88 by 6 grid of 8 by 8 tiles, 704 by 48 px, from the same tile image as
     * createUpperShipLayer.
     */
    public final TiledLayer createLowerShipLayer() throws IOException {
        if (shipTilesImage == null) {
            shipTilesImage = Image.createImage("/shipTiled.png");
        }
        TiledLayer layer = new TiledLayer(88, 6, shipTilesImage, 8, 8);
        // Laid out the same way as the upper grid: tiles[row][column], at least 88 entries per
        // row, with 0 meaning an empty cell.
        int[][] tiles = {{34, 35, 33, 34, 35, 33, 34, 35, 36, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 35, 33, 34, 35, 33, 34, 35, 33, 34, 35, 36},
                {0, 47, 0, 0, 47, 0, 0, 47, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 47, 0, 0, 47, 0, 0, 47, 0, 0, 47, 0},
                {4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6,
                7, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5,
                6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4},
                {16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 19, 13, 14, 15, 16, 17, 18, 19, 16, 17, 18,
                19, 16, 17, 18, 19, 16, 17, 18, 19, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 17, 18, 19, 16, 17, 18, 19,
                16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 19, 16, 17,
                18, 19, 16, 17, 18, 19, 16},
                {28, 29, 30, 31, 28, 29, 30, 31, 28, 29, 30, 31, 28, 29, 30, 31, 25, 26, 27, 28, 29, 30, 31, 28, 29, 30,
                31, 28, 29, 30, 31, 28, 29, 30, 31, 32, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 28, 29, 30, 31, 28, 29, 30, 31,
                28, 29, 30, 31, 28, 29, 30, 31, 28, 29, 30, 31, 28, 29, 30, 31, 28, 29, 30, 31, 28, 29, 30, 31, 28, 29,
                30, 31, 28, 29, 30, 31, 28},
                {40, 41, 42, 43, 40, 41, 42, 43, 40, 41, 42, 43, 40, 41, 42, 43, 37, 38, 39, 40, 41, 42, 43, 40, 41, 42,
                43, 40, 41, 42, 43, 40, 41, 42, 43, 44, 16, 17, 18, 19, 16, 17, 18, 19, 16, 17, 18, 40, 41, 42, 43, 40,
                41, 42, 43, 40, 41, 42, 43, 40, 41, 42, 43, 40, 41, 42, 43, 40, 41, 42, 43, 40, 41, 42, 43, 40, 41, 42,
                43, 40, 41, 42, 43, 40, 41, 42, 43, 40}};
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 88; j++) {
                // Column j comes first in setCell, as in the upper layer.
                layer.setCell(j, i, tiles[i][j]);
            }
        }
        return layer;
    }
}

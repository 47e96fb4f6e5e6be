/*
 * Draws and drives three sliding panels: equipment with a 15-slot inventory, a 17-item shop, and a
 * 12-cell quest board. Their actions change the gold, potion counters and max HP/MP held in
 * GameScreen and Player. Every table uses the same int item id 0–16: itemCosts, itemPrices and
 * itemDescriptions are indexed by id, itemLevels holds the HP level at id and the MP level at 9 +
 * id, and -1 marks an empty slot. Cursor position is stored as tile values inside the TiledLayer
 * grids, so the move methods rewrite tiles and the action methods find their target by scanning
 * for the highlighted tile. loadImages must run before any paint method, and the constructor's
 * mode decides which paint method has a LayerManager to draw into.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.Static;

public final class AlchemyScreen {

    // Lưu lần vẽ sprite trong frame cuối cùng
    private long lastFrameTime = 0;
    /**
     * Minimum milliseconds between frame advances of the stand and po sprites in paintEquipment;
     * at 150 ms the four-frame stand cycle repeats about every 600 ms.
     */
    private static final long FRAME_DELAY = 150;

    /**
     * Horizontal slide offset added to every x coordinate. Panels are drawn from -240 + scrollX
     * (-162 for quests), so at 0 they sit wholly left of the screen, and scrollPanel moves them in
     * 5 px per call.
     */
    public int scrollX = 0;
    /**
     * Y of the rotated sword icon. It is reset on each stand frame advance to 18, 17, 18 or 19 px
     * above screenHeight - 190, so the sword bobs with the stand animation.
     */
    private int swordY;
    private int screenWidth;
    private int screenHeight;

    /**
     * Tile values double as cursor state. In the inventory, shop and quest grids tile 1 is a plain
     * cell and tile 2 the cursor; in the equipment grid tile 3 is plain and tile 4 the cursor.
     * Each grid is created lazily on first use.
     */
    private TiledLayer equipmentGrid;
    private TiledLayer inventoryGrid;
    private TiledLayer shopGrid;
    private TiledLayer questGrid;

    /**
     * One LayerManager per panel. The constructor creates only those its mode paints, so the
     * others stay null.
     */
    private LayerManager equipmentLayer;
    private LayerManager inventoryLayer;
    private LayerManager shopLayer;
    private LayerManager questLayer;

    /**
     * Static images shared by every instance. loadImages fills them; releaseImages and clears set
     * them back to null.
     */
    private static Image panelBorder;
    private static Image inventoryButton;
    private static Image inventoryIcon;
    private static Image mallIcon;
    private static Image shopText;
    private static Image inventoryCell;
    private static Image standImage;
    private static Image poImage;
    private static Image swordIcon;
    private static Image sideBorder;

    /**
     * Animated sprites cut from stand.png into 4 and from po.png into 6 equal horizontal frames,
     * advanced together in paintEquipment.
     */
    private static Sprite standSprite;
    private static Sprite poSprite;

    /**
     * Only row 0 is written by swapEquipment: column 0 takes ids 0–2, column 1 ids 3–5 and column
     * 2 ids 6–8. Starts with id 6 in the third slot; row 1 is still drawn and can hold the cursor.
     */
    public int[][] equippedItems = {{-1, -1, 6}, {-1, -1, -1}};
    /**
     * 5 rows by 3 columns, one item id or -1 per slot, filled row by row by addItem and the shop
     * methods; starts with ids 9 and 10 in the first row.
     */
    public int[][] inventoryItems = {
        {9, 10, -1}, {-1, -1, -1}, {-1, -1, -1},
        {-1, -1, -1}, {-1, -1, -1}
    };

    /**
     * Shop contents by grid cell, where row * 6 + col equals the id for ids 0–16 and -1 fills the
     * remaining cells. paintShop uses the same row * 6 + col rule to pick the description, so the
     * two must stay aligned.
     */
    private int[][] recipeItems = {
        {0, 1, 2, 3, 4, 5},
        {6, 7, 8, 9, 10, 11},
        {12, 13, 14, 15, 16, -1},
        {-1, -1, -1, -1, -1, -1}
    };

    /**
     * Parallel per-id tables of length 17. The price strings are display text only; the amount
     * actually deducted comes from itemCosts.
     */
    private String[] itemDescriptions;
    private String[] itemPrices;
    private int[] itemCosts;
    /**
     * 18 upgrade levels for ids 0–8: the HP level of id i is at index i and its MP level at 9 + i.
     * applyStone caps each at 15, and buildDescriptions, recalculateStats and updateSetBonus read
     * them.
     */
    public int[] itemLevels;
    /**
     * Set by purchaseRecipes when gold is short; this class clears it again only in clears().
     */
    public static boolean notEnoughGold = false;
    /**
     * Encoded text buffers from TextRenderer.encode, rebuilt before each drawText call.
     */
    private byte[] descriptionBytes;
    private byte[] statsTextBytes;
    private byte[] goldTextBytes;

    private static Image warriorProtector;
    private static Image dragonProtector;
    private static Image legendProtector;
    private static Image warriorShield;
    private static Image dragonShield;
    private static Image legendShield;
    private static Image warriorSword;
    private static Image fireSword;
    private static Image dragonSword;
    private static Image hpMpIcons;
    private static Image quest1Icons;
    private static Image quest2Icons;
    private static Image hpStone;
    private static Image mpStone;
    private static Image scrollIcons;

    /**
     * During a cursor move, cursorRow/cursorCol hold the old cell and nextRow/nextCol the target.
     * They persist between calls, and the tile writes at the end of each move always use whatever
     * they last held.
     */
    private int cursorRow = 0;
    private int cursorCol = 0;
    private int nextRow = 0;
    private int nextCol = 0;
    /**
     * Tell which grid holds the cursor. moveCursor flips them together on a handover, and
     * paintEquipment draws the info box and arrow only for the grid whose flag is set.
     */
    private boolean cursorInInventory = false;
    private boolean cursorInEquipment = true;
    /**
     * 1 paints the shop, 2 the equipment screen and 3 the quests; scrollPanel also uses it to give
     * the narrower quest panel its own open limit.
     */
    private int mode;
    private static Image itemsInfoBox;

    /**
     * Twelve flags, one per quest grid cell in row-major order, each drawing its icon in
     * paintQuests when true.
     */
    public boolean[] questDone;
    public boolean hideLabels = false;
    /**
     * Static gate shared by purchaseRecipes and collectRewards: they place an item only while it
     * is 0 and then increment it, so one call never places more than one item. This class resets
     * it only in clears().
     */
    public static int pendingCount = 0;
    /**
     * Set when the cursor shop item is one purchaseRecipes refuses; reset only in clears() here.
     */
    public static boolean notForSale = false;

    /**
     * True from the moment activateSpecialItems picks a stone (id 13 or 14) until applyStone
     * consumes it. selectedRow/selectedCol remember the stone's slot so it can be cleared after
     * the cursor has moved onto the target item.
     */
    public boolean selecting = false;
    public int selectedItemType;
    /**
     * Arrow drawn over the cursor cell while selecting, cut into 18×21 frames and advanced every
     * 100 ms using frameTime.
     */
    private static Sprite arrowSprite;
    private long frameTime = 0;
    private int selectedRow;
    private int selectedCol;
    /**
     * Shows the centred instruction box in paintEquipment; set with selecting when a stone is
     * picked.
     */
    public boolean showHint = false;

    static {
        Static.regClass(11);
        cinitclone();
    }

        /**
         * Fills the price strings and gold costs for ids 0–16, then builds the descriptions with
         * every level at 0. It creates only the LayerManager(s) for the given mode: 2 gets
         * equipment and inventory, 1 the shop, 3 the quests, and any other value gets none. Only
         * the paint method matching mode has layers to draw into.
         */
        public AlchemyScreen(int width, int height, int mode) {
        screenWidth = width;
        screenHeight = height;
        this.mode = mode;

        itemDescriptions = new String[17];
        questDone = new boolean[12];
        itemPrices = new String[17];

        // Ids whose price strings read vnd rather than vàng are the ones purchaseRecipes refuses
        // with notForSale; their itemCosts entry is never charged.
        itemPrices[0] = "Giá 500 vàng";
        itemPrices[1] = "Giá 1300 vàng";
        itemPrices[2] = "Giá 5.000 vnd";
        itemPrices[3] = "Giá 1000 vàng";
        itemPrices[4] = "Giá 2500 vàng";
        itemPrices[5] = "Giá 5.000 vnd";
        itemPrices[6] = "Giá 2000 vàng";
        itemPrices[7] = "Giá 4500 vàng";
        itemPrices[8] = "Giá 5.000 vnd";
        itemPrices[9] = "Giá 200 vàng";
        itemPrices[10] = "Giá 200 vàng";
        itemPrices[11] = "Giá 5.000 vnd";
        itemPrices[12] = "Giá 5.000 vnd";
        itemPrices[13] = "Giá 5.000 vnd";
        itemPrices[14] = "Giá 5.000 vnd";
        itemPrices[15] = "Giá 5.000 vnd";
        itemPrices[16] = "Giá 5.000 vnd";

        itemCosts = new int[17];
        itemCosts[0] = 500;
        itemCosts[1] = 1300;
        itemCosts[2] = 5000;
        itemCosts[3] = 1000;
        itemCosts[4] = 2500;
        itemCosts[5] = 5000;
        itemCosts[6] = 2000;
        itemCosts[7] = 4500;
        itemCosts[8] = 5000;
        itemCosts[9] = 200;
        itemCosts[10] = 200;
        itemCosts[11] = 5000;
        itemCosts[12] = 5000;
        itemCosts[13] = 5000;
        itemCosts[14] = 5000;
        itemCosts[15] = 5000;
        itemCosts[16] = 5000;

        // 18 zero levels: indices 0–8 are HP levels and 9–17 MP levels. buildDescriptions reads
        // them, so this allocation must come first.
        itemLevels = new int[18];
        buildDescriptions();

        // The mode picks which panel this instance can paint; the three paint methods append to
        // and paint only their own layer.
        if (this.mode == 2) {
            equipmentLayer = new LayerManager();
            inventoryLayer = new LayerManager();
        } else if (this.mode == 1) {
            shopLayer = new LayerManager();
        } else if (this.mode == 3) {
            questLayer = new LayerManager();
        }
    }

    /**
     * Rebuilds the text for ids 0–8 from the current levels, using the same percentages
     * recalculateStats applies. For example, id 1 with HP level 2 and MP level 1 shows HP + 27 (7
     * + 10·2) and MP + 18 (3 + 15·1). paintEquipment calls it every frame, so an upgrade shows on
     * the next paint.
     */
    private void buildDescriptions() {
        itemDescriptions[0] = "Áo giáp Dũng sĩ\n(HP) +" + String.valueOf(itemLevels[0]) + "  (MP) +" + String.valueOf(itemLevels[9]) + "\nHP + " + String.valueOf(3 + 3 * itemLevels[0]) + "%" + "MP + " + String.valueOf(6 * itemLevels[9]) + "%";
        itemDescriptions[1] = "Áo Rồng thiêng\n(HP) +" + String.valueOf(itemLevels[1]) + "  (MP) +" + String.valueOf(itemLevels[10]) + "\nHP + " + String.valueOf(7 + 10 * itemLevels[1]) + "%" + "MP + " + String.valueOf(3 + 15 * itemLevels[10]) + "%";
        itemDescriptions[2] = "Áo Huyền thoại\n(HP) +" + String.valueOf(itemLevels[2]) + "  (MP) +" + String.valueOf(itemLevels[11]) + "\nHP + " + String.valueOf(12 + 20 * itemLevels[2]) + "%" + "MP + " + String.valueOf(10 + 25 * itemLevels[11]) + "%";
        itemDescriptions[3] = "Khiên Dũng sĩ\n(HP) +" + String.valueOf(itemLevels[3]) + "  (MP) +" + String.valueOf(itemLevels[12]) + "\nHP + " + String.valueOf(5 + 3 * itemLevels[3]) + "%" + "MP + " + String.valueOf(6 * itemLevels[12]) + "%";
        itemDescriptions[4] = "Khiên Rồng thiêng\n(HP) +" + String.valueOf(itemLevels[4]) + "  (MP) +" + String.valueOf(itemLevels[13]) + "\nHP + " + String.valueOf(10 + 10 * itemLevels[4]) + "%" + "MP + " + String.valueOf(5 + 15 * itemLevels[13]) + "%";
        itemDescriptions[5] = "Khiên Huyền thoại\n(HP) +" + String.valueOf(itemLevels[5]) + "  (MP) +" + String.valueOf(itemLevels[14]) + "\nHP + " + String.valueOf(13 + 20 * itemLevels[5]) + "%" + "MP + " + String.valueOf(8 + 25 * itemLevels[14]) + "%";
        itemDescriptions[6] = "Kiếm Dũng sĩ\n(HP) +" + String.valueOf(itemLevels[6]) + "  (MP) +" + String.valueOf(itemLevels[15]) + "\nHP + " + String.valueOf(15 + 3 * itemLevels[6]) + "%" + "MP + " + String.valueOf(6 * itemLevels[15]) + "%";
        itemDescriptions[7] = "Kiếm Rồng thiêng\n(HP) +" + String.valueOf(itemLevels[7]) + "  (MP) +" + String.valueOf(itemLevels[16]) + "\nHP + " + String.valueOf(18 + 10 * itemLevels[7]) + "%" + "MP + " + String.valueOf(10 + 15 * itemLevels[16]) + "%";
        itemDescriptions[8] = "Kiếm Huyền thoại\n(HP) +" + String.valueOf(itemLevels[8]) + "  (MP) +" + String.valueOf(itemLevels[17]) + "\nHP + " + String.valueOf(23 + 20 * itemLevels[8]) + "%" + "MP + " + String.valueOf(15 + 25 * itemLevels[17]) + "%";

        // Potions, stones and scrolls carry no level, so their text is fixed.
        itemDescriptions[9] = "Bình HP\nLập tức hồi phục 220 HP";
        itemDescriptions[10] = "Bình MP\nLập tức hồi phục 220 MP";
        itemDescriptions[11] = "Bình HP\nSố lượng 25";
        itemDescriptions[12] = "Bình MP\nSố lượng 25";
        itemDescriptions[13] = "Đá Sức mạnh\nTăng chỉ số HP cho món đồ";
        itemDescriptions[14] = "Đá Trí tuệ\nTăng chỉ số MP cho món đồ";
        itemDescriptions[15] = "Cuộn giấy Sức mạnh\nTăng 25% HP trong 1 cửa";
        itemDescriptions[16] = "Cuộn giấy Trí tuệ\nTăng 25% MP trong 1 cửa";
    }

    /**
     * Encodes Player.hpStep and Player.lastRange into statsTextBytes. paintEquipment reads
     * statsTextBytes.length, so this must run at least once before the first equipment paint; the
     * array sized from the string length is replaced by encode's result.
     */
    public final void buildStatsText() {
        String statsText = "Công vật lý: " + Player.hpStep + "\nCông phép: " + Player.lastRange;
        statsTextBytes = new byte[statsText.length()];
        statsTextBytes = TextRenderer.encode(statsText);
    }

    /**
     * Images behind a null check load once and are reused by every instance until released;
     * itemsInfoBox and the item art reload on every call. standSprite is built from standImage and
     * poSprite from poImage, so those images must load first, which this order ensures.
     * Image.createImage raises IOException for a missing resource, and that exception reaches the
     * caller.
     */
    public static void loadImages() throws IOException {
        if (arrowSprite == null) {
            arrowSprite = new Sprite(Image.createImage("/arrowInAlchemy.png"), 18, 21);
        }
        itemsInfoBox = Image.createImage("/itemsInfoBox.png");

        if (sideBorder == null) {
            sideBorder = Image.createImage("/border3.png");
        }

        if (panelBorder == null) {
            panelBorder = Image.createImage("/border2.png");
        }

        if (inventoryButton == null) {
            inventoryButton = Image.createImage("/inventoryButton.png");
        }

        if (inventoryIcon == null) {
            inventoryIcon = Image.createImage("/inventoryIcon.png");
        }

        if (mallIcon == null) {
            mallIcon = Image.createImage("/mallIcon.png");
        }

        if (shopText == null) {
            shopText = Image.createImage("/shoptext.png");
        }

        if (inventoryCell == null) {
            inventoryCell = Image.createImage("/inventoryCell.png");
        }

        if (standImage == null) {
            standImage = Image.createImage("/stand.png");
        }

        if (poImage == null) {
            poImage = Image.createImage("/po.png");
        }

        if (standSprite == null) {
            standSprite = new Sprite(standImage, standImage.getWidth() / 4, standImage.getHeight());
        }

        if (poSprite == null) {
            poSprite = new Sprite(poImage, poImage.getWidth() / 6, poImage.getHeight());
        }

        if (swordIcon == null) {
            swordIcon = Image.createImage("/kiem1.png");
        }

        warriorProtector = Image.createImage("/warriorProtector.png");
        dragonProtector = Image.createImage("/dragonProtector.png");
        legendProtector = Image.createImage("/legendProtector.png");
        warriorShield = Image.createImage("/warriorShield.png");
        dragonShield = Image.createImage("/dragonShield.png");
        legendShield = Image.createImage("/legendShield.png");
        warriorSword = Image.createImage("/warriorSword.png");
        fireSword = Image.createImage("/fireSword.png");
        dragonSword = Image.createImage("/dragonSword.png");
        hpMpIcons = Image.createImage("/hp&mp.png");
        quest1Icons = Image.createImage("/quest1.png");
        quest2Icons = Image.createImage("/quest2.png");
        hpStone = Image.createImage("/hpStone.png");
        mpStone = Image.createImage("/mpStone.png");
        scrollIcons = Image.createImage("/scroll.png");
    }

    /**
     * Lazily builds a 3-column, 5-row grid of 37-px cells, all tile 1, so the inventory starts
     * with no cursor. TiledLayer takes columns before rows and setCell takes col before row, the
     * reverse of the [row][col] arrays.
     */
    private TiledLayer getInventoryGrid() throws IOException {
        if (inventoryGrid == null) {
            inventoryGrid = new TiledLayer(3, 5, inventoryCell, 37, 37);
            int[][] gridLayout = {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}, {1, 1, 1}, {1, 1, 1}};

            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    inventoryGrid.setCell(col, row, gridLayout[row][col]);
                }
            }
        }
        return inventoryGrid;
    }

    /**
     * Draws an item id at (x, y), nudging each image so differently sized art sits at the same
     * spot in a cell. hp&mp.png holds two 22-px icons stacked vertically (id 9 at y 0, id 10 at y
     * 22), and scroll.png two 30-px icons side by side. Ids 11, 12, -1 and any other value match
     * no case and draw nothing.
     */
    private static void drawItem(Graphics g, int itemType, int x, int y) {
        switch (itemType) {
            case 0: g.drawImage(warriorProtector, x, y, 0); break;
            case 1: g.drawImage(dragonProtector, x, y, 0); break;
            case 2: g.drawImage(legendProtector, x, y, 0); break;
            case 3: g.drawImage(warriorShield, x + 4, y + 2, 0); break;
            case 4: g.drawImage(dragonShield, x + 3, y, 0); break;
            case 5: g.drawImage(legendShield, x + 3, y - 1, 0); break;
            case 6: g.drawImage(warriorSword, x, y, 0); break;
            case 7: g.drawImage(fireSword, x - 2, y - 1, 0); break;
            case 8: g.drawImage(dragonSword, x - 2, y - 1, 0); break;
            case 9: g.drawRegion(hpMpIcons, 0, 0, 22, 22, 0, x + 2, y, 0); break;
            case 10: g.drawRegion(hpMpIcons, 0, 22, 22, 22, 0, x + 2, y, 0); break;
            case 13: g.drawImage(hpStone, x - 5, y - 4, 0); break;
            case 14: g.drawImage(mpStone, x - 3, y - 4, 0); break;
            case 15: g.drawRegion(scrollIcons, 30, 0, 30, 30, 0, x - 2, y - 1, 0); break;
            case 16: g.drawRegion(scrollIcons, 0, 0, 30, 30, 0, x - 1, y - 1, 0); break;
        }
    }

    /**
     * Acts on the shop cell showing tile 2. Ids 9 and 10 add one HP or MP potion to the GameScreen
     * counters for 200 gold. Ids 2, 5, 8 and 11–16 only set notForSale. Ids 0, 1, 3, 4, 6 and 7 go
     * into the first empty inventory slot, with the gold taken only when a slot is found, so a
     * full inventory charges nothing. For example, 1500 gold at row 0, col 1 buys id 1 for 1300,
     * leaving 200.
     */
    public final void purchaseRecipes() {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                // Cells beyond id 16 hold -1 and are skipped.
                if (shopGrid.getCell(col, row) == 2 && recipeItems[row][col] != -1) {
                    if (recipeItems[row][col] == 9 || recipeItems[row][col] == 10) {
                        if (GameScreen.gold >= itemCosts[recipeItems[row][col]]) {
                            GameScreen.gold -= itemCosts[recipeItems[row][col]];
                            if (recipeItems[row][col] == 9) {
                                GameScreen.hpPotions++;
                            } else {
                                GameScreen.mpPotions++;
                            }
                        } else {
                            notEnoughGold = true;
                        }
                    } else if (recipeItems[row][col] == 2 || recipeItems[row][col] == 5 || recipeItems[row][col] == 8
                            || recipeItems[row][col] == 11 || recipeItems[row][col] == 12 || recipeItems[row][col] == 13
                            || recipeItems[row][col] == 14 || recipeItems[row][col] == 15 || recipeItems[row][col] == 16) {
                        notForSale = true;
                    } else if (GameScreen.gold >= itemCosts[recipeItems[row][col]]) {
                        for (int invRow = 0; invRow < 5; invRow++) {
                            for (int invCol = 0; invCol < 3; invCol++) {
                                // The pendingCount test stops the scan after the first placement,
                                // so the cost is deducted once and the item lands in one slot
                                // only.
                                if (pendingCount == 0 && inventoryItems[invRow][invCol] == -1) {
                                    GameScreen.gold -= itemCosts[recipeItems[row][col]];
                                    inventoryItems[invRow][invCol] = recipeItems[row][col];
                                    pendingCount++;
                                }
                            }
                        }
                    } else {
                        // Reached when an item is on sale but gold is below its cost; nothing
                        // changes except the flag.
                        notEnoughGold = true;
                    }
                }
            }
        }
    }

    /**
     * Works like purchaseRecipes on the cursor shop cell, but with no gold check or deduction. Ids
     * 11 and 12 add 25 HP or MP potions to the counters. Any other cell content is written into
     * the first empty inventory slot, under the same pendingCount gate.
     */
    public final void collectRewards() {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                if (shopGrid.getCell(col, row) == 2) {
                    if (recipeItems[row][col] == 11 || recipeItems[row][col] == 12) {
                        if (recipeItems[row][col] == 11) {
                            GameScreen.hpPotions += 25;
                        } else {
                            GameScreen.mpPotions += 25;
                        }
                    } else {
                        for (int invRow = 0; invRow < 5; invRow++) {
                            for (int invCol = 0; invCol < 3; invCol++) {
                                if (pendingCount == 0 && inventoryItems[invRow][invCol] == -1) {
                                    inventoryItems[invRow][invCol] = recipeItems[row][col];
                                    pendingCount++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps the item under the inventory cursor (tile 2) with the equipped slot for its range: ids
     * 0–2 with [0][0], 3–5 with [0][1], 6–8 with [0][2]. The previously equipped id, or -1, goes
     * back into the inventory cell. Potions 9 and 10 and empty cells are left alone, and ids 11–16
     * match no range. After a swap the cell holds an id from the same range as the slot just used,
     * so the later range checks cannot trigger a second swap.
     */
    public final void swapEquipment() {
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                if (inventoryGrid.getCell(col, row) == 2) {
                    if (inventoryItems[row][col] != 9 && inventoryItems[row][col] != 10 && inventoryItems[row][col] != -1) {
                        if (inventoryItems[row][col] == 0 || inventoryItems[row][col] == 1 || inventoryItems[row][col] == 2) {
                            int temp = equippedItems[0][0];
                            equippedItems[0][0] = inventoryItems[row][col];
                            inventoryItems[row][col] = temp;
                        }
                        if (inventoryItems[row][col] == 3 || inventoryItems[row][col] == 4 || inventoryItems[row][col] == 5) {
                            int temp = equippedItems[0][1];
                            equippedItems[0][1] = inventoryItems[row][col];
                            inventoryItems[row][col] = temp;
                        }
                        if (inventoryItems[row][col] == 6 || inventoryItems[row][col] == 7 || inventoryItems[row][col] == 8) {
                            int temp = equippedItems[0][2];
                            equippedItems[0][2] = inventoryItems[row][col];
                            inventoryItems[row][col] = temp;
                        }
                    }
                    // Pushing col and row past their limits ends both loops after the first cursor
                    // cell, whether or not a swap happened.
                    col = 10;
                    row = 10;
                }
            }
        }
    }

    /**
     * Acts on the inventory cursor cell. Id 15 is consumed once to add a quarter of
     * Player.baseMaxHp to maxHp and set GameScreen.hpBonusTaken (baseMaxHp 800 adds 200); id 16
     * does the same for MP. A later scroll is kept while its flag stays set. Stones 13 and 14 are
     * not consumed here: they start selection and show the hint, and applyStone finishes the
     * upgrade.
     */
    public final void activateSpecialItems() {
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                if (inventoryGrid.getCell(col, row) == 2) {
                    if (inventoryItems[row][col] == 15 && !GameScreen.hpBonusTaken) {
                        inventoryItems[row][col] = -1;
                        Player.maxHp += Player.baseMaxHp / 4;
                        GameScreen.hpBonusTaken = true;
                    } else if (inventoryItems[row][col] == 16 && !GameScreen.mpBonusTaken) {
                        inventoryItems[row][col] = -1;
                        Player.maxMp += Player.baseMaxMp / 4;
                        GameScreen.mpBonusTaken = true;
                    }
                    // The !selecting test keeps an already chosen stone slot from being
                    // overwritten by a second press.
                    if (inventoryItems[row][col] == 13 && !selecting) {
                        selectedItemType = 13;
                        selectedRow = row;
                        selectedCol = col;
                        selecting = true;
                        showHint = true;
                    }
                    if (inventoryItems[row][col] == 14 && !selecting) {
                        selectedItemType = 14;
                        selectedRow = row;
                        selectedCol = col;
                        selecting = true;
                        showHint = true;
                    }
                }
            }
        }
    }

    /**
     * Upgrades the item under the active cursor: stone 13 raises the HP level itemLevels[id],
     * stone 14 the MP level itemLevels[9 + id], each capped at 15. The stone at
     * selectedRow/selectedCol is cleared, and selecting ends, only when a level actually rises;
     * aiming at an empty slot, a non-gear item or a maxed item keeps both. For example, stone 14
     * on the equipped sword id 6 raises itemLevels[15] from 2 to 3.
     */
    public final void applyStone(int stoneType) {
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                // Only gear ids 0–8 have levels, so potions, stones and scrolls under the cursor
                // are ignored.
                if (inventoryGrid.getCell(col, row) == 2 && inventoryItems[row][col] >= 0 && inventoryItems[row][col] <= 8) {
                    if (stoneType == 13 && itemLevels[inventoryItems[row][col]] < 15) {
                        itemLevels[inventoryItems[row][col]]++;
                        inventoryItems[selectedRow][selectedCol] = -1;
                        selecting = false;
                    }
                    if (stoneType == 14 && itemLevels[9 + inventoryItems[row][col]] < 15) {
                        itemLevels[9 + inventoryItems[row][col]]++;
                        inventoryItems[selectedRow][selectedCol] = -1;
                        selecting = false;
                    }
                }
            }
        }

        // The equipment grid marks its cursor with tile 4, and empty slots (-1) are skipped.
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                if (equipmentGrid.getCell(col, row) == 4 && equippedItems[row][col] >= 0) {
                    if (stoneType == 13 && itemLevels[equippedItems[row][col]] < 15) {
                        itemLevels[equippedItems[row][col]]++;
                        inventoryItems[selectedRow][selectedCol] = -1;
                        selecting = false;
                    }
                    if (stoneType == 14 && itemLevels[9 + equippedItems[row][col]] < 15) {
                        itemLevels[9 + equippedItems[row][col]]++;
                        inventoryItems[selectedRow][selectedCol] = -1;
                        selecting = false;
                    }
                }
            }
        }
        // Only the sword tier and set flag are refreshed here; maxHp and maxMp change only when
        // recalculateStats runs.
        GameScreen.swordUpgraded = updateSetBonus();
    }

    /**
     * Resets maxHp and maxMp to their base values, then adds one percentage per equipped slot,
     * multiplying before dividing by 100 so truncation happens once. For example, baseMaxHp 1000
     * with id 7 at HP level 2 adds 1000 * 38 / 100 = 380, while baseMaxHp 333 with id 0 at level 0
     * adds 333 * 3 / 100 = 9. Empty slots (-1) match no case.
     */
    public final void recalculateStats() {
        Player.maxHp = Player.baseMaxHp;
        Player.maxMp = Player.baseMaxMp;

        switch (equippedItems[0][0]) {
            case 0:
                Player.maxHp += Player.baseMaxHp * (3 + 3 * itemLevels[0]) / 100;
                Player.maxMp += Player.baseMaxMp * 6 * itemLevels[9] / 100;
                break;
            case 1:
                Player.maxHp += Player.baseMaxHp * (7 + itemLevels[1] * 10) / 100;
                Player.maxMp += Player.baseMaxMp * (3 + itemLevels[10] * 15) / 100;
                break;
            case 2:
                Player.maxHp += Player.baseMaxHp * (12 + itemLevels[2] * 20) / 100;
                Player.maxMp += Player.baseMaxMp * (10 + itemLevels[11] * 25) / 100;
                break;
        }

        switch (equippedItems[0][1]) {
            case 3:
                Player.maxHp += Player.baseMaxHp * (5 + 3 * itemLevels[3]) / 100;
                Player.maxMp += Player.baseMaxMp * (itemLevels[12] * 6) / 100;
                break;
            case 4:
                Player.maxHp += Player.baseMaxHp * (10 + itemLevels[4] * 10) / 100;
                Player.maxMp += Player.baseMaxMp * (5 + itemLevels[13] * 15) / 100;
                break;
            case 5:
                Player.maxHp += Player.baseMaxHp * (13 + itemLevels[5] * 20) / 100;
                Player.maxMp += Player.baseMaxMp * (8 + itemLevels[14] * 25) / 100;
                break;
        }

        switch (equippedItems[0][2]) {
            case 6:
                Player.maxHp += Player.baseMaxHp * (15 + 3 * itemLevels[6]) / 100;
                Player.maxMp += Player.baseMaxMp * itemLevels[15] * 6 / 100;
                break;
            case 7:
                Player.maxHp += Player.baseMaxHp * (18 + itemLevels[7] * 10) / 100;
                Player.maxMp += Player.baseMaxMp * (10 + itemLevels[16] * 15) / 100;
                break;
            case 8:
                Player.maxHp += Player.baseMaxHp * (23 + itemLevels[8] * 20) / 100;
                Player.maxMp += Player.baseMaxMp * (15 + itemLevels[17] * 25) / 100;
                break;
        }

        // The scroll bonuses from activateSpecialItems are re-added here, because the reset above
        // would otherwise drop them.
        if (GameScreen.hpBonusTaken) {
            Player.maxHp += Player.baseMaxHp / 4;
        }
        if (GameScreen.mpBonusTaken) {
            Player.maxMp += Player.baseMaxMp / 4;
        }

        GameScreen.swordUpgraded = updateSetBonus();
    }

        /**
         * Looks only at the sword slot [0][2]. It returns true when the equipped sword (id 6, 7 or
         * 8) has an HP or MP level of at least 3. It also sets GameScreen.swordTier from the
         * higher of the two levels: 1 below 8, 2 for 8–12, 3 at 13 or more. With no sword
         * equipped, swordTier keeps its old value.
         */
        private boolean updateSetBonus() {
    boolean bonusApplied = false;

    // Check if any element meets bonus conditions
    if (equippedItems[0][2] == 6 && (itemLevels[6] >= 3 || itemLevels[15] >= 3) ||
        equippedItems[0][2] == 7 && (itemLevels[7] >= 3 || itemLevels[16] >= 3) ||
        equippedItems[0][2] == 8 && (itemLevels[8] >= 3 || itemLevels[17] >= 3)) {
        bonusApplied = true;
    }

    // The checks run in order and a later match overrides an earlier one; HP 9 with MP 14 first
    // sets tier 2 and then tier 3.
    switch (equippedItems[0][2]) {
        case 6:
            if (itemLevels[6] < 8 && itemLevels[15] < 8) {
                GameScreen.swordTier = 1;
            }
            if ((itemLevels[6] >= 8 && itemLevels[6] < 13) || (itemLevels[15] >= 8 && itemLevels[15] < 13)) {
                GameScreen.swordTier = 2;
            }
            if (itemLevels[6] >= 13 || itemLevels[15] >= 13) {
                GameScreen.swordTier = 3;
            }
            break;
        case 7:
            if (itemLevels[7] < 8 && itemLevels[16] < 8) {
                GameScreen.swordTier = 1;
            }
            if ((itemLevels[7] >= 8 && itemLevels[7] < 13) || (itemLevels[16] >= 8 && itemLevels[16] < 13)) {
                GameScreen.swordTier = 2;
            }
            if (itemLevels[7] >= 13 || itemLevels[16] >= 13) {
                GameScreen.swordTier = 3;
            }
            break;
        case 8:
            if (itemLevels[8] < 8 && itemLevels[17] < 8) {
                GameScreen.swordTier = 1;
            }
            if ((itemLevels[8] >= 8 && itemLevels[8] < 13) || (itemLevels[17] >= 8 && itemLevels[17] < 13)) {
                GameScreen.swordTier = 2;
            }
            if (itemLevels[8] >= 13 || itemLevels[17] >= 13) {
                GameScreen.swordTier = 3;
            }
            break;
    }
    return bonusApplied;
}

    /**
     * Paints the 240×240 equipment panel whose left edge is at -240 + scrollX, appends both grids
     * to their layers, and draws the items and the animated stand. It then overlays item info and
     * the stone hint. Descriptions and the gold line are rebuilt on every call, so level or
     * GameScreen.gold changes show on the next frame. Needs mode 2, loadImages and buildStatsText
     * beforehand.
     */
    public final void paintEquipment(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(-240 + scrollX, screenHeight - 240, 240, 240);

        // The four corners come from one border image: plain at top-left, mirrored at top-right,
        // and the two 180° variants along the bottom.
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                0, -240 + scrollX, screenHeight - 240, 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_MIRROR, -240 + panelBorder.getWidth() + scrollX, screenHeight - 240, 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_MIRROR_ROT180, -240 + scrollX, screenHeight - panelBorder.getHeight(), 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_ROT180, -240 + panelBorder.getWidth() + scrollX, screenHeight - panelBorder.getHeight(), 0);

        g.drawImage(sideBorder, -240 + 118 + scrollX, screenHeight - 240 + 6, 0);
        g.drawImage(sideBorder, -240 + 118 + scrollX, screenHeight - 240 + 106, 0);
        g.drawImage(sideBorder, -240 + 118 + scrollX, screenHeight - 240 + 206, 0);

        try {
            if (equipmentGrid == null) {
                // 3 columns by 2 rows, with cursor tile 4 starting at the top-left cell.
                equipmentGrid = new TiledLayer(3, 2, inventoryCell, 37, 37);
                int[][] gridLayout = {{4, 3, 3}, {3, 3, 3}};

                for (int row = 0; row < 2; row++) {
                    for (int col = 0; col < 3; col++) {
                        equipmentGrid.setCell(col, row, gridLayout[row][col]);
                    }
                }
            }

            // LayerManager.append removes a layer that is already present before adding it at the
            // end, so appending every frame does not stack copies. The IOException from
            // getInventoryGrid is caught and ignored, and painting continues.
            equipmentLayer.append(equipmentGrid);

            inventoryLayer.append(getInventoryGrid());
        } catch (IOException e) {
        }

        equipmentLayer.paint(g, 7 - 240 + scrollX, screenHeight - 20 - inventoryCell.getHeight());
        inventoryLayer.paint(g, -7 - inventoryCell.getWidth() * 3 / 2 + scrollX,
                screenHeight - 20 - inventoryCell.getHeight() * 5 / 2);

        g.drawImage(inventoryIcon, -120 - inventoryIcon.getWidth() / 2 + scrollX,
                screenHeight - inventoryIcon.getHeight(), 0);

        g.drawRegion(inventoryButton, 64, 0, 46, 21, 0,
                -240 + scrollX, screenHeight - 21, 0);
        g.drawRegion(inventoryButton, 64, 0, 46, 21, 0,
                -46 + scrollX, screenHeight - 21, 0);

        g.drawRegion(shopText, 0, 0, 32, 10, 0,
                7 - 240 + scrollX, screenHeight - 17, 0);
        g.drawRegion(shopText, 0, 10, 32, 8, 0,
                -40 + 1 + scrollX, screenHeight - 14, 0);

        standSprite.setPosition(-135 - standSprite.getWidth() + scrollX,
                screenHeight - 190);
        standSprite.paint(g);

        poSprite.setPosition(-240 + 10 + scrollX, screenHeight - 220);
        poSprite.paint(g);

        // Frame advances are throttled to FRAME_DELAY. swordY changes only on an advance, picking
        // the offset that matches the new stand frame.
        if (System.currentTimeMillis() - lastFrameTime >= FRAME_DELAY) {
            standSprite.nextFrame();
            poSprite.nextFrame();
            lastFrameTime = System.currentTimeMillis();

            switch (standSprite.getFrame()) {
                case 0:
                    swordY = screenHeight - 190 - 18;
                    break;
                case 1:
                    swordY = screenHeight - 190 - 17;
                    break;
                case 2:
                    swordY = screenHeight - 190 - 18;
                    break;
                case 3:
                    swordY = screenHeight - 190 - 19;
                    break;
            }
        }

        TextRenderer.drawText(g, -240 + 18 + scrollX, screenHeight - 130, statsTextBytes, 0, 0xFF90EE90, 0, statsTextBytes.length, 150);

        // Transform 5 is Sprite.TRANS_ROT90, so the 52×32 sword region is drawn turned a quarter
        // turn, 10 px left of the stand, at swordY.
        g.drawRegion(swordIcon, 0, 0, 52, 32, 5, -135 - standSprite.getWidth() + scrollX - 10, swordY, 0);

        // Item x positions step by the 37-px cell width; for example, equipped column 2 is drawn
        // at -240 + 26 + 74 - 13 = -153 + scrollX.
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                if (equippedItems[row][col] != -1) {
                    drawItem(g,
                            equippedItems[row][col],
                            -240 + 26 + col * equipmentGrid.getCellWidth() - 13 + scrollX,
                            screenHeight - 20 - inventoryCell.getHeight() + row * equipmentGrid.getCellHeight() + 18 - 12);
                }
            }
        }

        // Inventory items use the same 37-px step; column 1 is drawn at -100 + 37 - 13 = -76 +
        // scrollX.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                if (inventoryItems[row][col] != -1) {
                    drawItem(g,
                            inventoryItems[row][col],
                            -100 + col * inventoryGrid.getCellWidth() - 13 + scrollX,
                            screenHeight - 20 - inventoryCell.getHeight() * 5 / 2 + row * inventoryGrid.getCellHeight() + 18 - 12);
                }
            }
        }

        // Rebuilt each frame so description text reflects levels changed by applyStone.
        buildDescriptions();

        // The array sized from the string length is immediately replaced by encode's result, which
        // is what drawText uses.
        goldTextBytes = new byte[new StringBuffer().append("Vàng: ").append(String.valueOf(GameScreen.gold)).toString().length()];
        goldTextBytes = TextRenderer.encode(new StringBuffer().append("Vàng: ").append(String.valueOf(GameScreen.gold)).toString());
        TextRenderer.drawText(g, -120 + 5 + scrollX, screenHeight - 240 + 2, goldTextBytes, 0xFF000000, 0xFFFFFF00, 0, goldTextBytes.length, 100);

        // Info boxes appear only once the panel has reached scrollPanel's open limit, and only for
        // the grid holding the cursor. The box's right edge lines up with the cursor cell's right
        // edge, just above the cell.
        if (cursorInInventory && scrollX >= screenWidth / 2 + 120) {
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (inventoryGrid.getCell(col, row) == 2) {
                        if (inventoryItems[row][col] != -1) {
                            g.drawImage(itemsInfoBox,
                                    -7 - inventoryCell.getWidth() * 3 / 2 + scrollX + inventoryGrid.getCellWidth() * (col + 1) - itemsInfoBox.getWidth(),
                                    screenHeight - 20 - inventoryCell.getHeight() * 5 / 2 + row * inventoryGrid.getCellHeight() - itemsInfoBox.getHeight(), 0);

                            // The description is picked by the id stored in the cursor cell.
                            descriptionBytes = new byte[itemDescriptions[inventoryItems[row][col]].length()];
                            descriptionBytes = TextRenderer.encode(itemDescriptions[inventoryItems[row][col]]);

                            TextRenderer.drawText(g,
                                    -7 - inventoryCell.getWidth() * 3 / 2 + 5 + scrollX + inventoryGrid.getCellWidth() * (col + 1) - itemsInfoBox.getWidth(),
                                    screenHeight - 23 - inventoryCell.getHeight() * 5 / 2 + row * inventoryGrid.getCellHeight() - itemsInfoBox.getHeight() + 2,
                                    descriptionBytes, 0xFF000000, 0xFFFFCC00, 0, descriptionBytes.length, 140);
                        }

                        // While a stone target is being chosen, the arrow marks the cursor cell;
                        // it shares frameTime with the equipment branch and advances every 100 ms.
                        if (selecting) {
                            arrowSprite.setPosition(-100 + col * inventoryGrid.getCellWidth() - 7 + scrollX,
                                    screenHeight - 20 - inventoryCell.getHeight() * 5 / 2 + row * inventoryGrid.getCellHeight() + 18 - 12);

                            arrowSprite.paint(g);

                            if (System.currentTimeMillis() - frameTime >= 100) {
                                arrowSprite.nextFrame();
                                frameTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            }
        }

        // Same overlay for the equipment grid, with the box's left edge at the cursor cell's left
        // edge.
        if (cursorInEquipment && scrollX >= screenWidth / 2 + 120) {
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 3; col++) {
                    if (equipmentGrid.getCell(col, row) == 4) {
                        if (equippedItems[row][col] != -1) {
                            g.drawImage(itemsInfoBox,
                                    -240 + 7 + scrollX + equipmentGrid.getCellWidth() * col,
                                    screenHeight - 20 - inventoryCell.getHeight() + row * equipmentGrid.getCellHeight() - itemsInfoBox.getHeight(), 0);

                            descriptionBytes = new byte[itemDescriptions[equippedItems[row][col]].length()];
                            descriptionBytes = TextRenderer.encode(itemDescriptions[equippedItems[row][col]]);

                            TextRenderer.drawText(g,
                                    -240 + 12 + scrollX + equipmentGrid.getCellWidth() * col,
                                    screenHeight - 23 - inventoryCell.getHeight() + row * equipmentGrid.getCellHeight() - itemsInfoBox.getHeight() + 2,
                                    descriptionBytes, 0xFF000000, 0xFFFFCC00, 0, descriptionBytes.length, 140);
                        }

                        if (selecting) {
                            arrowSprite.setPosition(-214 + col * equipmentGrid.getCellWidth() - 7 + scrollX,
                                    screenHeight - 20 - inventoryCell.getHeight() + row * equipmentGrid.getCellHeight() + 18 - 12);

                            arrowSprite.paint(g);

                            if (System.currentTimeMillis() - frameTime >= 100) {
                                arrowSprite.nextFrame();
                                frameTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            }
        }

        // The hint box is centred on GameScreen.screenWidth at the panel's top, with text wrapped
        // 10 px narrower than the box.
        if (showHint) {
            g.drawImage(itemsInfoBox,
                    GameScreen.screenWidth / 2 - itemsInfoBox.getWidth() / 2,
                    GameScreen.screenHeight - 240,
                    0);

            String hintText = "Di chuyển đến vị trí đồ vật muốn sử dụng, sau đó ấn phím 'Chọn'";
            byte[] hintBytes = new byte[hintText.length()];
            hintBytes = TextRenderer.encode(hintText);

            TextRenderer.drawText(g,
                    GameScreen.screenWidth / 2 - itemsInfoBox.getWidth() / 2 + 4,
                    GameScreen.screenHeight - 240 + 4,
                    hintBytes,
                    0x000000,
                    0xFFFFFFFF,
                    0,
                    hintBytes.length,
                    itemsInfoBox.getWidth() - 10);
        }
    }

    /**
     * Paints the 240×240 shop panel with its 6×4 grid, whose cursor tile 2 starts at the top-left.
     * Each item's icon is drawn at a fixed spot matching its recipeItems cell, with columns
     * centred at 26 + 37·col. Needs mode 1 and loadImages.
     */
    public final void paintShop(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(-240 + scrollX, screenHeight - 240, 240, 240);

        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                0, -240 + scrollX, screenHeight - 240, 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_MIRROR, -240 + panelBorder.getWidth() + scrollX, screenHeight - 240, 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_MIRROR_ROT180, -240 + scrollX, screenHeight - panelBorder.getHeight(), 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_ROT180, -240 + panelBorder.getWidth() + scrollX, screenHeight - panelBorder.getHeight(), 0);

        if (shopGrid == null) {
            shopGrid = new TiledLayer(6, 4, inventoryCell, 37, 37);
            int[][] gridLayout = {{2, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}};

            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 6; col++) {
                    shopGrid.setCell(col, row, gridLayout[row][col]);
                }
            }
        }

        // Re-appending each frame only moves the grid to the end of the layer list.
        shopLayer.append(shopGrid);

        shopLayer.paint(g, -240 + 8 + scrollX, screenHeight - 30 - 2 * inventoryCell.getHeight());

        g.drawImage(mallIcon, -120 - mallIcon.getWidth() / 2 + scrollX, screenHeight - mallIcon.getHeight(), 0);

        goldTextBytes = new byte[new StringBuffer().append("Vàng: ").append(String.valueOf(GameScreen.gold)).toString().length()];
        goldTextBytes = TextRenderer.encode(new StringBuffer().append("Vàng: ").append(String.valueOf(GameScreen.gold)).toString());
        TextRenderer.drawText(g, -85 + scrollX, screenHeight - 238, goldTextBytes, 0xFF000000, 0xFFFFFF00, 0, goldTextBytes.length, 100);

        // hideLabels suppresses the two bottom button labels.
        if (!hideLabels) {
            g.drawRegion(inventoryButton, 64, 0, 46, 21, 0,
                    -240 + scrollX, screenHeight - 21, 0);
            g.drawRegion(inventoryButton, 64, 0, 46, 21, 0,
                    -46 + scrollX, screenHeight - 21, 0);

            g.drawRegion(shopText, 0, 0, 32, 10, 0,
                    7 - 240 + scrollX, screenHeight - 17, 0);
            g.drawRegion(shopText, 0, 18, 32, 7, 0,
                    -40 + 1 + scrollX, screenHeight - 14, 0);
        }

        // recipeOffsetY is the grid's top relative to the screen bottom; itemOffsetY centres the
        // first-row icons 19 px below it, and each later row adds 37.
        int recipeOffsetY = -30 - 2 * inventoryCell.getHeight();
        int itemOffsetY = screenHeight + recipeOffsetY + 19;

        g.drawImage(warriorProtector, -240 + 26 - warriorProtector.getWidth() / 2 + scrollX, itemOffsetY - warriorProtector.getHeight() / 2, 0);
        g.drawImage(dragonProtector, -240 + 63 - dragonProtector.getWidth() / 2 + scrollX, itemOffsetY - dragonProtector.getHeight() / 2, 0);
        g.drawImage(legendProtector, -240 + 100 - legendProtector.getWidth() / 2 + scrollX, itemOffsetY - legendProtector.getHeight() / 2, 0);
        g.drawImage(warriorShield, -240 + 137 - warriorShield.getWidth() / 2 + scrollX, itemOffsetY - warriorShield.getHeight() / 2, 0);
        g.drawImage(dragonShield, -240 + 174 - dragonShield.getWidth() / 2 + scrollX, itemOffsetY - dragonShield.getHeight() / 2, 0);
        g.drawImage(legendShield, -240 + 211 - legendShield.getWidth() / 2 + scrollX, itemOffsetY - legendShield.getHeight() / 2, 0);

        g.drawImage(warriorSword, -240 + 26 - warriorProtector.getWidth() / 2 + scrollX, itemOffsetY + 37 - warriorProtector.getHeight() / 2, 0);
        g.drawImage(fireSword, -240 + 63 - dragonProtector.getWidth() / 2 + scrollX, itemOffsetY + 37 - dragonProtector.getHeight() / 2, 0);
        g.drawImage(dragonSword, -240 + 100 - legendProtector.getWidth() / 2 + scrollX, itemOffsetY + 37 - legendProtector.getHeight() / 2, 0);

        // Potion icons fill id 9 (row 1, col 3), id 10 (col 4), id 11 (col 5) and id 12 (row 2,
        // col 0), using the same hp&mp.png halves as drawItem.
        g.drawRegion(hpMpIcons, 0, 0, 22, 22, 0, -240 + 126 + scrollX, itemOffsetY + 37 - 11, 0);
        g.drawRegion(hpMpIcons, 0, 22, 22, 22, 0, -240 + 163 + scrollX, itemOffsetY + 37 - 11, 0);
        g.drawRegion(hpMpIcons, 0, 0, 22, 22, 0, -240 + 200 + scrollX, itemOffsetY + 37 - 11, 0);
        g.drawRegion(hpMpIcons, 0, 22, 22, 22, 0, -240 + 15 + scrollX, itemOffsetY + 74 - 11, 0);

        // The count 25 labels the two bulk potion cells, ids 11 and 12, drawn at x -44 in column 5
        // and -229 in column 0.
        String sword = "25";
        byte[] swordBytes = new byte[sword.length()];
        swordBytes = TextRenderer.encode(sword);

        TextRenderer.drawText(g, -44 + scrollX, screenHeight + recipeOffsetY + 37, swordBytes, 0x000000, 0xFFFFCC00, 0, swordBytes.length, 50);
        TextRenderer.drawText(g, -229 + scrollX, screenHeight + recipeOffsetY + 74, swordBytes, 0x000000, 0xFFFFCC00, 0, swordBytes.length, 50);

        // Stones for ids 13 and 14 sit in row 2, columns 1 and 2; scrolls for ids 15 and 16 sit in
        // columns 3 and 4.
        g.drawImage(hpStone, -240 + 63 - hpStone.getWidth() / 2 + scrollX, itemOffsetY + 74 - hpStone.getHeight() / 2, 0);
        g.drawImage(mpStone, -240 + 100 - mpStone.getWidth() / 2 + scrollX, itemOffsetY + 74 - mpStone.getHeight() / 2, 0);

        g.drawRegion(scrollIcons, 30, 0, 30, 30, 0, -240 + 123 + scrollX, itemOffsetY + 74 - 14, 0);
        g.drawRegion(scrollIcons, 0, 0, 30, 30, 0, -240 + 160 + scrollX, itemOffsetY + 74 - 14, 0);

        // Shows the cursor item's description plus its price once the panel is fully open; row 1,
        // col 3 gives id 9 with "Giá 200 vàng". Cells with row * 6 + col of 17 or more have no
        // entry and show nothing.
        for (int row = 0; row < shopGrid.getRows(); row++) {
            for (int col = 0; col < shopGrid.getColumns(); col++) {
                if (shopGrid.getCell(col, row) == 2 && row * 6 + col < 17 && scrollX >= screenWidth / 2 + 120) {
                    descriptionBytes = new byte[new StringBuffer().append(itemDescriptions[row * 6 + col]).append("\n").append(itemPrices[row * 6 + col]).toString().length()];
                    descriptionBytes = TextRenderer.encode(new StringBuffer().append(itemDescriptions[row * 6 + col]).append("\n").append(itemPrices[row * 6 + col]).toString());

                    TextRenderer.drawText(g,
                            -240 + 15 + scrollX,
                            screenHeight - 240 + 5,
                            descriptionBytes,
                            0xFF000000,
                            0xFFFFCC00,
                            0,
                            descriptionBytes.length,
                            GameScreen.screenWidth - 10);
                }
            }
        }
    }

    /**
     * Paints the 162×155 quest panel at -162 + scrollX with a 4×3 grid that has no cursor, then
     * draws an icon in each cell whose questDone flag is set. Needs mode 3 and loadImages.
     */
    public final void paintQuests(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(-162 + scrollX, screenHeight - 155, 162, 155);

        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                0, -162 + scrollX, screenHeight - 155, 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_MIRROR, -119 + scrollX, screenHeight - 155, 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_MIRROR_ROT180, -162 + scrollX, screenHeight - panelBorder.getHeight(), 0);
        g.drawRegion(panelBorder, 0, 0, panelBorder.getWidth(), panelBorder.getHeight(),
                Sprite.TRANS_ROT180, -119 + scrollX, screenHeight - panelBorder.getHeight(), 0);

        // The header is the 64×22 region at y 22 of the button image, placed 49 px into the panel.
        g.drawRegion(inventoryButton, 0, 22, 64, 22, 0, -162 + 49 + scrollX, screenHeight - 155 + 6, 0);

        if (questGrid == null) {
            questGrid = new TiledLayer(4, 3, inventoryCell, 37, 37);
            int[][] gridLayout = {{1, 1, 1, 1}, {1, 1, 1, 1}, {1, 1, 1, 1}};

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 4; col++) {
                    questGrid.setCell(col, row, gridLayout[row][col]);
                }
            }
        }

        questLayer.append(questGrid);

        questLayer.paint(g, -162 + 8 + scrollX, screenHeight - 155 + 29);

        // Flag i draws in cell row i / 4, column i % 4, at x 13 + 37·column. Flags 0–6 use 26-px
        // icons from quest2.png; flags 7–11 use 24-px icons from quest1.png shifted 1 px to centre
        // the smaller art. For example, questDone[5] lands in row 2, column 2 at -112 + scrollX.
        if (questDone[0]) {
            g.drawRegion(quest2Icons, 104, 0, 26, 26, 0, -162 + 13 + scrollX, screenHeight - 155 + 18 - 13 + 29, 0);
        }
        if (questDone[1]) {
            g.drawRegion(quest2Icons, 156, 0, 26, 26, 0, -162 + 50 + scrollX, screenHeight - 155 + 18 - 13 + 29, 0);
        }
        if (questDone[2]) {
            g.drawRegion(quest2Icons, 0, 0, 26, 26, 0, -162 + 87 + scrollX, screenHeight - 155 + 18 - 13 + 29, 0);
        }
        if (questDone[3]) {
            g.drawRegion(quest2Icons, 26, 0, 26, 26, 0, -162 + 124 + scrollX, screenHeight - 155 + 18 - 13 + 29, 0);
        }
        if (questDone[4]) {
            g.drawRegion(quest2Icons, 130, 0, 26, 26, 0, -162 + 13 + scrollX, screenHeight - 155 + 18 - 13 + 37 + 29, 0);
        }
        if (questDone[5]) {
            g.drawRegion(quest2Icons, 78, 0, 26, 26, 0, -162 + 50 + scrollX, screenHeight - 155 + 18 - 13 + 37 + 29, 0);
        }
        if (questDone[6]) {
            g.drawRegion(quest2Icons, 52, 0, 26, 26, 0, -162 + 87 + scrollX, screenHeight - 155 + 18 - 13 + 37 + 29, 0);
        }
        if (questDone[7]) {
            g.drawRegion(quest1Icons, 72, 0, 24, 24, 0, -162 + 125 + scrollX, screenHeight - 155 + 18 - 12 + 37 + 29, 0);
        }
        if (questDone[8]) {
            g.drawRegion(quest1Icons, 96, 0, 24, 24, 0, -162 + 14 + scrollX, screenHeight - 155 + 18 - 12 + 74 + 29, 0);
        }
        if (questDone[9]) {
            g.drawRegion(quest1Icons, 48, 0, 24, 24, 0, -162 + 51 + scrollX, screenHeight - 155 + 18 - 12 + 74 + 29, 0);
        }
        if (questDone[10]) {
            g.drawRegion(quest1Icons, 24, 0, 24, 24, 0, -162 + 88 + scrollX, screenHeight - 155 + 18 - 12 + 74 + 29, 0);
        }
        if (questDone[11]) {
            g.drawRegion(quest1Icons, 0, 0, 24, 24, 0, -162 + 125 + scrollX, screenHeight - 155 + 18 - 12 + 74 + 29, 0);
        }
    }

    /**
     * Direction 0 is up, 1 down, 2 left and 3 right. The method scans for the cursor tile, records
     * the old cell and the target, and rewrites tiles only after the scan, so the scan sees the
     * original cursor once. Moving right from the last equipment column hands the cursor to
     * inventory (0,0), and moving left from inventory column 0 hands it back to equipment (0,0).
     */
    public final void moveCursor(int direction) {
        if (equipmentGrid != null) {
            for (int row = 0; row < equipmentGrid.getRows(); row++) {
                for (int col = 0; col < equipmentGrid.getColumns(); col++) {
                    if (equipmentGrid.getCell(col, row) == 4) {
                        cursorInEquipment = true;
                        cursorInInventory = false;

                        // The equipment grid has two rows, so only up from row 1 or down from row
                        // 0 moves.
                        if (direction == 0 && row > 0) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row - 1;
                            nextCol = col;
                        }
                        if (direction == 1 && row < equipmentGrid.getRows() - 1) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row + 1;
                            nextCol = col;
                        }
                        if (direction == 2 && col > 0) {
                            nextRow = row;
                            cursorRow = row;
                            cursorCol = col;
                            nextCol = col - 1;
                        }
                        // On a handover the tiles are written at once and direction becomes -1, so
                        // the inventory scan below, which now finds tile 2 at (0,0), moves nothing
                        // further this call.
                        if (direction == 3) {
                            if (col < equipmentGrid.getColumns() - 1) {
                                nextRow = row;
                                cursorRow = row;
                                cursorCol = col;
                                nextCol = col + 1;
                                break;
                            } else {
                                equipmentGrid.setCell(col, row, 3);
                                inventoryGrid.setCell(0, 0, 2);
                                nextRow = 0;
                                cursorRow = 0;
                                nextCol = 0;
                                cursorCol = 0;
                                cursorInInventory = true;
                                cursorInEquipment = false;
                                direction = -1;
                                break;
                            }
                        }
                    }
                }
            }

            // The old cell is written first, so if old and new coincide the cell ends up
            // highlighted.
            if (cursorInEquipment) {
                equipmentGrid.setCell(cursorCol, cursorRow, 3);
                equipmentGrid.setCell(nextCol, nextRow, 4);
            }
        }

        // The inventory is scanned column by column, and break leaves only the inner row loop.
        if (inventoryGrid != null) {
            for (int col = 0; col < inventoryGrid.getColumns(); col++) {
                for (int row = 0; row < inventoryGrid.getRows(); row++) {
                    if (inventoryGrid.getCell(col, row) == 2) {
                        if (direction == 0 && row > 0) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row - 1;
                            nextCol = col;
                            break;
                        }
                        if (direction == 1 && row < inventoryGrid.getRows() - 1) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row + 1;
                            nextCol = col;
                            break;
                        }
                        if (direction == 2) {
                            if (col > 0) {
                                cursorRow = row;
                                cursorCol = col;
                                nextRow = row;
                                nextCol = col - 1;
                                break;
                            } else {
                                inventoryGrid.setCell(col, row, 1);
                                equipmentGrid.setCell(0, 0, 4);
                                nextRow = 0;
                                cursorRow = 0;
                                nextCol = 0;
                                cursorCol = 0;
                                cursorInInventory = false;
                                cursorInEquipment = true;
                            }
                        }
                        if (direction == 3 && col < inventoryGrid.getColumns() - 1) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row;
                            nextCol = col + 1;
                            break;
                        }
                    }
                }
            }

            if (cursorInInventory) {
                inventoryGrid.setCell(cursorCol, cursorRow, 1);
                inventoryGrid.setCell(nextCol, nextRow, 2);
            }
        }
    }

    /**
     * Applies the same up/down/left/right rules to the 6×4 shop grid, with no handover, so edge
     * moves find no target. The tile writes after the scan run on every call.
     */
    public final void moveShopCursor(int direction) {
        if (shopGrid != null) {
            for (int row = 0; row < shopGrid.getRows(); row++) {
                for (int col = 0; col < shopGrid.getColumns(); col++) {
                    if (shopGrid.getCell(col, row) == 2) {
                        if (direction == 0 && row > 0) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row - 1;
                            nextCol = col;
                        }
                        if (direction == 1 && row < shopGrid.getRows() - 1) {
                            cursorRow = row;
                            cursorCol = col;
                            nextRow = row + 1;
                            nextCol = col;
                        }
                        if (direction == 2 && col > 0) {
                            nextRow = row;
                            cursorRow = row;
                            cursorCol = col;
                            nextCol = col - 1;
                        }
                        if (direction == 3 && col < shopGrid.getColumns() - 1) {
                            nextRow = row;
                            cursorRow = row;
                            cursorCol = col;
                            nextCol = col + 1;
                            break;
                        }
                    }
                }
            }

            shopGrid.setCell(cursorCol, cursorRow, 1);
            shopGrid.setCell(nextCol, nextRow, 2);
        }
    }

    /**
     * Call once per frame. While open, scrollX grows by 5 up to screenWidth / 2 + 120, which
     * centres the 240-px panel, or up to 81 + screenWidth / 2 for the 162-px quest panel; while
     * closed it shrinks by 5 toward 0. Steps of 5 can pass a limit that isn't a multiple of 5:
     * screenWidth 176 gives 208, and scrolling stops at 210.
     */
    public final void scrollPanel(boolean isOpen) {
        if (isOpen) {
            if (mode != 3) {
                if (scrollX < screenWidth / 2 + 120) {
                    scrollX += 5;
                }
            } else if (scrollX < 81 + screenWidth / 2) {
                scrollX += 5;
            }
        } else if (scrollX > 0) {
            scrollX -= 5;
        }
    }

    /**
     * Counts the -1 slots among the 15; 0 means addItem and the shop placements would find no
     * room.
     */
    public final int getFreeSlotCount() {
        int emptyCount = 0;
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                if (inventoryItems[row][col] == -1) {
                    emptyCount++;
                }
            }
        }
        return emptyCount;
    }

    /**
     * Writes the id into the first empty slot in row-major order. Setting row and col to their
     * limits exits both loops after one write, and a full inventory leaves everything unchanged.
     */
    public final void addItem(int itemType) {
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                if (inventoryItems[row][col] == -1) {
                    inventoryItems[row][col] = itemType;
                    row = 5;
                    col = 3;
                }
            }
        }
    }

    /**
     * Drops the shared images and this instance's grids, layers, tables, levels and quest flags,
     * then requests System.gc. Afterwards the paint and purchase methods would read null fields,
     * so painting again needs a new instance and loadImages.
     */
    public final void releaseImages() {
        panelBorder = null;
        inventoryButton = null;
        inventoryIcon = null;
        mallIcon = null;
        shopText = null;
        inventoryCell = null;
        sideBorder = null;
        standImage = null;
        poImage = null;
        swordIcon = null;

        equipmentGrid = null;
        inventoryGrid = null;
        shopGrid = null;
        questGrid = null;

        equipmentLayer = null;
        inventoryLayer = null;
        shopLayer = null;
        questLayer = null;

        standSprite = null;
        poSprite = null;

        itemDescriptions = null;
        itemPrices = null;
        descriptionBytes = null;
        goldTextBytes = null;
        itemCosts = null;
        itemLevels = null;

        warriorProtector = null;
        dragonProtector = null;
        legendProtector = null;
        warriorShield = null;
        dragonShield = null;
        legendShield = null;
        warriorSword = null;
        fireSword = null;
        dragonSword = null;
        hpMpIcons = null;
        quest1Icons = null;
        quest2Icons = null;
        hpStone = null;
        mpStone = null;
        scrollIcons = null;
        itemsInfoBox = null;

        questDone = null;
        arrowSprite = null;

        System.gc();
    }

    public static void cinitclone() {}

    /**
     * Static counterpart that nulls the shared images and resets notEnoughGold, notForSale and
     * pendingCount without touching instance state; loadImages must run again before the next
     * paint.
     */
    public static void clears() {
        panelBorder = null;
        inventoryButton = null;
        inventoryIcon = null;
        mallIcon = null;
        shopText = null;
        inventoryCell = null;
        sideBorder = null;
        standImage = null;
        poImage = null;
        swordIcon = null;
        notEnoughGold = false;
        standSprite = null;
        poSprite = null;
        warriorProtector = null;
        dragonProtector = null;
        legendProtector = null;
        warriorShield = null;
        dragonShield = null;
        legendShield = null;
        warriorSword = null;
        fireSword = null;
        dragonSword = null;
        hpMpIcons = null;
        quest1Icons = null;
        quest2Icons = null;
        hpStone = null;
        mpStone = null;
        scrollIcons = null;
        itemsInfoBox = null;
        pendingCount = 0;
        notForSale = false;
        arrowSprite = null;
    }
}

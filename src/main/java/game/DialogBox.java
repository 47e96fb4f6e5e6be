/*
 * Shows the game's modal text boxes and the gift-box flow. Each message draws the textbox image
 * with wrapped text and one or two button labels, using byte arrays encoded by TextRenderer. A
 * gift is handled in three steps: drawGiftAnimation shows the animated box, setGiftCounts loads
 * the per-gift counts and row count, and drawGiftContents draws them. The static applyGiftReward
 * adds the matching potions and inventory items on its own. The public boolean flags are shared
 * with the caller, which reads and clears them; this class writes only hpMessageShown. After
 * releaseResources the images and most byte arrays are null, so no draw method may be called
 * again.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DialogBox {

    /**
     * Raw text for the gold prompt; its bytes are encoded again on every draw rather than once in
     * the constructor.
     */
    private String noGoldText;
    private byte[] noGoldBytes;

    private String storyText;
    private byte[] storyBytes;

    /**
     * Visibility and selection flags owned by the caller; apart from hpMessageShown, nothing in
     * this class sets them.
     */
    public boolean noGoldShown;
    public boolean storyShown;
    public boolean agreeSelected;
    public boolean declineSelected;

    /**
     * Button labels shared by most dialogs: agree is drawn bottom-right and decline bottom-left of
     * the textbox.
     */
    private String agreeText;
    private byte[] agreeBytes;
    private String declineText;
    private byte[] declineBytes;

    public boolean gemShown;

    private String gemText;
    private byte[] gemBytes;

    public boolean hpMessageShown;
    public boolean giftShown;
    public boolean skillShown;

    private String skillText;
    private byte[] skillBytes;

    private String giftText;
    private byte[] giftBytes;

    public boolean bagFullShown;

    private String openText;
    private byte[] openBytes;
    private String skipText;
    private byte[] skipBytes;

    private String bagFullText;
    private byte[] bagFullBytes;

    private String receiveText;
    private byte[] receiveBytes;

    public boolean openSelected;
    public boolean skipSelected;

    private Image textBoxImage;
    private Image giftBoxImage;
    private Image inventoryCellImage;
    /**
     * Animated gift box whose frames are fifths of giftBoxImage's width, so that image must hold
     * five equal frames side by side.
     */
    private Sprite giftSprite;
    public boolean giftOpened;
    /**
     * Time of the last frame change; it starts at 0, so the first drawGiftAnimation call advances
     * the frame at once.
     */
    private long lastFrameTime;

    /**
     * Per-gift quantities set by setGiftCounts and printed by drawGiftContents; a gift index with
     * no case keeps the previous gift's values.
     */
    private int primaryCount;
    private int secondaryCount;
    private int primaryExtra;
    private int secondaryExtra;
    private int tertiaryCount;
    private int quaternaryCount;
    /**
     * Number of 37-pixel inventory cells stacked in drawGiftContents; it stays at 2 until
     * setGiftCounts picks a case that changes it.
     */
    private int rowCount = 2;

    // Item images
    private Image hpMpIconImage;
    private Image fireSwordImage;
    private Image dragonShieldImage;
    private Image dragonProtectorImage;
    private Image scrollImage;
    private Image hpStoneImage;
    private Image mpStoneImage;

    // Drawing byte arrays for counts
    private byte[] primaryCountText;
    private byte[] secondaryCountText;
    private byte[] tertiaryCountText;
    private byte[] quaternaryCountText;
    private byte[] primaryExtraText;
    private byte[] secondaryExtraText;

    // ============================================================
    // Constructor — load images, init byte arrays
    // ============================================================
    public DialogBox() {
        // All images load inside one try, so if one fails the images after it, and giftSprite,
        // stay null and only a stack trace is printed.
        try {
            inventoryCellImage = Image.createImage("/inventoryCell.png");
            textBoxImage = Image.createImage("/textbox.png");
            giftBoxImage = Image.createImage("/giftBox.png");
            hpMpIconImage = Image.createImage("/hp&mp.png");
            dragonProtectorImage = Image.createImage("/dragonProtector.png");
            dragonShieldImage = Image.createImage("/dragonShield.png");
            fireSwordImage = Image.createImage("/fireSword.png");
            scrollImage = Image.createImage("/scroll.png");
            hpStoneImage = Image.createImage("/hpStone.png");
            mpStoneImage = Image.createImage("/mpStone.png");
            // The frame size is width/5 by the full height; with a 200-pixel-wide image each frame
            // is 40 pixels wide.
            giftSprite = new Sprite(giftBoxImage, giftBoxImage.getWidth() / 5, giftBoxImage.getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The gold and story texts are only stored here; their draw methods encode them on demand.
        noGoldText =
                "Bạn không đủ vàng để mua món đồ này, bạn có muốn mua thêm vàng không?\n" +
                "(5.000vnd = 8000 vàng)";
        noGoldBytes = new byte[noGoldText.length()];
        storyText =
                "Câu chuyện chưa đến hồi kết thúc..." +
                "Bạn cần mở khóa các vùng đất tiếp theo để tiếp tục cuộc hành trình.";
        storyBytes = new byte[storyText.length()];
        agreeText = "Đồng ý";
        agreeBytes = new byte[agreeText.length()];
        agreeBytes = TextRenderer.encode(agreeText);
        declineText = "Từ chối";
        declineBytes = new byte[declineText.length()];
        declineBytes = TextRenderer.encode(declineText);
        gemText = "Bạn đã nhận được 1 viên đá sức mạnh, hãy kiểm tra trong túi đồ";
        gemBytes = new byte[gemText.length()];
        gemBytes = TextRenderer.encode(gemText);
        skillText = "Bạn đã có thể học skill mới.";
        skillBytes = new byte[skillText.length()];
        skillBytes = TextRenderer.encode(skillText);
        giftText = "Bạn đã nhận được một hộp quà";
        giftBytes = new byte[giftText.length()];
        giftBytes = TextRenderer.encode(giftText);
        openText = "Mở";
        openBytes = new byte[openText.length()];
        openBytes = TextRenderer.encode(openText);
        skipText = "Bỏ qua";
        skipBytes = new byte[skipText.length()];
        skipBytes = TextRenderer.encode(skipText);
        bagFullText = "Túi đồ của bạn đã đầy. Không thể nhận thêm đồ vật!";
        bagFullBytes = new byte[bagFullText.length()];
        bagFullBytes = TextRenderer.encode(bagFullText);
        receiveText = "Nhận";
        receiveBytes = new byte[receiveText.length()];
        receiveBytes = TextRenderer.encode(receiveText);
    }

    // ============================================================
    // Draw methods
    // ============================================================

    public final void drawNoHpMessage(Graphics g, int x, int y) {
        // Body text starts at (x+14, y+4) and wraps within the textbox width minus 10; the buttons
        // sit 19 pixels above the box bottom, and agree starts 44 pixels left of the right edge.
        g.drawImage(textBoxImage, x, y, 0);
        String hpWarningVi = "Hp dự trữ đã hết, nhân vật có thể gặp nguy hiểm. Hãy mua thêm.";
        // The warning is encoded from scratch on each frame, because no field caches it.
        byte[] hpBytesVi = TextRenderer.encode(hpWarningVi);
        TextRenderer.drawText(g, x + 14, y + 4, hpBytesVi, 0, -1, 0, hpBytesVi.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + 4, y + textBoxImage.getHeight() - 19, declineBytes, 0, -1, 0, declineBytes.length, 50);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
        // Drawing this dialog also marks it as shown, both globally on GameScreen and locally, so
        // the caller can route input to it.
        GameScreen.noHpDialogShown = true;
        hpMessageShown = true;
    }

    public final void drawNoGoldMessage(Graphics g, int x, int y) {
        g.drawImage(textBoxImage, x, y, 0);
        // The encoded gold text is rebuilt on every call and kept in noGoldBytes until the next
        // call.
        noGoldBytes = TextRenderer.encode(noGoldText);
        TextRenderer.drawText(g, x + 14, y + 4, noGoldBytes, 0, -1, 0, noGoldBytes.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + 4, y + textBoxImage.getHeight() - 19, declineBytes, 0, -1, 0, declineBytes.length, 50);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
    }

    public final void drawStoryMessage(Graphics g, int x, int y) {
        g.drawImage(textBoxImage, x, y, 0);
        storyBytes = TextRenderer.encode(storyText);
        TextRenderer.drawText(g, x + 14, y + 4, storyBytes, 0, -1, 0, storyBytes.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + 4, y + textBoxImage.getHeight() - 19, declineBytes, 0, -1, 0, declineBytes.length, 50);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
    }

    /**
     * A notice with only the agree button, like drawBagFullMessage and drawMessage.
     */
    public final void drawGemMessage(Graphics g, int x, int y) {
        g.drawImage(textBoxImage, x, y, 0);
        TextRenderer.drawText(g, x + 14, y + 4, gemBytes, 0, -1, 0, gemBytes.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
    }

    /**
     * Fills a band 24 pixels tall that ends at x and extends w pixels to the left, e.g. x=100,
     * w=60 covers 40 to 100.
     */
    public static void drawShade(Graphics g, int x, int y, int w) {
        ColorTiler.fillTiled(g, x - w, y, w, 24, -587202560);
    }

    public final void drawSkillMessage(Graphics g, int x, int y) {
        g.drawImage(textBoxImage, x, y, 0);
        TextRenderer.drawText(g, x + 14, y + 4, skillBytes, 0, -1, 0, skillBytes.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + 4, y + textBoxImage.getHeight() - 19, declineBytes, 0, -1, 0, declineBytes.length, 50);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
    }

    public final void drawGiftAnimation(Graphics g, int x, int y) {
        // Dims the whole screen first so the box and labels draw over a darkened scene.
        ColorTiler.fillTiled(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, -1728053248);
        giftSprite.setPosition(x, y);
        giftSprite.paint(g);
        // The frame advances at most once per 150 ms however often this is called;
        // Sprite.nextFrame wraps from the last frame back to the first, so the animation loops.
        if (System.currentTimeMillis() - lastFrameTime >= 150L) {
            giftSprite.nextFrame();
            lastFrameTime = System.currentTimeMillis();
        }

        // The caption starts 60 pixels left of the box and 15 pixels below the sprite, wrapping
        // within 200 pixels.
        TextRenderer.drawText(g, x - 60, y + giftSprite.getHeight() + 15, giftBytes, 0, -7287664, 0, giftBytes.length, 200);
        // Skip is drawn at the bottom-left and open at the bottom-right of the screen, each with
        // its own color.
        TextRenderer.drawText(g, 10, GameScreen.screenHeight - 20, skipBytes, 0, -65536, 0, skipBytes.length, 50);
        TextRenderer.drawText(g, GameScreen.screenWidth - 34, GameScreen.screenHeight - 20, openBytes, 0, -13312, 0, openBytes.length, 50);
    }

    /**
     * type must equal the giftIndex last passed to setGiftCounts, because the counts and rowCount
     * come from that call while the extra icons come from this switch.
     */
    public final void drawGiftContents(Graphics g, int type, int x, int y) {
        ColorTiler.fillTiled(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, -1728053248);
        // Cells stack downward 37 pixels apart: rows 0 to 3 start at y, y+37, y+74 and y+111,
        // which is where the later offsets come from.
        for (int i = 0; i < rowCount; i++) {
            g.drawRegion(inventoryCellImage, 0, 0, 37, 37, 0, x, y + i * 37, 0);
        }

        // hpMpIconImage holds two 22-pixel icons stacked vertically; the top one goes in row 0 and
        // the one at source y 22 goes in row 1, each inset 6 pixels.
        g.drawRegion(hpMpIconImage, 0, 0, 22, 22, 0, x + 6, y + 6, 0);
        g.drawRegion(hpMpIconImage, 0, 22, 22, 22, 0, x + 6, y + 6 + 37, 0);
        // Each count is turned to decimal text and encoded every frame, then drawn 47 pixels right
        // of the cell, level with its row.
        primaryCountText = new byte[String.valueOf(primaryCount).length()];
        primaryCountText = TextRenderer.encode(String.valueOf(primaryCount));
        TextRenderer.drawText(g, x + 47, y + 10, primaryCountText, 0, -13312, 0, primaryCountText.length, 50);
        secondaryCountText = new byte[String.valueOf(secondaryCount).length()];
        secondaryCountText = TextRenderer.encode(String.valueOf(secondaryCount));
        TextRenderer.drawText(g, x + 47, y + 10 + 37, secondaryCountText, 0, -13312, 0, secondaryCountText.length, 50);

        switch (type) {
            case 2:
                break;
            // Gift 3 fills rows 2 and 3 with a count and a 30-pixel slice of scrollImage each: the
            // right half (source x 30) in row 2 and the left half in row 3.
            case 3:
                primaryExtraText = new byte[String.valueOf(primaryExtra).length()];
                primaryExtraText = TextRenderer.encode(String.valueOf(primaryExtra));
                TextRenderer.drawText(g, x + 47, y + 10 + 74, primaryExtraText, 0, -13312, 0, primaryExtraText.length, 50);
                secondaryExtraText = new byte[String.valueOf(secondaryExtra).length()];
                secondaryExtraText = TextRenderer.encode(String.valueOf(secondaryExtra));
                TextRenderer.drawText(g, x + 47, y + 10 + 111, secondaryExtraText, 0, -13312, 0, secondaryExtraText.length, 50);
                g.drawRegion(scrollImage, 30, 0, 30, 30, 0, x + 3, y + 3 + 74, 0);
                g.drawRegion(scrollImage, 0, 0, 30, 30, 0, x + 3, y + 3 + 111, 0);
                break;
            // Gift 4 centers the two stone images in rows 2 and 3 and prints tertiaryCount and
            // quaternaryCount beside them.
            case 4:
                tertiaryCountText = new byte[String.valueOf(tertiaryCount).length()];
                tertiaryCountText = TextRenderer.encode(String.valueOf(tertiaryCount));
                TextRenderer.drawText(g, x + 47, y + 10 + 74, tertiaryCountText, 0, -13312, 0, tertiaryCountText.length, 50);
                quaternaryCountText = new byte[String.valueOf(quaternaryCount).length()];
                quaternaryCountText = TextRenderer.encode(String.valueOf(quaternaryCount));
                TextRenderer.drawText(g, x + 47, y + 10 + 111, quaternaryCountText, 0, -13312, 0, quaternaryCountText.length, 50);
                // Centering in a 37-pixel cell uses its midpoint 18: a 24-pixel-wide image lands
                // at x+6.
                g.drawImage(hpStoneImage, x + 18 - hpStoneImage.getWidth() / 2, y + 74 + 18 - hpStoneImage.getHeight() / 2, 0);
                g.drawImage(mpStoneImage, x + 18 - mpStoneImage.getWidth() / 2, y + 111 + 18 - mpStoneImage.getHeight() / 2, 0);
                break;
            case 5:
            default:
                break;
            // Gifts 6, 7 and 8 each put one image in row 2 with no count beside it, matching the
            // rowCount of 3 set for them.
            case 6:
                g.drawImage(fireSwordImage, x + 18 - fireSwordImage.getWidth() / 2, y + 18 + 74 - fireSwordImage.getHeight() / 2, 0);
                break;
            case 7:
                g.drawImage(dragonShieldImage, x + 18 - dragonShieldImage.getWidth() / 2, y + 74 + 18 - dragonShieldImage.getHeight() / 2, 0);
                break;
            case 8:
                g.drawImage(dragonProtectorImage, x + 18 - dragonProtectorImage.getWidth() / 2, y + 74 + 18 - dragonProtectorImage.getHeight() / 2, 0);
                break;
        }

        // The receive label sits at the bottom-right of the screen, one pixel lower than the open
        // label in drawGiftAnimation.
        TextRenderer.drawText(g, GameScreen.screenWidth - 34, GameScreen.screenHeight - 19, receiveBytes, 0, -1, 0, receiveBytes.length, 50);
    }

    // ============================================================
    // Gift content logic
    // ============================================================

    public final void setGiftCounts(int giftIndex) {
        // Must run before drawGiftContents with the same index; gifts 3 and 4 also set the extra
        // counts that drawGiftContents prints in rows 2 and 3.
        switch (giftIndex) {
            case 2:
                rowCount = 2;
                primaryCount = 6;
                secondaryCount = 6;
                break;
            case 3:
                rowCount = 4;
                primaryCount = 15;
                secondaryCount = 15;
                primaryExtra = 1;
                secondaryExtra = 1;
                break;
            case 4:
                rowCount = 4;
                primaryCount = 12;
                secondaryCount = 12;
                tertiaryCount = 1;
                quaternaryCount = 1;
                break;
            // Index 5 and unknown indices change nothing, so rowCount and every count keep their
            // previous values.
            case 5:
            default:
                break;
            case 6:
                rowCount = 3;
                primaryCount = 10;
                secondaryCount = 10;
                break;
            case 7:
                rowCount = 3;
                primaryCount = 15;
                secondaryCount = 15;
                break;
            case 8:
                rowCount = 3;
                primaryCount = 16;
                secondaryCount = 16;
                break;
        }
    }

    /**
     * Grants the same potion amounts that setGiftCounts shows for each index; only GameScreen's
     * counters and the given inventory change, and no DialogBox instance is needed.
     */
    public static void applyGiftReward(AlchemyScreen inventory, int giftIndex) {
        switch (giftIndex) {
            // Gift 2 adds only potions, needs no free slot and leaves GameScreen.bagFull as it
            // was.
            case 2:
                GameScreen.hpPotions += 6;
                GameScreen.mpPotions += 6;
                break;
            case 3:
                // Both items need room first; with one free slot the gift is refused whole:
                // bagFull becomes true and no potions or items are added.
                if (inventory.getFreeSlotCount() >= 2) {
                    GameScreen.bagFull = false;
                    GameScreen.hpPotions += 15;
                    GameScreen.mpPotions += 15;
                    inventory.addItem(15);
                    inventory.addItem(16);
                } else {
                    GameScreen.bagFull = true;
                }
                break;
            case 4:
                if (inventory.getFreeSlotCount() >= 2) {
                    GameScreen.bagFull = false;
                    GameScreen.hpPotions += 12;
                    GameScreen.mpPotions += 12;
                    inventory.addItem(13);
                    inventory.addItem(14);
                } else {
                    GameScreen.bagFull = true;
                }
                break;
            case 5:
            default:
                break;
            case 6:
                // Gifts 6, 7 and 8 each add one item, so one free slot is enough; at zero free
                // slots bagFull is set and nothing is granted.
                if (inventory.getFreeSlotCount() > 0) {
                    GameScreen.bagFull = false;
                    GameScreen.hpPotions += 10;
                    GameScreen.mpPotions += 10;
                    inventory.addItem(7);
                } else {
                    GameScreen.bagFull = true;
                }
                break;
            case 7:
                if (inventory.getFreeSlotCount() > 0) {
                    GameScreen.bagFull = false;
                    GameScreen.hpPotions += 15;
                    GameScreen.mpPotions += 15;
                    inventory.addItem(4);
                } else {
                    GameScreen.bagFull = true;
                }
                break;
            case 8:
                if (inventory.getFreeSlotCount() > 0) {
                    GameScreen.bagFull = false;
                    GameScreen.hpPotions += 16;
                    GameScreen.mpPotions += 16;
                    inventory.addItem(1);
                } else {
                    GameScreen.bagFull = true;
                }
                break;
        }
    }

    // ============================================================
    // UI helpers
    // ============================================================

    public final void drawBagFullMessage(Graphics g, int x, int y) {
        g.drawImage(textBoxImage, x, y, 0);
        TextRenderer.drawText(g, x + 14, y + 4, bagFullBytes, 0, -1, 0, bagFullBytes.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
    }

    /**
     * Shows any message the caller has already encoded with TextRenderer, with only the agree
     * button; msg must not be null, since its length is read.
     */
    public final void drawMessage(Graphics g, byte[] msg, int x, int y) {
        g.drawImage(textBoxImage, x, y, 0);
        TextRenderer.drawText(g, x + 14, y + 4, msg, 0, -1, 0, msg.length, textBoxImage.getWidth() - 10);
        TextRenderer.drawText(g, x + textBoxImage.getWidth() - 44, y + textBoxImage.getHeight() - 19, agreeBytes, 0, -1, 0, agreeBytes.length, 50);
    }

    // ============================================================
    // Cleanup
    // ============================================================

    public final void releaseResources() {
        // Drops every image, sprite and encoded array so that each can be garbage-collected; the
        // String fields are kept, but drawing afterwards would dereference a null.
        noGoldBytes = null;
        storyBytes = null;
        agreeBytes = null;
        declineBytes = null;
        gemBytes = null;
        skillBytes = null;
        giftBytes = null;
        openBytes = null;
        skipBytes = null;
        bagFullBytes = null;
        receiveBytes = null;
        textBoxImage = null;
        giftBoxImage = null;
        inventoryCellImage = null;
        giftSprite = null;
        hpMpIconImage = null;
        fireSwordImage = null;
        dragonShieldImage = null;
        dragonProtectorImage = null;
        scrollImage = null;
        hpStoneImage = null;
        mpStoneImage = null;
        primaryCountText = null;
        secondaryCountText = null;
        tertiaryCountText = null;
        quaternaryCountText = null;
        primaryExtraText = null;
        secondaryExtraText = null;
        // Asks the VM to collect now so the memory freed above can be reclaimed.
        Runtime.getRuntime().gc();
    }
}

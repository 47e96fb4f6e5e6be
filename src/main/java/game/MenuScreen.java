/*
 * Runs the title flow of the game on one full-screen canvas: a scrolling intro text box over a
 * layered backdrop, then a four-entry menu that slides in, then a loading bar that hands control
 * to the main game canvas. The constructor loads all images and schedules an AnimationTask on a
 * Timer every 15 ms, while paint advances the intro scroll, menu slide, pearl frame and loading
 * bar by one step per call. Key presses go through KeyMapper to move the selection or to call
 * confirm(), which skips the intro or switches paint into its loading branch. When the bar fills,
 * paint cancels the timer, fills the main canvas from the saved record or sets up stage 1, and
 * shows it.
 */
package game;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Static;

/**
 * Splash screen, scrolling intro text and main menu.
 */
public final class MenuScreen extends Canvas {

    private Timer timer;
    private TimerTask timerTask;
    private boolean menuShown = false;
    /**
     * Set by confirm() for the load entry, from whether the record store holds any record; paint
     * reads it once loading finishes to choose between restoring the save and starting stage 1.
     */
    private boolean hasSave;
    int scrollX = 0;
    int scrollY = 0;
    // ─── Intro text data ───────────────────
    private byte[] introText;          // encoded intro text for TextRenderer.drawText()
    // ── Menu animation state ─────────────────
    private int selectedIndex;
    private int itemCount = 4;
    /**
     * Horizontal slide distance of each menu bar, one slot per entry; paint draws a bar at x =
     * offset minus the bar width, so an offset of 0 keeps it fully off the left edge.
     */
    private int[] itemOffsets;
    /**
     * Shared timestamp for both the pearl frame animation and the loading-bar steps; only one of
     * them runs at a time because the menu branch returns before the loading branch.
     */
    private long lastFrameTime = 0;
    /**
     * Milliseconds between pearl sprite frames.
     */
    private long frameDelay = 100;

    // ── Images ───────────────────────────────
    private Image menuText, pearlImage, dragonImage, barImage;
    private Image border1, border2, border3, gameName;
    private Image skyImage, seaImage, mountainImage, cloudImage, shadowImage, rockImage;
    private Image loading1, loading2;
    private Sprite pearlSprite;

    // ── Game reference ───────────────────────
    private ChienBinhRong midlet;

    // ── Loading state ────────────────────────
    private int loadProgress = 0;
    private boolean loading = false;
    private boolean loadDone = false;
    private boolean menuReady = false;
    /**
     * Minimum milliseconds between one-pixel steps of the loading bar.
     */
    private long loadStepDelay = 2;

    // ── Intro cutscene ───────────────────────
    private TalkScript introTalk;    // "/talk/FirstIntroduce"
    private boolean introPlaying = true;
    /**
     * Y of the intro text; starts at half the screen height and drops by one per paint until it
     * passes -320, which ends the intro.
     */
    private int introY;                // scrolling Y position


    // ─── Static init ───────────────────────────────────────────────────────

    static {
        // Runs once when the class loads, before any instance is built.
        Static.regClass(9);
        cinitclone();
    }

    public MenuScreen(ChienBinhRong midlet) {
        Font.getFont(0, 1, 0);
        Font.getFont(0, 1, 8);
        selectedIndex = 0;
        itemOffsets = new int[itemCount];
        // Places the top of the intro text at mid-screen so it scrolls up from there.
        introY = getHeight() / 2;

        // Full-screen mode is set before getWidth() and getHeight() are used in paint, so layout
        // uses the whole display.
        setFullScreenMode(true);
        this.midlet = midlet;

        // Load the intro talk
        if (introTalk == null) {
            introTalk = TalkScript.load("/talk/FirstIntroduce");
        }

        // Encode the intro text for word-wrapped rendering
        if (introText == null) {
            introText = new byte[introTalk.getLine(2).length()];
            introText = TextRenderer.encode(introTalk.getLine(2));
        }

        // Load loading bar images
        try {
            // Loading images are in their own try block so a failure here does not stop the
            // backdrop images from loading; paint skips any image left null.
            if (loading1 == null) loading1 = Image.createImage("/loading1.png");
            if (loading2 == null) loading2 = Image.createImage("/loading2.png");
        } catch (IOException e) {}

        // Load background images
        try {
            // One missing file aborts the rest of this block, so later images in the list stay
            // null; for example a failed menu_sea.png also leaves mountain, cloud, shadow and rock
            // null, and paint skips each of them.
            if (skyImage == null)      skyImage = Image.createImage("/menu_sky.png");
            if (seaImage == null)      seaImage = Image.createImage("/menu_sea.png");
            if (mountainImage == null) mountainImage = Image.createImage("/menu_mountain.png");
            if (cloudImage == null)    cloudImage = Image.createImage("/menu_cloud.png");
            if (shadowImage == null)   shadowImage = Image.createImage("/menu_shadow.png");
            if (rockImage == null)     rockImage = Image.createImage("/menu_rock.png");
        } catch (IOException e) { e.printStackTrace(); }

        try {
            if (gameName == null)     gameName = Image.createImage("/game_name.png");
            if (menuText == null)     menuText = Image.createImage("/menu_text.png");
            if (pearlImage == null)   pearlImage = Image.createImage("/pearl.png");
            // The pearl strip holds six frames laid side by side in one row, so each frame is a
            // sixth of the image width and its full height.
            pearlSprite = new Sprite(pearlImage, pearlImage.getWidth() / 6, pearlImage.getHeight());
            if (dragonImage == null)  dragonImage = Image.createImage("/menu_dragon.png");
            if (barImage == null)     barImage = Image.createImage("/menu_bar.png");
            if (border1 == null)      border1 = Image.createImage("/border1.png");
            if (border2 == null)      border2 = Image.createImage("/border2.png");
            if (border3 == null)      border3 = Image.createImage("/border3.png");
        } catch (IOException e) {}

        setFullScreenMode(true);

        // Calls start at once and repeat every 15 ms; paint cancels both timer and task when
        // loading completes, which is the only place they stop.
        timer = new Timer();
        timerTask = new AnimationTask(this);
        timer.schedule(timerTask, 0L, 15L);
    }

    // ─── Paint ─────────────────────────────────────────────────────────────

    protected final void paint(Graphics g) {
        // White background
        g.setColor(255, 255, 255);
        // Clears the whole canvas first because the layers drawn below do not cover every pixel.
        g.fillRect(0, 0, getWidth(), getHeight());

        getWidth();
        getHeight();

        // ── Background layers (menu only) ────
        if (!loading) {
            // Sky (tiled)
            if (skyImage != null) {
                // Tiles the sky outward from the centre in 21-pixel steps, nine copies each way; i
                // = 0 draws the same centre copy twice.
                for (int i = 0; i < 9; i++) {
                    g.drawImage(skyImage, getWidth() / 2 - i * 21,
                        getHeight() / 2 - skyImage.getHeight() / 2, 0);
                    g.drawImage(skyImage, getWidth() / 2 + i * 21,
                        getHeight() / 2 - skyImage.getHeight() / 2, 0);
                }
            }
            // Sea
            if (seaImage != null) {
                // Two copies meet at the centre line; the sea's top sits 88 px above the bottom,
                // so with a 320-px-high screen it starts at y 232.
                g.drawImage(seaImage, getWidth() / 2 - seaImage.getWidth(),
                    getHeight() - 88, 0);
                g.drawImage(seaImage, getWidth() / 2, getHeight() - 88, 0);
            }
            // Mountain
            if (mountainImage != null) {
                // The mountain sits 119 px above the sea top; at height 320 that is y 113.
                g.drawImage(mountainImage, getWidth() / 2 - mountainImage.getWidth(),
                    getHeight() - 88 - 119, 0);
                g.drawImage(mountainImage, getWidth() / 2, getHeight() - 88 - 119, 0);
            }
            // Cloud
            if (cloudImage != null) {
                // Cloud top is 88 + 119 + 120 - 47 = 280 px above the bottom, so y 40 on a
                // 320-px-high screen.
                g.drawImage(cloudImage, getWidth() / 2 - cloudImage.getWidth(),
                    getHeight() - 88 - 119 - 120 + 47, 0);
                g.drawImage(cloudImage, getWidth() / 2,
                    getHeight() - 88 - 119 - 120 + 47, 0);
            }
            // Shadow
            if (shadowImage != null) {
                // Shadow and rock both have their left edge 160 px left of the screen centre.
                g.drawImage(shadowImage, getWidth() / 2 - 160,
                    getHeight() - 88, 0);
            }
            // Rock
            if (rockImage != null) {
                g.drawImage(rockImage, getWidth() / 2 - 160,
                    getHeight() - 88 - 106, 0);
            }
            // Game name
            if (gameName != null) {
                // Title image centred horizontally, 15 px from the top.
                g.drawImage(gameName, (getWidth() - gameName.getWidth()) / 2, 15, 0);
            }
            // Dragon
            if (dragonImage != null) {
                // Dragon flush against the right edge, 85 px down.
                g.drawImage(dragonImage, getWidth() - dragonImage.getWidth(), 85, 0);
            }

            // Border decorations
            if (border1 != null) {
                // Transform codes are the MIDP Sprite ones: 0 none, 2 mirror, 5 rotate 90, 6
                // rotate 270; this first side piece starts at border2's height so it sits below
                // the top-left corner piece.
                g.drawRegion(border1, 0, 0, border1.getWidth(), border1.getHeight(), 0, 0, border2.getHeight(), 0);
                g.drawRegion(border1, 0, 0, border1.getWidth(), border1.getHeight(), 2, getWidth() - border1.getWidth(), border2.getHeight(), 0);
                // Rotated copies placed just left of and at the centre line, along the top edge
                // here and along the bottom edge in the next two calls.
                g.drawRegion(border1, 0, 0, border1.getWidth(), border1.getHeight(), 5, getWidth() / 2 - border1.getHeight(), 0, 0);
                g.drawRegion(border1, 0, 0, border1.getWidth(), border1.getHeight(), 5, getWidth() / 2, 0, 0);
                g.drawRegion(border1, 0, 0, border1.getWidth(), border1.getHeight(), 6, getWidth() / 2 - border1.getHeight(), getHeight() - border1.getWidth(), 0);
                g.drawRegion(border1, 0, 0, border1.getWidth(), border1.getHeight(), 6, getWidth() / 2, getHeight() - border1.getWidth(), 0);
            }
            if (border2 != null) {
                // Corner pieces: plain at top-left, mirrored at top-right, mirror-rotated 180 at
                // bottom-left and rotated 180 at bottom-right, each bottom one raised 1 px.
                g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 0, 0, 0, 0);
                g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 2, getWidth() - border2.getWidth(), 0, 0);
                g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 1, 0, getHeight() - border2.getHeight() - 1, 0);
                g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 3, getWidth() - border2.getWidth(), getHeight() - border2.getHeight() - 1, 0);
            }
        }

        // ── Intro cutscene ─────────────
        if (introPlaying) {
            // Semi-transparent dark overlay behind text area
            int boxX, boxY, boxW, boxH;
            // Screens narrower than 320 px get a tall narrow box, wider ones a short wide box; the
            // box bottom sits 27 px above the screen bottom.
            if (getWidth() < 320) {
                boxW = 160; boxH = 220;
            } else {
                boxW = 220; boxH = 160;
            }
            boxX = getWidth() / 2 - boxW / 2;
            boxY = getHeight() - 27 - boxH;
            // The tinted fill is inset 5 px on the left and right so the border pieces drawn later
            // frame it.
            ColorTiler.fillTiled(g, boxX + 5, boxY + 5, boxW - 10, boxH, 0xAA000000);

            // Intro text, scrolling upward
            int textX = getWidth() / 2 - boxW / 2 + 10;
            int textY = introY;                           // starts center, scrolls up each frame
            // Text is inset 10 px inside the box and wraps at the box width minus 20, drawing the
            // whole encoded array.
            TextRenderer.drawText(g, textX, textY, introText, 0, -13312, 0, introText.length, boxW - 20);

            // Sea image (bottom strip), drawn by regions
            if (seaImage != null) {
                // Copies only the bottom 20 rows of the sea with its halves swapped: the right
                // half is drawn ending at the centre line and the left half starting there,
                // forming a strip along the screen bottom.
                int srcX = seaImage.getWidth() / 2;
                int srcY = seaImage.getHeight() - 20;
                int w = seaImage.getWidth() / 2;
                int hh = 20;
                g.drawRegion(seaImage, srcX, srcY, w, hh, 0,
                    getWidth() / 2 - seaImage.getWidth() / 2,
                    getHeight() - 20, 0);
                g.drawRegion(seaImage, 0, seaImage.getHeight() - 20,
                    seaImage.getWidth() / 2, 20, 0,
                    getWidth() / 2, getHeight() - 20, 0);
            }

            // Sky image (tiled along the top)
            if (skyImage != null) {
                int colW = skyImage.getWidth();
                // Sky columns are cut to the screen height minus the box and the 20-px sea strip,
                // so they fill only the area above the text box; the sky and sea strips are drawn
                // after the text, so text scrolling past the box edges is covered by them.
                int skyH = getHeight() - 20 - boxH;
                // Fourteen 21-px columns starting at x 21.
                for (int i = 0; i < 14; i++) {
                    g.drawRegion(skyImage, 0, 0, colW, skyH, 0,
                        21 + i * 21, 0, 0);
                }
            }

            // Border2 decorations for text box
            g.drawImage(border2, getWidth() / 2 - boxW / 2,
                getHeight() - 20 - boxH, 0);
            // The four corners of the text box use the same mirror and rotation codes as the
            // screen corners.
            g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 2,
                getWidth() / 2 + boxW / 2 - border2.getWidth(),
                getHeight() - 20 - boxH, 0);
            g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 1,
                getWidth() / 2 - boxW / 2,
                getHeight() - 20 - border2.getHeight(), 0);
            g.drawRegion(border2, 0, 0, border2.getWidth(), border2.getHeight(), 3,
                getWidth() / 2 + boxW / 2 - border2.getWidth(),
                getHeight() - 20 - border2.getHeight(), 0);

            // Game name at top
            if (gameName != null) {
                g.drawImage(gameName, (getWidth() - gameName.getWidth()) / 2, 15, 0);
            }

            // Scroll text upward
            if (introY > -320) {
                introY--;
            } else {
                introPlaying = false;
                menuShown = true;
            }
        }

        // ── Menu items ───────────────────────
        if (menuShown) {
            // Row i is placed at y = 100 + i*(h-100)/4; for h = 320, row 2 is at 100 + 440/4 =
            // 210.
            for (int i = 0; i < itemCount; i++) {
                if (i == selectedIndex) {
                    // The selected bar uses source rows 30 to 60 of the bar image, others use rows
                    // 0 to 30.
                    if (barImage != null) {
                        g.drawRegion(barImage, 0, 30, barImage.getWidth(), 31, 0,
                            -barImage.getWidth() + itemOffsets[i],
                            100 + i * (getHeight() - 100) / 4, 0);
                    }
                    if (pearlSprite != null) {
                        pearlSprite.setPosition(-barImage.getWidth() + itemOffsets[i],
                            100 + i * (getHeight() - 100) / 4 + 5);
                        pearlSprite.paint(g);
                        // Advances the pearl one frame only when at least 100 ms have passed, so
                        // its speed does not depend on how often paint runs.
                        if (System.currentTimeMillis() - lastFrameTime >= frameDelay) {
                            pearlSprite.nextFrame();
                            lastFrameTime = System.currentTimeMillis();
                        }
                    }
                } else if (barImage != null) {
                    g.drawRegion(barImage, 0, 0, barImage.getWidth(), 31, 0,
                        -barImage.getWidth() + itemOffsets[i],
                        100 + i * (getHeight() - 100) / 4, 0);
                }
                if (menuText != null) {
                    // Label i is the i-th 7-px strip of the text image, drawn 36 px right and 13
                    // px down from the bar origin.
                    g.drawRegion(menuText, 0, i * 7, menuText.getWidth(), 7, 0,
                        -barImage.getWidth() + itemOffsets[i] + 36,
                        100 + i * (getHeight() - 100) / 4 + 13, 0);
                }
            }

            // Animate menu items sliding in
            if (itemOffsets[0] < getWidth() / 2 + barImage.getWidth() / 2)
                itemOffsets[0] += 10;
            // Each bar waits until the one above has moved at least 40 px, giving the staggered
            // slide.
            if (itemOffsets[1] < getWidth() / 2 + barImage.getWidth() / 2 && itemOffsets[0] >= 40)
                itemOffsets[1] += 10;
            if (itemOffsets[2] < getWidth() / 2 + barImage.getWidth() / 2 && itemOffsets[1] >= 40)
                itemOffsets[2] += 10;
            // The menu accepts a choice only after the last bar has stopped.
            if (itemOffsets[2] >= 40) {
                if (itemOffsets[3] < getWidth() / 2 + barImage.getWidth() / 2)
                    itemOffsets[3] += 10;
                else
                    menuReady = true;
            }

            // Returning here skips the loading branch while the menu is showing; confirm() clears
            // menuShown so the next paint reaches it.
            Runtime.getRuntime().gc();
            return;
        }

        // ── Loading screen ───────────────────
        if (loading) {
            // Black fill hides the white clear done at the top of paint.
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());

            if (loading1 != null) {
                g.drawImage(loading1,
                    getWidth() / 2 - loading1.getWidth() / 2,
                    getHeight() - 50, 0);
            }
            if (loading2 != null) {
                // Reveals the loading2 bar left to right, loadProgress pixels wide, drawn 9 px
                // inside the left edge of the loading1 frame.
                g.drawRegion(loading2, 0, 0, loadProgress, loading2.getHeight(), 0,
                    getWidth() / 2 - loading1.getWidth() / 2 + 9,
                    getHeight() - 19, 0);
                // Adds one pixel when at least 2 ms have passed, and marks loading done once
                // progress equals the bar image width.
                if (System.currentTimeMillis() - lastFrameTime >= loadStepDelay) {
                    if (loadProgress < loading2.getWidth())
                        loadProgress++;
                    else
                        loadDone = true;
                    lastFrameTime = System.currentTimeMillis();
                }
            }

            // The main canvas is requested on every loading paint until it exists, so it can be
            // built while the bar fills.
            if (midlet.mainCanvas == null)
                midlet.mainCanvas = midlet.getMainCanvas();

            // Stops the animation first so no further paint call repeats the hand-over below.
            if (loadDone) {
                // Stop animation timer
                this.timer.cancel();
                timerTask.cancel();
                this.timer = null;
                timerTask = null;
                loading = false;

                Runtime.getRuntime().gc();

                // If the main canvas never became available, loading is already cleared and no
                // hand-over happens.
                if (midlet.mainCanvas != null) {
                    if (hasSave) {
                        // Restore from saved data
                        midlet.openRecStore(midlet.intRS);
                        // Record layout in 51 ints: 0 stage, 1 hp, 2 to 6 hp and mp limits and mp,
                        // 7 and 8 potion counts, 9 gold, 10 to 15 equipped items (2 by 3), 16 to
                        // 30 inventory (5 by 3), 31 to 48 item levels, 49 and 50 bonus flags.
                        int[] saved = new int[51];
                        midlet.readInt(saved);
                        GameScreen.stage = saved[0];
                        // Marks every quest before the saved stage as done; stage 3 sets
                        // questDone[0] and [1].
                        if (saved[0] > 1) {
                            for (int i = 0; i < saved[0] - 1; i++)
                                midlet.mainCanvas.achievements.questDone[i] = true;
                        }
                        // A stored hp of zero or less becomes 150.
                        if (saved[1] > 0)
                            midlet.mainCanvas.player.hp = saved[1];
                        else
                            midlet.mainCanvas.player.hp = 150;
                        Player.maxHp = saved[2];
                        Player.baseMaxHp = saved[3];
                        midlet.mainCanvas.player.mp = saved[4];
                        Player.maxMp = saved[5];
                        Player.baseMaxMp = saved[6];
                        GameScreen.hpPotions = saved[7];
                        GameScreen.mpPotions = saved[8];
                        GameScreen.gold = saved[9];
                        midlet.mainCanvas.inventory.equippedItems[0][0] = saved[10];
                        midlet.mainCanvas.inventory.equippedItems[0][1] = saved[11];
                        midlet.mainCanvas.inventory.equippedItems[0][2] = saved[12];
                        midlet.mainCanvas.inventory.equippedItems[1][0] = saved[13];
                        midlet.mainCanvas.inventory.equippedItems[1][1] = saved[14];
                        midlet.mainCanvas.inventory.equippedItems[1][2] = saved[15];
                        midlet.mainCanvas.inventory.inventoryItems[0][0] = saved[16];
                        midlet.mainCanvas.inventory.inventoryItems[0][1] = saved[17];
                        midlet.mainCanvas.inventory.inventoryItems[0][2] = saved[18];
                        midlet.mainCanvas.inventory.inventoryItems[1][0] = saved[19];
                        midlet.mainCanvas.inventory.inventoryItems[1][1] = saved[20];
                        midlet.mainCanvas.inventory.inventoryItems[1][2] = saved[21];
                        midlet.mainCanvas.inventory.inventoryItems[2][0] = saved[22];
                        midlet.mainCanvas.inventory.inventoryItems[2][1] = saved[23];
                        midlet.mainCanvas.inventory.inventoryItems[2][2] = saved[24];
                        midlet.mainCanvas.inventory.inventoryItems[3][0] = saved[25];
                        midlet.mainCanvas.inventory.inventoryItems[3][1] = saved[26];
                        midlet.mainCanvas.inventory.inventoryItems[3][2] = saved[27];
                        midlet.mainCanvas.inventory.inventoryItems[4][0] = saved[28];
                        midlet.mainCanvas.inventory.inventoryItems[4][1] = saved[29];
                        midlet.mainCanvas.inventory.inventoryItems[4][2] = saved[30];
                        midlet.mainCanvas.inventory.itemLevels[0] = saved[31];
                        midlet.mainCanvas.inventory.itemLevels[1] = saved[32];
                        midlet.mainCanvas.inventory.itemLevels[2] = saved[33];
                        midlet.mainCanvas.inventory.itemLevels[3] = saved[34];
                        midlet.mainCanvas.inventory.itemLevels[4] = saved[35];
                        midlet.mainCanvas.inventory.itemLevels[5] = saved[36];
                        midlet.mainCanvas.inventory.itemLevels[6] = saved[37];
                        midlet.mainCanvas.inventory.itemLevels[7] = saved[38];
                        midlet.mainCanvas.inventory.itemLevels[8] = saved[39];
                        midlet.mainCanvas.inventory.itemLevels[9] = saved[40];
                        midlet.mainCanvas.inventory.itemLevels[10] = saved[41];
                        midlet.mainCanvas.inventory.itemLevels[11] = saved[42];
                        midlet.mainCanvas.inventory.itemLevels[12] = saved[43];
                        midlet.mainCanvas.inventory.itemLevels[13] = saved[44];
                        midlet.mainCanvas.inventory.itemLevels[14] = saved[45];
                        midlet.mainCanvas.inventory.itemLevels[15] = saved[46];
                        midlet.mainCanvas.inventory.itemLevels[16] = saved[47];
                        midlet.mainCanvas.inventory.itemLevels[17] = saved[48];
                        if (saved[49] > 0)
                            GameScreen.hpBonusTaken = true;
                        if (saved[50] > 0)
                            GameScreen.mpBonusTaken = true;

                        GameScreen.stage = saved[0];
                        GameScreen.loadedFromSave = true;
                        // The player is positioned before the stage is loaded, in the same order
                        // as the new-game branch.
                        midlet.mainCanvas.positionPlayer(saved[0]);
                        midlet.mainCanvas.loadStage(saved[0]);
                        // Array assignment makes the shop and inventory share one array, so
                        // changes through either are seen by both.
                        midlet.mainCanvas.shop.inventoryItems = midlet.mainCanvas.inventory.inventoryItems;
                        // Closed before it is passed to deleteRecStore.
                        midlet.closeRecStore(midlet.intRS);
                        midlet.deleteRecStore(midlet.intRS);
                    } else {
                        // New game
                        midlet.mainCanvas.player.showSpell = false;
                        midlet.mainCanvas.positionPlayer(1);
                        midlet.mainCanvas.loadStage(1);
                    }

                    // Stats are recalculated after startGame and after the equipment arrays are
                    // filled, so restored items count.
                    midlet.mainCanvas.startGame();
                    midlet.mainCanvas.inventory.recalculateStats();
                    Player.updateHpStep();

                    // Stage 2 also jumps the stage script via skipToLine43(2); stage 4 leaves both
                    // talk flags untouched, every other stage sets them.
                    if (GameScreen.stage == 2) {
                        midlet.mainCanvas.stageState.skipToLine43(2);
                        GameScreen.talkActive = true;
                        GameScreen.talkCompleted = true;
                    } else if (GameScreen.stage != 4) {
                        GameScreen.talkActive = true;
                        GameScreen.talkCompleted = true;
                    }

                    // Makes the main canvas the current displayable.
                    midlet.switchDisplayable(null, midlet.mainCanvas);
                    midlet.refresh();
                }
            }
        }
    }

    // ─── Input ─────────────────────────────────────────────────────────────

    protected final void keyPressed(int key) {
        // Raw key codes are translated first, so several codes map to each action below.
        int gameKey = KeyMapper.getInstance().translateKey(key);
        switch (gameKey) {
        case -203: // confirm
        case 205:
        case 225:
            confirm();
            repaint();
            break;
        case 202: // UP
        case 221:
            // Up wraps from the first entry to the last (0 to 3); down wraps from 3 to 0.
            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = itemCount - 1;
            repaint();
            break;
        case 208: // DOWN
        case 222:
            if (selectedIndex < itemCount - 1)
                selectedIndex++;
            else
                selectedIndex = 0;
            repaint();
            break;
        }
    }

    /**
     * Skips the intro while it plays; otherwise acts on the selected menu entry
     * once the menu has finished sliding in.
     * INDEX 0 = NEW GAME
     * INDEX 1 = LOAD GAME (checks the record store for a save)
     * INDEX 2 = no action
     * INDEX 3 = EXIT
     */
    private void confirm() {
        // While the intro plays, a confirm only ends it and starts the menu slide; choices are
        // ignored until the slide finishes.
        if (introPlaying) {
            // Skip cutscene
            introPlaying = false;
            menuShown = true;
            return;
        }
        if (!menuShown || !menuReady) return;

        switch (selectedIndex) {
        case 0: // NEW GAME
            // Dropping image references before the loading screen lets gc reclaim them; loading1
            // and loading2 are kept because the loading branch draws them.
            hasSave = false;
            loading = true;
            menuShown = false;
            // Free menu images (keep loading images for loading screen)
            skyImage = null;
            seaImage = null;
            mountainImage = null;
            cloudImage = null;
            shadowImage = null;
            rockImage = null;
            barImage = null;
            dragonImage = null;
            gameName = null;
            menuText = null;
            pearlImage = null;
            pearlSprite = null;
            border1 = null;
            border2 = null;
            Runtime.getRuntime().gc();
            loadDone = false;
            break;

        case 1: // LOAD GAME
            hasSave = false;
            loading = true;
            menuShown = false;
            skyImage = null;
            seaImage = null;
            mountainImage = null;
            cloudImage = null;
            shadowImage = null;
            rockImage = null;
            barImage = null;
            dragonImage = null;
            gameName = null;
            menuText = null;
            pearlImage = null;
            pearlSprite = null;
            border1 = null;
            border2 = null;
            Runtime.getRuntime().gc();
            loadDone = false;
            // Check for existing save
            try {
                // hasSave becomes true when the store has at least one record; if the store
                // reports not open, the trace is printed and hasSave stays false.
                midlet.openRecStore(midlet.intRS);
                if (midlet.intRS.getNumRecords() == 0)
                    hasSave = false;
                else
                    hasSave = true;
                midlet.closeRecStore(midlet.intRS);
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            }
            break;

        case 2:
            break;

        case 3: // EXIT
            // Passes hasSave to destroyApp.
            midlet.destroyApp(hasSave);
            break;
        }
    }

    /**
     * Empty; the static initializer calls it after registering the class.
     */
    public static void cinitclone() {}

    public static void clears() {}
}

/*
 * Runs a side-scrolling stage on a full-screen Canvas: startGame spawns a thread whose run loop,
 * in frames of about 50 ms, moves the hero from the held keys, then updates hurt state, mobs and
 * drops, then skills, bosses and the talk script, then the sliding panels and any pending save,
 * and repaints. The world is a table of blocks (x, top, width, bottom) borrowed from the stage's
 * backdrop object; groundAt and wallAt test the hero's feet against it. The camera scrolls by
 * changing scrollOffset and moving every mob, bat, drop and boss by the same amount through
 * shiftWorld, so all of them are kept in screen coordinates. Key events only set directions and
 * flags, which the loop reads on its next frame. Many fields are public statics that other classes
 * read and set; clears resets only a few of them.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameClient;
import unnamed.Static;

/** The in-game canvas: its own loop thread runs the stage, the hero and the HUD. */
public final class GameScreen extends Canvas implements Runnable {

    static {
        Static.regClass(4);
        cinitclone();
    }

    /**
     * run sleeps out the rest of each frame, so the loop runs at most about 20 frames a second.
     */
    private static final int FRAME_TIME = 50;
    /** The highest step the hero walks up without a jump. */
    private static final int STEP_HEIGHT = 24;

    /**
     * Taken in the constructor after full-screen mode is set; static so other classes can read the
     * screen size.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The current stage, 1 to 10; positionPlayer sets it and updateProgress moves it on by one
     * after a stage ends.
     */
    public static int stage;
    public static boolean loadedFromSave;
    /** Added to a block's top to give the standing y of the hero's feet. */
    public static int groundOffset;
    /** Camera: the world's x on screen is world x + scrollOffset; stageWidth is the stage's width. */
    public static int scrollOffset;
    public static int stageWidth;

    /**
     * Mobs and bats hold their attack while blocked, bosses take no slash while paused;
     * nothing sets them, landing clears them.
     */
    public static boolean blocked;
    public static boolean paused;

    /**
     * Carried from stage to stage; saveGame stores potions and gold in slots 7 to 9, and clears
     * zeroes them.
     */
    public static int gold;
    public static int hpPotions;
    public static int mpPotions;
    /**
     * Cleared on every stage change in updateProgress; saved in slots 49 and 50.
     */
    public static boolean hpBonusTaken;
    public static boolean mpBonusTaken;
    public static boolean swordUpgraded;
    public static int swordTier = 1;

    /**
     * While talkActive is set, keyPressed sends keys only to the talk and paintTalk draws it;
     * talkCompleted is compared before and after the stage script in updateStage.
     */
    public static boolean talkActive;
    public static boolean talkCompleted;
    public static boolean tutorialActive;
    /**
     * stageEnding makes updateProgress count endingTimer up to ENDING_TIME before the next talk or
     * stage.
     */
    public static boolean stageEnding;
    public static int endingTimer;
    public static boolean stageTwoEventActive;

    /** Damage an enemy hands to the screen while the hero is on the ground, and its flag. */
    public static int hitDamage;
    public static boolean playerHit;

    /**
     * inventory, shop and achievements are AlchemyScreen panels in modes 2, 1 and 3, and panel
     * picks which of them is open.
     */
    public Player player;
    public AlchemyScreen inventory;
    public AlchemyScreen shop;
    public AlchemyScreen achievements;
    public TalkController stageState;

    final ChienBinhRong midlet;
    private Thread loop;
    /**
     * Volatile so a stop() called from another thread is seen by the loop thread.
     */
    private volatile boolean running;

    private Backdrop port;
    /**
     * These are the backdrop's own arrays, assigned by setBlocks and not copied; blockX doubles as
     * the "world loaded" flag that paint checks.
     */
    private int[] blockX;
    private int[] blockTop;
    private int[] blockWidth;

    /** Held direction: 100 right, 10 left, 0 none. */
    int moveDirection;
    private boolean attackQueued;
    /**
     * The swing of the running combo, 1 to 3, or 0 when no combo runs.
     */
    private int comboStep;

    public GameScreen(ChienBinhRong midlet) {
        this.midlet = midlet;
        // Must come before getWidth and getHeight so the sizes stored are those of the full
        // screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        player = new Player(1);
        inventory = new AlchemyScreen(screenWidth, screenHeight, 2);
        shop = new AlchemyScreen(screenWidth, screenHeight, 1);
        achievements = new AlchemyScreen(screenWidth, screenHeight, 3);
        // Both panels then hold one array, so items bought in the shop show up in the inventory.
        shop.inventoryItems = inventory.inventoryItems;
        try {
            // A failed image load is printed and the screen is still built.
            AlchemyScreen.loadImages();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Places the hero at the start of the stage. */
    public void positionPlayer(int stageNumber) {
        stage = stageNumber;
        // The camera returns to the stage's left edge; loadStage places mobs and bosses relative
        // to scrollOffset, so this must run before it.
        scrollOffset = 0;
        player.loadAssets(0, screenHeight);
        player.reset();
    }

    /** Loads the stage's world and its talk, and stands the hero on its ground. */
    public void loadStage(int stageNumber) {
        stage = stageNumber;
        // The previous stage's world, talk and bosses are dropped first, so only one stage's
        // objects live at a time.
        releaseStage();
        loadWorld(stageNumber);
        stageState = new TalkController(stageNumber);
        createBosses(stageNumber);
        // With feetY 0 any block whose top lies at or below -24 qualifies, so the hero lands on
        // the highest block under his centre: tops of 200 and 260 there give 200.
        int ground = groundAt(worldX(player.posX + player.currentSprite.getWidth() / 2), 0);
        player.setAnimation(1, 0, 0, ground + groundOffset);
    }

    private void releaseStage() {
        releaseWorld();
        if (stageState != null) {
            stageState.releaseImages();
            stageState = null;
        }
        releaseBosses();
    }

    /** Starts the loop thread. */
    public void startGame() {
        running = true;
        loop = new Thread(this);
        // connectAccount then runs on the caller's thread while the loop is already running.
        loop.start();
        connectAccount();
    }

    public void stop() {
        // Only clears the flag; the loop finishes its current frame and sleep before it exits.
        running = false;
    }

    /** The game is over (the hero's death, or past the tenth stage): back to the menu. */
    private void endGame() {
        running = false;
        releaseStage();
        midlet.mainCanvas = null;
        midlet.switchDisplayable(null, midlet.getMenu());
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                updateHero();
                updateWorld();
                // endGame in updateWorld has already released the stage and nulled stageState, so
                // the rest of the frame must be skipped.
                if (!running) {
                    return;
                }
                updateStage();
                updatePanels();
                updateSaveAndAccount();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            repaint();
            // Blocks until paint has finished, so the next update never runs while the frame is
            // being drawn.
            serviceRepaints();
            long spent = System.currentTimeMillis() - start;
            try {
                // An update of 35 ms sleeps 15 ms; one of 70 ms still sleeps 1 ms so other threads
                // get a turn.
                Thread.sleep(spent < FRAME_TIME ? FRAME_TIME - spent : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop without clearing running.
                return;
            }
        }
    }

    /**
     * scrollOffset stays between screenWidth - stageWidth and 0, so a screen x of 100 with
     * scrollOffset -300 is world x 400.
     */
    private int worldX(int screenX) {
        return screenX - scrollOffset;
    }

    /** The top of the highest block under world x that the feet at feetY can stand on. */
    private int groundAt(int x, int feetY) {
        int best = blockBottom[0] - 1;
        for (int i = 0; i < blockX.length; i++) {
            if (blockWidth[i] > 1 && x >= blockX[i] && x < blockX[i] + blockWidth[i]
                    && blockTop[i] >= feetY - STEP_HEIGHT && blockTop[i] < best) {
                best = blockTop[i];
            }
        }
        return best;
    }

    /** True when world x is outside the stage or a block there rises above a step from feetY. */
    private boolean wallAt(int x, int feetY) {
        if (x < 0 || x >= stageWidth) {
            return true;
        }
        for (int i = 0; i < blockX.length; i++) {
            if (blockWidth[i] > 1 && x >= blockX[i] && x < blockX[i] + blockWidth[i]
                    && blockTop[i] < feetY - STEP_HEIGHT && blockBottom[i] > feetY - player.currentSprite.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * posY is the y of the hero's feet and centre is the world x under his middle, both taken
     * before this frame's move; state 1 follows setAnimation(1) while no key is held, 2 is
     * walking, 4 a sword swing, 5 runs updateJump and 6 runs updateJumpSlash.
     */
    private void updateHero() {
        int feetY = player.posY;
        int centre = worldX(player.posX + player.currentSprite.getWidth() / 2);
        switch (player.getState()) {
        case 1:
            player.update();
            // A queued attack wins over walking.
            if (attackQueued) {
                startAttack();
            } else if (moveDirection != 0) {
                player.setAnimation(2, 0, moveDirection, feetY);
            }
            break;
        case 2:
            if (attackQueued) {
                startAttack();
            } else if (moveDirection == 0) {
                player.setAnimation(1, 0, 0, feetY);
            } else {
                walk(centre, feetY);
            }
            break;
        case 4:
            // When performAttack leaves attackType at 0 the swing is over; a press queued during
            // swings 1 or 2 chains the next swing, so three presses give swings 1, 2 and 3.
            player.performAttack(comboStep);
            if (player.attackType == 0) {
                player.resetAttackFrame();
                if (attackQueued && comboStep < 3) {
                    comboStep++;
                    attackQueued = false;
                    player.markAttackTime();
                } else {
                    // A press made during swing 3 is still queued here, so state 1 starts a new
                    // combo on the next frame.
                    comboStep = 0;
                    player.setAnimation(1, 0, 0, feetY);
                }
            }
            break;
        case 5:
            // In the air the hero is steered 10 px a frame while no wall is in the way, before
            // updateJump gets the ground under his new centre.
            if (moveDirection != 0 && !wallAt(centre + (moveDirection == 100 ? 10 : -10), feetY)) {
                scrollOrStep(moveDirection == 100 ? 10 : -10);
            }
            player.updateJump(groundAt(worldX(player.posX + player.currentSprite.getWidth() / 2), feetY) + groundOffset);
            // The state is read again because updateJump may have landed the hero; only a hero
            // still in state 5 turns the press into the slash of state 6.
            if (attackQueued && player.getState() == 5) {
                attackQueued = false;
                player.markSpecialTime();
                player.setAnimation(6, 0, player.facing, feetY);
            }
            break;
        case 6:
            player.updateJumpSlash();
            // The slash ends on sprite frame 4 and the hero lands on the ground found under his
            // centre at the start of the frame.
            if (player.currentSprite.getFrame() == 4) {
                player.resetSpecialFrame();
                player.setAnimation(1, 0, 0, groundAt(centre, feetY) + groundOffset);
            }
            break;
        default:
            break;
        }
    }

    private void startAttack() {
        attackQueued = false;
        comboStep = 1;
        // Swing 1 starts as attack type 1 in state 4, which performAttack runs from the next frame
        // on.
        player.markAttackTime();
        player.setAnimation(4, 1, player.facing, player.posY);
    }

    /** Runs the hero at Player's own pace: the hero steps, or the camera when it follows him. */
    private void walk(int centre, int feetY) {
        // The flag passed to Player is true only when the way is free and the camera does not
        // follow. The hero advances only on frames where his sprite moves on a frame, so the
        // camera and ground follow only then.
        int dx = moveDirection == 100 ? 10 : -10;
        boolean free = !wallAt(centre + dx, feetY);
        boolean scroll = free && cameraFollows(dx);
        int frame = player.currentSprite.getFrame();
        if (moveDirection == 100) {
            player.moveForward(free && !scroll);
        } else {
            player.moveBackward(free && !scroll);
        }
        if (!free || player.currentSprite.getFrame() == frame) {
            return;
        }
        if (scroll) {
            scrollOffset -= dx;
            shiftWorld(-dx);
        }
        // The feet snap to the ground under the next step at once: from feetY 300 a top of 285
        // lifts the hero 15 px, a top of 340 drops him 40 px with no fall.
        int ground = groundAt(centre + dx, feetY) + groundOffset;
        if (ground != feetY) {
            player.setY(ground);
            player.setAnimation(2, 0, moveDirection, ground);
        }
    }

    /** True when the hero is past the middle and the stage goes on that way. */
    private boolean cameraFollows(int dx) {
        // With screenWidth 240 and a 40 px sprite the middle is 100; with stageWidth 1200 the
        // offset may not go below -960, so at -955 a step right gives -965, the camera stops and
        // the hero walks on to the edge.
        int middle = screenWidth / 2 - player.currentSprite.getWidth() / 2;
        return dx > 0 && player.posX >= middle && scrollOffset - dx >= screenWidth - stageWidth
                || dx < 0 && player.posX <= middle && scrollOffset - dx <= 0;
    }

    /** Moves the hero by dx, or the camera when it follows him. */
    private void scrollOrStep(int dx) {
        // Used for steering in the air: unlike walk, posX is changed here directly.
        if (cameraFollows(dx)) {
            scrollOffset -= dx;
            shiftWorld(-dx);
        } else {
            player.posX += dx;
        }
    }

    protected void paint(Graphics g) {
        // blockX is null between releaseStage and loadWorld and after endGame, and nothing is
        // drawn then.
        if (blockX == null) {
            return;
        }
        // Drawn back to front: world, bosses and skills, hero, HUD, counters, talk, then panels
        // and messages on top.
        paintWorld(g);
        paintBosses(g);
        player.render(g, 0);
        player.drawHud(g);
        hpCounter.paintText(g);
        mpCounter.paintText(g);
        paintTalk(g);
        paintPanels(g);
    }

    // ---- stages, mobs, drops and potions

    /** What an HP or MP potion gives back (the shop's text: 220 HP, 220 MP). */
    private static final int POTION_AMOUNT = 220;
    /**
     * Shared empty arrays, so each mob update allocates nothing.
     */
    private static final int[] NO_OBSTACLES = new int[0];

    public EnemyUnit[] enemies;
    /** The bats; the stage script (StageUpdater) updates them. */
    public Enemy[] bats;
    /**
     * Indexed like enemies: drops[i] and dropTypes[i] belong to the mob enemies[i].
     */
    private Pickup[] drops;
    private int[] dropTypes;
    /**
     * Pickups of kinds 2 and 3 built with each stage; paint draws their text after the HUD.
     */
    private Pickup hpCounter;
    private Pickup mpCounter;
    private int[] blockBottom;
    /**
     * When the last hit was applied; state 3 ends 300 ms after it.
     */
    private long hurtTime;

    /**
     * loadWorld sets one of these per stage, and paintWorld draws the first non-null of port,
     * village, castle and room.
     */
    private Backdrop2 village;
    private Backdrop3 castle;
    private IslandBackground island;
    private WaterScene water;
    private ShipScenery ship;
    private LavaLevel lava;
    private ChessOrnaments chess;
    private Background room;
    /** The stage's TiledLayers and the divisor of the scroll each one moves by. */
    private TiledLayer[] layers;
    private int[] layerSpeed;

    /** Builds the stage's world (see the stage table), its block table, mobs, bats and drops. */
    private void loadWorld(int stageNumber) {
        try {
            // These images are loaded once into ImageCache's static fields and kept for all later
            // stages.
            if (ImageCache.digits == null) {
                ImageCache.digits = Image.createImage("/big_numb.png");
                Image spark = Image.createImage("/hit.png");
                ImageCache.hitEffect = new Sprite(spark, spark.getWidth() / 5, spark.getHeight());
                ImageCache.mobDeath = Image.createImage("/mobDie.png");
            }
            // Stages 2 and 7 share the village, and stage 10, like any number not listed, gets
            // room.
            switch (stageNumber) {
            case 1:
                port = new Backdrop(screenHeight);
                stageWidth = port.levelWidth;
                setBlocks(port.segmentX, port.segmentY, port.segmentWidth, port.segmentBottom);
                break;
            case 2:
            case 7:
                village = new Backdrop2(screenHeight);
                stageWidth = village.worldWidth;
                setBlocks(village.sectionX, village.sectionY, village.sectionWidth, village.sectionBottom);
                break;
            case 3:
                castle = new Backdrop3(screenHeight);
                stageWidth = castle.levelWidth;
                setBlocks(castle.zoneStart, castle.zoneY, castle.zoneWidth, castle.zoneBottom);
                break;
            case 4:
                island = new IslandBackground(screenHeight);
                island.initPositions();
                stageWidth = island.worldWidth;
                setBlocks(island.blockX, island.blockTop, island.blockWidth, island.blockBottom);
                // The divisor slows each layer: at scrollOffset -400 the sky sits at -100, sea and
                // mountains at -200 and the land at -400.
                setLayers(new TiledLayer[] {island.createSkyLayer(), island.createSeaLayer(),
                        island.createMountainLayer(), island.createLandLayer()}, new int[] {4, 2, 2, 1});
                break;
            case 5:
                water = new WaterScene(screenHeight);
                stageWidth = water.worldWidth;
                setBlocks(water.wallX, water.wallTop, water.wallWidth, water.wallBottom);
                setLayers(new TiledLayer[] {water.createFishLayer()}, new int[] {1});
                break;
            case 6:
                ship = new ShipScenery(screenHeight);
                ship.loadImages();
                stageWidth = ship.worldWidth;
                setBlocks(ship.markerX, ship.markerY, ship.spanWidth, ship.laneLimitY);
                setLayers(new TiledLayer[] {ship.createSeaSkyLayer(), ship.createShipSeaLayer(),
                        ship.createUpperShipLayer(), ship.createLowerShipLayer()}, new int[] {4, 2, 1, 1});
                break;
            case 8:
                lava = new LavaLevel(screenHeight);
                lava.initLevel();
                stageWidth = lava.levelWidth;
                setBlocks(lava.segmentX, lava.segmentTop, lava.segmentWidth, lava.segmentBottom);
                setLayers(new TiledLayer[] {lava.createLavaLayer()}, new int[] {1});
                break;
            case 9:
                chess = new ChessOrnaments(screenHeight);
                chess.loadOrnaments();
                stageWidth = chess.layoutWidth;
                setBlocks(chess.bannerX, chess.bannerY, chess.bannerSize, chess.bannerBottomY);
                break;
            default:
                room = new Background();
                stageWidth = room.screenWidth;
                setBlocks(room.wallXs, room.wallTops, room.wallWidths, room.wallBottoms);
                break;
            }
            // Inside the try, so an IOException from any stage image skips these and leaves the
            // previous counters in place.
            hpCounter = new Pickup(2, 0, 0, 0);
            mpCounter = new Pickup(3, 0, 0, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Mob images and mob types above 7 all use 7; bats come on stage 1 and on stages 8 to 10.
        ImageCache.loadImage(stageNumber < 7 ? stageNumber : 7);
        ImageCache.loadImage(1);
        placeMobs(stageNumber < 7 ? stageNumber : 7, stageNumber == 1 || stageNumber > 7);
    }

    private void setBlocks(int[] x, int[] top, int[] width, int[] bottom) {
        blockX = x;
        blockTop = top;
        blockWidth = width;
        blockBottom = bottom;
    }

    private void setLayers(TiledLayer[] stageLayers, int[] speeds) {
        layers = stageLayers;
        layerSpeed = speeds;
    }

    /** Spreads the stage's mobs (and bats) evenly over its width. */
    private void placeMobs(int type, boolean withBats) {
        // One mob per 600 px, at least one. With stageWidth 2400 and scrollOffset 0 there are 4
        // mobs, at 480, 960, 1440 and 1920, each patrolling 150 px to each side.
        int count = Math.max(1, stageWidth / 600);
        enemies = new EnemyUnit[count];
        drops = new Pickup[count];
        dropTypes = new int[count];
        bats = new Enemy[withBats ? count : 0];
        for (int i = 0; i < count; i++) {
            int x = stageWidth * (i + 1) / (count + 1) + scrollOffset;
            enemies[i] = new EnemyUnit(type);
            enemies[i].posX = x;
            enemies[i].direction = 1;
            enemies[i].leftOffset = -150;
            enemies[i].rightOffset = 150;
            enemies[i].setBounds(x);
            if (withBats) {
                bats[i] = new Enemy(1);
                // Each bat starts 100 px right of its mob and 220 px above the screen's bottom,
                // ranging from x - 100 to x + 300.
                bats[i].reset(x + 100, screenHeight - 220, x - 100, x + 300);
            }
        }
    }

    private void releaseWorld() {
        // Cleared first so paint stops drawing the world; only port, village, castle and the drops
        // release images, the others are just dropped.
        blockX = null;
        if (port != null) {
            port.release();
        }
        if (village != null) {
            village.release();
        }
        if (castle != null) {
            castle.releaseImages();
        }
        for (int i = 0; drops != null && i < drops.length; i++) {
            if (drops[i] != null) {
                drops[i].release();
            }
        }
        port = null;
        village = null;
        castle = null;
        island = null;
        water = null;
        ship = null;
        lava = null;
        chess = null;
        room = null;
        layers = null;
        enemies = null;
        bats = null;
        drops = null;
    }

    /**
     * Needs a loaded stage: enemies is null after releaseWorld.
     */
    public int countAliveEnemies() {
        int alive = 0;
        for (int i = 0; i < enemies.length; i++) {
            if (!enemies[i].isDead()) {
                alive++;
            }
        }
        return alive;
    }

    private void updateWorld() {
        int state = player.getState();
        // A hit interrupts standing, walking and the sword, but not the jump or slash, and ends
        // any combo.
        if (playerHit && (state == 1 || state == 2 || state == 4)) {
            comboStep = 0;
            player.setAnimation(3, 0, 0, player.posY);
        }
        if (player.getState() == 3) {
            if (playerHit) {
                // playerHit stays raised after applying a hit only while player.comboCount is 0;
                // once no hit is pending for 300 ms the hero stands again.
                player.takeHitFx(hitDamage);
                playerHit = player.comboCount == 0;
                hurtTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - hurtTime >= 300) {
                player.setAnimation(1, 0, 0, player.posY);
            }
        }
        // The hero's death ends the game, and returning here keeps the rest of the frame off the
        // released arrays.
        if (player.hp <= 0) {
            endGame();
            return;
        }
        for (int i = 0; i < enemies.length; i++) {
            EnemyUnit e = enemies[i];
            if (!e.isDead()) {
                e.update(player, NO_OBSTACLES, NO_OBSTACLES);
                // state was read before the hit above, so a hero hit this frame still damages mobs
                // with a swing he was making; the damage ranges from Player.hpStep to hpStep + 10.
                if ((state == 4 || state == 6) && e.isHitBy(player)) {
                    e.showDamage = true;
                    e.takeDamage(Player.hpStep, Player.hpStep + 10);
                }
            } else {
                // The drop is placed on frames where the mob's dying flag is still false, at a
                // point derived from its image size.
                if (!e.dying) {
                    dropAt(i, e.posX + e.image.getWidth() / 24, e.posY + e.image.getHeight() - 22);
                }
                e.playDeath();
            }
        }
        for (int i = 0; i < drops.length; i++) {
            Pickup d = drops[i];
            // The hero's box runs from posX across the sprite's width and from posY up by its
            // height; it must overlap the drop's 15 by 15 px box.
            if (d != null && d.active && player.posX < d.x + 15 && player.posX + player.currentSprite.getWidth() > d.x
                    && player.posY >= d.y && player.posY - player.currentSprite.getHeight() <= d.y + 15) {
                d.pickUp(dropTypes[i], stage);
                // Kind 2 adds an HP potion, kind 3 an MP potion, and kind 4 adds the pickup's
                // value to gold.
                if (dropTypes[i] == 2) {
                    hpPotions++;
                } else if (dropTypes[i] == 3) {
                    mpPotions++;
                } else {
                    gold += d.value;
                }
            }
        }
    }

    /** A dead mob leaves gold, an HP or an MP potion where it fell. */
    private void dropAt(int i, int x, int y) {
        // nextInt(3) gives 0, 1 or 2, so the kind is 2, 3 or 4, each about one time in three.
        dropTypes[i] = 2 + ChienBinhRong.ran.nextInt(3);
        try {
            drops[i] = new Pickup(dropTypes[i], 0, 0, 0);
            drops[i].x = x - 8;
            drops[i].y = y;
            drops[i].active = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void paintWorld(Graphics g) {
        // Cleared to black first, since stages without a full backdrop do not cover the whole
        // screen.
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (port != null) {
            port.draw(g, screenWidth, screenHeight, scrollOffset / 4, scrollOffset, 0);
        } else if (village != null) {
            village.drawBackground(g, screenWidth, screenHeight, scrollOffset / 4, scrollOffset / 2, scrollOffset);
        } else if (castle != null) {
            castle.drawBackground(g, screenWidth, screenHeight, scrollOffset / 4, scrollOffset);
        } else if (room != null) {
            room.paintBackground(g, stageWidth, screenHeight, scrollOffset);
        }
        for (int i = 0; layers != null && i < layers.length; i++) {
            layers[i].setPosition(scrollOffset / layerSpeed[i], screenHeight - layers[i].getHeight());
            layers[i].paint(g);
        }
        if (island != null) {
            paintAll(g, island.ornament1Image, island.ornament1X, island.ornament1Y);
            paintAll(g, island.ornament2Image, island.ornament2X, island.ornament2Y);
            paintAll(g, island.ornament3Image, island.ornament3X, island.ornament3Y);
            paintAll(g, island.ornament4Image, island.ornament4X, island.ornament4Y);
            paintAll(g, island.ornament5Image, island.ornament5X, island.ornament5Y);
            paintAll(g, island.ornament6Image, island.ornament6X, island.ornament6Y);
        } else if (lava != null) {
            paintAll(g, lava.tiledImage, lava.tiledX, lava.tiledY);
            paintAll(g, lava.ornament1Image, lava.ornament1X, lava.ornament1Y);
            paintAll(g, lava.ornament2Image, lava.ornament2X, lava.ornament2Y);
            paintAll(g, lava.landImage, lava.platformX, lava.platformY);
            paintAll(g, lava.obstacleImage, lava.obstacleX, lava.obstacleY);
        } else if (chess != null) {
            paintAll(g, chess.ornament1Image, chess.ornament1X, chess.ornament1Y);
            paintAll(g, chess.ornament1Image, chess.ornament1Row2X, chess.ornament1Row2Y);
            paintAll(g, chess.ornament2Image, chess.ornament2X, chess.ornament2Y);
            paintAll(g, chess.ornament3Image, chess.ornament3X, chess.ornament3Y);
            paintAll(g, chess.ornament4Image, chess.ornament4X, chess.ornament4Y);
            paintAll(g, chess.ornament5Image, chess.ornament5X, chess.ornament5Y);
            paintAll(g, chess.ornament6Image, chess.ornament6X, chess.ornament6Y);
            paintAll(g, chess.ornament7Image, chess.ornament7X, chess.ornament7Y);
            paintAll(g, chess.ornament8Image, chess.ornament8X, chess.ornament8Y);
        } else if (ship != null) {
            paintAll(g, ship.ornament2, ship.bonusX, ship.bonusY);
            paintAll(g, ship.portCloud, ship.buoyX, ship.buoyY);
            paintAll(g, ship.ornament4, ship.rockX, ship.rockY);
            paintAll(g, ship.ornament5, ship.floatX, ship.floatY);
            paintAll(g, ship.ornament6, ship.driftX, ship.driftY);
            paintAll(g, ship.ornament7, ship.crateX, ship.crateY);
            paintAll(g, ship.ornament8, ship.barrelX, ship.barrelY);
            paintAll(g, ship.ornament9, ship.flagX, ship.flagY);
            paintAll(g, ship.ornament10, ship.plankX, ship.plankY);
            paintAll(g, ship.ornament11, ship.ropeX, ship.ropeY);
            paintAll(g, ship.ornament12, ship.lampX, ship.lampY);
            paintAll(g, ship.ornament13, ship.crewX, ship.crewY);
        }
        for (int i = 0; i < enemies.length; i++) {
            EnemyUnit e = enemies[i];
            // Each mob is drawn standing on the ground under its x, found from the bottom of its
            // image.
            e.draw(g, 0, groundAt(worldX(e.posX + e.image.getWidth() / 24), e.posY + e.image.getHeight()) + groundOffset);
        }
        for (int i = 0; i < bats.length; i++) {
            bats[i].render(g);
        }
        for (int i = 0; i < drops.length; i++) {
            if (drops[i] != null) {
                drops[i].paint(g);
            }
        }
        // The castle's foreground is drawn last so it covers the mobs and drops.
        if (castle != null) {
            castle.drawForeground(g, screenHeight, scrollOffset);
        }
    }

    /** Draws one image at each world position of a table. */
    private void paintAll(Graphics g, Image image, int[] xs, int[] ys) {
        for (int i = 0; i < xs.length; i++) {
            // xs and ys are parallel tables in world x; adding scrollOffset turns x into screen x,
            // and xs sets how many are drawn.
            g.drawImage(image, xs[i] + scrollOffset, ys[i], 0);
        }
    }

    /** Moves everything in the world by dx when the camera scrolls. */
    private void shiftWorld(int dx) {
        // dx is the opposite of the camera's move, so every object keeps its place in the world.
        // setBounds gets leftBound - leftOffset + dx: with leftOffset -150 a leftBound of 350
        // gives 500 + dx.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].moveBy(dx);
            enemies[i].setBounds(enemies[i].leftBound - enemies[i].leftOffset + dx);
        }
        for (int i = 0; i < bats.length; i++) {
            bats[i].shift(dx);
        }
        for (int i = 0; i < drops.length; i++) {
            if (drops[i] != null) {
                drops[i].x += dx;
            }
        }
        shiftBosses(dx);
    }

    // ---- bosses, the stage script and skills

    public static int shakeTimer;
    public static boolean gcRequested;
    /** Raised by bosses' strikes and a skill strike's first 300 ms; nothing draws it (flashHold is drawn). */
    public static boolean flashOn;

    /**
     * Built fresh for each stage in createBosses and run once a frame in updateStage.
     */
    private StageUpdater stageUpdater;
    /**
     * Reset for each stage; on stage 1 its being set starts the closing talk in updateProgress.
     */
    public boolean transitioning;
    public FadeScreen fadeScreen;
    public TreeDevil treeDevil;
    public MedusaBoss medusa;
    public BossEnemy bossEnemy;
    public AnubisBoss anubis;
    public PoseidonBoss poseidon;
    public Pirate pirate;
    public TreeDevil treeDevilSecond;
    public Phoenix phoenix;
    public FlameRow flameRow;
    public SpawnBoss spawnBoss;
    public HorseKnight horseKnight;
    public BossSkillEffect bossSkillEffect;
    public Tower tower;
    public Queen queen;
    public DraculaBoss dracula;
    public CombatCharacter combatCharacter;
    /** Stage 9's pieces come one after another. */
    private int piece;

    /** The bosses the stage script does not create itself (it creates those of stages 1, 3-7). */
    private void createBosses(int stageNumber) {
        stageUpdater = new StageUpdater();
        transitioning = false;
        piece = 0;
        switch (stageNumber) {
        case 2:
            // Spawn x values add scrollOffset, so they are screen x like all moved objects: stage
            // 2 with stageWidth 2000 at offset 0 puts the tree devil at 1460.
            treeDevil = new TreeDevil(stageWidth - 540 + scrollOffset, player.prevPosY);
            break;
        case 3:
            medusa = new MedusaBoss();
            medusa.setSpawnPosition(stageWidth / 2 + scrollOffset, screenHeight - 50);
            break;
        case 8:
            phoenix = new Phoenix();
            phoenix.reset(stageWidth - screenWidth + scrollOffset, screenHeight);
            flameRow = new FlameRow();
            flameRow.shift(scrollOffset);
            break;
        case 10:
            combatCharacter = new CombatCharacter(stageWidth - screenWidth / 2 + scrollOffset, screenHeight);
            break;
        default:
            break;
        }
    }

    private void releaseBosses() {
        // stageUpdater and piece are not reset here but in createBosses, which loadStage always
        // calls after this.
        fadeScreen = null;
        treeDevil = null;
        medusa = null;
        bossEnemy = null;
        anubis = null;
        poseidon = null;
        pirate = null;
        treeDevilSecond = null;
        phoenix = null;
        flameRow = null;
        spawnBoss = null;
        horseKnight = null;
        bossSkillEffect = null;
        tower = null;
        queen = null;
        dracula = null;
        combatCharacter = null;
    }

    private void updateStage() {
        // Skills are resolved first, and talkCompleted is read before the stage script runs, so
        // updateProgress can tell whether the script raised it this frame.
        updateSkills();
        boolean talkAsked = talkCompleted;
        if (medusa != null && !medusa.removed) {
            medusa.update(player);
        }
        stageUpdater.update(this);
        // On stage 9 the first piece comes at once and each later one only when stageState reports
        // the last one beaten: SpawnBoss, then HorseKnight after rewardCollected, BossSkillEffect,
        // Tower, and the Queen after towerDefeated. No piece spawns while a talk is on, and none
        // after the Queen.
        if (stage == 9 && !talkActive && (piece == 0 || piece == 1 && stageState.rewardCollected
                || piece == 2 && stageState.horseKnightDefeated || piece == 3 && stageState.bossSkillEffectDefeated
                || piece == 4 && stageState.towerDefeated)) {
            nextPiece(stageWidth - screenWidth / 2 + scrollOffset);
        }
        // dracula being null keeps the boss from being built again each frame once CombatCharacter
        // has fallen.
        if (stage == 10 && stageState.combatCharacterDefeated && dracula == null && !stageState.draculaDefeated) {
            dracula = new DraculaBoss(stageWidth - screenWidth / 2 + scrollOffset, screenHeight);
        }
        updateProgress(talkAsked);
    }

    /** Stage 9's next piece takes the place of the fallen one. */
    private void nextPiece(int x) {
        // The four earlier pieces are dropped so only the newest one is drawn, moved and struck;
        // the Queen is never cleared here.
        spawnBoss = null;
        horseKnight = null;
        bossSkillEffect = null;
        tower = null;
        // The switch sees the value before the increment, so piece 0 builds SpawnBoss and leaves
        // piece at 1.
        switch (piece++) {
        case 0:
            spawnBoss = new SpawnBoss(x, screenHeight);
            break;
        case 1:
            horseKnight = new HorseKnight(x, screenHeight);
            break;
        case 2:
            bossSkillEffect = new BossSkillEffect(x, screenHeight);
            break;
        case 3:
            tower = new Tower();
            tower.spawn(x, screenHeight);
            break;
        default:
            queen = new Queen();
            queen.spawn(x, screenHeight);
            break;
        }
    }

    private void paintBosses(Graphics g) {
        // Each boss is drawn only while its field is set; the skills come last, over all bosses.
        if (fadeScreen != null) {
            fadeScreen.render(g);
        }
        if (treeDevil != null) {
            treeDevil.paint(g);
        }
        if (medusa != null && !medusa.removed) {
            medusa.paint(g);
        }
        if (bossEnemy != null) {
            bossEnemy.paint(g);
        }
        if (anubis != null) {
            anubis.paint(g);
        }
        if (poseidon != null) {
            poseidon.draw(g);
        }
        if (pirate != null) {
            pirate.paint(g);
        }
        if (treeDevilSecond != null) {
            treeDevilSecond.paint(g);
        }
        if (flameRow != null) {
            flameRow.paint(g);
        }
        if (phoenix != null) {
            phoenix.paint(g);
        }
        if (spawnBoss != null) {
            spawnBoss.paint(g);
        }
        if (horseKnight != null) {
            horseKnight.paint(g);
        }
        if (bossSkillEffect != null) {
            bossSkillEffect.draw(g);
        }
        if (tower != null) {
            tower.draw(g);
        }
        if (queen != null) {
            queen.paint(g);
        }
        if (dracula != null) {
            dracula.render(g);
        }
        if (combatCharacter != null) {
            combatCharacter.paint(g);
        }
        paintSkills(g);
    }

    private void shiftBosses(int dx) {
        // Every boss that exists moves with the world, Medusa even after removal, so a boss keeps
        // its world place off screen too.
        if (fadeScreen != null) {
            fadeScreen.shift(dx);
        }
        if (treeDevil != null) {
            treeDevil.moveBy(dx);
        }
        if (medusa != null) {
            medusa.moveHorizontally(dx);
        }
        if (bossEnemy != null) {
            bossEnemy.moveX(dx);
        }
        if (anubis != null) {
            anubis.moveBy(dx);
        }
        if (poseidon != null) {
            poseidon.shiftPosition(dx);
        }
        if (pirate != null) {
            pirate.moveBy(dx);
        }
        if (treeDevilSecond != null) {
            treeDevilSecond.moveBy(dx);
        }
        if (flameRow != null) {
            flameRow.shift(dx);
        }
        if (phoenix != null) {
            phoenix.move(dx);
        }
        if (spawnBoss != null) {
            spawnBoss.moveX(dx);
        }
        if (horseKnight != null) {
            horseKnight.shiftX(dx);
        }
        if (bossSkillEffect != null) {
            bossSkillEffect.shiftX(dx);
        }
        if (tower != null) {
            tower.scroll(dx);
        }
        if (queen != null) {
            queen.moveBy(dx);
        }
        if (dracula != null) {
            dracula.moveBy(dx);
        }
        if (combatCharacter != null) {
            combatCharacter.shift(dx);
        }
    }

    // ---- skills

    /** The strike's flash: flashOn for its first 300 ms, then flashHold up to 400 ms. */
    public static boolean flashHold;
    /** The screen shakes while a strike runs. */
    public static boolean shakeEnabled = true;
    /** Fire strikes (Po's fire) and lightning strikes (Po's lightning); nothing starts the effect. */
    public SpriteStack mainStack;
    public SpriteStack altStack;
    public SpriteStack effectStack;
    public boolean mainActive;
    public boolean altActive;
    public boolean effectActive;
    /** Set when a cast starts: the strikes are placed on the targets once. */
    public boolean spawnPending;
    private int shake;

    private void updateSkills() {
        // SceneRenderer runs first and is handed this screen; spellActive drops only when neither
        // strike effect is running.
        SceneRenderer.updateScene(this);
        strike(mainStack);
        strike(altStack);
        if (!mainActive && !altActive) {
            player.spellActive = false;
        }
    }

    /**
     * A skill key: Po casts kind 1 (fire, the main strikes) or 2 (lightning, the other strikes)
     * for the MP share of maxMp that setSkillRange turns into the strike's damage.
     */
    private void startSkill(int kind) {
        // With maxMp 900 fire costs 100 and lightning 180. A cast needs no strike running, enough
        // MP, and the hero in state 1 or 2.
        int cost = kind == 1 ? Player.maxMp / 9 : Player.maxMp / 5;
        int state = player.getState();
        if (mainActive || altActive || player.mp < cost || state != 1 && state != 2) {
            return;
        }
        try {
            // The strike images are loaded on the first cast; a failed load returns before any MP
            // is spent.
            if (mainStack == null) {
                mainStack = new SpriteStack(Image.createImage("/fireHand.png"), 6);
                altStack = new SpriteStack(Image.createImage("/lightningHand.png"), 12);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        player.mp -= cost;
        player.setSkillRange(1, kind);
        player.showSpell = true;
        player.castSpell(kind);
        player.resetSpell();
        // Only the effect of the kind cast is marked running.
        mainActive = kind == 1;
        altActive = kind == 2;
        spawnPending = true;
    }

    /**
     * On a strike's hit frame every mob and boss on screen, and stage 10's CombatCharacter
     * wherever it is, takes the skill's damage.
     */
    private void strike(SpriteStack stack) {
        // hitFrame is consumed here, so each hit frame deals damage once; the damage ranges from
        // skillRange to skillRange + 10.
        if (stack == null || !stack.hitFrame) {
            return;
        }
        stack.hitFrame = false;
        int min = player.skillRange;
        int max = min + 10;
        for (int i = 0; i < enemies.length; i++) {
            // Only targets whose x lies on screen are struck.
            if (!enemies[i].isDead() && onScreen(enemies[i].posX)) {
                enemies[i].showDamage = true;
                enemies[i].takeDamage(min, max);
            }
        }
        if (fadeScreen != null && fadeScreen.hp > 0 && onScreen(fadeScreen.x)) {
            fadeScreen.takeDamage(min, max);
        }
        if (treeDevil != null && treeDevil.hp > 0 && onScreen(treeDevil.x)) {
            treeDevil.takeHit(max, min);
        }
        if (treeDevilSecond != null && treeDevilSecond.hp > 0 && onScreen(treeDevilSecond.x)) {
            treeDevilSecond.takeHit(max, min);
        }
        if (medusa != null && !medusa.removed && onScreen(medusa.worldX)) {
            medusa.takeDamage(min, max);
        }
        if (bossEnemy != null && bossEnemy.hp > 0 && onScreen(bossEnemy.posX)) {
            bossEnemy.takeDamage(max, min);
        }
        if (anubis != null && anubis.hp > 0 && onScreen(anubis.x)) {
            anubis.takeDamage(min, max);
        }
        if (poseidon != null && poseidon.health > 0 && onScreen(poseidon.posX)) {
            poseidon.applyDamage(max, min);
        }
        if (pirate != null && pirate.health > 0 && onScreen(pirate.x)) {
            pirate.takeHit(max, min);
        }
        if (phoenix != null && phoenix.health > 0 && onScreen(phoenix.posX)) {
            phoenix.takeDamage(max, min);
        }
        if (spawnBoss != null && spawnBoss.hp > 0 && onScreen(spawnBoss.posX)) {
            spawnBoss.takeDamage(min, max);
        }
        if (horseKnight != null && horseKnight.hitPoints > 0 && onScreen(horseKnight.posX)) {
            horseKnight.applyDamage(min, max);
        }
        if (bossSkillEffect != null && bossSkillEffect.health > 0 && onScreen(bossSkillEffect.baseX)) {
            bossSkillEffect.rollDamage(min, max);
        }
        if (queen != null && queen.hp > 0 && onScreen(queen.positionX)) {
            queen.rollDamage(min, max);
        }
        if (dracula != null && dracula.health > 0 && onScreen(dracula.baseX)) {
            dracula.rollDamage(min, max);
        }
        // Tower and CombatCharacter take the hero's hits inside their update: no damage method.
        if (tower != null && tower.health > 0 && onScreen(tower.originX)) {
            tower.health -= min;
        }
        if (combatCharacter != null && combatCharacter.hp > 0) {
            combatCharacter.hp -= min;
        }
    }

    /**
     * x is a screen x, since every object is kept in screen coordinates; the test holds for 0 to
     * screenWidth - 1.
     */
    private static boolean onScreen(int x) {
        return x >= 0 && x < screenWidth;
    }

    /** The screen's shake while a strike runs: the strikes are drawn 2 px up or down. */
    public void updateShake() {
        // Alternates each call: 0, then 2, then -2, then 2.
        shake = shake > 0 ? -2 : 2;
    }

    private void paintSkills(Graphics g) {
        if (mainStack == null) {
            return;
        }
        // altStack is built together with mainStack, so checking mainStack alone is enough.
        mainStack.paintStack(g, shake);
        altStack.paintWithBob(g, shake);
        if (flashHold) {
            // flashHold covers the whole screen in white above the strikes.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    // ---- talk scenes and stage progression

    /** Frames the end of a stage (or a scene's fade) lasts before what follows it. */
    private static final int ENDING_TIME = 30;
    /** The talk that closes the stage is on. */
    private boolean closing;

    /**
     * Hands the talk on where the stage script names no trigger and ends the stage: the script
     * raising talkCompleted alone calls the next talk; once a stage's bosses have fallen its
     * paused talk goes on to the closing lines; stageEnding runs endingTimer, then the next
     * stage loads when the stage's talk is through, else the talk goes on.
     */
    private void updateProgress(boolean talkAsked) {
        // A talkCompleted already set before the script ran does not count; only one raised by the
        // script this frame calls the next talk.
        if (!talkAsked && talkCompleted && !talkActive && !stageEnding) {
            nextTalk();
        }
        // Only stage 1 (transitioning), stage 2 (achievements quest 1 done) and stage 9 (the Queen
        // beaten) start their closing talk here.
        if (!talkActive && !talkCompleted && !stageEnding && !closing
                && (stage == 1 ? transitioning : stage == 2 ? achievements.questDone[1] : stage == 9 && stageState.queenDefeated)) {
            closing = true;
            nextTalk();
        }
        if (!stageEnding && (stage == 2 && closing && !talkActive || stage == 6 && stageState.bossDefeated
                || stage == 10 && stageState.stage10TalkDone)) {
            stageEnding = true;
            endingTimer = 0;
        }
        // The timer is raised before the check, so the ending lasts exactly ENDING_TIME frames.
        if (stageEnding && ++endingTimer >= ENDING_TIME) {
            stageEnding = false;
            // Talk still owed is played before moving on: stage 2 before its closing, stages 4 and
            // 10 until their talk-done flags are set.
            if (stage == 2 ? !closing : stage == 4 ? !stageState.stage4TalkDone
                    : stage == 10 && !stageState.stage10TalkDone) {
                nextTalk();
            } else if (stage < 10) {
                closing = false;
                hpBonusTaken = false;
                mpBonusTaken = false;
                inventory.recalculateStats();
                Player.updateHpStep();
                positionPlayer(stage + 1);
                loadStage(stage);
                talkActive = stage != 4;
                talkCompleted = stage != 4;
            } else {
                // Past stage 10 there is no stage to load, so the game returns to the menu.
                endGame();
            }
        }
    }

    private void nextTalk() {
        // The next line is fetched before the flags are raised, so paintTalk shows it on this
        // frame's paint.
        stageState.nextLine();
        talkActive = true;
        talkCompleted = true;
    }

    private void paintTalk(Graphics g) {
        if (talkActive) {
            stageState.render(g);
        }
    }

    // ---- item panel, shop, quests, gifts and messages

    /** Set by DialogBox when its no-HP message is drawn, and by applyGiftReward when the bag is full. */
    public static boolean noHpDialogShown;
    public static boolean bagFull;
    /** The messages and gift boxes; a gift shows while dialogBox.giftShown, giftIndex its kind (2..8). */
    public DialogBox dialogBox = new DialogBox();
    public int giftIndex;
    /** The panel open: the mode of shop (1), inventory (2) or achievements (3); 0 none. */
    private int panel;
    /**
     * Encoded once with TextRenderer.encode and drawn while AlchemyScreen.notForSale is set.
     */
    private final byte[] notForSaleText = TextRenderer.encode("Món đồ này chỉ bán bằng tiền thật.");

    private void updatePanels() {
        // Each panel is told whether it is the open one; paintPanels draws any panel whose scrollX
        // is above 0.
        shop.scrollPanel(panel == 1);
        inventory.scrollPanel(panel == 2);
        achievements.scrollPanel(panel == 3);
    }

    private void paintPanels(Graphics g) {
        if (shop.scrollX > 0) {
            shop.paintShop(g);
        }
        if (inventory.scrollX > 0) {
            inventory.buildStatsText();
            inventory.paintEquipment(g);
        }
        if (achievements.scrollX > 0) {
            achievements.paintQuests(g);
        }
        // Message boxes are drawn 120 px left of and 43 px above the screen's centre.
        int x = screenWidth / 2 - 120;
        int y = screenHeight / 2 - 43;
        shop.hideLabels = AlchemyScreen.notEnoughGold || AlchemyScreen.notForSale;
        // Only one message shows per frame, the first true one in this chain, which is the same
        // order in which panelKeyPressed handles them.
        if (dialogBox.giftOpened) {
            dialogBox.drawGiftContents(g, giftIndex, screenWidth / 2 - 37, 40);
        } else if (dialogBox.giftShown) {
            dialogBox.drawGiftAnimation(g, screenWidth / 2 - 20, screenHeight / 2 - 60);
        } else if (bagFull) {
            dialogBox.drawBagFullMessage(g, x, y);
        } else if (dialogBox.hpMessageShown) {
            dialogBox.drawNoHpMessage(g, x, y);
        } else if (AlchemyScreen.notEnoughGold) {
            dialogBox.drawNoGoldMessage(g, x, y);
        } else if (AlchemyScreen.notForSale) {
            dialogBox.drawMessage(g, notForSaleText, x, y);
        } else if (dialogBox.storyShown) {
            dialogBox.drawStoryMessage(g, x, y);
        } else if (dialogBox.gemShown) {
            dialogBox.drawGemMessage(g, x, y);
        } else if (dialogBox.skillShown) {
            dialogBox.drawSkillMessage(g, x, y);
        }
    }

    /** Keys of the gift boxes, the messages and the open panel; true when the key was theirs. */
    private boolean panelKeyPressed(int key) {
        boolean agree = key == -202;
        // An opened gift takes every key; only agree applies the reward and closes it.
        if (dialogBox.giftOpened) {
            if (agree) {
                DialogBox.applyGiftReward(inventory, giftIndex);
                dialogBox.giftOpened = false;
                dialogBox.giftShown = false;
            }
            return true;
        }
        // A shown gift opens on agree and is dismissed by -201; other keys are swallowed.
        if (dialogBox.giftShown) {
            if (agree) {
                dialogBox.setGiftCounts(giftIndex);
                dialogBox.giftOpened = true;
            } else if (key == -201) {
                dialogBox.giftShown = false;
            }
            return true;
        }
        // Agree or -201 clears every message flag together; agree on the no-HP message also opens
        // the shop.
        if (bagFull || dialogBox.hpMessageShown || AlchemyScreen.notEnoughGold || AlchemyScreen.notForSale
                || dialogBox.storyShown || dialogBox.gemShown || dialogBox.skillShown) {
            if (agree || key == -201) {
                if (agree && dialogBox.hpMessageShown) {
                    panel = 1;
                }
                bagFull = false;
                dialogBox.hpMessageShown = false;
                AlchemyScreen.notEnoughGold = false;
                AlchemyScreen.notForSale = false;
                dialogBox.storyShown = false;
                dialogBox.gemShown = false;
                dialogBox.skillShown = false;
            }
            return true;
        }
        // 212 toggles the inventory, 211 the shop and 200 the achievements; with the shop open,
        // 212 switches straight to the inventory.
        if (key == 212 || key == 211 || key == 200) {
            int chosen = key == 212 ? 2 : key == 211 ? 1 : 3;
            panel = panel == chosen ? 0 : chosen;
            return true;
        }
        // With no panel open the key goes on to the game.
        if (panel == 0) {
            return false;
        }
        // While a panel is open the jump and movement keys steer its cursor (202/221 to 0, 208/222
        // to 1, 204/223 to 2, 206/224 to 3), and the attack keys select.
        int direction = key == 202 || key == 221 ? 0 : key == 208 || key == 222 ? 1
                : key == 204 || key == 223 ? 2 : key == 206 || key == 224 ? 3 : -1;
        boolean select = key == 205 || key == 225 || key == -201;
        if (key == -202) {
            panel = 0;
        } else if (panel == 2 && direction >= 0) {
            inventory.moveCursor(direction);
        } else if (panel == 1 && direction >= 0) {
            shop.moveShopCursor(direction);
        } else if (panel == 2 && select) {
            // Either a stone is applied or the equipment is swapped; both change stats, so the
            // stats and hpStep are recomputed after.
            if (inventory.selecting) {
                inventory.applyStone(inventory.selectedItemType);
                inventory.showHint = false;
            } else {
                inventory.swapEquipment();
                inventory.activateSpecialItems();
            }
            inventory.recalculateStats();
            Player.updateHpStep();
        } else if (panel == 1 && select) {
            AlchemyScreen.pendingCount = 0;
            shop.purchaseRecipes();
        }
        // An open panel consumes every key, so the hero cannot move, jump or attack while it is
        // open.
        return true;
    }

    // ---- saving and the account check

    /** Raised after a boss (StageUpdater): the loop writes the save that the menu's Load Game reads. */
    public static boolean saveRequested;
    /** Set by ServerMessageWorker from the server's replies. */
    public static boolean accountVerified;
    boolean serverConnected;
    /**
     * Raised while the stored id is being checked; markAutoSave clears it.
     */
    boolean checkingAccount;

    private void updateSaveAndAccount() {
        if (saveRequested) {
            // Cleared before writing, so one request gives one save.
            saveRequested = false;
            saveGame();
        }
    }

    /** Writes the 51 values in the order MenuScreen's Load Game reads them. */
    private void saveGame() {
        // Layout: 0 stage, 1-6 HP and MP with their maximum and base values, 7-9 potions and gold,
        // 10-15 the 2x3 equipped items row by row (saved[13] is equippedItems[1][0]), 16-30 the
        // 5x3 inventory, 31-48 item levels, 49-50 the bonus flags.
        int[] saved = new int[51];
        saved[0] = stage;
        saved[1] = player.hp;
        saved[2] = Player.maxHp;
        saved[3] = Player.baseMaxHp;
        saved[4] = player.mp;
        saved[5] = Player.maxMp;
        saved[6] = Player.baseMaxMp;
        saved[7] = hpPotions;
        saved[8] = mpPotions;
        saved[9] = gold;
        for (int i = 0; i < 6; i++) {
            saved[10 + i] = inventory.equippedItems[i / 3][i % 3];
        }
        for (int i = 0; i < 15; i++) {
            saved[16 + i] = inventory.inventoryItems[i / 3][i % 3];
        }
        for (int i = 0; i < 18; i++) {
            saved[31 + i] = inventory.itemLevels[i];
        }
        saved[49] = hpBonusTaken ? 1 : 0;
        saved[50] = mpBonusTaken ? 1 : 0;
        // openRecStore(intRS) always opens "save", so writeInt has an open store, and the store is
        // closed right after.
        midlet.openRecStore(midlet.intRS);
        midlet.writeInt(saved);
        midlet.closeRecStore(midlet.intRS);
    }

    /**
     * Connects to the game's server (host: the MIDlet's Game-Server-Host property) with its reply
     * worker, and asks for a new id when the id store is empty, or checks the id it holds.
     */
    private void connectAccount() {
        // The reply worker thread is started before any request is sent, reading the client's
        // packets.
        GameClient client = new GameClient(midlet.getAppProperty("Game-Server-Host"), 8989, midlet);
        new Thread(new ServerMessageWorker(this, client.packets)).start();
        midlet.openIdRS();
        try {
            // An empty id store sends request "5"; otherwise the first of the three stored ints
            // goes out with requests "3" and "4", after checkingAccount is raised.
            if (midlet.idRS.getNumRecords() == 0) {
                client.sendRequest("5", "");
            } else {
                int[] ids = new int[3];
                midlet.readId(ids);
                checkingAccount = true;
                client.sendRequest("3", String.valueOf(ids[0]));
                client.sendRequest("4", String.valueOf(ids[0]));
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        }
        // The id store is open only for this check.
        midlet.closeRecStore(midlet.idRS);
    }

    /** The server refused the id: the game is saved and the check is over. */
    static void markAutoSave(GameScreen screen, boolean save) {
        // The loop sees saveRequested on its next frame and writes the save then.
        saveRequested = save;
        screen.checkingAccount = false;
    }

    protected void keyPressed(int keyCode) {
        int key = KeyMapper.getInstance().translateKey(keyCode);
        // During a talk only 205/225 (advance) and -201/-202 (skip a section) do anything; every
        // other key is dropped.
        if (talkActive) {
            if (key == 205 || key == 225) {
                stageState.advance(stage);
            } else if (key == -201 || key == -202) {
                stageState.skipSection(stage);
            }
            return;
        }
        if (panelKeyPressed(key)) {
            return;
        }
        switch (key) {
        case 204:
        case 223:
            // 10 and 100 are the directions that updateHero passes to setAnimation.
            moveDirection = 10;
            break;
        case 206:
        case 224:
            moveDirection = 100;
            break;
        case 202:
        case 221:
            // A jump starts only while standing or walking.
            if (player.getState() == 1 || player.getState() == 2) {
                player.setAnimation(5, 0, player.facing, player.posY);
            }
            break;
        case 205:
        case 225:
            // Only queued; updateHero starts the swing or chains the combo on its next frame.
            attackQueued = true;
            break;
        case 201:
            if (hpPotions > 0) {
                hpPotions--;
                player.hp += POTION_AMOUNT;
            } else {
                // With no potion the no-HP message is shown, and agreeing to it opens the shop.
                dialogBox.hpMessageShown = true;
            }
            break;
        case 203:
            if (mpPotions > 0) {
                mpPotions--;
                player.mp += POTION_AMOUNT;
            }
            break;
        case 207:
            startSkill(1);
            break;
        case 209:
            startSkill(2);
            break;
        default:
            break;
        }
    }

    protected void keyReleased(int keyCode) {
        int key = KeyMapper.getInstance().translateKey(keyCode);
        // Only releasing the key of the held direction stops the hero: press right, press left,
        // release right, and he keeps walking left.
        if ((key == 204 || key == 223) && moveDirection == 10
                || (key == 206 || key == 224) && moveDirection == 100) {
            moveDirection = 0;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Only stage, camera, gold and potions are reset; every other static keeps its value.
        stage = 0;
        scrollOffset = 0;
        gold = 0;
        hpPotions = 0;
        mpPotions = 0;
    }
}

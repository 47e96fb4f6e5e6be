package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreNotOpenException;

import lib.Canvas;

import unnamed.GameClient;
import unnamed.Static;

/** The in-game canvas: its own loop thread runs the stage, the hero and the HUD. */
public final class GameScreen extends Canvas implements Runnable {

    static {
        Static.regClass(4);
        cinitclone();
    }

    private static final int FRAME_TIME = 50;
    /** The highest step the hero walks up without a jump. */
    private static final int STEP_HEIGHT = 24;

    public static int screenWidth;
    public static int screenHeight;
    public static int stage;
    public static boolean loadedFromSave;
    /** Added to a block's top to give the standing y of the hero's feet. */
    public static int groundOffset;
    /** Camera: the world's x on screen is world x + scrollOffset; leftEdge is the stage's width. */
    public static int scrollOffset;
    public static int leftEdge;

    /** The hero's hit is blocked while set (landing clears them). */
    public static boolean blocked;
    public static boolean paused;

    public static int gold;
    public static int hpPotions;
    public static int mpPotions;
    public static boolean hpBonusTaken;
    public static boolean mpBonusTaken;
    public static boolean swordUpgraded;
    public static int randomDrop = 1;

    public static boolean talkActive;
    public static boolean talkCompleted;
    public static boolean tutorialActive;
    public static boolean stageEnding;
    public static int endingTimer;
    public static boolean stageTwoEventActive;

    /** Damage an enemy hands to the screen while the hero is on the ground, and its flag. */
    public static int hitDamage;
    public static boolean playerHit;

    public Player player;
    public AlchemyScreen inventory;
    public AlchemyScreen shop;
    public AlchemyScreen achievements;
    public TalkController dialog;

    final ChienBinhRong midlet;
    private Thread loop;
    private volatile boolean running;

    private Backdrop port;
    private int[] blockX;
    private int[] blockTop;
    private int[] blockWidth;

    /** Held direction: 100 right, 10 left, 0 none. */
    private int moveDirection;
    private boolean attackQueued;
    private int comboStep;

    public GameScreen(ChienBinhRong midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        player = new Player(1);
        inventory = new AlchemyScreen(screenWidth, screenHeight, 2);
        shop = new AlchemyScreen(screenWidth, screenHeight, 1);
        achievements = new AlchemyScreen(screenWidth, screenHeight, 3);
        try {
            AlchemyScreen.loadImages();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Places the hero at the start of the stage. */
    public void positionPlayer(int stageNumber) {
        stage = stageNumber;
        scrollOffset = 0;
        player.loadAssets(0, screenHeight);
        player.reset();
    }

    /** Loads the stage's world and its talk, and stands the hero on its ground. */
    public void loadStage(int stageNumber) {
        stage = stageNumber;
        releaseStage();
        port = new Backdrop(screenHeight);
        leftEdge = port.levelWidth;
        blockX = port.segmentX;
        blockTop = port.segmentY;
        blockWidth = port.segmentHeight;
        dialog = new TalkController(stageNumber);
        int ground = groundAt(worldX(player.posX + player.currentSprite.getWidth() / 2), 0);
        player.setAnimation(1, 0, 0, ground + groundOffset);
    }

    private void releaseStage() {
        if (port != null) {
            port.release();
            port = null;
        }
        if (dialog != null) {
            dialog.releaseImages();
            dialog = null;
        }
    }

    /** Starts the loop thread. */
    public void startGame() {
        running = true;
        loop = new Thread(this);
        loop.start();
        connectAccount();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                updateHero();
                updateWorld();
                updateStage();
                updatePanels();
                updateSaveAndAccount();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            long spent = System.currentTimeMillis() - start;
            try {
                Thread.sleep(spent < FRAME_TIME ? FRAME_TIME - spent : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private int worldX(int screenX) {
        return screenX - scrollOffset;
    }

    /** The top of the highest block under world x that the feet at feetY can stand on. */
    private int groundAt(int x, int feetY) {
        int best = screenHeight;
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
        if (x < 0 || x >= leftEdge) {
            return true;
        }
        for (int i = 0; i < blockX.length; i++) {
            if (blockWidth[i] > 1 && x >= blockX[i] && x < blockX[i] + blockWidth[i]
                    && blockTop[i] < feetY - STEP_HEIGHT) {
                return true;
            }
        }
        return false;
    }

    private void updateHero() {
        int feetY = player.posY;
        int centre = worldX(player.posX + player.currentSprite.getWidth() / 2);
        switch (player.getState()) {
        case 1:
            player.update();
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
            player.performAttack(comboStep);
            if (player.attackType == 0) {
                player.resetAttackFrame();
                if (attackQueued && comboStep < 3) {
                    comboStep++;
                    attackQueued = false;
                    player.markAttackTime();
                } else {
                    comboStep = 0;
                    player.setAnimation(1, 0, 0, feetY);
                }
            }
            break;
        case 5:
            if (moveDirection != 0 && !wallAt(centre + (moveDirection == 100 ? 10 : -10), feetY)) {
                scrollOrStep(moveDirection == 100 ? 10 : -10);
            }
            player.updateJump(groundAt(worldX(player.posX + player.currentSprite.getWidth() / 2), feetY) + groundOffset);
            if (attackQueued && player.getState() == 5) {
                attackQueued = false;
                player.markSpecialTime();
                player.setAnimation(6, 0, player.facing, feetY);
            }
            break;
        case 6:
            player.updateJumpSlash();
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
        player.markAttackTime();
        player.setAnimation(4, 1, player.facing, player.posY);
    }

    private void walk(int centre, int feetY) {
        int dx = moveDirection == 100 ? 10 : -10;
        if (moveDirection == 100) {
            player.moveForward(false);
        } else {
            player.moveBackward(false);
        }
        if (wallAt(centre + dx, feetY)) {
            return;
        }
        scrollOrStep(dx);
        int ground = groundAt(centre + dx, feetY) + groundOffset;
        if (ground != feetY) {
            player.setY(ground);
            player.setAnimation(2, 0, moveDirection, ground);
        }
    }

    /** Moves the hero by dx, or the camera when he is past the middle and the stage goes on. */
    private void scrollOrStep(int dx) {
        int middle = screenWidth / 2 - player.currentSprite.getWidth() / 2;
        if (dx > 0 && player.posX >= middle && scrollOffset - dx >= screenWidth - leftEdge
                || dx < 0 && player.posX <= middle && scrollOffset - dx <= 0) {
            scrollOffset -= dx;
            shiftWorld(-dx);
        } else {
            player.posX += dx;
        }
    }

    protected void PAINT(Graphics g) {
        if (port == null) {
            return;
        }
        paintWorld(g);
        paintBosses(g);
        player.render(g, 0);
        player.drawHud(g);
        paintTalk(g);
        paintPanels(g);
    }

    // ---- stages, mobs, drops and potions (issue 3)

    private void updateWorld() {
    }

    private void paintWorld(Graphics g) {
        port.draw(g, screenWidth, screenHeight, scrollOffset / 4, scrollOffset, 0);
    }

    /** Moves everything in the world by dx when the camera scrolls. */
    private void shiftWorld(int dx) {
    }

    // ---- bosses, the stage script and skills (issue 4)

    private void updateStage() {
    }

    private void paintBosses(Graphics g) {
    }

    // ---- talk scenes and stage progression (issue 5)

    private void paintTalk(Graphics g) {
    }

    // ---- item panel, shop, quests, gifts and messages (issue 6)

    private void updatePanels() {
    }

    private void paintPanels(Graphics g) {
    }

    // ---- saving and the account check (issues 7, 8)

    /** Raised after a boss (StageUpdater): the loop writes the save that the menu's Load Game reads. */
    public static boolean saveRequested;
    /** Set by ServerMessageWorker from the server's replies. */
    public static boolean accountVerified;
    boolean serverConnected;
    boolean checkingAccount;

    private void updateSaveAndAccount() {
        if (saveRequested) {
            saveRequested = false;
            saveGame();
        }
    }

    /** Writes the 51 values in the order MenuScreen's Load Game reads them. */
    private void saveGame() {
        int[] saved = new int[51];
        saved[0] = stage;
        saved[1] = player.hp;
        saved[2] = Player.maxHp;
        saved[3] = Player.maxSp;
        saved[4] = player.mp;
        saved[5] = Player.maxMp;
        saved[6] = Player.maxRage;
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
        midlet.openRecStore(midlet.intRS);
        midlet.writeInt(saved);
        midlet.closeRecStore(midlet.intRS);
    }

    /**
     * Connects to the game's server (host: the MIDlet's Game-Server-Host property) with its reply
     * worker, and asks for a new id when the id store is empty, or checks the id it holds.
     */
    private void connectAccount() {
        GameClient client = new GameClient(midlet.getAppProperty("Game-Server-Host"), 8989, midlet);
        new Thread(new ServerMessageWorker(this, client.packets)).start();
        midlet.openIdRS();
        try {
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
        midlet.closeRecStore(midlet.idRS);
    }

    /** The server refused the id: the game is saved and the check is over. */
    static void markAutoSave(GameScreen screen, boolean save) {
        saveRequested = save;
        screen.checkingAccount = false;
    }

    protected void keyPressed(int keyCode) {
        switch (KeyMapper.getInstance().translateKey(keyCode)) {
        case 204:
        case 223:
            moveDirection = 10;
            break;
        case 206:
        case 224:
            moveDirection = 100;
            break;
        case 202:
        case 221:
            if (player.getState() == 1 || player.getState() == 2) {
                player.setAnimation(5, 0, player.facing, player.posY);
            }
            break;
        case 205:
        case 225:
            attackQueued = true;
            break;
        default:
            break;
        }
    }

    protected void keyReleased(int keyCode) {
        int key = KeyMapper.getInstance().translateKey(keyCode);
        if ((key == 204 || key == 223) && moveDirection == 10
                || (key == 206 || key == 224) && moveDirection == 100) {
            moveDirection = 0;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        stage = 0;
        scrollOffset = 0;
        gold = 0;
        hpPotions = 0;
        mpPotions = 0;
    }
}

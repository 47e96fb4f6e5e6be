package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import lib.Canvas;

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
    public TalkController stageState;

    private final ChienBinhRong midlet;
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
        stageState = new TalkController(stageNumber);
        createBosses(stageNumber);
        int ground = groundAt(worldX(player.posX + player.currentSprite.getWidth() / 2), 0);
        player.setAnimation(1, 0, 0, ground + groundOffset);
    }

    private void releaseStage() {
        if (port != null) {
            port.release();
            port = null;
        }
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
        loop.start();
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
                updateAccount();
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

    public EnemyUnit[] enemies = new EnemyUnit[0];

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
    }

    private void paintWorld(Graphics g) {
        port.draw(g, screenWidth, screenHeight, scrollOffset / 4, scrollOffset, 0);
    }

    /** Moves everything in the world by dx when the camera scrolls. */
    private void shiftWorld(int dx) {
        shiftBosses(dx);
    }

    // ---- bosses, the stage script and skills (issue 4)

    /** A save of the game is due (the save itself is issue 7's); the stage script asks for it. */
    public static boolean saveRequested;
    public static int shakeTimer;
    public static boolean gcRequested;
    /** A boss's strike asks for a flash of the screen. */
    public static boolean flashOn;

    private StageUpdater stageUpdater;
    public boolean transitioning;
    public FadeScreen fadeScreen;
    public TreeDevil treeDevil;
    public MedusaBoss spawnGate;
    public BossEnemy bossEnemy;
    public AnubisBoss anubis;
    public PoseidonBoss poseidon;
    public Pirate pirate;
    public TreeDevil treeDevilSecond;
    public Phoenix hazard;
    public FlameRow platforms;
    public SpawnBoss trident;
    public HorseKnight guard;
    public BossSkillEffect cannon;
    public Tower turret;
    public Queen countdown;
    public DraculaBoss bossGauge;
    public CombatCharacter spawner;
    /** The stage script's extra actors (update(Player)): the bats read so; issue 3 keeps them. */
    public Enemy[] stageEvents;
    /** Stage 9's pieces come one after another. */
    private int piece;

    /** The bosses the stage script does not create itself (it creates those of stages 1, 3-7). */
    private void createBosses(int stageNumber) {
        try {
            if (ImageCache.digits == null) {
                ImageCache.digits = Image.createImage("/big_numb.png");
                Image spark = Image.createImage("/hit.png");
                ImageCache.hitEffect = new Sprite(spark, spark.getWidth() / 5, spark.getHeight());
                ImageCache.imageSlotM = Image.createImage("/mobDie.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stageUpdater = new StageUpdater();
        transitioning = false;
        piece = 0;
        switch (stageNumber) {
        case 2:
            treeDevil = new TreeDevil(leftEdge - 540 + scrollOffset, player.prevPosY);
            break;
        case 3:
            spawnGate = new MedusaBoss();
            spawnGate.setSpawnPosition(leftEdge / 2 + scrollOffset, screenHeight - 50);
            break;
        case 8:
            hazard = new Phoenix();
            hazard.reset(leftEdge - screenWidth + scrollOffset, screenHeight);
            platforms = new FlameRow();
            platforms.shift(scrollOffset);
            break;
        case 10:
            spawner = new CombatCharacter(leftEdge - screenWidth / 2 + scrollOffset, screenHeight);
            break;
        default:
            break;
        }
    }

    private void releaseBosses() {
        fadeScreen = null;
        treeDevil = null;
        spawnGate = null;
        bossEnemy = null;
        anubis = null;
        poseidon = null;
        pirate = null;
        treeDevilSecond = null;
        hazard = null;
        platforms = null;
        trident = null;
        guard = null;
        cannon = null;
        turret = null;
        countdown = null;
        bossGauge = null;
        spawner = null;
    }

    private void updateStage() {
        boolean talkAsked = talkCompleted;
        if (spawnGate != null && !spawnGate.removed) {
            spawnGate.update(player);
        }
        stageUpdater.update(this);
        if (stage == 9 && !talkActive && (piece == 0 || piece == 1 && stageState.rewardCollected
                || piece == 2 && stageState.dropDone || piece == 3 && stageState.dropDone2
                || piece == 4 && stageState.dropDone3)) {
            nextPiece(leftEdge - screenWidth / 2 + scrollOffset);
        }
        if (stage == 10 && stageState.finishRewardDone && bossGauge == null && !stageState.rewardB) {
            bossGauge = new DraculaBoss(leftEdge - screenWidth / 2 + scrollOffset, screenHeight);
        }
        updateProgress(talkAsked);
    }

    /** Stage 9's next piece takes the place of the fallen one. */
    private void nextPiece(int x) {
        trident = null;
        guard = null;
        cannon = null;
        turret = null;
        switch (piece++) {
        case 0:
            trident = new SpawnBoss(x, screenHeight);
            break;
        case 1:
            guard = new HorseKnight(x, screenHeight);
            break;
        case 2:
            cannon = new BossSkillEffect(x, screenHeight);
            break;
        case 3:
            turret = new Tower();
            turret.spawn(x, screenHeight);
            break;
        default:
            countdown = new Queen();
            countdown.spawn(x, screenHeight);
            break;
        }
    }

    private void paintBosses(Graphics g) {
        if (fadeScreen != null) {
            fadeScreen.render(g);
        }
        if (treeDevil != null) {
            treeDevil.paint(g);
        }
        if (spawnGate != null && !spawnGate.removed) {
            spawnGate.paint(g);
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
        if (platforms != null) {
            platforms.paint(g);
        }
        if (hazard != null) {
            hazard.paint(g);
        }
        if (trident != null) {
            trident.paint(g);
        }
        if (guard != null) {
            guard.paint(g);
        }
        if (cannon != null) {
            cannon.draw(g);
        }
        if (turret != null) {
            turret.draw(g);
        }
        if (countdown != null) {
            countdown.paint(g);
        }
        if (bossGauge != null) {
            bossGauge.render(g);
        }
        if (spawner != null) {
            spawner.paint(g);
        }
    }

    private void shiftBosses(int dx) {
        if (fadeScreen != null) {
            fadeScreen.shift(dx);
        }
        if (treeDevil != null) {
            treeDevil.moveBy(dx);
        }
        if (spawnGate != null) {
            spawnGate.moveHorizontally(dx);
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
        if (platforms != null) {
            platforms.shift(dx);
        }
        if (hazard != null) {
            hazard.move(dx);
        }
        if (trident != null) {
            trident.moveX(dx);
        }
        if (guard != null) {
            guard.shiftX(dx);
        }
        if (cannon != null) {
            cannon.shiftX(dx);
        }
        if (turret != null) {
            turret.scroll(dx);
        }
        if (countdown != null) {
            countdown.moveBy(dx);
        }
        if (bossGauge != null) {
            bossGauge.moveBy(dx);
        }
        if (spawner != null) {
            spawner.shift(dx);
        }
    }

    // ---- talk scenes and stage progression (issue 5)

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
        if (!talkAsked && talkCompleted && !talkActive && !stageEnding) {
            nextTalk();
        }
        if (!talkActive && !talkCompleted && !stageEnding && !closing
                && (stage == 1 ? transitioning : stage == 2 ? achievements.questDone[1] : stage == 9 && stageState.kill)) {
            closing = true;
            nextTalk();
        }
        if (!stageEnding && (stage == 2 && closing && !talkActive || stage == 6 && stageState.bossDefeated
                || stage == 10 && stageState.stage10TalkDone)) {
            stageEnding = true;
            endingTimer = 0;
        }
        if (stageEnding && ++endingTimer >= ENDING_TIME) {
            stageEnding = false;
            if (stage == 2 ? !closing : stage == 4 ? !stageState.stage4TalkDone
                    : stage == 10 && !stageState.stage10TalkDone) {
                nextTalk();
            } else if (stage < 10) {
                closing = false;
                positionPlayer(stage + 1);
                loadStage(stage);
                talkActive = stage != 4;
                talkCompleted = stage != 4;
            } else {
                running = false;
                releaseStage();
                midlet.mainCanvas = null;
                midlet.switchDisplayable(null, midlet.getMenu());
            }
        }
    }

    private void nextTalk() {
        stageState.reset();
        talkActive = true;
        talkCompleted = true;
    }

    private void paintTalk(Graphics g) {
        if (talkActive) {
            stageState.render(g);
        }
    }

    // ---- item panel, shop, quests, gifts and messages (issue 6)

    private void updatePanels() {
    }

    private void paintPanels(Graphics g) {
    }

    // ---- saving and the account check (issues 7, 8)

    private void updateAccount() {
    }

    protected void keyPressed(int keyCode) {
        int key = KeyMapper.getInstance().translateKey(keyCode);
        if (talkActive) {
            if (key == 205 || key == 225) {
                stageState.updateStage(stage);
            } else if (key == -201 || key == -202) {
                stageState.jumpToStage(stage);
            }
            return;
        }
        switch (key) {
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

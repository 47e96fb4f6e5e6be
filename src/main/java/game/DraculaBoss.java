/*
 * Runs one boss enemy with its own health, facing and two-state animation. update(player) is
 * called each tick: it turns the boss toward the player, loops an idle pose, and after enough idle
 * ticks plays a timed cast that ends in twelve falling sprites which can hurt the player. update
 * also checks whether the player's attack lands and calls rollDamage. render draws the body,
 * hands, skill overlay, sprites, hit effect, health bar and floating damage number, and it also
 * advances the hit effect and the damage-number countdown, so both methods must run every frame.
 * moveBy shifts every horizontal coordinate and release drops the images.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DraculaBoss
{
    private Image attackImage;
    /**
     * Left x of the body; hand, skill and hit-effect x positions are all offsets from it.
     */
    public int baseX;
    private Image endSkillImage;
    private Image handImage;
    private int skillX;
    /**
     * Source x of each hand's cell in the six-cell hand strip; standFrameX and skillFrameX play
     * the same role in the three-cell stand strip and the four-cell skill strip.
     */
    private int handFrameX1;
    private int handFrameX2;
    /**
     * Top of the body, set so the stand image's bottom rests on the groundY given to the
     * constructor.
     */
    private int baseY;
    private int skillY;
    private int handY1;
    private int handY2;
    /**
     * The transform fields hold the Sprite transform for each drawn part, chosen from facing: 0
     * draws the image as is and 2 (TRANS_MIRROR) mirrors it horizontally.
     */
    private int attackTransform;
    private int standTransform;
    private int skillTransform;
    private int handTransform1;
    private int handTransform2;
    private int standFrameX;
    private int skillFrameX;
    private int handX1;
    private int handX2;
    /**
     * Idle cycle index 0..3; frame 3 reuses the middle stand cell, so the body plays cells 0, 1,
     * 2, 1.
     */
    private int standFrame;
    /**
     * Cast step 0..5, advanced every frameInterval; reaching step 5 ends the cast.
     */
    private int attackFrame;
    /**
     * Counts update ticks spent in idle frame 3, not full cycles, so how soon a cast starts
     * depends on the tick rate.
     */
    private int idleCounter;
    // 0 = idle, 1 = casting the skill
    private int state;
    // 0 = facing left, 1 = facing right
    private int facing;
    /**
     * Shared by the idle cycle and the cast, so the first cast step can come sooner than 200 ms
     * after the switch.
     */
    private long lastFrameTime;
    private long frameInterval;
    private long animInterval;
    private long lastEffectTime;
    /**
     * Per-sprite timestamp that lets each of the twelve falling sprites step its own animation
     * every animInterval.
     */
    private long[] lastSpriteTime;
    private int[] spriteX;
    private int[] spriteY;
    private Sprite[] baseSprites;
    private Sprite[] spareSprites;
    /**
     * Set to the same array as baseSprites in the constructor, so both names reach the same twelve
     * Sprite objects.
     */
    private Sprite[] activeSprites;
    private boolean[] spriteVisible;
    /**
     * Set at cast step 4 and cleared only when the next cast starts, so the falling sprites keep
     * moving after the boss returns to idle.
     */
    private boolean handStrikeActive;
    private Image skillImage;
    private Image standImage;
    /**
     * Starts at 16000; the health bar in render scales against the same 16000.
     */
    public int health;
    /**
     * Counts rollDamage calls during one floating-number display; render resets it to 0 when the
     * number finishes rising.
     */
    private int hitCount;
    private int damageValue;
    /**
     * Vertical rise of the damage number, from 0 down to -15, one pixel per render.
     */
    private int damageOffsetY;
    private boolean effectPlaying;
    private boolean showDamage;
    /**
     * Switches render from the stand strip to the whole attack image; set at cast step 3 and
     * cleared by setState(0).
     */
    private boolean attacking;
    private boolean skillActive;
    /**
     * Cleared at cast step 5, which makes update call setState(0) in the same tick.
     */
    private boolean skillPhase;
    
    /**
     * Fixes the timing constants, marks all twelve sprite slots hidden and loads the five images,
     * then derives baseY from the stand image height; an IOException from loading is only printed.
     */
    public DraculaBoss(final int baseX, final int groundY) {
        this.standFrame = 0;
        this.attackFrame = 0;
        this.idleCounter = 0;
        this.lastFrameTime = 0L;
        this.frameInterval = 200L;
        this.animInterval = 50L;
        this.handStrikeActive = false;
        this.health = 16000;
        this.attacking = false;
        this.spriteX = new int[12];
        this.spriteY = new int[12];
        this.lastSpriteTime = new long[12];
        this.spriteVisible = new boolean[12];
        for (int i = 0; i < this.spriteX.length; ++i) {
            this.spriteVisible[i] = false;
        }
        try {
            if (this.attackImage == null) {
                this.attackImage = Image.createImage("/draculAttack.png");
            }
            if (this.standImage == null) {
                this.standImage = Image.createImage("/draculStand.png");
            }
            if (this.endSkillImage == null) {
                this.endSkillImage = Image.createImage("/draculEndSkill.png");
            }
            if (this.skillImage == null) {
                this.skillImage = Image.createImage("/dracullSkill.png");
            }
            Image.createImage("/draculEndSkill.png");
            if (this.handImage == null) {
                this.handImage = Image.createImage("/draculHand.png");
            }
            this.baseSprites = new Sprite[12];
            this.spareSprites = new Sprite[12];
            for (int i = 0; i < this.spriteX.length; ++i) {
                // Each sprite splits endSkillImage into ten frames of width / 10, numbered 0..9;
                // for example, a 600 px strip gives 60 px frames. update relies on these ten
                // frames when it stops at frame 9.
                this.baseSprites[i] = new Sprite(this.endSkillImage, this.endSkillImage.getWidth() / 10, this.endSkillImage.getHeight());
            }
            this.activeSprites = this.baseSprites;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        this.baseX = baseX;
        // Example: groundY 200 with a 90 px tall stand image puts the body top at 110.
        this.baseY = groundY - this.standImage.getHeight();
        this.facing = 0;
        this.state = 0;
    }
    
    /**
     * State 0 resets the idle cycle and hides the attack and skill images. State 1 starts a cast
     * unless one is already running, rewinds all twelve sprites to frame 0 and scatters them.
     * Other values are ignored.
     */
    private void setState(final int newState) {
        switch (newState) {
            case 0: {
                this.state = newState;
                this.standFrame = 0;
                this.idleCounter = 0;
                this.attacking = false;
                this.skillActive = false;
                break;
            }
            case 1: {
                if (this.state == 1) {
                    break;
                }
                // Stops the falling-sprite movement left from the previous cast until step 4 of
                // this cast turns it on again.
                this.handStrikeActive = false;
                this.skillPhase = true;
                this.state = newState;
                this.attackFrame = 0;
                this.attacking = false;
                this.skillFrameX = 0;
                this.skillActive = true;
                for (int i = 0; i < this.activeSprites.length; ++i) {
                    this.activeSprites[i] = this.baseSprites[i];
                    this.activeSprites[i].setFrame(0);
                }
                // scatter the falling skill sprites above the boss
                for (int i = 0; i < this.spriteX.length; ++i) {
                    // Example: baseY 100 gives start heights from 40 down to -14, which is 60 to
                    // 114 px above the body top.
                    this.spriteY[i] = this.baseY - 60 - ChienBinhRong.ran.nextInt(55);
                    // Sprites start over the half of the attack image on the side the boss faces,
                    // with w the attack image width: facing left gives x from baseX to baseX + w/2
                    // - 1, and facing right gives x from baseX + w/2 to about baseX + w - 1.
                    if (this.facing == 0) {
                        this.spriteX[i] = ChienBinhRong.ran.nextInt(this.attackImage.getWidth() / 2) + this.baseX;
                    }
                    else {
                        this.spriteX[i] = this.attackImage.getWidth() / 2 + this.baseX + ChienBinhRong.ran.nextInt(this.attackImage.getWidth() / 2);
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Builds the idle pose each tick. It sets hand positions and mirroring from facing, advances
     * standFrame every frameInterval, and derives the body cell and hand heights from standFrame.
     */
    private void updateIdle() {
        this.handFrameX1 = this.handImage.getWidth() / 6;
        this.handFrameX2 = 0;
        if (this.facing == 0) {
            this.handTransform1 = 0;
            this.standTransform = 0;
            this.handTransform2 = 2;
            this.handX1 = this.baseX + 6;
            this.handX2 = this.baseX + 60;
        }
        else {
            this.handTransform1 = 2;
            this.standTransform = 2;
            this.handTransform2 = 0;
            this.handX1 = this.baseX + 82;
            this.handX2 = this.baseX + 31;
        }
        // With frameInterval 200 the cycle 0, 1, 2, 3 wraps back to 0 every 800 ms.
        if (System.currentTimeMillis() - this.lastFrameTime >= this.frameInterval) {
            if (this.standFrame < 3) {
                ++this.standFrame;
            }
            else {
                this.standFrame = 0;
            }
            this.lastFrameTime = System.currentTimeMillis();
        }
        switch (this.standFrame) {
            case 0: {
                this.handY1 = this.baseY + 42;
                this.handY2 = this.baseY + 42;
                this.standFrameX = 0;
                break;
            }
            case 1: {
                this.standFrameX = this.standImage.getWidth() / 3;
                this.handY1 = this.baseY + 39;
                this.handY2 = this.baseY + 39;
                break;
            }
            case 2: {
                this.standFrameX = 2 * this.standImage.getWidth() / 3;
                this.handY1 = this.baseY + 35;
                this.handY2 = this.baseY + 36;
                break;
            }
            // Frame 3 shows the middle cell again with the frame-1 hand heights; its increment
            // runs on every tick while this frame lasts.
            case 3: {
                this.standFrameX = this.standImage.getWidth() / 3;
                this.handY1 = this.baseY + 39;
                this.handY2 = this.baseY + 39;
                ++this.idleCounter;
                break;
            }
        }
    }
    
    private void toggleFacing() {
        if (this.facing == 0) {
            this.facing = 1;
        }
        else {
            this.facing = 0;
        }
    }
    
    /**
     * Adds a random bonus of 0 to maxDamage - minDamage - 1, so damage falls in
     * minDamage..maxDamage - 1. Example: Player.hpStep 100 gives the call from update a range of
     * 85 to 109.
     */
    public final void rollDamage(final int minDamage, final int maxDamage) {
        final int bonus = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
        ++this.hitCount;
        // only the first hit of a damage display lowers health
        if (this.hitCount == 1) {
            this.damageValue = minDamage + bonus;
            this.health -= this.damageValue;
            ImageCache.hitEffect.setFrame(0);
            this.effectPlaying = true;
        }
        // Set on every call, so later calls during the same display only keep the number up until
        // render ends it.
        this.showDamage = true;
    }
    
    /**
     * One game tick. While health is positive it runs idle or cast, then moves the falling sprites
     * and checks both the boss's hit and the player's hit. At zero health or below it only settles
     * into the idle loop.
     */
    public final void update(final Player player) {
        if (this.health > 0) {
            if (this.state == 0) {
                // The boss centre is baseX plus half the attack image width. The boss turns left
                // when that centre is right of the player's centre, and turns right when it is
                // left of the player's left edge; with the centre between those two points neither
                // test fires and the facing holds.
                if (this.baseX + this.attackImage.getWidth() / 2 > player.posX + player.currentSprite.getWidth() / 2 && this.facing == 1) {
                    this.toggleFacing();
                }
                if (this.baseX + this.attackImage.getWidth() / 2 < player.posX && this.facing == 0) {
                    this.toggleFacing();
                }
                this.updateIdle();
                // 40 ticks in idle frame 3 start the cast; setState(1) also rewinds attackFrame to
                // 0.
                if (this.idleCounter >= 40) {
                    this.setState(1);
                }
            }
            else if (this.state == 1) {
                // Steps 0 to 2 wind up with stand cells 0 to 2 and skill cells 0 to 2. Step 3
                // swaps in the attack image, step 4 hides the overlay and releases the falling
                // sprites, and step 5 ends the cast. At 200 ms per step the cast lasts about one
                // second.
                if (System.currentTimeMillis() - this.lastFrameTime >= this.frameInterval) {
                    ++this.attackFrame;
                    this.lastFrameTime = System.currentTimeMillis();
                }
                switch (this.attackFrame) {
                    case 0: {
                        this.standFrameX = 0;
                        this.handFrameX1 = 2 * this.handImage.getWidth() / 6;
                        this.handFrameX2 = 2 * this.handImage.getWidth() / 6;
                        this.skillFrameX = 0;
                        this.handY1 = this.baseY + 36;
                        this.handY2 = this.baseY + 35;
                        this.skillY = this.baseY + 12;
                        if (this.facing == 0) {
                            this.standTransform = 0;
                            this.handTransform1 = 0;
                            this.handTransform2 = 2;
                            this.skillTransform = 0;
                            this.handX1 = this.baseX + 10;
                            this.handX2 = this.baseX + 49;
                            this.skillX = this.baseX + 16;
                            break;
                        }
                        this.standTransform = 2;
                        this.handTransform1 = 2;
                        this.handTransform2 = 0;
                        this.skillTransform = 2;
                        this.handX1 = this.baseX + 78;
                        this.handX2 = this.baseX + 39;
                        this.skillX = this.baseX + 45;
                        break;
                    }
                    case 1: {
                        this.standFrameX = this.standImage.getWidth() / 3;
                        this.handFrameX1 = 2 * this.handImage.getWidth() / 6;
                        this.handFrameX2 = 2 * this.handImage.getWidth() / 6;
                        this.skillFrameX = this.skillImage.getWidth() / 4;
                        this.handY1 = this.baseY + 34;
                        this.handY2 = this.baseY + 33;
                        this.skillY = this.baseY + 9;
                        if (this.facing == 0) {
                            this.standTransform = 0;
                            this.handTransform1 = 0;
                            this.handTransform2 = 2;
                            this.skillTransform = 0;
                            this.handX1 = this.baseX + 11;
                            this.handX2 = this.baseX + 50;
                            this.skillX = this.baseX + 15;
                            break;
                        }
                        this.standTransform = 2;
                        this.handTransform1 = 2;
                        this.handTransform2 = 0;
                        this.skillTransform = 2;
                        this.handX1 = this.baseX + 77;
                        this.handX2 = this.baseX + 40;
                        this.skillX = this.baseX + 43;
                        break;
                    }
                    case 2: {
                        this.standFrameX = 2 * this.standImage.getWidth() / 3;
                        this.handFrameX1 = 2 * this.handImage.getWidth() / 6;
                        this.handFrameX2 = 2 * this.handImage.getWidth() / 6;
                        this.skillFrameX = 2 * this.skillImage.getWidth() / 4;
                        this.handY1 = this.baseY + 33;
                        this.handY2 = this.baseY + 32;
                        this.skillY = this.baseY + 7;
                        if (this.facing == 0) {
                            this.standTransform = 0;
                            this.handTransform1 = 0;
                            this.handTransform2 = 2;
                            this.skillTransform = 0;
                            this.handX1 = this.baseX + 10;
                            this.handX2 = this.baseX + 49;
                            this.skillX = this.baseX + 15;
                            break;
                        }
                        this.standTransform = 2;
                        this.handTransform1 = 2;
                        this.handTransform2 = 0;
                        this.skillTransform = 2;
                        this.handX1 = this.baseX + 77;
                        this.handX2 = this.baseX + 38;
                        this.skillX = this.baseX + 45;
                        break;
                    }
                    // From here attacking is true, so render draws the attack image with
                    // attackTransform and no longer reads standFrameX.
                    case 3: {
                        this.attacking = true;
                        this.handFrameX1 = 4 * this.handImage.getWidth() / 6;
                        this.handFrameX2 = 2 * this.handImage.getWidth() / 6;
                        this.skillFrameX = 3 * this.skillImage.getWidth() / 4;
                        this.handY1 = this.baseY + 26;
                        this.handY2 = this.baseY + 30;
                        this.skillY = this.baseY + 3;
                        if (this.facing == 0) {
                            this.attackTransform = 0;
                            this.handTransform1 = 2;
                            this.handTransform2 = 2;
                            this.skillTransform = 0;
                            this.handX1 = this.baseX - 4;
                            this.handX2 = this.baseX + 42;
                            this.skillX = this.baseX + 5;
                            break;
                        }
                        this.attackTransform = 2;
                        this.handTransform1 = 0;
                        this.handTransform2 = 0;
                        this.skillTransform = 2;
                        this.handX1 = this.baseX + 86;
                        this.handX2 = this.baseX + 40;
                        this.skillX = this.baseX + 51;
                        break;
                    }
                    // skillActive false hides the overlay; handStrikeActive true lets the
                    // falling-sprite block below run on this same tick.
                    case 4: {
                        this.skillActive = false;
                        this.handFrameX1 = 4 * this.handImage.getWidth() / 6;
                        this.handFrameX2 = 2 * this.handImage.getWidth() / 6;
                        this.handY1 = this.baseY + 26;
                        this.handY2 = this.baseY + 30;
                        if (this.facing == 0) {
                            this.attackTransform = 0;
                            this.handTransform1 = 2;
                            this.handTransform2 = 2;
                            this.handX1 = this.baseX - 4;
                            this.handX2 = this.baseX + 42;
                        }
                        else {
                            this.attackTransform = 2;
                            this.handTransform1 = 0;
                            this.handTransform2 = 0;
                            this.handX1 = this.baseX + 86;
                            this.handX2 = this.baseX + 40;
                        }
                        this.handStrikeActive = true;
                        break;
                    }
                    case 5: {
                        this.handFrameX1 = 5 * this.handImage.getWidth() / 6;
                        this.handFrameX2 = 2 * this.handImage.getWidth() / 6;
                        this.handY1 = this.baseY + 33;
                        this.handY2 = this.baseY + 30;
                        if (this.facing == 0) {
                            this.attackTransform = 0;
                            this.handTransform1 = 2;
                            this.handTransform2 = 2;
                            this.handX1 = this.baseX - 6;
                            this.handX2 = this.baseX + 42;
                        }
                        else {
                            this.attackTransform = 2;
                            this.handTransform1 = 0;
                            this.handTransform2 = 0;
                            this.handX1 = this.baseX + 86;
                            this.handX2 = this.baseX + 40;
                        }
                        this.skillPhase = false;
                        break;
                    }
                }
                // Because skillPhase is cleared at step 5, the return to idle happens in the tick
                // that reaches step 5; setState(0) clears attacking and skillActive.
                if (!this.skillPhase) {
                    this.setState(0);
                }
            }
            // Each sprite falls 4 px per tick until it is within 50 px above the body top. It then
            // becomes visible and keeps falling until its bottom is 5 px below the body bottom.
            if (this.handStrikeActive) {
                for (int i = 0; i < this.spriteX.length; ++i) {
                    if (this.spriteY[i] < this.baseY - 50) {
                        this.spriteY[i] += 4;
                    }
                    else {
                        if (this.activeSprites[i].getFrame() < 9) {
                            this.spriteVisible[i] = true;
                        }
                        // Drifts 2 px per tick toward the facing side, including after landing.
                        // Because spriteY moves in steps of 4, this test is true on every tick or
                        // on none for a given sprite. Example with baseY 100: a start of 40 gives
                        // -50 % 4 = -2 in Java, so no drift, while 38 gives -52 % 4 = 0 and the
                        // sprite drifts.
                        if ((this.spriteY[i] - this.baseY + 10) % 4 == 0) {
                            if (this.facing == 0) {
                                --this.spriteX[i];
                                --this.spriteX[i];
                            }
                            else {
                                ++this.spriteX[i];
                                ++this.spriteX[i];
                            }
                        }
                        if (this.spriteY[i] + this.activeSprites[i].getHeight() < this.baseY + this.standImage.getHeight() + 5) {
                            this.spriteY[i] += 4;
                        }
                    }
                    // Every animInterval an airborne sprite advances only up to frame 3. Once
                    // landed it steps through frames 4 to 9 and is hidden at frame 9, about 350 ms
                    // after landing. Frame 9 never advances, so the visibility test keeps it
                    // hidden until setState(1) rewinds it.
                    if (System.currentTimeMillis() - this.lastSpriteTime[i] >= this.animInterval) {
                        if (this.spriteY[i] + this.activeSprites[i].getHeight() < this.baseY + this.standImage.getHeight() + 5) {
                            if (this.activeSprites[i].getFrame() < 3) {
                                this.activeSprites[i].nextFrame();
                            }
                        }
                        else if (this.activeSprites[i].getFrame() < 9) {
                            this.activeSprites[i].nextFrame();
                        }
                        else {
                            this.spriteVisible[i] = false;
                        }
                        this.lastSpriteTime[i] = System.currentTimeMillis();
                    }
                    // Only sprite 0 is checked, so its frame timing stands for the whole volley;
                    // its frame 6 sets the screen flash.
                    if (this.activeSprites[0].getFrame() == 6) {
                        GameScreen.flashOn = true;
                    }
                }
                // While sprite 0 shows frame 7, the player is hit if on the facing side: left of
                // the boss centre when facing left, or right of baseX when facing right. The test
                // runs on every tick that frame 7 lasts, and each tick draws new damage of 400 to
                // 549.
                if (this.activeSprites[0].getFrame() == 7 && ((this.facing == 0 && player.posX < this.baseX + this.attackImage.getWidth() / 2) || (this.facing == 1 && player.posX > this.baseX))) {
                    // For player states other than 5 and 6 the damage is handed to GameScreen
                    // through hitDamage and playerHit; in those two states Player.takeHit applies
                    // it directly.
                    if (player.getState() != 5 && player.getState() != 6) {
                        GameScreen.hitDamage = 400 + ChienBinhRong.ran.nextInt(150);
                        GameScreen.playerHit = true;
                    }
                    else {
                        player.takeHit(400 + ChienBinhRong.ran.nextInt(150));
                    }
                }
            }
            // The player's strike counts on sprite frame 2 in state 4 or 6 when a point 45 px from
            // the player's centre lies inside the boss span. For player.facing 100 the point is
            // centre + 45 and must be between baseX + 15 and baseX + attack width; for 10 it is
            // centre - 45 and the right bound is 15 px tighter. Nothing registers while
            // GameScreen.paused is set.
            if ((player.getState() == 4 || player.getState() == 6) && player.currentSprite.getFrame() == 2 && ((player.posX + player.currentSprite.getWidth() / 2 + 45 > this.baseX + 15 && player.posX + player.currentSprite.getWidth() / 2 + 45 < this.baseX + this.attackImage.getWidth() && player.facing == 100) || (player.posX + player.currentSprite.getWidth() / 2 - 45 > this.baseX + 15 && player.posX + player.currentSprite.getWidth() / 2 - 45 < this.baseX + this.attackImage.getWidth() - 15 && player.facing == 10)) && !GameScreen.paused) {
                // Example: Player.hpStep 100 passes 85 and 110.
                this.rollDamage(Player.hpStep - 15, Player.hpStep + 10);
            }
        }
        else {
            // At zero health a running cast is dropped in one tick, and later ticks only loop the
            // idle pose; idleCounter still grows, but the cast test sits inside the
            // positive-health branch.
            if (this.state != 0) {
                this.setState(0);
                return;
            }
            this.updateIdle();
        }
    }
    
    /**
     * Shifts every stored x by deltaX, including each falling sprite, so the whole boss moves as
     * one. The hit effect and damage number need no shift because render derives their x from
     * baseX.
     */
    public final void moveBy(final int deltaX) {
        this.baseX += deltaX;
        this.skillX += deltaX;
        this.handX2 += deltaX;
        this.handX1 += deltaX;
        for (int i = 0; i < this.spriteX.length; ++i) {
            this.spriteX[i] += deltaX;
        }
    }
    
    /**
     * Draws in a fixed order, so later parts sit on top: body, both hands, skill overlay, falling
     * sprites, hit effect, health bar, then damage number. Anchor 0 places each region by its
     * top-left corner.
     */
    public final void render(final Graphics g) {
        if (!this.attacking) {
            if (this.standImage != null) {
                g.drawRegion(this.standImage, this.standFrameX, 0, this.standImage.getWidth() / 3, this.standImage.getHeight(), this.standTransform, this.baseX, this.baseY, 0);
            }
        }
        else {
            // The attack image is a single frame drawn whole, mirrored by attackTransform.
            g.drawRegion(this.attackImage, 0, 0, this.attackImage.getWidth(), this.attackImage.getHeight(), this.attackTransform, this.baseX, this.baseY, 0);
        }
        if (this.handImage != null) {
            g.drawRegion(this.handImage, this.handFrameX1, 0, this.handImage.getWidth() / 6, this.handImage.getHeight(), this.handTransform1, this.handX1, this.handY1, 0);
            g.drawRegion(this.handImage, this.handFrameX2, 0, this.handImage.getWidth() / 6, this.handImage.getHeight(), this.handTransform2, this.handX2, this.handY2, 0);
        }
        if (this.skillImage != null && this.skillActive) {
            g.drawRegion(this.skillImage, this.skillFrameX, 0, this.skillImage.getWidth() / 4, this.skillImage.getHeight(), this.skillTransform, this.skillX, this.skillY, 0);
        }
        // Positions are copied into every sprite even while hidden, so a sprite appears at its
        // current place the moment it turns visible.
        for (int i = 0; i < this.spriteX.length; ++i) {
            this.activeSprites[i].setPosition(this.spriteX[i], this.spriteY[i]);
            if (this.spriteVisible[i]) {
                this.activeSprites[i].paint(g);
            }
        }
        if (this.effectPlaying) {
            // The effect is mirrored when facing is 0. Its x depends on facing, while its y sits
            // 40 px above the body's vertical middle.
            if (this.facing == 0) {
                ImageCache.hitEffect.setTransform(2);
            }
            else {
                ImageCache.hitEffect.setTransform(0);
            }
            if (this.facing == 0) {
                ImageCache.hitEffect.setPosition(this.baseX + this.attackImage.getWidth() / 2 - 50, this.baseY + this.standImage.getHeight() / 2 - 40);
            }
            else {
                ImageCache.hitEffect.setPosition(this.baseX + this.attackImage.getWidth() - 80, this.baseY + this.standImage.getHeight() / 2 - 40);
            }
            ImageCache.hitEffect.paint(g);
            // Steps every 50 ms through frames 0 to 4 and stops once frame 4 has had its 50 ms;
            // rollDamage rewinds it to frame 0.
            if (System.currentTimeMillis() - this.lastEffectTime >= 50L) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                }
                else {
                    this.effectPlaying = false;
                }
                this.lastEffectTime = System.currentTimeMillis();
            }
        }
        // health bar at the top of the screen
        if (this.health > 0) {
            g.setColor(16750080);
            g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
            g.setColor(14375000);
            // Bar length is health * 99 / 16000, so full health fills 99 px inside the 100 px
            // frame and 8000 gives 49 px. Two 4 px strips at y 56 and 60 are drawn in different
            // colours.
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.health * 99 / 16000, 4);
            g.setColor(8848388);
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.health * 99 / 16000, 4);
        }
        // floating damage number, drawn digit by digit
        if (this.showDamage) {
            // ImageCache.digits is cut into twelve equal cells and digit d uses cell d. Example
            // 234: the hundreds cell is 2, (234 - 200) / 10 = 3 and 34 % 10 = 4, drawn 18 px
            // apart. Values under 100 take two digits, so 7 shows as 0 then 7.
            if (this.damageValue >= 100) {
                g.drawRegion(ImageCache.digits, this.damageValue / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.baseX + this.attackImage.getWidth() / 3 - 18, this.baseY - 23 + this.damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.baseX + this.attackImage.getWidth() / 3, this.baseY - 23 + this.damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.baseX + this.attackImage.getWidth() / 3 + 18, this.baseY - 23 + this.damageOffsetY, 0);
            }
            else {
                g.drawRegion(ImageCache.digits, this.damageValue / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.baseX + this.attackImage.getWidth() / 3, this.baseY - 23 + this.damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, this.damageValue % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.baseX + this.attackImage.getWidth() / 3 + 18, this.baseY - 23 + this.damageOffsetY, 0);
            }
            // One pixel of rise per render. After 15 renders the number is hidden and hitCount
            // returns to 0, which lets the next rollDamage lower health again.
            --this.damageOffsetY;
            if (this.damageOffsetY <= -15) {
                this.damageOffsetY = 0;
                this.showDamage = false;
                this.hitCount = 0;
            }
        }
    }
    
    /**
     * Drops the references to the images and to all sprite slots. update and render dereference
     * these fields, so neither may be called after this.
     */
    public final void release() {
        this.attackImage = null;
        this.standImage = null;
        this.endSkillImage = null;
        this.handImage = null;
        this.skillImage = null;
        if (this.spareSprites != null) {
            for (int i = 0; i < this.spareSprites.length; ++i) {
                this.spareSprites[i] = null;
            }
            this.spareSprites = null;
        }
        // Nulling the slots here also empties the activeSprites array, since both names refer to
        // one array; the activeSprites block below then walks slots that are already null and
        // drops its own reference.
        if (this.baseSprites != null) {
            for (int i = 0; i < this.baseSprites.length; ++i) {
                this.baseSprites[i] = null;
            }
            this.baseSprites = null;
        }
        if (this.activeSprites != null) {
            for (int i = 0; i < this.activeSprites.length; ++i) {
                this.activeSprites[i] = null;
            }
            this.activeSprites = null;
        }
    }
}

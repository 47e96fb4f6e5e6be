/*
 * Drives a mounted spear-knight enemy built from separate part images. On each call, update picks
 * a pose for the current state and works out a screen position and mirror transform for every body
 * part; paint then draws those parts back to front from the values update left behind. The knight
 * idles until three bob cycles pass, then randomly performs a spear thrust or a charge. Each
 * attack is a timed frame sequence that ends back in idle, and spear contact in a set frame hurts
 * the player through GameScreen or Player.takeHit. Player strikes in range call applyDamage, whose
 * number floats above the body in paint, while shiftX keeps every cached coordinate in step with
 * posX.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All per-frame layout lives in mutable fields, so paint needs at least one earlier update for the
 * part coordinates to mean anything; before that every part X and Y is still zero.
 */
public final class HorseKnight {
    /**
     * Source images for the separately drawn parts; the constructor loads them once and release
     * nulls them.
     */
    private Image footImage;
    private Image horseAttackImage;
    private Image horseStandImage;
    private Image knightLagImage;
    private Image knightBodyImage;
    private Image knightHeadImage;
    private Image knightHandImage;
    private Image horseLegsImage;
    private Image knightShoulderImage;
    private Image knightSpearImage;
    private Image knightFireImage;
    /**
     * Multi-frame strips cut into equal horizontal frames: the legs and stand horse into three,
     * the fire into four.
     */
    private Sprite legsSprite;
    private Sprite horseSprite;
    private Sprite fireSprite;
    /**
     * Left edge, in pixels, of the cell cut from the matching strip image; body and shoulder
     * strips hold three cells and the leg strip four, so 3 * width / 4 selects the leg's last
     * cell.
     */
    private int bodyFrameX;
    private int backShoulderFrameX;
    private int legFrameX;
    private int shoulderFrameX;
    /**
     * Top-left screen coordinates of each part, rewritten by update from posX or attackX and
     * standY or attackY, and moved by shiftX between calls.
     */
    private int bodyX;
    private int legX;
    private int footX;
    private int headX;
    private int bodyY;
    private int legY;
    private int footY;
    private int headY;
    /**
     * Left edge of the standing horse; read by the facing and player-range tests and moved by
     * shiftX.
     */
    public int posX;
    private int legsX;
    private int attackX;
    private int spearX;
    private int standY;
    private int legsY;
    private int attackY;
    private int spearY;
    /**
     * Indexes 0 and 1 are two flames drawn from the one fire sprite; fireY and fireX[1] are set
     * only in the idle pose.
     */
    private int[] fireX;
    private int[] fireY;
    /**
     * Index 0 is the rear hand, drawn first from the right half of knightHandImage; index 1 is the
     * front hand, drawn later from the left half.
     */
    private int[] handX;
    private int[] handY;
    /**
     * Index 0 is the front shoulder, always drawn; index 1 is the rear shoulder, drawn only while
     * backShoulderVisible is true.
     */
    private int[] shoulderX;
    private int[] shoulderY;
    /**
     * Sprite transform codes for each part: 0 draws the image unchanged and 2 is the MIDP mirror
     * transform, chosen from facing.
     */
    private int footTransform;
    private int attackTransform;
    private int bodyTransform;
    private int legTransform;
    private int headTransform;
    private int handTransform;
    private int shoulderTransform;
    private int spearTransform;
    /**
     * 0 while the player is left of the horse's centre, 1 while right; only the idle state changes
     * it, so an attack keeps the direction it started with.
     */
    private int facing;
    /**
     * Anchor fixed at the construction height; shiftX moves it horizontally, and the charge places
     * the attack horse relative to these instead of posX.
     */
    private int baseY;
    private int baseX;
    // 0 = idle, 1 = spear thrust, 2 = charge
    private int state;
    /**
     * Counters for the three animation sequences; each advances one step per elapsed interval and
     * is reset by setState.
     */
    private int idleCycles = 0;
    private int idleFrame = 0;
    private int moveFrame = 0;
    private int chargeFrame = 0;
    /**
     * True while the charge horse image and leg sprite replace the standing horse in paint.
     */
    private boolean charging = false;
    private boolean backShoulderVisible = false;
    /**
     * spearReady and chargeActive are cleared on the last frame of the thrust and the charge; the
     * update that sees one false returns to idle.
     */
    private boolean spearReady;
    private boolean chargeActive;
    /**
     * Millisecond timestamps from System.currentTimeMillis: lastFrameTime paces the body animation
     * and lastFireTime the flames.
     */
    private long lastFrameTime = 0L;
    private long lastFireTime = 0L;
    /**
     * Step length for idle frames and, in paint, for the fire sprite; moveFrameInterval paces both
     * attacks.
     */
    private long standFrameInterval = 200L;
    private long moveFrameInterval = 200L;
    /**
     * Paces the hit effect at one frame per 50 ms; starting at 0 lets the first comparison pass at
     * once.
     */
    private long lastEffectTime;
    /**
     * Number of applyDamage calls since the last floating number finished; only the first of them
     * subtracts hit points.
     */
    private int hitCount;
    private int damageValue;
    /**
     * Vertical offset of the damage number, counted down by one per paint from 0 to -15.
     */
    private int damageTextDrift;
    private boolean effectPlaying;
    private boolean damageShowing;
    /**
     * Starting and full health; the health bar divides by the same 7700, so changing one needs the
     * other changed too.
     */
    public int hitPoints = 7700;

    /**
     * Loads every part image from the resource root, cuts the strips into sprites, and stands the
     * knight on the bottom edge. standY is screenHeight minus the stand image height, so a 240
     * pixel screen and a 70 pixel image put the horse's top at 170. A load failure is only
     * printed.
     */
    public HorseKnight(int posX, int screenHeight) {
        try {
            if (this.footImage == null) {
                this.footImage = Image.createImage("/foot.png");
            }

            if (this.horseAttackImage == null) {
                this.horseAttackImage = Image.createImage("/HorseAttack.png");
            }

            if (this.horseStandImage == null) {
                this.horseStandImage = Image.createImage("/knightStandHorse.png");
            }

            // Frame width is a third of the strip; the MIDP Sprite constructor requires the image
            // width to be a whole multiple of it.
            this.horseSprite = new Sprite(this.horseStandImage, this.horseStandImage.getWidth() / 3, this.horseStandImage.getHeight());
            if (this.knightLagImage == null) {
                this.knightLagImage = Image.createImage("/knightLag.png");
            }

            if (this.knightBodyImage == null) {
                this.knightBodyImage = Image.createImage("/knightBody.png");
            }

            if (this.knightHeadImage == null) {
                this.knightHeadImage = Image.createImage("/knightHead.png");
            }

            if (this.knightHandImage == null) {
                this.knightHandImage = Image.createImage("/knightHand.png");
            }

            if (this.horseLegsImage == null) {
                this.horseLegsImage = Image.createImage("/knightHorseLegs.png");
            }

            this.legsSprite = new Sprite(this.horseLegsImage, this.horseLegsImage.getWidth() / 3, this.horseLegsImage.getHeight());
            if (this.knightShoulderImage == null) {
                this.knightShoulderImage = Image.createImage("/knightShoulder.png");
            }

            if (this.knightSpearImage == null) {
                this.knightSpearImage = Image.createImage("/knightSpear.png");
            }

            if (this.knightFireImage == null) {
                this.knightFireImage = Image.createImage("/KnightFire.png");
            }

            // Four fire frames, which paint cycles through.
            this.fireSprite = new Sprite(this.knightFireImage, this.knightFireImage.getWidth() / 4, this.knightFireImage.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // posX and baseX start equal, and shiftX moves both by the same dx, so they stay equal.
        this.posX = posX;
        this.baseX = posX;
        this.standY = screenHeight - this.horseStandImage.getHeight();
        this.baseY = this.standY;
        this.facing = 0;
        this.state = 0;
        // The arrays must exist before the first shiftX or paint, since both loop over their
        // lengths.
        this.shoulderX = new int[2];
        this.shoulderY = new int[2];
        this.fireX = new int[2];
        this.fireY = new int[2];
        this.handX = new int[2];
        this.handY = new int[2];
    }

    /**
     * Enters a state and resets only that state's own counter and flags, then restarts
     * lastFrameTime so the first frame lasts a full interval. Other counters keep their values:
     * going back to idle leaves moveFrame and chargeFrame at their last step, and the hit tests
     * later in the same update read them. Unknown values change nothing.
     */
    private void setState(int state) {
        switch (state) {
            // Idle restarts the bob at frame 0 and clears the cycle count, so another three cycles
            // must pass before the next attack.
            case 0:
                this.idleFrame = 0;
                this.idleCycles = 0;
                this.charging = false;
                this.state = state;
                this.lastFrameTime = System.currentTimeMillis();
                return;
            // Thrust arms spearReady, starts at step 0 and shows the first horse frame at once.
            case 1:
                this.spearReady = true;
                this.moveFrame = 0;
                this.horseSprite.setFrame(0);
                this.charging = false;
                this.state = state;
                this.lastFrameTime = System.currentTimeMillis();
                return;
            // Charge sets charging so paint switches to the attack horse and legs from the next
            // draw.
            case 2:
                this.chargeActive = true;
                this.chargeFrame = 0;
                this.charging = true;
                this.state = state;
                this.lastFrameTime = System.currentTimeMillis();
                break;
            default:
                break;
        }

    }

    /**
     * Flips facing between 0 and 1.
     */
    private void toggleFacing() {
        if (this.facing == 0) {
            this.facing = 1;
            return;
        }
        this.facing = 0;
    }

    /**
     * Rolls damage between min and max and subtracts it from hitPoints, but only on the first call
     * of a display cycle. hitCount grows on every call, and paint resets it to 0 once the floating
     * number has risen 15 steps. Calls made while the number still shows only keep damageShowing
     * true, with no further loss. With min 85, max 110 and a roll of 7, damageValue is 92 and
     * hitPoints drops from 7700 to 7608.
     */
    public final void applyDamage(int min, int max) {
        // The roll is drawn on every call, including those that deal no damage.
        int roll = ChienBinhRong.ran.nextInt(max - min);
        ++this.hitCount;

        if (this.hitCount == 1) {
            this.damageValue = min + roll;
            this.hitPoints -= this.damageValue;
            // Restarts the shared hit effect from its first frame; paint plays it while
            // effectPlaying is set.
            ImageCache.hitEffect.setFrame(0);
            this.effectPlaying = true;
        }

        this.damageShowing = true;
    }

    /**
     * Advances the knight one tick against player. It chooses the pose for the current state from
     * elapsed time and writes every part coordinate and transform. It tests the spear against the
     * player in the attack's strike frame, then tests whether the player's own swing reaches the
     * knight. Once hitPoints is 0 or below it does nothing, so the last pose stays frozen.
     */
    public final void update(Player player) {
        if (this.hitPoints > 0) {
            if (this.state == 0) {
                if (this.state == 0) {
                    this.legFrameX = 0;
                    this.bodyFrameX = 0;
                    this.shoulderFrameX = 0;
                    // Mirrored offsets are listed per part rather than derived, so a new part
                    // image needs both the facing-0 and facing-1 columns tuned.
                    if (this.facing == 0) {
                        this.fireX[0] = this.posX + 19;
                        this.fireY[0] = this.standY + 65;
                        this.fireX[1] = this.posX + 56;
                        this.fireY[1] = this.standY + 65;
                        this.horseSprite.setTransform(0);
                        this.headTransform = 0;
                        this.handTransform = 0;
                        this.spearTransform = 0;
                        this.legTransform = 0;
                        this.footTransform = 0;
                        this.shoulderTransform = 0;
                        this.bodyTransform = 0;
                        this.headX = this.posX + 35;
                        this.handX[1] = this.posX + 39;
                        this.spearX = this.posX - 34;
                        this.shoulderX[0] = this.posX + 41;
                        this.bodyX = this.posX + 32;
                        this.legX = this.posX + 30;
                        this.footX = this.posX + 32;
                        this.handX[0] = this.posX + 22;
                    } else {
                        this.fireX[0] = this.posX + 48;
                        this.fireY[0] = this.standY + 65;
                        this.fireX[1] = this.posX + 11;
                        this.fireY[1] = this.standY + 65;
                        this.horseSprite.setTransform(2);
                        this.headTransform = 2;
                        this.handTransform = 2;
                        this.spearTransform = 2;
                        this.legTransform = 2;
                        this.footTransform = 2;
                        this.shoulderTransform = 2;
                        this.bodyTransform = 2;
                        this.headX = this.posX + 36;
                        this.handX[1] = this.posX + 28;
                        this.spearX = this.posX - 9;
                        this.shoulderX[0] = this.posX + 30;
                        this.bodyX = this.posX + 32;
                        this.legX = this.posX + 35;
                        this.footX = this.posX + 40;
                        this.handX[0] = this.posX + 43;
                    }

                    // After each 200 ms step idleFrame advances; the switch below overrides the
                    // horse sprite's nextFrame with setFrame.
                    if (System.currentTimeMillis() - this.lastFrameTime >= this.standFrameInterval) {
                        this.horseSprite.nextFrame();
                        this.lastFrameTime = System.currentTimeMillis();
                        ++this.idleFrame;
                    }

                    // Bob sequence: horse frames 0, 1 and 2 each move the rider down one pixel, so
                    // headY goes standY - 9, then -8, then -7.
                    switch (this.idleFrame) {
                        case 0:
                            this.horseSprite.setFrame(0);
                            this.headY = this.standY - 9;
                            this.handY[1] = this.standY + 26;
                            this.spearY = this.standY + 11;
                            this.shoulderY[0] = this.standY + 11;
                            this.bodyY = this.standY + 9;
                            this.legY = this.standY + 24;
                            this.footY = this.standY + 35;
                            this.handY[0] = this.standY + 18;
                            break;
                        case 1:
                            this.horseSprite.setFrame(1);
                            this.headY = this.standY - 8;
                            this.handY[1] = this.standY + 27;
                            this.spearY = this.standY + 12;
                            this.shoulderY[0] = this.standY + 12;
                            this.bodyY = this.standY + 10;
                            this.legY = this.standY + 25;
                            this.footY = this.standY + 36;
                            this.handY[0] = this.standY + 19;
                            break;
                        case 2:
                            this.horseSprite.setFrame(2);
                            this.headY = this.standY - 7;
                            this.handY[1] = this.standY + 28;
                            this.spearY = this.standY + 13;
                            this.shoulderY[0] = this.standY + 13;
                            this.bodyY = this.standY + 11;
                            this.legY = this.standY + 26;
                            this.footY = this.standY + 37;
                            this.handY[0] = this.standY + 20;
                            break;
                        // Step 3 poses like step 1, then at once wraps to 0 and counts a cycle, so
                        // the next update shows step 0. A cycle spans three 200 ms steps, so three
                        // cycles take about 1.8 s before an attack.
                        case 3:
                            this.horseSprite.setFrame(1);
                            this.headY = this.standY - 8;
                            this.handY[1] = this.standY + 27;
                            this.spearY = this.standY + 12;
                            this.shoulderY[0] = this.standY + 12;
                            this.bodyY = this.standY + 10;
                            this.legY = this.standY + 25;
                            this.footY = this.standY + 36;
                            this.handY[0] = this.standY + 19;
                            this.horseSprite.setFrame(1);
                            this.idleFrame = 0;
                            ++this.idleCycles;
                            break;
                        default:
                            break;
                    }
                }

                // after three idle cycles pick thrust or charge at random
                if (this.idleCycles >= 3) {
                    // A draw below 50 from nextInt(100) picks the thrust. Both attacks leave
                    // idleCycles at 3 until setState(0) clears it when the attack ends.
                    if (ChienBinhRong.ran.nextInt(100) < 50) {
                        this.setState(1);
                    } else {
                        this.setState(2);
                    }
                }

                // Turns toward the player, measured from the horse's horizontal centre; at exactly
                // the centre neither test fires and facing stays. With posX 100 and a 90 pixel
                // frame the centre is 145, so a player at 130 forces facing 0.
                if (player.posX < this.posX + this.horseSprite.getWidth() / 2 && this.facing == 1) {
                    this.toggleFacing();
                }

                if (player.posX > this.posX + this.horseSprite.getWidth() / 2 && this.facing == 0) {
                    this.toggleFacing();
                }
            } else if (this.state == 1) {
                // Thrust state: the transforms only follow facing, which cannot change mid-attack,
                // but they are reapplied on every call.
                if (this.facing == 0) {
                    this.horseSprite.setTransform(0);
                    this.headTransform = 0;
                    this.handTransform = 0;
                    this.spearTransform = 0;
                    this.legTransform = 0;
                    this.footTransform = 0;
                    this.shoulderTransform = 0;
                    this.bodyTransform = 0;
                } else {
                    this.horseSprite.setTransform(2);
                    this.headTransform = 2;
                    this.handTransform = 2;
                    this.spearTransform = 2;
                    this.legTransform = 2;
                    this.footTransform = 2;
                    this.shoulderTransform = 2;
                    this.bodyTransform = 2;
                }

                // Steps advance every 200 ms; step 3 ends the state in the same call that reaches
                // it.
                if (System.currentTimeMillis() - this.lastFrameTime >= this.moveFrameInterval) {
                    ++this.moveFrame;
                    this.lastFrameTime = System.currentTimeMillis();
                }

                switch (this.moveFrame) {
                    case 0:
                        this.horseSprite.setFrame(0);
                        this.bodyFrameX = 0;
                        this.legFrameX = 0;
                        this.shoulderFrameX = 0;
                        this.headY = this.standY - 9;
                        this.handY[1] = this.standY + 26;
                        this.spearY = this.standY + 11;
                        this.shoulderY[0] = this.standY + 11;
                        this.bodyY = this.standY + 9;
                        this.legY = this.standY + 24;
                        this.footY = this.standY + 35;
                        this.handY[0] = this.standY + 18;
                        if (this.facing == 0) {
                            this.headX = this.posX + 35;
                            this.handX[1] = this.posX + 39;
                            this.spearX = this.posX - 34;
                            this.shoulderX[0] = this.posX + 41;
                            this.bodyX = this.posX + 32;
                            this.legX = this.posX + 30;
                            this.footX = this.posX + 32;
                            this.handX[0] = this.posX + 22;
                        } else {
                            this.headX = this.posX + 36;
                            this.handX[1] = this.posX + 28;
                            this.spearX = this.posX - 9;
                            this.shoulderX[0] = this.posX + 30;
                            this.bodyX = this.posX + 32;
                            this.legX = this.posX + 35;
                            this.footX = this.posX + 40;
                            this.handX[0] = this.posX + 43;
                        }
                        break;
                    // Wind-up: the body and rear shoulder take their second cells, the leg its
                    // fourth and the front shoulder its third. The rear shoulder becomes visible
                    // and the spear rises from standY + 11 to standY - 5.
                    case 1:
                        this.horseSprite.setFrame(1);
                        this.bodyFrameX = this.knightBodyImage.getWidth() / 3;
                        this.backShoulderFrameX = this.knightShoulderImage.getWidth() / 3;
                        this.legFrameX = 3 * this.knightLagImage.getWidth() / 4;
                        this.shoulderFrameX = 2 * this.knightShoulderImage.getWidth() / 3;
                        this.backShoulderVisible = true;
                        this.headY = this.standY - 11;
                        this.handY[1] = this.standY + 12;
                        this.spearY = this.standY - 5;
                        this.shoulderY[0] = this.standY + 5;
                        this.bodyY = this.standY + 7;
                        this.shoulderY[1] = this.standY + 5;
                        this.legY = this.standY + 22;
                        this.footY = this.standY + 36;
                        this.handY[0] = this.standY + 15;
                        if (this.facing == 0) {
                            this.headX = this.posX + 39;
                            this.handX[1] = this.posX + 56;
                            this.spearX = this.posX - 12;
                            this.shoulderX[0] = this.posX + 53;
                            this.bodyX = this.posX + 35;
                            this.shoulderX[1] = this.posX + 28;
                            this.legX = this.posX + 32;
                            this.footX = this.posX + 37;
                            this.handX[0] = this.posX + 16;
                        } else {
                            this.headX = this.posX + 31;
                            this.handX[1] = this.posX + 12;
                            this.spearX = this.posX - 31;
                            this.shoulderX[0] = this.posX + 18;
                            this.bodyX = this.posX + 28;
                            this.shoulderX[1] = this.posX + 42;
                            this.legX = this.posX + 32;
                            this.footX = this.posX + 34;
                            this.handX[0] = this.posX + 50;
                        }
                        break;
                    // Lunge: the body takes its third cell and the leg and front shoulder go back
                    // to their first, with the rear shoulder hidden. The spear drops to standY +
                    // 20 and, on the facing-0 side, moves 26 pixels further out than at rest (posX
                    // - 60 against posX - 34).
                    case 2:
                        this.horseSprite.setFrame(2);
                        this.bodyFrameX = 2 * this.knightBodyImage.getWidth() / 3;
                        this.legFrameX = 0;
                        this.shoulderFrameX = 0;
                        this.backShoulderVisible = false;
                        this.headY = this.standY - 1;
                        this.handY[1] = this.standY + 35;
                        this.spearY = this.standY + 20;
                        this.shoulderY[0] = this.standY + 18;
                        this.bodyY = this.standY + 13;
                        this.legY = this.standY + 23;
                        this.footY = this.standY + 34;
                        this.handY[0] = this.standY + 21;
                        if (this.facing == 0) {
                            this.headX = this.posX + 22;
                            this.handX[1] = this.posX + 19;
                            this.spearX = this.posX - 60;
                            this.shoulderX[0] = this.posX + 29;
                            this.bodyX = this.posX + 26;
                            this.legX = this.posX + 36;
                            this.footX = this.posX + 36;
                            this.handX[0] = this.posX + 14;
                        } else {
                            this.headX = this.posX + 49;
                            this.handX[1] = this.posX + 48;
                            this.spearX = this.posX + 17;
                            this.shoulderX[0] = this.posX + 42;
                            this.bodyX = this.posX + 38;
                            this.legX = this.posX + 29;
                            this.footX = this.posX + 36;
                            this.handX[0] = this.posX + 53;
                        }
                        break;
                    // Recovery repeats the rest pose and clears spearReady, which ends the thrust
                    // just below.
                    case 3:
                        this.horseSprite.setFrame(0);
                        this.bodyFrameX = 0;
                        this.legFrameX = 0;
                        this.shoulderFrameX = 0;
                        this.headY = this.standY - 9;
                        this.handY[1] = this.standY + 26;
                        this.spearY = this.standY + 11;
                        this.shoulderY[0] = this.standY + 11;
                        this.bodyY = this.standY + 9;
                        this.legY = this.standY + 24;
                        this.footY = this.standY + 35;
                        this.handY[0] = this.standY + 18;
                        if (this.facing == 0) {
                            this.headX = this.posX + 35;
                            this.handX[1] = this.posX + 39;
                            this.spearX = this.posX - 34;
                            this.shoulderX[0] = this.posX + 41;
                            this.bodyX = this.posX + 32;
                            this.legX = this.posX + 30;
                            this.footX = this.posX + 32;
                            this.handX[0] = this.posX + 22;
                        } else {
                            this.headX = this.posX + 36;
                            this.handX[1] = this.posX + 28;
                            this.spearX = this.posX - 9;
                            this.shoulderX[0] = this.posX + 30;
                            this.bodyX = this.posX + 32;
                            this.legX = this.posX + 35;
                            this.footX = this.posX + 40;
                            this.handX[0] = this.posX + 43;
                        }

                        this.spearReady = false;
                        break;
                    default:
                        break;
                }

                // The return to idle happens before the hit test. setState(0) leaves moveFrame at
                // 3, so the test below runs exactly once per thrust, against the spear in its rest
                // pose.
                if (!this.spearReady) {
                    this.setState(0);
                }

                // Pixel-level collision between the player's current sprite and the spear image at
                // the position paint draws it.
                if (this.moveFrame == 3 && player.currentSprite.collidesWith(this.knightSpearImage, this.spearX, this.spearY, true)) {
                    // Damage is 280 plus a nextInt(100) draw. Outside player states 5 and 6 it is
                    // queued in GameScreen.hitDamage with playerHit raised; otherwise it goes
                    // straight to player.takeHit.
                    if (player.getState() != 5 && player.getState() != 6) {
                        GameScreen.hitDamage = 280 + ChienBinhRong.ran.nextInt(100);
                        GameScreen.playerHit = true;
                    } else {
                        player.takeHit(280 + ChienBinhRong.ran.nextInt(100));
                    }
                }
            } else if (this.state == 2) {
                // The charge also mirrors the attack horse image and the leg sprite.
                if (this.facing == 0) {
                    this.horseSprite.setTransform(0);
                    this.attackTransform = 0;
                    this.legsSprite.setTransform(0);
                    this.headTransform = 0;
                    this.handTransform = 0;
                    this.spearTransform = 0;
                    this.legTransform = 0;
                    this.footTransform = 0;
                    this.shoulderTransform = 0;
                    this.bodyTransform = 0;
                } else {
                    this.horseSprite.setTransform(2);
                    this.attackTransform = 2;
                    this.legsSprite.setTransform(2);
                    this.headTransform = 2;
                    this.handTransform = 2;
                    this.spearTransform = 2;
                    this.legTransform = 2;
                    this.footTransform = 2;
                    this.shoulderTransform = 2;
                    this.bodyTransform = 2;
                }

                // Charge steps use the same 200 ms interval over six steps, and step 5 ends the
                // state.
                if (System.currentTimeMillis() - this.lastFrameTime >= this.moveFrameInterval) {
                    ++this.chargeFrame;
                    this.lastFrameTime = System.currentTimeMillis();
                }

                switch (this.chargeFrame) {
                    // Steps 0 to 2 differ only in the leg sprite frame; the rider holds one
                    // wind-up pose on the attack horse.
                    case 0:
                        this.legsSprite.setFrame(0);
                        this.backShoulderFrameX = this.knightShoulderImage.getWidth() / 3;
                        this.bodyFrameX = this.knightBodyImage.getWidth() / 3;
                        this.legFrameX = 2 * this.knightLagImage.getWidth() / 4;
                        this.shoulderFrameX = this.knightShoulderImage.getWidth() / 3 << 1;
                        // Bottom-aligns the attack image with the standing horse: with baseY 170,
                        // a stand frame 70 high and an attack image 80 high, attackY is 160.
                        this.attackY = this.baseY + this.horseSprite.getHeight() - this.horseAttackImage.getHeight();
                        this.headY = this.attackY - 3;
                        this.handY[1] = this.attackY + 24;
                        this.spearY = this.attackY + 7;
                        this.shoulderY[0] = this.attackY + 15;
                        this.bodyY = this.attackY + 14;
                        this.legY = this.attackY + 27;
                        this.footY = this.attackY + 38;
                        this.legsY = this.attackY + 23;
                        this.shoulderY[1] = this.attackY + 8;
                        this.handY[0] = this.attackY + 19;
                        this.backShoulderVisible = true;
                        // The attack horse is placed from baseX, 40 pixels right of the stand
                        // position when facing 0 and 5 pixels left when facing 1, and every part
                        // is offset from it.
                        if (this.facing == 0) {
                            this.attackX = this.baseX + 40;
                            this.headX = this.attackX + 30;
                            this.handX[1] = this.attackX + 44;
                            this.spearX = this.attackX - 26;
                            this.shoulderX[0] = this.attackX + 41;
                            this.bodyX = this.attackX + 26;
                            this.legX = this.attackX + 19;
                            this.footX = this.attackX + 14;
                            this.legsX = this.attackX - 25;
                            this.shoulderX[1] = this.attackX + 16;
                            this.handX[0] = this.attackX + 1;
                            // The first flame gets a fixed -100 instead of a posX offset for the
                            // steps of the charge; shiftX still moves it.
                            this.fireX[0] = -100;
                        } else {
                            // Mirrored layout, in which both handX[0] and fireX[0] get fixed
                            // values instead of attackX offsets.
                            this.attackX = this.baseX - 5;
                            this.headX = this.attackX + 11;
                            this.handX[1] = this.attackX - 7;
                            this.spearX = this.attackX - 47;
                            this.shoulderX[0] = this.attackX;
                            this.bodyX = this.attackX + 8;
                            this.legX = this.attackX + 16;
                            this.footX = this.attackX + 28;
                            this.legsX = this.attackX + 43;
                            this.shoulderX[1] = this.attackX + 25;
                            this.handX[0] = 1000;
                            this.fireX[0] = -100;
                        }
                        break;
                    case 1:
                        this.legsSprite.setFrame(1);
                        this.backShoulderFrameX = this.knightShoulderImage.getWidth() / 3;
                        this.bodyFrameX = this.knightBodyImage.getWidth() / 3;
                        this.legFrameX = 2 * this.knightLagImage.getWidth() / 4;
                        this.shoulderFrameX = this.knightShoulderImage.getWidth() / 3 << 1;
                        this.attackY = this.baseY + this.horseSprite.getHeight() - this.horseAttackImage.getHeight();
                        this.headY = this.attackY - 3;
                        this.handY[1] = this.attackY + 24;
                        this.spearY = this.attackY + 7;
                        this.shoulderY[0] = this.attackY + 15;
                        this.bodyY = this.attackY + 14;
                        this.legY = this.attackY + 27;
                        this.footY = this.attackY + 38;
                        this.legsY = this.attackY + 23;
                        this.shoulderY[1] = this.attackY + 8;
                        this.handY[0] = this.attackY + 19;
                        this.backShoulderVisible = true;
                        if (this.facing == 0) {
                            this.attackX = this.baseX + 40;
                            this.headX = this.attackX + 30;
                            this.handX[1] = this.attackX + 44;
                            this.spearX = this.attackX - 26;
                            this.shoulderX[0] = this.attackX + 41;
                            this.bodyX = this.attackX + 26;
                            this.legX = this.attackX + 19;
                            this.footX = this.attackX + 14;
                            this.legsX = this.attackX - 25;
                            this.shoulderX[1] = this.attackX + 16;
                            this.handX[0] = this.attackX + 1;
                            this.fireX[0] = -100;
                        } else {
                            this.attackX = this.baseX - 5;
                            this.headX = this.attackX + 11;
                            this.handX[1] = this.attackX - 7;
                            this.spearX = this.attackX - 47;
                            this.shoulderX[0] = this.attackX;
                            this.bodyX = this.attackX + 8;
                            this.legX = this.attackX + 16;
                            this.footX = this.attackX + 28;
                            this.legsX = this.attackX + 43;
                            this.shoulderX[1] = this.attackX + 25;
                            this.handX[0] = 1000;
                            this.fireX[0] = -100;
                        }
                        break;
                    case 2:
                        this.legsSprite.setFrame(2);
                        this.backShoulderFrameX = this.knightShoulderImage.getWidth() / 3;
                        this.bodyFrameX = this.knightBodyImage.getWidth() / 3;
                        this.legFrameX = 2 * this.knightLagImage.getWidth() / 4;
                        this.shoulderFrameX = this.knightShoulderImage.getWidth() / 3 << 1;
                        this.attackY = this.baseY + this.horseSprite.getHeight() - this.horseAttackImage.getHeight();
                        this.headY = this.attackY - 3;
                        this.handY[1] = this.attackY + 24;
                        this.spearY = this.attackY + 7;
                        this.shoulderY[0] = this.attackY + 15;
                        this.bodyY = this.attackY + 14;
                        this.legY = this.attackY + 27;
                        this.footY = this.attackY + 38;
                        this.legsY = this.attackY + 23;
                        this.shoulderY[1] = this.attackY + 8;
                        this.handY[0] = this.attackY + 19;
                        this.backShoulderVisible = true;
                        if (this.facing == 0) {
                            this.attackX = this.baseX + 40;
                            this.headX = this.attackX + 30;
                            this.handX[1] = this.attackX + 44;
                            this.spearX = this.attackX - 26;
                            this.shoulderX[0] = this.attackX + 41;
                            this.bodyX = this.attackX + 26;
                            this.legX = this.attackX + 19;
                            this.footX = this.attackX + 14;
                            this.legsX = this.attackX - 25;
                            this.shoulderX[1] = this.attackX + 16;
                            this.handX[0] = this.attackX + 1;
                            this.fireX[0] = -100;
                        } else {
                            this.attackX = this.baseX - 5;
                            this.headX = this.attackX + 11;
                            this.handX[1] = this.attackX - 7;
                            this.spearX = this.attackX - 47;
                            this.shoulderX[0] = this.attackX;
                            this.bodyX = this.attackX + 8;
                            this.legX = this.attackX + 16;
                            this.footX = this.attackX + 28;
                            this.legsX = this.attackX + 43;
                            this.shoulderX[1] = this.attackX + 25;
                            this.handX[0] = 1000;
                            this.fireX[0] = -100;
                        }
                        break;
                    // Step 3 drops charging, so paint goes back to the standing horse, now in the
                    // same raised-spear pose as the thrust's wind-up.
                    case 3:
                        this.charging = false;
                        this.horseSprite.setFrame(0);
                        this.backShoulderFrameX = this.knightShoulderImage.getWidth() / 3;
                        this.bodyFrameX = this.knightBodyImage.getWidth() / 3;
                        this.legFrameX = 3 * this.knightLagImage.getWidth() / 4;
                        this.shoulderFrameX = this.knightShoulderImage.getWidth() / 3 << 1;
                        this.headY = this.standY - 11;
                        this.handY[1] = this.standY + 12;
                        this.spearY = this.standY - 5;
                        this.shoulderY[0] = this.standY + 4;
                        this.bodyY = this.standY + 7;
                        this.legY = this.standY + 22;
                        this.footY = this.standY + 36;
                        this.shoulderY[1] = this.standY + 5;
                        this.handY[0] = this.standY + 15;
                        if (this.facing == 0) {
                            // Flames go back to posX offsets, while fireX[1] keeps the value idle
                            // last gave it.
                            this.fireX[0] = this.posX + 19;
                            this.headX = this.posX + 39;
                            this.handX[1] = this.posX + 56;
                            this.spearX = this.posX - 12;
                            this.shoulderX[0] = this.posX + 53;
                            this.bodyX = this.posX + 35;
                            this.legX = this.posX + 32;
                            this.footX = this.posX + 37;
                            this.shoulderX[1] = this.posX + 28;
                            this.handX[0] = this.posX + 16;
                        } else {
                            this.fireX[0] = this.posX + 48;
                            this.headX = this.posX + 31;
                            this.handX[1] = this.posX + 12;
                            this.spearX = this.posX - 31;
                            this.shoulderX[0] = this.posX + 18;
                            this.bodyX = this.posX + 28;
                            this.legX = this.posX + 32;
                            this.footX = this.posX + 34;
                            this.shoulderX[1] = this.posX + 42;
                            this.handX[0] = this.posX + 50;
                        }
                        break;
                    // Strike step in the lunge pose on horse frame 1; the spear test after the
                    // switch runs on every update during this step.
                    case 4:
                        this.horseSprite.setFrame(1);
                        this.backShoulderVisible = false;
                        this.bodyFrameX = 2 * this.knightBodyImage.getWidth() / 3;
                        this.legFrameX = 0;
                        this.shoulderFrameX = 0;
                        this.headY = this.standY - 1;
                        this.handY[1] = this.standY + 35;
                        this.spearY = this.standY + 20;
                        this.shoulderY[0] = this.standY + 18;
                        this.bodyY = this.standY + 13;
                        this.legY = this.standY + 23;
                        this.footY = this.standY + 34;
                        this.handY[0] = this.standY + 21;
                        if (this.facing == 0) {
                            this.fireX[0] = this.posX + 19;
                            this.headX = this.posX + 22;
                            this.handX[1] = this.posX + 19;
                            this.spearX = this.posX - 60;
                            this.shoulderX[0] = this.posX + 29;
                            this.bodyX = this.posX + 26;
                            this.legX = this.posX + 36;
                            this.footX = this.posX + 36;
                            this.handX[0] = this.posX + 14;
                        } else {
                            this.fireX[0] = this.posX + 48;
                            this.headX = this.posX + 49;
                            this.handX[1] = this.posX + 48;
                            this.spearX = this.posX + 17;
                            this.shoulderX[0] = this.posX + 42;
                            this.bodyX = this.posX + 38;
                            this.legX = this.posX + 29;
                            this.footX = this.posX + 36;
                            this.handX[0] = this.posX + 53;
                        }
                        break;
                    // Step 5 returns to the rest pose on horse frame 2 and clears chargeActive,
                    // which ends the charge.
                    case 5:
                        this.horseSprite.setFrame(2);
                        this.bodyFrameX = 0;
                        this.legFrameX = 0;
                        this.shoulderFrameX = 0;
                        this.headY = this.standY - 9;
                        this.handY[1] = this.standY + 26;
                        this.spearY = this.standY + 11;
                        this.shoulderY[0] = this.standY + 11;
                        this.bodyY = this.standY + 9;
                        this.legY = this.standY + 24;
                        this.footY = this.standY + 35;
                        this.handY[0] = this.standY + 18;
                        if (this.facing == 0) {
                            this.headX = this.posX + 35;
                            this.handX[1] = this.posX + 39;
                            this.spearX = this.posX - 34;
                            this.shoulderX[0] = this.posX + 41;
                            this.bodyX = this.posX + 32;
                            this.legX = this.posX + 30;
                            this.footX = this.posX + 32;
                            this.handX[0] = this.posX + 22;
                        } else {
                            this.headX = this.posX + 36;
                            this.handX[1] = this.posX + 28;
                            this.spearX = this.posX - 9;
                            this.shoulderX[0] = this.posX + 30;
                            this.bodyX = this.posX + 32;
                            this.legX = this.posX + 35;
                            this.footX = this.posX + 40;
                            this.handX[0] = this.posX + 43;
                        }

                        this.chargeActive = false;
                        break;
                    default:
                        break;
                }

                // chargeFrame stays 5 after setState(0), so the frame-4 test below cannot fire
                // once the charge has ended.
                if (!this.chargeActive) {
                    this.setState(0);
                }

                // Checked on every call while chargeFrame is 4, so unlike the thrust it can report
                // a hit on several consecutive updates within that 200 ms step.
                if (this.chargeFrame == 4 && player.currentSprite.collidesWith(this.knightSpearImage, this.spearX, this.spearY, true)) {
                    if (player.getState() != 5 && player.getState() != 6) {
                        GameScreen.hitDamage = 280 + ChienBinhRong.ran.nextInt(100);
                        GameScreen.playerHit = true;
                    } else {
                        player.takeHit(280 + ChienBinhRong.ran.nextInt(100));
                    }
                }
            }

            // Player strike test, run in any knight state: the player must be in state 4 or 6 on
            // sprite frame 2, GameScreen.paused must be false, and a probe point must fall on the
            // horse. With player.facing 100 the probe is the player's centre plus 45, lying
            // between posX + 30 and posX + frame width. With 10 it is the centre minus 85, between
            // posX and posX + width - 30. A centre of 150 with facing 100 probes 195, which hits a
            // knight at posX 120 with a 90 pixel frame (150 to 210).
            if ((player.getState() == 4 || player.getState() == 6) && player.currentSprite.getFrame() == 2 && (player.posX + player.currentSprite.getWidth() / 2 + 45 >= this.posX + 30 && player.posX + player.currentSprite.getWidth() / 2 + 45 <= this.posX + this.horseSprite.getWidth() && player.facing == 100 || player.posX + player.currentSprite.getWidth() / 2 - 85 <= this.posX + this.horseSprite.getWidth() - 30 && player.posX + player.currentSprite.getWidth() / 2 - 85 >= this.posX && player.facing == 10) && !GameScreen.paused) {
                // Runs on every update while the swing frame lasts, but applyDamage's hitCount
                // keeps it to one subtraction per floating number; the roll's span is 25 around
                // Player.hpStep.
                this.applyDamage(Player.hpStep - 15, Player.hpStep + 10);
            }

        }
    }

    /**
     * Adds dx to posX, the anchor and every cached part X, leaving Y values alone, so the
     * assembled knight moves as one without waiting for update. Update recomputes most X values
     * from posX or baseX, so those two are what carry the shift forward. It needs the coordinate
     * arrays, so it cannot follow release.
     */
    public final void shiftX(int dx) {
        this.baseX += dx;
        this.bodyX += dx;

        for (int index = 0; index < this.fireX.length; ++index) {
            this.fireX[index] += dx;
        }

        this.footX += dx;

        for (int index = 0; index < this.handX.length; ++index) {
            this.handX[index] += dx;
        }

        this.headX += dx;
        this.attackX += dx;
        this.legsX += dx;
        this.legX += dx;

        for (int index = 0; index < this.shoulderX.length; ++index) {
            this.shoulderX[index] += dx;
        }

        this.spearX += dx;
        this.posX += dx;
    }

    /**
     * Draws the parts back to front so later pieces cover earlier ones: rear hand, horse, foot,
     * leg, rear shoulder, body, front shoulder, spear, front hand, head, then flames, hit effect,
     * health bar and damage number. Besides reading what update wrote, it advances the flame,
     * hit-effect and damage-drift timers, so those animate at the paint rate.
     */
    public final void paint(Graphics graphics) {
        // The rear hand uses the right half of the hand image, starting at width / 2.
        if (this.knightHandImage != null) {
            graphics.drawRegion(this.knightHandImage, this.knightHandImage.getWidth() / 2, 0, this.knightHandImage.getWidth() / 2, this.knightHandImage.getHeight(), this.handTransform, this.handX[0], this.handY[0], 0);
        }

        // While charging, the rear shoulder is drawn before the attack horse so the horse covers
        // it; otherwise it is drawn later, after the leg.
        if (!this.charging) {
            this.horseSprite.setPosition(this.posX, this.standY);
            this.horseSprite.paint(graphics);
        } else {
            if (this.backShoulderVisible) {
                graphics.drawRegion(this.knightShoulderImage, this.backShoulderFrameX, 0, this.knightShoulderImage.getWidth() / 3, this.knightShoulderImage.getHeight(), this.shoulderTransform, this.shoulderX[1], this.shoulderY[1], 0);
            }

            // Anchor 0 places the region's top-left at attackX, attackY; the leg sprite is
            // repositioned on every draw.
            graphics.drawRegion(this.horseAttackImage, 0, 0, this.horseAttackImage.getWidth(), this.horseAttackImage.getHeight(), this.attackTransform, this.attackX, this.attackY, 0);
            this.legsSprite.setPosition(this.legsX, this.legsY);
            this.legsSprite.paint(graphics);
        }

        if (this.footImage != null) {
            graphics.drawRegion(this.footImage, 0, 0, this.footImage.getWidth(), this.footImage.getHeight(), this.footTransform, this.footX, this.footY, 0);
        }

        if (this.knightLagImage != null) {
            graphics.drawRegion(this.knightLagImage, this.legFrameX, 0, this.knightLagImage.getWidth() / 4, this.knightLagImage.getHeight(), this.legTransform, this.legX, this.legY, 0);
        }

        // Skipped while charging because the charge branch above has already drawn it.
        if (this.backShoulderVisible && !this.charging) {
            graphics.drawRegion(this.knightShoulderImage, this.backShoulderFrameX, 0, this.knightShoulderImage.getWidth() / 3, this.knightShoulderImage.getHeight(), this.shoulderTransform, this.shoulderX[1], this.shoulderY[1], 0);
        }

        if (this.knightBodyImage != null) {
            graphics.drawRegion(this.knightBodyImage, this.bodyFrameX, 0, this.knightBodyImage.getWidth() / 3, this.knightBodyImage.getHeight(), this.bodyTransform, this.bodyX, this.bodyY, 0);
        }

        if (this.knightShoulderImage != null) {
            graphics.drawRegion(this.knightShoulderImage, this.shoulderFrameX, 0, this.knightShoulderImage.getWidth() / 3, this.knightShoulderImage.getHeight(), this.shoulderTransform, this.shoulderX[0], this.shoulderY[0], 0);
        }

        // The spear is drawn whole at the same coordinates the collision tests use.
        if (this.knightSpearImage != null) {
            graphics.drawRegion(this.knightSpearImage, 0, 0, this.knightSpearImage.getWidth(), this.knightSpearImage.getHeight(), this.spearTransform, this.spearX, this.spearY, 0);
        }

        if (this.knightHandImage != null) {
            graphics.drawRegion(this.knightHandImage, 0, 0, this.knightHandImage.getWidth() / 2, this.knightHandImage.getHeight(), this.handTransform, this.handX[1], this.handY[1], 0);
        }

        if (this.knightHeadImage != null) {
            graphics.drawRegion(this.knightHeadImage, 0, 0, this.knightHeadImage.getWidth(), this.knightHeadImage.getHeight(), this.headTransform, this.headX, this.headY, 0);
        }

        // Both flames share one sprite, repositioned before each paint; advancing after both draws
        // means they always show the same frame.
        if (this.fireSprite != null) {
            for (int index = 0; index < this.fireX.length; ++index) {
                this.fireSprite.setPosition(this.fireX[index], this.fireY[index]);
                this.fireSprite.paint(graphics);
            }

            // Flame frames step on standFrameInterval, apart from update's timing.
            if (System.currentTimeMillis() - this.lastFireTime >= this.standFrameInterval) {
                this.fireSprite.nextFrame();
                this.lastFireTime = System.currentTimeMillis();
            }
        }

        // The hit effect is mirrored opposite to the knight's own transform and placed at posX, or
        // 50 pixels right of it, level with bodyY.
        if (this.effectPlaying) {
            if (this.facing == 0) {
                ImageCache.hitEffect.setTransform(2);
            } else {
                ImageCache.hitEffect.setTransform(0);
            }

            if (this.facing == 0) {
                ImageCache.hitEffect.setPosition(this.posX, this.bodyY);
            } else {
                ImageCache.hitEffect.setPosition(this.posX + 50, this.bodyY);
            }

            ImageCache.hitEffect.paint(graphics);
            // Every 50 ms the effect advances until it reaches frame 4, then stops, so each armed
            // hit plays frames 0 to 4 once.
            if (System.currentTimeMillis() - this.lastEffectTime >= 50L) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                } else {
                    this.effectPlaying = false;
                }

                this.lastEffectTime = System.currentTimeMillis();
            }
        }

        // health bar
        if (this.hitPoints > 0) {
            // A 100 by 9 outline at the top centre, filled from the left by two 4 pixel strips in
            // proportion to health.
            graphics.setColor(16750080);
            graphics.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
            graphics.setColor(14375000);
            // Fill width is hitPoints * 99 / 7700 with integer division: 7700 gives 99, 3850 gives
            // 49 and 77 gives 0.
            graphics.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.hitPoints * 99 / 7700, 4);
            graphics.setColor(8848388);
            graphics.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.hitPoints * 99 / 7700, 4);
        }

        // floating damage number
        if (this.damageShowing) {
            // Digits come from a strip of 12 equal cells, with cell n taken at n times a twelfth
            // of its width. A three-digit value such as 347 splits into 3, (347 - 300) / 10 = 4
            // and 47 % 10 = 7, drawn 18 pixels apart around bodyX.
            if (this.damageValue >= 100) {
                graphics.drawRegion(ImageCache.digits, this.damageValue / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX - 18, this.bodyY - 23 + this.damageTextDrift, 0);
                graphics.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX, this.bodyY - 23 + this.damageTextDrift, 0);
                graphics.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX + 18, this.bodyY - 23 + this.damageTextDrift, 0);
            } else {
                // Below 100 the tens digit, damageValue / 10, goes at bodyX, followed by the units
                // digit 18 pixels to the right.
                graphics.drawRegion(ImageCache.digits, this.damageValue / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX, this.bodyY - 23 + this.damageTextDrift, 0);
                graphics.drawRegion(ImageCache.digits, this.damageValue % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX + 18, this.bodyY - 23 + this.damageTextDrift, 0);
            }

            // The number rises one pixel per paint; after 15 paints it hides and hitCount returns
            // to 0, so the next applyDamage subtracts again.
            --this.damageTextDrift;
            if (this.damageTextDrift <= -15) {
                this.damageTextDrift = 0;
                this.damageShowing = false;
                this.hitCount = 0;
            }
        }

    }

    /**
     * Drops every image, sprite and coordinate array and asks for garbage collection; update,
     * paint and shiftX dereference these, so the knight must not be used afterwards.
     */
    public final void release() {
        this.footImage = null;
        this.horseAttackImage = null;
        this.horseStandImage = null;
        this.knightLagImage = null;
        this.knightBodyImage = null;
        this.knightHeadImage = null;
        this.knightHandImage = null;
        this.horseLegsImage = null;
        this.knightShoulderImage = null;
        this.knightSpearImage = null;
        this.knightFireImage = null;
        this.legsSprite = null;
        this.horseSprite = null;
        this.fireSprite = null;
        this.fireX = null;
        this.fireY = null;
        this.handX = null;
        this.handY = null;
        this.shoulderX = null;
        this.shoulderY = null;
        Runtime.getRuntime().gc();
    }
}

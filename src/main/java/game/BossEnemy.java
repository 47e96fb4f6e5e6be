/*
 * Runs one boss enemy for a MIDP game. The enemy is a timed state machine that idles, walks,
 * jumps, or fires a travelling projectile, and it takes hits from a Player and shows the damage.
 * update reads the Player and GameScreen statics to choose a state and move the active sprite.
 * paint draws the body, projectile, shared hit spark, health bar and a rising damage number, and
 * it also moves the projectile on. setPosition must run before the first update or paint, and
 * releaseImages drops every sprite. Damage to the player goes either through Player.takeHit or
 * through the GameScreen.hitDamage and playerHit statics.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BossEnemy {
    private Image standImage;
    private Image jumpImage;
    private Image attackImage;
    private Image walkImage;
    private Image hitImage;
    private Image effectImage;
    private Sprite standSprite;
    private Sprite jumpSprite;
    private Sprite attackSprite;
    private Sprite walkSprite;
    private Sprite hitSprite;
    private Sprite effectSprite;
    private Sprite currentSprite;
    /**
     * Behaviour state: 1 stand/idle, 2 walk, 3 jump, 4 attack, 5 hp exhausted; update switches on
     * it twice per call, once to choose and once to animate.
     */
    private int state;
    /**
     * Facing: 0 draws every body sprite with transform 2 (Sprite.TRANS_MIRROR) and moves left, and
     * 1 draws it unmirrored and moves right.
     */
    private int direction;
    /**
     * posY is the bottom edge: paint places the body sprite's top at posY minus its height.
     */
    public int posX;
    public int posY;
    /** posY when the jump began: a jump cut short lands back there. */
    private int jumpStartY;
    /**
     * Timestamps in milliseconds of the last body, projectile and hit-spark frame step; each
     * animation advances only when its own interval has passed.
     */
    private long frameTime = 0L;
    private long effectFrameTime = 0L;
    private long hitEffectTime = 0L;
    /**
     * True from attack frame 3 until paint sees the projectile travel a screen width from posX.
     * While it is set, the boss does not turn, and the projectile can hurt the player.
     */
    private boolean effectActive = false;
    private boolean showDamage;
    private boolean showHitEffect;
    /**
     * idleCount counts idle ticks that end on frame 3 or later, and three are needed before an
     * action is chosen; walkCount counts walk ticks on frame 4 or later, and two end a walk.
     */
    private int idleCount;
    private int walkCount;
    /**
     * Counts takeDamage calls since the last damage number finished; only the first call of each
     * run subtracts hp, so a held attack hits once per number.
     */
    private int hitCount;
    /**
     * Vertical offset of the damage number; paint lowers it by 1 per call until -15.
     */
    private int numberOffsetY;
    private int maxHp;
    public int hp;
    private int damage;
    private int minDamage;
    private int maxDamage;
    /**
     * When true, update returns at once, so the boss freezes but is still painted.
     */
    public boolean disabled = false;

    /**
     * Sets hp to 3000 and the projectile damage range to 85..104, then cuts each strip image into
     * equal-width frames.
     */
    public BossEnemy() {
        this.maxHp = 3000;
        this.hp = this.maxHp;
        this.minDamage = 85;
        this.maxDamage = 105;
        try {
            if (this.standImage == null) {
                this.standImage = Image.createImage("/JokerDung.png");
            }
            // Frame width is image width divided by frame count: stand 4, jump 8, attack 4, walk
            // 5, hit 2, effect 2.
            this.standSprite = new Sprite(this.standImage, this.standImage.getWidth() / 4, this.standImage.getHeight());

            if (this.jumpImage == null) {
                this.jumpImage = Image.createImage("/JokerNhay.png");
            }
            this.jumpSprite = new Sprite(this.jumpImage, this.jumpImage.getWidth() / 8, this.jumpImage.getHeight());

            if (this.attackImage == null) {
                this.attackImage = Image.createImage("/JokerAttack.png");
            }
            this.attackSprite = new Sprite(this.attackImage, this.attackImage.getWidth() / 4, this.attackImage.getHeight());

            if (this.walkImage == null) {
                this.walkImage = Image.createImage("/JokerDi.png");
            }
            this.walkSprite = new Sprite(this.walkImage, this.walkImage.getWidth() / 5, this.walkImage.getHeight());

            if (this.hitImage == null) {
                this.hitImage = Image.createImage("/JokerHit.png");
            }
            this.hitSprite = new Sprite(this.hitImage, this.hitImage.getWidth() / 2, this.hitImage.getHeight());

            if (this.effectImage == null) {
                this.effectImage = Image.createImage("/EffectJokerAttack.png");
            }
            this.effectSprite = new Sprite(this.effectImage, this.effectImage.getWidth() / 2, this.effectImage.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets facing to 1 and state to idle and sets currentSprite, which is null until this call;
     * paint skips the body while it is null.
     */
    public final void setPosition(int posX, int posY) {
        this.direction = 1;
        this.state = 1;
        this.posX = posX;
        this.posY = posY;
        this.currentSprite = this.standSprite;
    }

    /**
     * Switches the active sprite and the counters for a new state; cases 1–4 also rewind to frame
     * 0. Attack makes the projectile sprite visible, but it only starts moving once update sets
     * effectActive. Leaving a jump puts the boss back on the line it rose from.
     */
    private void setState(int state) {
        if (this.state == 3) {
            this.posY = this.jumpStartY;
        }
        switch (state) {
            case 1:
                this.currentSprite = this.standSprite;
                this.currentSprite.setFrame(0);
                this.idleCount = 0;
                this.state = state;
                break;
            case 2:
                this.currentSprite = this.walkSprite;
                this.currentSprite.setFrame(0);
                this.walkCount = 0;
                this.state = state;
                break;
            case 3:
                this.currentSprite = this.jumpSprite;
                this.currentSprite.setFrame(0);
                this.jumpStartY = this.posY;
                this.state = state;
                break;
            case 4:
                this.currentSprite = this.attackSprite;
                this.currentSprite.setFrame(0);
                this.effectSprite.setVisible(true);
                this.state = state;
                break;
            // State 5 keeps the hit sprite's current frame; update calls this on every tick while
            // hp is at or below zero, so a rewind here would hold it on frame 0.
            case 5:
                this.state = state;
                this.currentSprite = this.hitSprite;
                break;
            default:
                break;
        }

    }

    /**
     * Shifts posX by x with no state change; a negative x moves left.
     */
    public final void moveX(int x) {
        this.posX += x;
    }

    /**
     * Takes the bounds in reverse order: damage is max + nextInt(min - max), so min must exceed
     * max. For update's call with hpStep 50, min 60 and max 40 give 40..59.
     */
    public final void takeDamage(int min, int max) {
        int rnd = ChienBinhRong.ran.nextInt(min - max);
        this.hitCount++;
        // Only the first hit of a floating-number cycle lands; paint resets hitCount to 0 when the
        // number finishes.
        if (this.hitCount == 1) {
            this.damage = max + rnd;
            this.hp -= this.damage;
            ImageCache.hitEffect.setFrame(0);
            this.showHitEffect = true;
        }

        this.showDamage = true;
    }

    /**
     * Toggles facing between 0 and 1.
     */
    private void flipDirection() {
        if (this.direction == 0) {
            this.direction = 1;
        } else {
            this.direction = 0;
        }
    }

    /**
     * Runs once per game tick. If hp is positive, it first picks a state from the player's
     * distance and the counters. It then checks the player's melee hit and the projectile's hit on
     * the player. Last, it animates and moves the body for the current state.
     */
    public final void update(Player player) {
        if (!this.disabled) {
            int rnd;
            if (this.hp > 0) {
                // The player's centre must lie within one screen width on either side of posX;
                // outside that, the boss stays idle.
                if (player.posX + player.currentSprite.getWidth() / 2 >= this.posX - GameScreen.screenWidth
                        && player.posX + player.currentSprite.getWidth() / 2 <= this.posX + GameScreen.screenWidth) {
                    // Turns to face the player only while idle with no projectile out, so the boss
                    // does not turn mid-action or while a shot is flying.
                    if (this.state == 1 && !this.effectActive) {
                        if (player.posX > this.posX && this.direction == 0) {
                            this.flipDirection();
                        }

                        if (player.posX < this.posX && this.direction == 1) {
                            this.flipDirection();
                        }
                    }

                    if (this.state == 1) {
                        // After three idle cycles, a draw from nextInt(100) chooses: 0..9 walk
                        // (10%), 10..39 jump (30%), 40..99 attack (60%). For example, 25 starts a
                        // jump.
                        if (this.idleCount >= 3) {
                            rnd = ChienBinhRong.ran.nextInt(100);
                            if (rnd < 10) {
                                this.setState(2);
                            } else if (rnd < 40) {
                                this.setState(3);
                            } else {
                                this.setState(4);
                            }
                            this.idleCount = 0;
                        }
                    } else if (this.state == 4) {
                        // Attack returns to idle as soon as the projectile is launched; the
                        // projectile keeps flying, moved by paint.
                        if (this.effectActive) {
                            this.setState(1);
                        }
                    } else if (this.state == 2 && this.walkCount >= 2) {
                        rnd = ChienBinhRong.ran.nextInt(100);
                        if (rnd < 80) {
                            this.setState(3);
                        } else {
                            this.setState(1);
                        }
                    }
                } else {
                    // Re-entering idle on every tick resets the frame and idleCount, so while the
                    // player is out of range the boss never reaches three cycles and never acts.
                    this.setState(1);
                }

                // The player lands a hit in state 4, within reach on the side it faces. With
                // facing 100, the player is left of the boss and its centre plus 50 reaches posX;
                // with facing 10, it is right of the boss and posX minus 65 reaches it.
                // GameScreen.paused suppresses the hit.
                if (player.getState() == 4
                        && (player.facing == 100 && player.posX < this.posX
                                && player.posX + player.currentSprite.getWidth() / 2 + 50 >= this.posX
                                || player.facing == 10 && player.posX > this.posX
                                        && player.posX - 65 <= this.posX)
                        && !GameScreen.paused) {
                    this.takeDamage(Player.hpStep + 10, Player.hpStep - 10);
                }

                // A pixel-level collision with the flying projectile damages the player. In player
                // state 5 or 6 this calls takeHit with the stored GameScreen.hitDamage. Otherwise,
                // it draws a new value of 85 + nextInt(20), so 85..104, and flags playerHit.
                if (this.effectActive && player.currentSprite.collidesWith(this.effectSprite, true)) {
                    if (player.getState() == 5 || player.getState() == 6) {
                        player.takeHit(GameScreen.hitDamage);
                    } else {
                        GameScreen.hitDamage = this.minDamage
                                + ChienBinhRong.ran.nextInt(this.maxDamage - this.minDamage);
                        GameScreen.playerHit = true;
                    }
                }
            } else {
                // Runs every tick once hp is at or below zero, which also skips all targeting and
                // hit checks.
                this.setState(5);
            }

            // Idle animation at one frame per 150 ms. Reaching frame 3 or later adds one idle
            // cycle, so the 4-frame stand strip ends a cycle on its last frame.
            if (this.state == 1) {
                if (this.direction == 0) {
                    this.currentSprite.setTransform(2);
                } else {
                    this.currentSprite.setTransform(0);
                }

                if (System.currentTimeMillis() - this.frameTime >= 150L) {
                    this.currentSprite.nextFrame();
                    if (this.currentSprite.getFrame() >= 3) {
                        ++this.idleCount;
                    }

                    this.frameTime = System.currentTimeMillis();
                }
            } else if (this.state == 2) {
                if (this.direction == 0) {
                    this.currentSprite.setTransform(2);
                } else {
                    this.currentSprite.setTransform(0);
                }

                // Walking steps 5 px per 150 ms frame in the facing direction; each frame at index
                // 4, the strip's last, counts toward the two that end the walk.
                if (System.currentTimeMillis() - this.frameTime >= 150L) {
                    this.currentSprite.nextFrame();
                    if (this.currentSprite.getFrame() >= 4) {
                        ++this.walkCount;
                    }

                    if (this.direction == 0) {
                        this.posX -= 5;
                    } else {
                        this.posX += 5;
                    }

                    this.frameTime = System.currentTimeMillis();
                }
            } else if (this.state == 3) {
                if (this.direction == 0) {
                    this.currentSprite.setTransform(2);
                } else {
                    this.currentSprite.setTransform(0);
                }

                // The jump plays frames 1 to 7 at 100 ms each and returns to idle on the tick
                // after frame 7. From frame 2 on it moves 15 px sideways per frame, so 6 frames
                // give 90 px.
                if (System.currentTimeMillis() - this.frameTime >= 100L) {
                    if (this.currentSprite.getFrame() < 7) {
                        this.currentSprite.nextFrame();
                        if (this.currentSprite.getFrame() >= 2) {
                            if (this.direction == 1) {
                                this.posX += 15;
                            } else {
                                this.posX -= 15;
                            }
                        }
                    } else {
                        this.setState(1);
                    }

                    // Vertical arc: frames 2–4 each raise the boss by 20 and frames 5–7 each lower
                    // it by 20, so the jump lands at its start height. The sprite check skips the
                    // tick on which setState(1) has just switched to stand.
                    if (this.currentSprite == this.jumpSprite) {
                        if (this.currentSprite.getFrame() > 1 && this.currentSprite.getFrame() <= 4) {
                            this.posY -= 20;
                        } else if (this.currentSprite.getFrame() >= 5 && this.currentSprite.getFrame() <= 7) {
                            this.posY += 20;
                        }
                    }

                    this.frameTime = System.currentTimeMillis();
                }
            } else if (this.state == 4) {
                if (this.direction == 0) {
                    this.currentSprite.setTransform(2);
                } else {
                    this.currentSprite.setTransform(0);
                }

                // The attack strip advances every 110 ms and holds on frame 3.
                if (System.currentTimeMillis() - this.frameTime >= 110L) {
                    if (this.currentSprite.getFrame() < 3) {
                        this.currentSprite.nextFrame();
                    }

                    this.frameTime = System.currentTimeMillis();
                }

                // On frame 3 the projectile is launched 26 px right of posX and 25 px below the
                // body's top. From then on, paint moves it.
                if (this.currentSprite.getFrame() == 3) {
                    this.effectActive = true;
                    this.effectSprite.setPosition(this.posX + 26,
                            this.posY - this.currentSprite.getHeight() + 25);
                }
            } else if (this.state == 5) {
                if (this.direction == 0) {
                    this.currentSprite.setTransform(2);
                } else {
                    this.currentSprite.setTransform(0);
                }

                // The hit strip steps from frame 0 to 1 once and then stays on 1.
                if (System.currentTimeMillis() - this.frameTime >= 150L) {
                    if (this.currentSprite.getFrame() <= 0) {
                        this.currentSprite.nextFrame();
                    }

                    this.frameTime = System.currentTimeMillis();
                }
            }
        }

    }

    /**
     * Draws the body, the projectile, the hit spark, the health bar and the damage number, in that
     * order. It also advances the projectile and the spark, so their speed follows the paint rate,
     * not update.
     */
    public final void paint(Graphics g) {
        if (this.currentSprite != null) {
            // The sprite is re-anchored each paint so that its bottom sits at posY.
            this.currentSprite.setPosition(this.posX, this.posY - this.currentSprite.getHeight());
            this.currentSprite.paint(g);
        }

        // The projectile moves 4 px per paint in the facing direction until it is one screen width
        // from posX. At that point it is hidden, and effectActive is cleared so that the boss can
        // turn and attack again.
        if (this.effectActive) {
            this.effectSprite.paint(g);
            if (this.direction == 0) {
                if (this.effectSprite.getX() > this.posX - GameScreen.screenWidth) {
                    this.effectSprite.move(-4, 0);
                } else {
                    this.effectSprite.setVisible(false);
                    this.effectActive = false;
                }
            } else if (this.effectSprite.getX() < this.posX + GameScreen.screenWidth) {
                this.effectSprite.move(4, 0);
            } else {
                this.effectSprite.setVisible(false);
                this.effectActive = false;
            }

            // The projectile cycles its two frames every 50 ms whatever its position.
            if (System.currentTimeMillis() - this.effectFrameTime >= 50L) {
                this.effectSprite.nextFrame();
                this.effectFrameTime = System.currentTimeMillis();
            }
        }

        // The shared spark from ImageCache is mirrored for facing 0 and centred about 30 px left
        // and 60 px above the body's middle. It steps every 50 ms to frame 4 and is then hidden.
        if (this.showHitEffect) {
            if (this.direction == 0) {
                ImageCache.hitEffect.setTransform(2);
            } else {
                ImageCache.hitEffect.setTransform(0);
            }

            ImageCache.hitEffect.setPosition(
                    this.posX + this.currentSprite.getWidth() / 2 - 30,
                    this.posY - this.currentSprite.getHeight() + this.currentSprite.getHeight() / 2 - 60);
            ImageCache.hitEffect.paint(g);
            if (System.currentTimeMillis() - this.hitEffectTime >= 50L) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                } else {
                    this.showHitEffect = false;
                }

                this.hitEffectTime = System.currentTimeMillis();
            }
        }

        // Health bar: a 100×9 outline centred at the top, filled by two 4 px bands in different
        // colours. Width is hp*99/maxHp, so 1500 of 3000 hp gives 49 px. The bar disappears when
        // hp is not positive.
        if (this.hp > 0) {
            g.setColor(16750080);
            g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
            g.setColor(14375000);
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.hp * 99 / this.maxHp, 4);
            g.setColor(8848388);
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.hp * 99 / this.maxHp, 4);
        }

        // The digits image holds 12 glyphs side by side; each digit is drawn as one region of it.
        if (this.showDamage) {
            // Three digits for 100 and above, else two. For example, 123 gives hundreds 1, tens
            // (123-100)/10 = 2 and units 3, each using glyph index times one-twelfth of the image
            // width. The digits sit 18 px apart around the body's centre.
            if (this.damage >= 100) {
                g.drawRegion(ImageCache.digits, this.damage / 100 * (ImageCache.digits.getWidth() / 12), 0,
                        ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
                        this.posX + this.currentSprite.getWidth() / 2 - 18,
                        this.posY - this.currentSprite.getHeight() - 23 + this.numberOffsetY, 0);
                g.drawRegion(ImageCache.digits,
                        (this.damage - this.damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0,
                        ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
                        this.posX + this.currentSprite.getWidth() / 2,
                        this.posY - this.currentSprite.getHeight() - 23 + this.numberOffsetY, 0);
                g.drawRegion(ImageCache.digits,
                        (this.damage - this.damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0,
                        ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
                        this.posX + this.currentSprite.getWidth() / 2 + 18,
                        this.posY - this.currentSprite.getHeight() - 23 + this.numberOffsetY, 0);
            } else {
                g.drawRegion(ImageCache.digits, this.damage / 10 * (ImageCache.digits.getWidth() / 12), 0,
                        ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
                        this.posX + this.currentSprite.getWidth() / 2,
                        this.posY - this.standSprite.getHeight() - 23 + this.numberOffsetY, 0);
                g.drawRegion(ImageCache.digits, this.damage % 10 * (ImageCache.digits.getWidth() / 12), 0,
                        ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
                        this.posX + this.currentSprite.getWidth() / 2 + 18,
                        this.posY - this.standSprite.getHeight() - 23 + this.numberOffsetY, 0);
            }

            // The number rises 1 px per paint. After 15 paints it resets, hides, and clears
            // hitCount so that the next hit can land.
            --this.numberOffsetY;
            if (this.numberOffsetY <= -15) {
                this.numberOffsetY = 0;
                this.showDamage = false;
                this.hitCount = 0;
            }
        }

    }

    /**
     * Drops every image and sprite reference and requests garbage collection. Nothing reloads
     * them, so this instance cannot draw its sprites again.
     */
    public final void releaseImages() {
        this.standImage = null;
        this.jumpImage = null;
        this.attackImage = null;
        this.walkImage = null;
        this.hitImage = null;
        this.effectImage = null;
        this.standSprite = null;
        this.jumpSprite = null;
        this.attackSprite = null;
        this.walkSprite = null;
        this.hitSprite = null;
        this.effectSprite = null;
        this.currentSprite = null;
        Runtime.getRuntime().gc();
    }
}

/*
 * Runs a second, stationary-then-walking boss. It stands, walks toward the player, and plays one
 * of two melee swings with an attached effect sprite. update chooses the state from the idle count
 * and a horizontal overlap test against the Player, applies hits in both directions, and plays a
 * blink-out once hp runs out. paint places and draws the sprites, and it runs the shared hit
 * spark, the health bar and the rising damage number. The effect sprites are positioned only in
 * paint, so update's collision test uses the last painted position.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpawnBoss {
    private Image spawnAttackImage;
    private Image effectImage1;
    private Image effectImage2;
    private Image standImage;
    private Sprite attackSprite;
    private Sprite effectSprite1;
    private Sprite effectSprite2;
    private Sprite standSprite;
    private Sprite currentSprite;
    /**
     * Whether each swing's effect sprite is drawn; update sets these at swing step 3 and clears
     * them at step 5.
     */
    private boolean effect1Visible;
    private boolean effect2Visible;
    /**
     * Starting hp; the health bar divides by the same 6400.
     */
    public int hp = 6400;
    /**
     * attackFrame is the swing step 0..5, stepped every 150 ms. attackVariant, 1 or 2, selects
     * which body frames and effect sprite the swing uses.
     */
    private int attackFrame;
    private int attackVariant;
    private int idleCount;
    /**
     * Number of visibility toggles applied during the death blink; after 8 the sprite stays
     * hidden.
     */
    private int blinkCount;
    private long frameTime;
    private long blinkTime;
    private long effectTime;
    public int posX;
    public int posY;
    /**
     * Facing: 1 draws unmirrored and walks left (posX decreasing), and 2 draws mirrored and walks
     * right.
     */
    private int direction;
    /**
     * State: 1 stand, 2 swing, 4 dead/blinking, 5 walking; 3 is accepted by setState but changes
     * only the frame.
     */
    private int state;
    /**
     * Counts takeDamage calls since the last damage number finished; only the first subtracts hp.
     */
    private int hitCount;
    private int damage;
    private int numberOffsetY;
    private boolean visible;
    private boolean showHitEffect;
    private boolean showDamage;

    /**
     * Loads the four strips and starts standing and facing 1 at the given position. A failed load
     * is only printed, which leaves later sprites and currentSprite null.
     */
    public SpawnBoss(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        this.direction = 1;
        this.state = 1;

        try {
            this.spawnAttackImage = Image.createImage("/spawnAttack.png");
            // Frames per strip: attack 9, each effect 2, stand 4.
            this.attackSprite = new Sprite(this.spawnAttackImage, this.spawnAttackImage.getWidth() / 9, this.spawnAttackImage.getHeight());
            this.effectImage1 = Image.createImage("/spawnEff1.png");
            this.effectSprite1 = new Sprite(this.effectImage1, this.effectImage1.getWidth() / 2, this.effectImage1.getHeight());
            this.effectImage2 = Image.createImage("/spawnEff2.png");
            this.effectSprite2 = new Sprite(this.effectImage2, this.effectImage2.getWidth() / 2, this.effectImage2.getHeight());
            this.standImage = Image.createImage("/spawnstand.png");
            this.standSprite = new Sprite(this.standImage, this.standImage.getWidth() / 4, this.standImage.getHeight());
            this.currentSprite = this.standSprite;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the state and its sprite, then rewinds whatever sprite is current to frame 0. A swing
     * picks its variant with a 50/50 draw from nextInt(100) and restarts at step 0.
     */
    private void setState(int newState) {
        this.state = newState;
        switch (newState) {
            case 1:
                this.currentSprite = this.standSprite;
                this.idleCount = 0;
                break;
            case 2:
                int rnd = ChienBinhRong.ran.nextInt(100);
                if (rnd < 50) {
                    this.attackVariant = 1;
                } else {
                    this.attackVariant = 2;
                }

                this.currentSprite = this.attackSprite;
                this.attackFrame = 0;
                break;
            case 3:
            default:
                break;
            case 4:
                this.currentSprite = this.standSprite;
                this.effect1Visible = false;
                this.effect2Visible = false;
                break;
            case 5:
                this.currentSprite = this.standSprite;
        }

        this.currentSprite.setFrame(0);
    }

    /**
     * Tests horizontal reach without looking at y. It is true when the player, starting left of
     * posX, has a right edge at posX+18 or more, or when the player spans the point posX+53. For
     * example, with posX 100, a player at 80 with width 40 has its right edge at 120, which
     * reaches 118.
     */
    private boolean overlaps(Player player) {
        return player.posX + player.currentSprite.getWidth() >= this.posX + 18
                && player.posX < this.posX
                || player.posX <= this.posX + 45 + 8
                        && player.posX + player.currentSprite.getWidth() > this.posX + 45 + 8;
    }

    /**
     * Toggles facing between 1 and 2.
     */
    private void flipDirection() {
        if (this.direction == 1) {
            this.direction = 2;
        } else {
            this.direction = 1;
        }

    }

    public final void moveX(int x) {
        this.posX += x;
    }

    /**
     * Bounds are in normal order: damage is min + nextInt(max - min), so max must exceed min.
     * update passes hpStep-10 and hpStep+15, giving hpStep-10..hpStep+14.
     */
    public final void takeDamage(int min, int max) {
        int rnd = ChienBinhRong.ran.nextInt(max - min);
        ++this.hitCount;
        if (this.hitCount == 1) {
            this.damage = min + rnd;
            this.hp -= this.damage;
            ImageCache.hitEffect.setFrame(0);
            this.showHitEffect = true;
        }

        this.showDamage = true;
    }

    /**
     * Runs once per tick. It decides the state, checks the player's hit on the boss, then animates
     * the state. Hits to the player are checked only during swing step 3.
     */
    public final void update(Player player) {
        if (this.hp > 0) {
            // After four idle cycles the boss turns to face the player by comparing right edges.
            // It then swings if overlaps holds, or otherwise starts walking.
            if (this.state == 1 && this.idleCount >= 4) {
                if (this.posX + this.currentSprite.getWidth() > player.posX + player.currentSprite.getWidth()
                        && this.direction == 2) {
                    this.flipDirection();
                }

                if (this.posX + this.currentSprite.getWidth() < player.posX + player.currentSprite.getWidth()
                        && this.direction == 1) {
                    this.flipDirection();
                }

                if (!this.overlaps(player)) {
                    this.setState(5);
                } else {
                    this.setState(2);
                }
            }

            // A walk continues until overlaps holds and then turns straight into a swing; nothing
            // else ends it.
            if (this.state == 5 && this.overlaps(player)) {
                this.setState(2);
            }

            // The player's hit lands in player state 4 or 6, on frame 2, with a reach point of its
            // centre plus 45 (facing 100) or minus 45 (facing 10) inside the boss's sprite width,
            // and only while GameScreen.paused is clear.
            if ((player.getState() == 4 || player.getState() == 6)
                    && player.currentSprite.getFrame() == 2
                    && (player.posX + player.currentSprite.getWidth() / 2 + 45 >= this.posX
                            && player.posX + player.currentSprite.getWidth() / 2 + 45 <= this.posX + this.currentSprite.getWidth()
                            && player.facing == 100
                            || player.posX + player.currentSprite.getWidth() / 2 - 45 >= this.posX
                                    && player.posX + player.currentSprite.getWidth() / 2 - 45 <= this.posX + this.currentSprite.getWidth()
                                    && player.facing == 10)
                    && !GameScreen.paused) {
                this.takeDamage(Player.hpStep - 10, Player.hpStep + 15);
            }
        } else {
            // Runs every tick once hp is at or below zero, rewinding the stand frame and leaving
            // only the blink to animate.
            this.setState(4);
        }

        if (this.state == 1) {
            if (this.direction == 1) {
                this.currentSprite.setTransform(0);
            } else {
                this.currentSprite.setTransform(2);
            }

            // Idle plays the stand strip at 150 ms per frame; each tick that ends on frame 3 or
            // later adds an idle cycle.
            if (System.currentTimeMillis() - this.frameTime >= 150L) {
                this.currentSprite.nextFrame();
                if (this.currentSprite.getFrame() >= 3) {
                    ++this.idleCount;
                }

                this.frameTime = System.currentTimeMillis();
            }
        } else if (this.state == 5) {
            // Walking moves 2 px per update, not per frame, so its speed follows the update rate,
            // while the frames still change every 150 ms.
            if (this.direction == 1) {
                this.currentSprite.setTransform(0);
                this.posX -= 2;
            } else {
                this.currentSprite.setTransform(2);
                this.posX += 2;
            }

            if (System.currentTimeMillis() - this.frameTime >= 150L) {
                this.currentSprite.nextFrame();
                this.frameTime = System.currentTimeMillis();
            }
        } else if (this.state == 2) {
            if (this.direction == 1) {
                this.currentSprite.setTransform(0);
                this.effectSprite1.setTransform(0);
                this.effectSprite2.setTransform(0);
            } else {
                this.currentSprite.setTransform(2);
                this.effectSprite1.setTransform(2);
                this.effectSprite2.setTransform(2);
            }

            // Each 150 ms the swing advances one step; once step 5 has shown for 150 ms, the boss
            // returns to standing.
            if (System.currentTimeMillis() - this.frameTime >= 150L) {
                if (this.attackFrame < 5) {
                    ++this.attackFrame;
                } else {
                    this.setState(1);
                }

                this.frameTime = System.currentTimeMillis();
            }

            // Steps 0–2 use shared body frames 0–2. Variant 1 continues with 3–5 and effect 1, and
            // variant 2 with 6–8 and effect 2. The effect appears at step 3, shows its second
            // frame at step 4 and is hidden at step 5.
            switch (this.attackFrame) {
                case 0:
                    this.attackSprite.setFrame(0);
                    break;
                case 1:
                    this.attackSprite.setFrame(1);
                    break;
                case 2:
                    this.attackSprite.setFrame(2);
                    break;
                case 3:
                    if (this.attackVariant == 1) {
                        this.effect1Visible = true;
                        this.effectSprite1.setFrame(0);
                        this.attackSprite.setFrame(3);
                    } else {
                        this.effect2Visible = true;
                        this.effectSprite2.setFrame(0);
                        this.attackSprite.setFrame(6);
                    }
                    break;
                case 4:
                    if (this.attackVariant == 1) {
                        this.effectSprite1.setFrame(1);
                        this.attackSprite.setFrame(4);
                    } else {
                        this.effectSprite2.setFrame(1);
                        this.attackSprite.setFrame(7);
                    }
                    break;
                case 5:
                    if (this.attackVariant == 1) {
                        this.effect1Visible = false;
                        this.attackSprite.setFrame(5);
                    } else {
                        this.effect2Visible = false;
                        this.attackSprite.setFrame(8);
                    }
            }

            // The player is hit only during step 3, and only by the effect sprite of the active
            // variant, tested with pixel-level collision.
            if (this.attackFrame == 3
                    && (player.currentSprite.collidesWith(this.effectSprite1, true) && this.attackVariant == 1
                            || player.currentSprite.collidesWith(this.effectSprite2, true) && this.attackVariant == 2)) {
                if (player.getState() == 5 || player.getState() == 6) {
                    // Damage is 250 + nextInt(90), so 250..339. In player state 5 or 6 it is
                    // applied directly and update returns; otherwise it is stored in
                    // GameScreen.hitDamage and playerHit is flagged.
                    player.takeHit(250 + ChienBinhRong.ran.nextInt(90));
                    return;
                }

                GameScreen.hitDamage = 250 + ChienBinhRong.ran.nextInt(90);
                GameScreen.playerHit = true;
            }
        } else if (this.state == 4 && System.currentTimeMillis() - this.blinkTime >= 150L) {
            this.visible = !this.visible;
            if (this.blinkCount < 8) {
                ++this.blinkCount;
                this.currentSprite.setVisible(this.visible);
            } else {
                this.currentSprite.setVisible(false);
            }

            this.blinkTime = System.currentTimeMillis();
        }

    }

    /**
     * Draws the body, the active effect sprites, the hit spark, the health bar and the damage
     * number. Unlike update, it places the effect sprites, which update's collision test then
     * relies on.
     */
    public final void paint(Graphics g) {
        this.currentSprite.setPosition(this.posX, this.posY - this.currentSprite.getHeight());
        this.currentSprite.paint(g);
        if (this.effect1Visible) {
            // Effect 1 sits 6 px left of posX and 9 px above the body's top; effect 2 sits 9 px
            // right and 4 px below it.
            this.effectSprite1.setPosition(this.posX - 6, this.posY - this.currentSprite.getHeight() - 9);
            this.effectSprite1.paint(g);
        }

        if (this.effect2Visible) {
            this.effectSprite2.setPosition(this.posX + 9, this.posY - this.currentSprite.getHeight() + 4);
            this.effectSprite2.paint(g);
        }

        // The shared spark is mirrored for facing 1, the opposite of the body sprite's rule. It
        // steps every 50 ms to frame 4 and is then hidden.
        if (this.showHitEffect) {
            if (this.direction == 1) {
                ImageCache.hitEffect.setTransform(2);
            } else {
                ImageCache.hitEffect.setTransform(0);
            }

            ImageCache.hitEffect.setPosition(
                    this.posX + this.currentSprite.getWidth() / 2 - 30,
                    this.posY - this.currentSprite.getHeight() + this.currentSprite.getHeight() / 2 - 60);
            ImageCache.hitEffect.paint(g);
            if (System.currentTimeMillis() - this.effectTime >= 50L) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                } else {
                    this.showHitEffect = false;
                }

                this.effectTime = System.currentTimeMillis();
            }
        }

        // Health bar against the fixed 6400: 3200 hp gives 3200*99/6400 = 49 px of fill. It is
        // hidden once hp is not positive.
        if (this.hp > 0) {
            g.setColor(16750080);
            g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
            g.setColor(14375000);
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.hp * 99 / 6400, 4);
            g.setColor(8848388);
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.hp * 99 / 6400, 4);
        }

        // The digits image holds 12 glyphs side by side; each digit is drawn as one region of it.
        if (this.showDamage) {
            // Three digits for 100 and above, else two. For example, 105 gives hundreds 1, tens 0
            // and units 5, each cut from the strip at glyph index times one-twelfth of its width.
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
                        this.posY - this.currentSprite.getHeight() - 23 + this.numberOffsetY, 0);
                g.drawRegion(ImageCache.digits, this.damage % 10 * (ImageCache.digits.getWidth() / 12), 0,
                        ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
                        this.posX + this.currentSprite.getWidth() / 2 + 18,
                        this.posY - this.currentSprite.getHeight() - 23 + this.numberOffsetY, 0);
            }

            // The number rises 1 px per paint. After 15 paints it hides and resets hitCount so
            // that the next hit applies damage.
            --this.numberOffsetY;
            if (this.numberOffsetY <= -15) {
                this.numberOffsetY = 0;
                this.showDamage = false;
                this.hitCount = 0;
            }
        }

    }

    /**
     * Clears every image and sprite reference and requests garbage collection. paint dereferences
     * currentSprite without a check, so this instance can no longer be painted.
     */
    public final void releaseImages() {
        this.spawnAttackImage = null;
        this.effectImage1 = null;
        this.effectImage2 = null;
        this.standImage = null;
        this.attackSprite = null;
        this.effectSprite1 = null;
        this.effectSprite2 = null;
        this.standSprite = null;
        this.currentSprite = null;
        Runtime.getRuntime().gc();
    }
}

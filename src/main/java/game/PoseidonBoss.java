/*
 * Runs a boss enemy as a three-state machine that update(Player) advances once per frame and
 * draw(Graphics) renders. State 0 bobs through a four-frame idle loop. After enough idle ticks,
 * update picks state 1, a timed trident thrust that can hit a player 100 to 200 pixels left of the
 * body, or state 2, a hair cast that records the player's position and plays a nine-frame skill
 * there. update also tests the player's attack against the tail and calls applyDamage, and draw
 * animates the resulting popup, explosion and health bar, so both methods share the damage fields.
 * Each animation advances by comparing System.currentTimeMillis() with a stored timestamp.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PoseidonBoss {

    
    private Image standImage, attackPhyImage, attackMagImage, tailImage, bodyImage,
            effect1Image, effect2Image, skillImage;
    /**
     * The constructor cuts each strip into equal-width frames: four for the thrust and for each
     * hair strip, five and two for the effects, and nine for the skill.
     */
    private Sprite attackPhySprite, effect1Sprite, effect2Sprite, skillSprite;
    private Image trident1Image, trident2Image, attackHairImage, standHairImage;
    private Sprite attackHairSprite, standHairSprite,
            currentSprite;
    public int posX;
    /**
     * These are screen coordinates for each drawn part, recomputed from posX and posY by
     * animateIdle and the attack cases; state holds 0 for idle, 1 for the thrust and 2 for the
     * hair cast.
     */
    private int posY, baseY, bodyX, bodyY, offsetX, tridentSrcX,
            tridentX, tridentY, tridentTransform, currentSpriteX, currentSpriteY,
            attackPhyX, attackPhyY, effect1X, effect1Y, effect2X, effect2Y, skillX, skillY,
            state, attackPhyFrame, idleCount, attackHairStep, targetX, targetY,
            hitCount, damageValue, damageOffsetY;
    /**
     * Each show flag gates one draw step; attackPhyActive and attackHairActive also record whether
     * the thrust or the cast is still running.
     */
    private boolean showCurrentSprite = false, showBody = false, showTail = false,
            showTrident = false, tridentReady = false, attackPhyActive,
            attackHairActive, showEffect1, showEffect2,
            showSkill, showExplosion, showDamage;
    /**
     * lastFrameTime is shared by the idle, thrust and cast animations, which run one at a time
     * because each belongs to a single state.
     */
    private long lastFrameTime = 0,
            idleFrameInterval = 150, attackPhyFrameInterval = 150,
            attackHairFrameInterval = 150, lastSkillTime = 0, lastExplosionTime;
    /**
     * draw scales the health bar against this same 2500.
     */
    public int health = 2500;

    /**
     * startY is the line the tail stands on: posY and baseY become startY minus the tail height.
     * If any load throws IOException, the exception is only printed and the fields after that load
     * stay unset.
     */
    public PoseidonBoss(int startX, int startY) {
        try {
            if (standImage == null) standImage = Image.createImage("/poseidonStand.png");
            bodyImage = standImage;
            if (attackPhyImage == null) attackPhyImage = Image.createImage("/poseidonAttackPhy.png");
            attackPhySprite = new Sprite(attackPhyImage, attackPhyImage.getWidth() / 4, attackPhyImage.getHeight());
            if (attackMagImage == null) attackMagImage = Image.createImage("/poseidonAttackMag.png");
            if (tailImage == null) tailImage = Image.createImage("/poseidonTail.png");
            if (trident1Image == null) trident1Image = Image.createImage("/poseidonTrident1.png");
            if (trident2Image == null) trident2Image = Image.createImage("/poseidonTrident2.png");
            if (attackHairImage == null) attackHairImage = Image.createImage("/poseidonAttackHair.png");
            attackHairSprite = new Sprite(attackHairImage, attackHairImage.getWidth() / 4, attackHairImage.getHeight());
            if (standHairImage == null) standHairImage = Image.createImage("/poseidonStandHair.png");
            standHairSprite = new Sprite(standHairImage, standHairImage.getWidth() / 4, standHairImage.getHeight());
            effect1Image = Image.createImage("/poseiEff1.png");
            effect1Sprite = new Sprite(effect1Image, effect1Image.getWidth() / 5, effect1Image.getHeight());
            effect2Image = Image.createImage("/poseiEff2.png");
            effect2Sprite = new Sprite(effect2Image, effect2Image.getWidth() / 2, effect2Image.getHeight());
            skillImage = Image.createImage("/poseiSkill.png");
            skillSprite = new Sprite(skillImage, skillImage.getWidth() / 9, skillImage.getHeight());
            this.posX = startX;
            this.posY = startY - tailImage.getHeight();
            baseY = startY - tailImage.getHeight();
            showBody = true;
            currentSprite = standHairSprite;
            bodyImage = standImage;
            showTail = true;
            showCurrentSprite = true;
            showBody = true;
            showTrident = true;
            state = 0;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the visible parts and resets counters for the target state, and ignores any other
     * value. Case 0 clears idleCount so a full idle period follows. Case 1 hides the tail, body
     * and hair, so the thrust sprite and the trident are the only figure parts drawn.
     */
    private void setState(int newState) {
        switch (newState) {
            case 0:
                showEffect1 = false;
                showEffect2 = false;
                bodyImage = standImage;
                currentSprite = standHairSprite;
                currentSprite.setFrame(0);
                showTail = true;
                showCurrentSprite = true;
                showBody = true;
                showTrident = true;
                tridentReady = false;
                idleCount = 0;
                state = 0;
                break;
            case 1:
                showTail = false;
                showBody = false;
                showCurrentSprite = false;
                attackPhyFrame = 0;
                attackPhyActive = true;
                showTrident = true;
                tridentReady = false;
                state = 1;
                break;
            case 2:
                bodyImage = attackMagImage;
                currentSprite = attackHairSprite;
                currentSprite.setFrame(0);
                skillSprite.setFrame(0);
                showTail = true;
                showCurrentSprite = true;
                attackHairActive = true;
                attackPhyActive = false;
                showTrident = true;
                tridentReady = false;
                showBody = true;
                attackHairStep = 0;
                state = 2;
                break;
        }
    }

    /**
     * Runs only while the standing body is shown. It steps the hair sprite every idleFrameInterval
     * ms and bobs posY by 0, 1, 2 and 1 pixels for frames 0 to 3. It then places the body, the
     * hair and the right half of the trident relative to posX and posY, with no transform.
     */
    private void animateIdle() {
        if (showBody && bodyImage == standImage) {
            if (System.currentTimeMillis() - lastFrameTime >= idleFrameInterval) {
                currentSprite.nextFrame();
                lastFrameTime = System.currentTimeMillis();
            }
            switch (currentSprite.getFrame()) {
                case 0:
                    posY = baseY;
                    break;
                case 1:
                    posY = baseY + 1;
                    break;
                case 2:
                    posY = baseY + 2;
                    break;
                case 3:
                    posY = baseY + 1;
                    // idleCount grows on every call made while frame 3 is showing, not once per
                    // loop, so update's limit of 15 is reached by calls during frame 3.
                    idleCount++;
                    break;
            }
            currentSpriteX = posX - 7;
            currentSpriteY = posY - 40;
            tridentX = posX + 12;
            tridentY = posY - 91;
            tridentSrcX = trident1Image.getWidth() / 2;
            bodyX = posX - 20;
            bodyY = posY - 37;
            tridentTransform = 0;
        }
    }

    /**
     * Rolls damageMin plus a value in [0, damageMax - damageMin). Update passes hpStep + 10 and
     * hpStep - 10, so an hpStep of 50 gives 40 to 59. hitCount stays above zero until draw ends
     * the popup and resets it, so calls made in between only keep the popup shown.
     */
    public final void applyDamage(int damageMax, int damageMin) {

        int randomValue;
        randomValue = ChienBinhRong.ran.nextInt(damageMax - damageMin);
        hitCount++;
        // Only the first hit of a damage popup cycle lowers health
        if (hitCount == 1) {
            damageValue = randomValue + damageMin;
            health -= damageValue;
            // Restarts the shared hit effect at frame 0; draw advances it every 50 ms and hides it
            // after frame 4.
            ImageCache.hitEffect.setFrame(0);
            showExplosion = true;
        }
        showDamage = true;
    }

    /**
     * Moves each stored horizontal position by dx. The idle and cast code recompute most of these
     * from posX on their next run, so shifting posX keeps them in step.
     */
    public final void shiftPosition(int dx) {
        bodyX += dx;
        attackPhyX += dx;
        currentSpriteX += dx;
        posX += dx;
        tridentX += dx;
        offsetX += dx;
        skillX += dx;
    }

    /**
     * Advances the state machine for one frame, then runs the hit checks against the player, which
     * apply in every state while health is above zero. Once health reaches zero or less, only the
     * idle bob continues, and only if the boss was idle at the time.
     */
    public final void update(Player player) {
        if (health > 0) {
            if (state == 0) {
                if (idleCount < 15) {
                    animateIdle();
                } else {
                    // With the player left of bodyX, a roll below 50 out of 0 to 99 picks the
                    // thrust and any other roll picks the cast, an even split; otherwise the cast
                    // is always chosen.
                    int randomChoice = ChienBinhRong.ran.nextInt(100);
                    if (player.posX < bodyX) {
                        if (randomChoice < 50) {
                            setState(1);
                        } else {
                            setState(2);
                        }
                    } else {
                        setState(2);
                    }
                }
            } else if (state == 1) {
                if (attackPhyActive) {
                    // attackPhyFrame steps from 0 to 4 every attackPhyFrameInterval ms. Each case
                    // picks a sprite frame and sets the trident's half, its Sprite transform (5 is
                    // TRANS_ROT90, 3 is TRANS_ROT180, 6 is TRANS_ROT270) and its offset from the
                    // sprite.
                    if (System.currentTimeMillis() - lastFrameTime >= attackPhyFrameInterval) {
                        attackPhyFrame++;
                        lastFrameTime = System.currentTimeMillis();
                    }
                    switch (attackPhyFrame) {
                        case 0:
                            attackPhySprite.setFrame(1);
                            attackPhyX = posX - 36;
                            // Puts the sprite's bottom edge at baseY plus the tail height, the
                            // same line the tail's bottom uses.
                            attackPhyY = baseY + tailImage.getHeight() - attackPhySprite.getHeight();
                            tridentSrcX = trident1Image.getWidth() / 2;
                            tridentTransform = 5;
                            tridentX = attackPhyX + 2;
                            tridentY = attackPhyY - 12;
                            break;
                        case 1:
                            attackPhySprite.setFrame(0);
                            attackPhyX = posX - 33;
                            attackPhyY = baseY + tailImage.getHeight() - attackPhySprite.getHeight() + 1;
                            tridentSrcX = trident1Image.getWidth() / 2;
                            tridentTransform = 3;
                            tridentX = attackPhyX + 65;
                            tridentY = attackPhyY - 33;
                            break;
                        case 2:
                            attackPhySprite.setFrame(1);
                            attackPhyX = posX - 36;
                            attackPhyY = baseY + tailImage.getHeight() - attackPhySprite.getHeight();
                            tridentSrcX = trident1Image.getWidth() / 2;
                            tridentTransform = 5;
                            tridentX = attackPhyX + 2;
                            tridentY = attackPhyY - 12;
                            break;
                        case 3:
                            attackPhySprite.setFrame(2);
                            attackPhyX = posX - 36;
                            attackPhyY = baseY + tailImage.getHeight() - attackPhySprite.getHeight();
                            tridentSrcX = 0;
                            tridentTransform = 6;
                            tridentX = attackPhyX - 132;
                            tridentY = attackPhyY + 42;
                            break;
                        case 4:
                            attackPhySprite.setFrame(3);
                            attackPhyX = posX - 36;
                            attackPhyY = baseY + tailImage.getHeight() - attackPhySprite.getHeight();
                            tridentSrcX = 0;
                            tridentTransform = 6;
                            tridentX = attackPhyX - 187;
                            tridentY = attackPhyY + 65;
                            // Clearing the flag here makes the check below return to idle in this
                            // same update.
                            attackPhyActive = false;
                            break;
                    }
                }
                if (!attackPhyActive) {
                    setState(0);
                }
            } else if (state == 2) {
                if (attackHairActive) {
                    // attackHairStep advances from 0 to 7 once per attackHairFrameInterval, while
                    // the hair sprite moves one frame at each step and cycles through its four
                    // frames.
                    if (System.currentTimeMillis() - lastFrameTime >= attackHairFrameInterval) {
                        currentSprite.nextFrame();
                        if (attackHairStep < 7) {
                            attackHairStep++;
                        } else {
                            attackHairActive = false;
                        }
                        lastFrameTime = System.currentTimeMillis();
                    }
                    // During the cast every part sits at a fixed offset from posX and posY, and
                    // the trident uses the left half of its image with no transform.
                    bodyX = posX - 35;
                    currentSpriteX = posX - 6;
                    tridentX = posX - 57;

                    bodyY = posY - 40;
                    currentSpriteY = posY - 45;
                    tridentY = posY - 110;
                    tridentSrcX = 0;
                    tridentTransform = 0;
                    switch (attackHairStep) {
                        case 0:
                            showEffect1 = true;
                            showEffect2 = false;
                            effect1Sprite.setFrame(0);
                            effect1X = posX - 112;
                            effect1Y = posY - 173;
                            break;
                        case 1:
                            effect1Sprite.setFrame(1);
                            effect1X = posX - 111;
                            effect1Y = posY - 171;
                            break;
                        case 2:
                            effect1Sprite.setFrame(2);
                            effect1X = posX - 111;
                            effect1Y = posY - 177;
                            break;
                        case 3:
                            effect1Sprite.setFrame(3);
                            effect1X = posX - 112;
                            effect1Y = posY - 171;
                            break;
                        case 4:
                            effect1Sprite.setFrame(4);
                            effect1X = posX - 110;
                            effect1Y = posY - 173;
                            break;
                        case 5:
                            showEffect1 = false;
                            showEffect2 = true;
                            effect2Sprite.setFrame(1);
                            effect2X = posX - 81;
                            effect2Y = posY - 232;
                            break;
                        case 6:
                            effect2Sprite.setFrame(0);
                            effect2X = posX - 80;
                            effect2Y = posY - 232;
                            // Records the player's position one step before launch; the skill
                            // lands there even if the player moves afterwards.
                            targetX = player.posX - 30;
                            targetY = player.posY;
                            break;
                        case 7:
                            effect2Sprite.setFrame(1);
                            effect2X = posX - 81;
                            effect2Y = posY - 173;
                            // setState(0) switches to idle and hides both effects, so state 2 is
                            // not entered again; the skill then plays on its own clock from the
                            // recorded point.
                            setState(0);
                            showSkill = true;
                            skillX = targetX;
                            skillY = targetY;
                            break;
                    }
                }
                if (!attackHairActive) {
                    setState(0);
                }
            }

            // The thrust deals 100 to 119 on each update while frame 3 shows and the player's posX
            // lies between bodyX - 200 and bodyX - 100. bodyX keeps its value from the last idle
            // or cast frame, because the thrust never sets it. A player in state 5 or 6 takes the
            // hit directly; any other player gets it queued through GameScreen.hitDamage and
            // playerHit.
            if (attackPhyActive && attackPhyFrame == 3 && player.posX <= bodyX - 100 && player.posX >= bodyX - 200) {
                if (player.getState() == 5 || player.getState() == 6) {
                    player.takeHit(100 + ChienBinhRong.ran.nextInt(20));
                } else {
                    GameScreen.hitDamage = 100 + ChienBinhRong.ran.nextInt(20);
                    GameScreen.playerHit = true;
                }
            }

            if (showSkill) {
                // The skill advances every 100 ms through frames 0 to 8 and hides on the tick
                // after it reaches 8.
                if (System.currentTimeMillis() - lastSkillTime >= 100) {
                    if (skillSprite.getFrame() < 8) {
                        skillSprite.nextFrame();
                    } else {
                        showSkill = false;
                    }
                    lastSkillTime = System.currentTimeMillis();
                }
                // Only frame 5 deals damage, tested with pixel-level collision against the
                // player's current sprite. The damage is 120 plus 0 to 79, so 120 to 199, and it
                // is routed the same way as the thrust's.
                if (skillSprite.getFrame() == 5 && player.currentSprite.collidesWith(skillSprite, true)) {
                    if (player.getState() == 5 || player.getState() == 6) {
                        player.takeHit(120 + ChienBinhRong.ran.nextInt(80));
                    } else {
                        GameScreen.hitDamage = 120 + ChienBinhRong.ran.nextInt(80);
                        GameScreen.playerHit = true;
                    }
                }
            }

            // A player in state 4 scores a hit when a point 45 pixels right of the sprite centre
            // (facing 100) or 45 left of it (facing 10) falls within the tail's horizontal span.
            // For example, player posX 100, sprite width 40 and facing 100 give 100 + 20 + 45 =
            // 165, which hits when the boss posX is at most 165 and posX plus the tail width is at
            // least 165.
            if (player.getState() == 4) {
                if ((player.posX + player.currentSprite.getWidth() / 2 + 45 >= posX && player.posX + player.currentSprite.getWidth() / 2 + 45 <= posX + tailImage.getWidth() && player.facing == 100) || (player.posX + player.currentSprite.getWidth() / 2 - 45 >= posX && player.posX + player.currentSprite.getWidth() / 2 - 45 <= posX + tailImage.getWidth() && player.facing == 10)) {
                    if (!GameScreen.paused) {
                        applyDamage(Player.hpStep + 10, Player.hpStep - 10);
                    }
                }
            }
        } else if (state == 0) {
            animateIdle();
        }
    }

    /**
     * Paints back to front: tail, body, hair, trident, thrust sprite, effects, skill and hit
     * explosion, then the health bar and damage digits on top. It also advances the explosion and
     * the damage popup, so their pace depends on draw being called.
     */
    public final void draw(Graphics g) {
        if (tailImage != null && showTail) {
            g.drawImage(tailImage, posX, posY, 0);
        }
        if (bodyImage != null && showBody) {
            g.drawImage(bodyImage, bodyX, bodyY, 0);
        }
        if (currentSprite != null && showCurrentSprite) {
            currentSprite.setPosition(currentSpriteX, currentSpriteY);
            currentSprite.paint(g);
        }

        // Draws one half of the trident image, chosen by tridentSrcX, rotated by tridentTransform
        // and anchored with 0, which MIDP treats as top-left.
        if (showTrident && trident1Image != null) {
            g.drawRegion(trident1Image,
                    tridentSrcX, 0,
                    trident1Image.getWidth() / 2, trident1Image.getHeight(),
                    tridentTransform,
                    tridentX, tridentY,
                    0);
        }
        if (attackPhyActive) {
            attackPhySprite.setPosition(attackPhyX, attackPhyY);
            attackPhySprite.paint(g);
        }

        if (showEffect1) {
            effect1Sprite.setPosition(effect1X, effect1Y);
            effect1Sprite.paint(g);
        }

        if (showEffect2) {
            effect2Sprite.setPosition(effect2X, effect2Y);
            effect2Sprite.paint(g);
        }

        if (showSkill) {
            // skillY is the recorded ground point, so the sprite is raised by its own height to
            // stand on it.
            skillSprite.setPosition(skillX, skillY - skillSprite.getHeight());
            skillSprite.paint(g);
        }

        if (showExplosion) {
            // The hit effect sprite is shared through ImageCache, so its transform and position
            // are set on every draw before it paints.
            ImageCache.hitEffect.setTransform(Sprite.TRANS_MIRROR);
            ImageCache.hitEffect.setPosition(bodyX + bodyImage.getWidth() / 2 - 30, bodyY + bodyImage.getHeight() / 2);
            ImageCache.hitEffect.paint(g);
            if (System.currentTimeMillis() - lastExplosionTime >= 50) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                } else {
                    showExplosion = false;
                }
                lastExplosionTime = System.currentTimeMillis();
            }
        }

        if (health > 0) {
            g.setColor(0xff9600);
            g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
            g.setColor(0xdb5858);
            // The bar width scales health to 99 pixels with integer division: 2500 fills all 99,
            // and 1250 gives 1250 * 99 / 2500 = 49. The two fills stack a light 4-pixel strip over
            // a dark one inside the 100 by 9 frame.
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, health * 99 / 2500, 4);
            g.setColor(0x870404);
            g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, health * 99 / 2500, 4);
        }

        // Digits come from a strip cut into 12 equal cells, with cell n at x = n * width / 12. For
        // 257 the three draws pick 257 / 100 = 2, (257 - 200) / 10 = 5 and 57 % 10 = 7, spaced 18
        // pixels apart. Values under 100 use two cells, so 47 gives 4 and 7.
        if (showDamage) {
            if (damageValue >= 100) {
                g.drawRegion(ImageCache.digits, damageValue / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
                        ImageCache.digits.getHeight(), 0, bodyX + bodyImage.getWidth() / 2 - 18, bodyY - 23 + damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, (damageValue - damageValue / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
                        ImageCache.digits.getHeight(), 0, bodyX + bodyImage.getWidth() / 2, bodyY - 23 + damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, (damageValue - damageValue / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
                        ImageCache.digits.getHeight(), 0, bodyX + bodyImage.getWidth() / 2 + 18, bodyY - 23 + damageOffsetY, 0);
            } else {
                g.drawRegion(ImageCache.digits, damageValue / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
                        ImageCache.digits.getHeight(), 0, bodyX + bodyImage.getWidth() / 2, bodyY - 23 + damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, damageValue % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
                        ImageCache.digits.getHeight(), 0, bodyX + bodyImage.getWidth() / 2 + 18, bodyY - 23 + damageOffsetY, 0);
            }
            // The popup rises one pixel per draw. After 15 draws it resets and clears hitCount, so
            // the next applyDamage lowers health again.
            damageOffsetY--;
            if (damageOffsetY <= -15) {
                damageOffsetY = 0;
                showDamage = false;
                hitCount = 0;
            }
        }
    }

    /**
     * Drops the image and sprite references and asks the runtime to collect them. Afterwards
     * draw's null checks skip the tail, body, hair and trident.
     */
    public final void releaseImages() {
        standImage = null;
        attackPhyImage = null;
        attackMagImage = null;
        tailImage = null;
        bodyImage = null;
        effect1Image = null;
        effect2Image = null;
        skillImage = null;
        trident1Image = null;
        trident2Image = null;
        attackHairImage = null;
        standHairImage = null;
        attackHairSprite = null;
        standHairSprite = null;
        currentSprite = null;
        Runtime.getRuntime().gc();
    }
}

/*
 * Drives a multi-part boss enemy. The constructor loads its body, hand, hair, effect and death
 * images, and setSpawnPosition places it; after that, update advances its animation, attacks and
 * health, and paint draws the result. update switches between standing (comboState 1) and
 * attacking (comboState 2) by counting timed frames, and it recomputes the hair, body and hand
 * offsets from worldX/worldY on every call. An attack charges an effect at the boss, drops it
 * diagonally toward the player, then plays a strike at the player position captured earlier and
 * reports damage through GameScreen. moveHorizontally shifts every stored x coordinate for
 * scrolling, and release drops all images.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MedusaBoss {
    private Image bodyAttackImage;
    private Image bodyHitImage;
    private Image bodyStandImage;
    private Image bodyImage;
    private Image handAttackImage;
    private Image handStandImage;
    private Image handImage;
    private Image tailImage;
    private Image smallTailImage;
    private Image hairImage;
    private Image eyesImage;
    private Image skillEffectImage;
    private Image skillImage;
    /**
     * Five horizontal frames cut from eff_skill.png, shown at effectX/effectY while the attack
     * charges and while the effect falls.
     */
    private Sprite explosionLayer;
    /**
     * Five frames stacked vertically in skill1.png; this is the strike played at skillTargetX once
     * the falling effect lands.
     */
    private Sprite projectileLayer;
    /**
     * Frames of 65x111 pixels; update advances only past frame 0, then waits one second before
     * flagging the boss removed.
     */
    private Sprite deathAnimationLayer;
    private Sprite hairLayer;
    // skill effect position
    private int effectX;
    private int effectY;
    /**
     * Tail draw position and the reference point for every sub-sprite offset; update compares it
     * with player.posX to decide range.
     */
    public int worldX;
    private int worldY;
    /**
     * Resting position set at spawn. worldY bobs around anchorY each frame and worldX is
     * re-derived from anchorX during an attack, so moving the boss must shift the anchor too.
     */
    private int anchorX;
    private int anchorY;
    // sub-sprite offsets
    private int handX;
    private int handY;
    private int bodyX;
    private int bodyY;
    private int hairX;
    private int hairY;
    private int backHandX;
    private int backHandY;
    /**
     * 1 means standing and 2 means attacking; it selects the pose logic in both update and paint.
     */
    private int comboState;
    private int enemyMaxHp;
    private int enemyHp;
    private long frameTimer = 0L;
    private long deathTimer = 0L;
    /**
     * Milliseconds per stand frame and per attack frame. With the thresholds in update, the boss
     * stands 10 frames (about 2 s) before attacking, and an attack lasts 8 frames (about 1.2 s).
     */
    private long standFrameDelay = 200L;
    private long attackFrameDelay = 150L;
    private long hitEffectTimer = 0L;
    private long skillFrameTimer;
    private boolean backHandVisible = false;
    private boolean showSkillEffect = false;
    private boolean skillEffectFalling;
    private boolean skillActive;
    /**
     * Counts takeDamage calls since the last damage number finished; paint resets it to 0.
     */
    private int hitTimes;
    private int lastHurtDamage;
    /**
     * Upward drift of the damage number, lowered by one per paint from 0 to -15.
     */
    private int damageRenderY = 0;
    private boolean showHitEffect;
    private boolean showingDamage;
    public boolean removed = false;
    public boolean dead = false;
    /**
     * Range of the damage the strike reports to GameScreen, with the minimum inclusive and the
     * maximum exclusive, so 75 to 99 with these values.
     */
    private int skillDamageMin;
    private int skillDamageMax;
    /**
     * Player centre x captured at attack frame 1; the strike lands there even if the player has
     * moved since.
     */
    private int skillTargetX;
    private int standFrameCount = 0;
    private int attackFrameCount;
    
    /**
     * Health and strike damage are fixed here. Sprite frame sizes come from splitting each strip
     * evenly: hair into 4 columns, eff_skill into 5 columns, and skill1 into 5 rows.
     */
    public MedusaBoss() {
        this.enemyMaxHp = 1600;
        this.enemyHp = this.enemyMaxHp;
        this.skillDamageMin = 75;
        this.skillDamageMax = 100;
        // An IOException stops loading at the failing image and is only printed, so later images
        // and layers stay null.
        try {
            if (this.deathAnimationLayer == null) {
                this.deathAnimationLayer = new Sprite(Image.createImage("/medusa_die.png"), 65, 111);
            }
            if (this.bodyAttackImage == null) {
                this.bodyAttackImage = Image.createImage("/body_attack.png");
            }
            if (this.bodyHitImage == null) {
                this.bodyHitImage = Image.createImage("/body_hit.png");
            }
            if (this.bodyStandImage == null) {
                this.bodyStandImage = Image.createImage("/body_stand.png");
            }
            if (this.handAttackImage == null) {
                this.handAttackImage = Image.createImage("/hand_attack.png");
            }
            if (this.handStandImage == null) {
                this.handStandImage = Image.createImage("/hand_stand.png");
            }
            if (this.tailImage == null) {
                this.tailImage = Image.createImage("/tair.png");
            }
            if (this.smallTailImage == null) {
                this.smallTailImage = Image.createImage("/smalltair.png");
            }
            if (this.hairImage == null) {
                this.hairImage = Image.createImage("/hair.png");
            }
            this.hairLayer = new Sprite(this.hairImage,
                    this.hairImage.getWidth() / 4, this.hairImage.getHeight());
            if (this.eyesImage == null) {
                this.eyesImage = Image.createImage("/eyes.png");
            }
            if (this.skillEffectImage == null) {
                this.skillEffectImage = Image.createImage("/eff_skill.png");
            }
            this.explosionLayer = new Sprite(this.skillEffectImage,
                    this.skillEffectImage.getWidth() / 5, this.skillEffectImage.getHeight());
            if (this.skillImage == null) {
                this.skillImage = Image.createImage("/skill1.png");
            }
            this.projectileLayer = new Sprite(this.skillImage,
                    this.skillImage.getWidth(), this.skillImage.getHeight() / 5);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fixes the anchor that every pose is computed from and selects the stand images; until it
     * runs, bodyImage and handImage are null and paint skips them.
     */
    public final void setSpawnPosition(final int x, final int y) {
        this.worldX = x;
        this.worldY = y;
        this.anchorX = x;
        this.anchorY = y;
        this.comboState = 1;
        this.bodyImage = this.bodyStandImage;
        this.handImage = this.handStandImage;
    }
    
    /**
     * Restarts both frame counters so the thresholds in update measure from the switch. Entering
     * the attack also clears any strike still playing and rewinds it to frame 0, while entering
     * stand leaves a strike in flight running. Values other than 1 and 2 change nothing.
     */
    private void setState(final int state) {
        switch (state) {
            case 1: {
                this.comboState = state;
                this.bodyImage = this.bodyStandImage;
                this.handImage = this.handStandImage;
                this.standFrameCount = 0;
                this.attackFrameCount = 0;
                this.backHandVisible = false;
                return;
            }
            case 2: {
                this.comboState = state;
                this.attackFrameCount = 0;
                this.standFrameCount = 0;
                this.bodyImage = this.bodyAttackImage;
                this.handImage = this.handAttackImage;
                this.skillActive = false;
                this.projectileLayer.setFrame(0);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Rolls minDamage plus a random offset in [0, maxDamage - minDamage), so maxDamage must exceed
     * minDamage for Random.nextInt. For example, with Player.hpStep at 20, update passes 17 and
     * 25, giving damage from 17 to 24.
     */
    public final void takeDamage(final int minDamage, final int maxDamage) {
        final int damage = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
        ++this.hitTimes;
        // only the first hit counts until the damage number has finished floating
        if (this.hitTimes == 1) {
            this.lastHurtDamage = minDamage + damage;
            this.enemyHp -= this.lastHurtDamage;
            // Restarts the shared hit spark from frame 0, mirrored (transform 2 is
            // Sprite.TRANS_MIRROR); paint advances it.
            ImageCache.hitEffect.setFrame(0);
            ImageCache.hitEffect.setTransform(2);
            this.showHitEffect = true;
            this.showingDamage = true;
        }
    }
    
    /**
     * Called once per tick; it computes every position that paint later draws.
     */
    public final void update(final Player player) {
        if (this.enemyHp > 0) {
            // When the player is farther left than screen width minus 55, no new attack starts,
            // but an attack in progress still finishes its 8 frames. standFrameCount keeps
            // counting, so coming back into range after 10 stand frames starts an attack at once.
            if (player.posX + GameScreen.screenWidth - 55 < this.worldX) {
                if (this.comboState != 1 && this.attackFrameCount >= 8) {
                    this.setState(1);
                }
            }
            else {
                // In range, the boss alternates between 10 stand frames and 8 attack frames.
                if (this.comboState == 1) {
                    if (this.standFrameCount >= 10) {
                        this.setState(2);
                    }
                }
                else if (this.attackFrameCount >= 8) {
                    this.setState(1);
                }
                // Player state 4 counts as a hit when the player's centre plus 65 passes worldX
                // and no dialogue is showing. The check fires every tick, and takeDamage throttles
                // it through hitTimes.
                if (player.getState() == 4 && player.posX + player.currentSprite.getWidth() / 2 + 65 > this.worldX && !GameScreen.talkActive) {
                    this.takeDamage(Player.hpStep - 3, Player.hpStep + 5);
                }
            }
        }
        else {
            this.dead = true;
            // deathTimer starts at 0, so the first frame advance happens on the first dead tick.
            // Once past frame 0, the animation holds for 1 s before the boss is hidden and flagged
            // removed.
            if (this.deathAnimationLayer.getFrame() <= 0) {
                if (System.currentTimeMillis() - this.deathTimer >= 200L) {
                    this.deathAnimationLayer.nextFrame();
                    this.deathTimer = System.currentTimeMillis();
                }
            }
            else if (System.currentTimeMillis() - this.deathTimer >= 1000L) {
                this.deathAnimationLayer.setVisible(false);
                this.removed = true;
            }
        }
        if (this.comboState == 1) {
            // standing: four-frame bobbing loop
            if (System.currentTimeMillis() - this.frameTimer >= this.standFrameDelay) {
                ++this.standFrameCount;
                this.frameTimer = System.currentTimeMillis();
            }
            this.bodyX = this.worldX - 10;
            this.handX = this.worldX - 14;
            // The cycle moves worldY down from anchorY by 0, 1, 2 and then 1 pixels and steps the
            // hair through its four frames; body, hand and hair are then placed relative to the
            // new worldY.
            switch (this.standFrameCount % 4) {
                case 0: {
                    this.hairLayer.setFrame(0);
                    this.worldY = this.anchorY;
                    this.hairX = this.worldX - 35;
                    this.bodyY = this.worldY - 80;
                    this.handY = this.worldY - 53;
                    this.hairY = this.worldY - 105;
                    break;
                }
                case 1: {
                    this.hairLayer.setFrame(1);
                    this.worldY = this.anchorY + 1;
                    this.hairX = this.worldX - 36;
                    this.bodyY = this.worldY - 80;
                    this.handY = this.worldY - 53;
                    this.hairY = this.worldY - 105;
                    break;
                }
                case 2: {
                    this.hairLayer.setFrame(2);
                    this.worldY = this.anchorY + 2;
                    this.hairX = this.worldX - 35;
                    this.bodyY = this.worldY - 80;
                    this.handY = this.worldY - 52;
                    this.hairY = this.worldY - 103;
                    break;
                }
                case 3: {
                    this.hairLayer.setFrame(3);
                    this.worldY = this.anchorY + 1;
                    this.hairX = this.worldX - 36;
                    this.bodyY = this.worldY - 80;
                    this.handY = this.worldY - 52;
                    this.hairY = this.worldY - 104;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if (this.comboState == 2) {
            // The counter stops at 8, the value update waits for before returning to stand.
            if (System.currentTimeMillis() - this.frameTimer >= this.attackFrameDelay && this.attackFrameCount < 8) {
                ++this.attackFrameCount;
                this.frameTimer = System.currentTimeMillis();
            }
            // During charge frames 0 to 4 the effect is shown and worldX sits 2 px right of the
            // anchor.
            if (this.attackFrameCount < 5) {
                this.showSkillEffect = true;
                this.worldX = this.anchorX + 2;
                this.bodyX = this.worldX - 23;
                this.hairX = this.worldX - 49;
                this.handX = this.worldX - 6;
                this.bodyY = this.worldY - 75;
                this.handY = this.worldY - 116;
            }
            switch (this.attackFrameCount) {
                case 0: {
                    this.hairLayer.setFrame(0);
                    this.explosionLayer.setFrame(0);
                    this.worldY = this.anchorY - 2;
                    this.effectX = this.worldX - 4;
                    this.effectY = this.worldY - 91;
                    this.hairY = this.worldY - 105;
                    break;
                }
                case 1: {
                    this.hairLayer.setFrame(1);
                    this.explosionLayer.setFrame(1);
                    this.worldY = this.anchorY - 1;
                    this.effectX = this.worldX - 2;
                    this.effectY = this.worldY - 90;
                    this.hairY = this.worldY - 104;
                    // Captures the strike target at the player's centre; moveHorizontally keeps
                    // this value aligned when the view scrolls.
                    this.skillTargetX = player.posX + player.currentSprite.getWidth() / 2;
                    break;
                }
                case 2: {
                    this.hairLayer.setFrame(2);
                    this.explosionLayer.setFrame(2);
                    this.worldY = this.anchorY;
                    this.effectX = this.worldX - 3;
                    this.effectY = this.worldY - 90;
                    this.hairY = this.worldY - 105;
                    break;
                }
                case 3: {
                    this.hairLayer.setFrame(3);
                    this.explosionLayer.setFrame(3);
                    this.worldY = this.anchorY - 1;
                    this.effectX = this.worldX - 3;
                    this.effectY = this.worldY - 90;
                    this.hairY = this.worldY - 105;
                    break;
                }
                case 4: {
                    this.hairLayer.setFrame(0);
                    this.explosionLayer.setFrame(4);
                    this.worldY = this.anchorY - 2;
                    this.effectX = this.worldX - 2;
                    this.effectY = this.worldY - 91;
                    this.hairY = this.worldY - 105;
                    break;
                }
                // From frame 5 the effect starts falling, and the body switches back to the stand
                // image with both hands drawn at the recoil offsets.
                case 5:
                    this.skillEffectFalling = true;
                    // fall through
                case 6:
                case 7:
                case 8: {
                    this.bodyImage = this.bodyStandImage;
                    this.backHandVisible = true;
                    this.worldY = this.anchorY - 2;
                    this.bodyX = this.worldX - 10;
                    this.hairX = this.worldX - 34;
                    this.handX = this.worldX - 65;
                    this.backHandX = this.worldX - 65;
                    this.bodyY = this.worldY - 80;
                    this.hairY = this.worldY - 108;
                    this.handY = this.worldY - 66;
                    this.backHandY = this.worldY - 70;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Falling and striking are tracked apart from comboState, so they finish even after the
        // boss has returned to stand.
        if (this.skillEffectFalling || this.skillActive) {
            final int playerY = player.posY;
            if (this.skillEffectFalling) {
                // the effect drops diagonally until it reaches the player's level
                if (this.effectY + this.skillEffectImage.getHeight() < playerY) {
                    // Each tick moves the effect 5 px left and 5 px down.
                    this.effectX -= 5;
                    this.effectY += 5;
                }
                else {
                    // Landing hands over to the strike, which starts from whatever frame the
                    // projectile sprite holds; setState(2) rewinds it to 0.
                    this.skillActive = true;
                    this.showSkillEffect = false;
                    this.skillEffectFalling = false;
                }
            }
            else if (this.skillActive) {
                // Centres the strike on skillTargetX with its bottom 10 px below the player's y.
                this.projectileLayer.setPosition(this.skillTargetX - this.projectileLayer.getWidth() / 2, playerY - this.projectileLayer.getHeight() + 10);
                // Frames advance every 100 ms and the strike ends after frame 4, so it plays for
                // about half a second.
                if (System.currentTimeMillis() - this.skillFrameTimer >= 100L) {
                    if (this.projectileLayer.getFrame() < 4) {
                        this.projectileLayer.nextFrame();
                    }
                    else {
                        this.skillActive = false;
                    }
                    this.skillFrameTimer = System.currentTimeMillis();
                }
                if (this.projectileLayer.getFrame() == 1) {
                    // Frame 1 sets GameScreen.flashOn to request a screen flash.
                    GameScreen.flashOn = true;
                }
            }
            // Only frame 2 can hit, using pixel-level collision, and player states 5 and 6 are
            // exempt. The check repeats on every tick that frame shows, and each repeat rolls a
            // new damage value.
            if (this.projectileLayer.getFrame() == 2 && player.currentSprite.collidesWith(this.projectileLayer, true) && player.getState() != 5 && player.getState() != 6) {
                GameScreen.hitDamage = this.skillDamageMin + ChienBinhRong.ran.nextInt(this.skillDamageMax - this.skillDamageMin);
                GameScreen.playerHit = true;
            }
        }
    }
    
    /**
     * Shifts every stored x coordinate together so the layout stays consistent when the world
     * scrolls; y values are untouched. The strike and death sprites are positioned from these
     * fields, so they need no separate shift.
     */
    public final void moveHorizontally(final int dx) {
        this.worldX += dx;
        this.anchorX += dx;
        this.bodyX += dx;
        this.effectX += dx;
        this.hairX += dx;
        this.handX += dx;
        this.backHandX += dx;
        this.skillTargetX += dx;
    }
    
    /**
     * Draws the health bar until the boss is removed, then the live parts back to front (hair,
     * back hand, tail, body, front hand) or the death animation. After that come the hit spark,
     * charge effect, strike and floating damage number.
     */
    public final void paint(final Graphics graphics) {
        if (!this.removed) {
            graphics.setColor(16750080);
            graphics.drawRect(GameScreen.screenWidth / 2 - 40, 55, 80, 9);
            graphics.setColor(14375000);
            // Bar width scales health to 79 px, so 800 of 1600 gives 800 * 79 / 1600 = 39. At zero
            // or negative health the width is 0 or less, and fillRect draws nothing.
            graphics.fillRect(GameScreen.screenWidth / 2 - 40 + 1, 56, this.enemyHp * 79 / this.enemyMaxHp, 4);
            graphics.setColor(8848388);
            graphics.fillRect(GameScreen.screenWidth / 2 - 40 + 1, 60, this.enemyHp * 79 / this.enemyMaxHp, 4);
        }
        if (!this.dead) {
            if (this.hairLayer != null) {
                this.hairLayer.setPosition(this.hairX, this.hairY);
                this.hairLayer.paint(graphics);
            }
            if (this.backHandVisible) {
                // The back hand uses the right half of the hand strip, rotated by transform 6
                // (Sprite.TRANS_ROT270).
                graphics.drawRegion(this.handImage, this.handImage.getWidth() / 2, 0, this.handImage.getWidth() / 2, this.handImage.getHeight(), 6, this.backHandX, this.backHandY, 0);
            }
            if (this.tailImage != null) {
                graphics.drawImage(this.tailImage, this.worldX, this.worldY, 0);
            }
            if (this.bodyImage != null) {
                graphics.drawImage(this.bodyImage, this.bodyX, this.bodyY, 0);
            }
            // Standing draws the whole hand image. Attacking draws the left half until frame 5,
            // then the same rotated right half as the back hand, at handX.
            if (this.comboState == 1) {
                if (this.handImage != null) {
                    graphics.drawImage(this.handImage, this.handX, this.handY, 0);
                }
            }
            else if (!this.backHandVisible) {
                graphics.drawRegion(this.handImage, 0, 0, this.handImage.getWidth() / 2, this.handImage.getHeight(), 0, this.handX, this.handY, 0);
            }
            else {
                graphics.drawRegion(this.handImage, this.handImage.getWidth() / 2, 0, this.handImage.getWidth() / 2, this.handImage.getHeight(), 6, this.handX, this.handY, 0);
            }
        }
        else if (!this.removed) {
            // The death sprite is pinned 175 px above the screen bottom (its 111 px height plus
            // 64), at the last bodyX.
            this.deathAnimationLayer.setPosition(this.bodyX, GameScreen.screenHeight - 111 - 64);
            this.deathAnimationLayer.paint(graphics);
        }
        if (this.showHitEffect) {
            ImageCache.hitEffect.setPosition(this.bodyX, this.bodyY);
            ImageCache.hitEffect.paint(graphics);
            // The spark is drawn before it advances every 50 ms, so frame 4 shows for one interval
            // before it hides.
            if (System.currentTimeMillis() - this.hitEffectTimer >= 50L) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                }
                else {
                    this.showHitEffect = false;
                }
                this.hitEffectTimer = System.currentTimeMillis();
            }
        }
        if (this.showSkillEffect) {
            this.explosionLayer.setPosition(this.effectX, this.effectY);
            this.explosionLayer.paint(graphics);
        }
        if (this.skillActive) {
            this.projectileLayer.paint(graphics);
        }
        if (this.showingDamage) {
            // the digit strip holds 12 glyphs side by side
            if (this.lastHurtDamage >= 100) {
                // For 137, the hundreds digit is 1, the tens digit is (137 - 100) / 10 = 3 and the
                // units digit is 37 % 10 = 7; the three glyphs are drawn 18 px apart and 23 px
                // higher than the two-digit form.
                graphics.drawRegion(ImageCache.digits, this.lastHurtDamage / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX - 18, this.bodyY - 23 + this.damageRenderY, 0);
                graphics.drawRegion(ImageCache.digits, (this.lastHurtDamage - this.lastHurtDamage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX, this.bodyY - 23 + this.damageRenderY, 0);
                graphics.drawRegion(ImageCache.digits, (this.lastHurtDamage - this.lastHurtDamage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX + 18, this.bodyY - 23 + this.damageRenderY, 0);
            }
            else {
                // Below 100 two glyphs are always drawn, so a damage of 7 shows as 0 and 7.
                graphics.drawRegion(ImageCache.digits, this.lastHurtDamage / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX, this.bodyY + this.damageRenderY, 0);
                graphics.drawRegion(ImageCache.digits, this.lastHurtDamage % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.bodyX + 18, this.bodyY + this.damageRenderY, 0);
            }
            // After 15 paints the number disappears and hitTimes resets, which lets takeDamage
            // hurt the boss again.
            --this.damageRenderY;
            if (this.damageRenderY <= -15) {
                this.damageRenderY = 0;
                this.showingDamage = false;
                this.hitTimes = 0;
            }
        }
    }
    
    /**
     * Drops every image and sprite reference and requests garbage collection. update and paint
     * dereference these fields, so the boss must not be updated or painted afterwards.
     */
    public final void release() {
        this.bodyAttackImage = null;
        this.bodyHitImage = null;
        this.bodyStandImage = null;
        this.bodyImage = null;
        this.handImage = null;
        this.handAttackImage = null;
        this.handStandImage = null;
        this.tailImage = null;
        this.smallTailImage = null;
        this.hairImage = null;
        this.eyesImage = null;
        this.skillEffectImage = null;
        this.skillImage = null;
        this.explosionLayer = null;
        this.projectileLayer = null;
        this.deathAnimationLayer = null;
        this.hairLayer = null;
        Runtime.getRuntime().gc();
    }
}

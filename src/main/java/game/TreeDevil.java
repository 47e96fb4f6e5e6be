/*
 * Runs a tree boss that charges an attack on a timer, strikes the spot where the player stood when
 * it locked on, and loses hp to the player's sword. update advances the state each call and checks
 * hits in both directions, while paint draws the stacked body, the attack effect, a hit flash, an
 * hp bar and a rising damage number. The damage popup in paint also closes the hit window, so
 * takeHit and paint share hitCount and damage. Results reach the rest of the game through the
 * public hp, dead and x fields and GameScreen's static hit fields.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// TreeDevil điều khiển boss cây: tấn công khi player lại gần và mất máu khi bị kiếm của player đánh trúng.
public final class TreeDevil {

    private Image mouthImage;
    private Image eyesImage;
    private Image eyeImage;
    private Image headImage;
    private Image effectImage;
    private Sprite effectSprite;
    private Sprite mouthSprite;
    public int x;
    private int y;
    private int targetX;
    private int effectY;
    private long lastEffectTime = 0L;
    private long effectDelay = 100L;
    private long lastMouthTime = 0L;
    private long mouthDelay = 150L;
    private long lastHitEffectTime;
    private long lastBlinkTime;
    private boolean attacking = false;
    /**
     * Set once a target is locked; it gates mouth animation, the eye overlay in paint and the
     * attack itself.
     */
    private boolean primed = false;
    private boolean showingHit;
    private boolean damageVisible;
    private int mouthFrame = 0;
    private int blinkCount;
    public int hp = 5200;
    private int damage;
    private int damageOffsetY;
    private int hitCount;
    private boolean eyeClosed;
    public boolean dead;

    public TreeDevil(int startX, int startY) {
        x = startX;
        y = startY;
        effectY = startY;
        try {
            if (mouthImage == null) {
                mouthImage = Image.createImage("/treeDevilMouth.png");
            }
            // The mouth sheet is cut into 5 equal frames across its width and the effect sheet
            // into 8; if a load throws, the images and sprites after it stay null.
            mouthSprite = new Sprite(mouthImage, mouthImage.getWidth() / 5, mouthImage.getHeight());
            if (eyesImage == null) {
                eyesImage = Image.createImage("/treeDevilEyes.png");
            }
            if (eyeImage == null) {
                eyeImage = Image.createImage("/treeEye.png");
            }
            if (headImage == null) {
                headImage = Image.createImage("/treeDevilHead.png");
            }
            if (effectImage == null) {
                effectImage =
                        Image.createImage("/treeDevilEff.png");
            }
            effectSprite = new Sprite(effectImage, effectImage.getWidth() / 8, effectImage.getHeight());
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Ticks every 150 ms. mouthFrame counts every tick and drives the attack timeline, but the
     * sprite frame only changes while primed, so the mouth animates only after a target is locked.
     */
    private void updateMouth() {
        if (mouthSprite != null && System.currentTimeMillis() - lastMouthTime >= mouthDelay) {
            if (primed) {
                mouthSprite.nextFrame();
            }
            mouthFrame++;
            lastMouthTime = System.currentTimeMillis();
        }
    }

    /**
     * Shifts the locked strike position along with the boss, so a pending attack keeps its place
     * relative to it.
     */
    public final void moveBy(int pixels) {
        x += pixels;
        targetX += pixels;
    }

    // takeHit tru mau boss cay moi khi player danh trung.
    public final void takeHit(int maxDamage, int minDamage) {
        // range must be positive for nextInt. Only the first call in a hit window deducts hp, and
        // later calls just keep the popup showing until paint zeroes hitCount. From update the
        // range is 35, so with hpStep 100 damage falls between 85 and 119.
        int range = maxDamage - minDamage;
        int extra = ChienBinhRong.ran.nextInt(range);
        hitCount++;
        if (hitCount == 1) {
            damage = minDamage + extra;
            hp -= damage;
            ImageCache.hitEffect.setFrame(0);
            showingHit = true;
        }
        damageVisible = true;
    }

    /**
     * While alive, the boss locks on once mouthFrame reaches 15 with its mouth centre within 150
     * px of player.posX, and attacks from 20; at 150 ms per tick that is about 2.25 and 3 seconds
     * after each reset.
     */
    public final void update(Player player) {
        if (hp > 0) {
            updateMouth();
            int halfMouthWidth = mouthSprite.getWidth() / 2;
            if (x + halfMouthWidth < player.posX + 150 && x + halfMouthWidth > player.posX - 150 && mouthFrame >= 15) {
//                (lần đầu mouthFrame >= 15)(gần player)thì mới lưu lại vị trí target để đánh
                if (!primed) {
                    // Taken only on the first lock, so the strike lands at the player's sprite
                    // centre at that moment, not where the player moves afterwards.
                    targetX = player.posX + player.currentSprite.getWidth() / 2;
                }
                primed = true;
            }
            if (mouthFrame >= 20 && primed) {
                attacking = true;
                // Cập nhật inline hiệu ứng tấn công
                if (effectSprite != null) {
                    if (System.currentTimeMillis() - lastEffectTime >= effectDelay) {
                        // The effect steps through frames 0 to 7 every 100 ms; the tick after
                        // frame 7 ends the attack and resets mouthFrame, restarting the timeline.
                        if (effectSprite.getFrame() < 7) {
                            effectSprite.nextFrame();
                        } else {
                            attacking = false;
                            primed = false;
                            mouthFrame = 0;
                            effectSprite.setFrame(0);
                        }
                        lastEffectTime = System.currentTimeMillis();
                    }
                }
                // Damage, 300 to 399, is tested only on frame 6 with pixel-level collision; in
                // states 5 and 6 the player takes it directly, otherwise it goes to GameScreen
                // through hitDamage and playerHit.
                if (effectSprite.getFrame() == 6 && player.currentSprite.collidesWith(effectSprite, true)) {
                    if (player.getState() == 5 || player.getState() == 6) {
                        player.takeHit(300 + ChienBinhRong.ran.nextInt(100));
                     
                    } else {
                        GameScreen.hitDamage = 300 + ChienBinhRong.ran.nextInt(100);
                        GameScreen.playerHit = true;
                    }
                }
            }

            // takeHit check va cham kiem player voi nguc quai de tru mau va hien so damage.
            if (player.getState() == 4 || player.getState() == 6) {
                // The sword point is 45 px ahead of the player's sprite centre, +45 for facing 100
                // and -45 for facing 10, and must fall in [x, x + mouth width). Pausing blocks the
                // damage, but this branch still returns.
                if (player.posX + player.currentSprite.getWidth() / 2 + 45 >= x && player.posX + player.currentSprite.getWidth() / 2 + 45 < x + mouthSprite.getWidth() && player.facing == 100) {
                    if (!GameScreen.paused) {
                        takeHit(Player.hpStep + 20, Player.hpStep - 15);
                    }
                    return;
                }
                if (player.posX + player.currentSprite.getWidth() / 2 - 45 >= x && player.posX + player.currentSprite.getWidth() / 2 - 45 < x + mouthSprite.getWidth() && player.facing == 10) {
                    if (!GameScreen.paused) {
                        takeHit(Player.hpStep + 20, Player.hpStep - 15);
                    }
                }
            }
            return;
        } else {
            // Animation chết của Ma cây
            updateMouth();
            // Nhấp nháy vài lần rồi đánh dấu đã chết
            if (System.currentTimeMillis() - lastBlinkTime >= 100L) {
                // Toggles every 100 ms; after six counted toggles, the next one sets dead and
                // keeps the eye closed, about 700 ms in all, which hides the body in paint.
                eyeClosed = !eyeClosed;
                if (blinkCount < 6) {
                    blinkCount++;
                } else {
                    dead = true;
                    eyeClosed = true;
                }
                lastBlinkTime = System.currentTimeMillis();
            }

            return;
        }
    }

    public final void paint(Graphics graphics) {
        if (!eyeClosed) {
            if (mouthSprite != null) {
                // The mouth's bottom sits at y, the eyes go above it and the head above them, so
                // each offset subtracts the heights below.
                mouthSprite.setPosition(x, y - mouthSprite.getHeight());
                mouthSprite.paint(graphics);
            }
            if (eyesImage != null) {
                graphics.drawImage(eyesImage, x + 57, y - mouthSprite.getHeight() - eyesImage.getHeight(), 0);
            }
            if (headImage != null) {
                graphics.drawImage(headImage, x + 16, y - mouthSprite.getHeight() - eyesImage.getHeight() - headImage.getHeight(), 0);
            }
            if (eyeImage != null && primed) {
                graphics.drawImage(eyeImage, x + 70, y - mouthSprite.getHeight() - eyesImage.getHeight() + 14, 0);
            }
            if (attacking && effectSprite != null) {
                // paint hiệu ứng tấn công tại vị trí target
                effectSprite.setPosition(targetX - effectSprite.getWidth() / 2, effectY - effectImage.getHeight());
                effectSprite.paint(graphics);
            }
        }
        if (showingHit) {
            // Hieu ung danh trung.
            ImageCache.hitEffect.setTransform(2);
            // The flash advances every 50 ms through frames 0 to 4 and then stops; takeHit resets
            // it to frame 0 for the next hit.
            ImageCache.hitEffect.setPosition(x + mouthSprite.getWidth() / 2 - 60, y - 90);
            ImageCache.hitEffect.paint(graphics);
            if (System.currentTimeMillis() - lastHitEffectTime >= 50L) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                } else {
                    showingHit = false;
                }
                lastHitEffectTime = System.currentTimeMillis();
            }
        }
        if (hp > 0) {
            // HP boss cây.
            graphics.setColor(16750080);
            graphics.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
            graphics.setColor(14375000);
            // Fill width scales hp to 99 px: 5200 gives 99 and 2600 gives 49, and two 4 px strips
            // make a two-tone bar inside the outline.
            graphics.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, hp * 99 / 5200, 4);
            graphics.setColor(8848388);
            graphics.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, hp * 99 / 5200, 4);

        }
        if (damageVisible) {
            // So damage noi len khi tru mau.
            if (damage >= 100) {
                // The digits sheet is cut into 12 equal cells, and each digit picks its own cell,
                // 18 px apart; damage 123 draws cells 1, 2 and 3, while 85 draws 8 and 5 in the
                // right two slots.
                graphics.drawRegion(ImageCache.digits, damage / 100 * (ImageCache.digits.getWidth() / 12), 0, (ImageCache.digits.getWidth() / 12), ImageCache.digits.getHeight(), 0, x - 18 + 50, y - 53 + damageOffsetY, 0);
                graphics.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, (ImageCache.digits.getWidth() / 12), ImageCache.digits.getHeight(), 0, x + 50, y - 53 + damageOffsetY, 0);
                graphics.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, (ImageCache.digits.getWidth() / 12), ImageCache.digits.getHeight(), 0, x + 18 + 50, y - 53 + damageOffsetY, 0);
            } else {
                graphics.drawRegion(ImageCache.digits, damage / 10 * (ImageCache.digits.getWidth() / 12), 0, (ImageCache.digits.getWidth() / 12), ImageCache.digits.getHeight(), 0, x + 50, y - 53 + damageOffsetY, 0);
                graphics.drawRegion(ImageCache.digits, damage % 10 * (ImageCache.digits.getWidth() / 12), 0, (ImageCache.digits.getWidth() / 12), ImageCache.digits.getHeight(), 0, x + 18 + 50, y - 53 + damageOffsetY, 0);
            }
            // The number rises 1 px per paint; after 15 paints it hides and zeroes hitCount, which
            // lets takeHit deduct again.
            damageOffsetY--;
            if (damageOffsetY <= -15) {
                damageOffsetY = 0;
                damageVisible = false;
                hitCount = 0;
            }
        }
    }

    /**
     * Drops the images and the effect sprite and asks for garbage collection; paint's null checks
     * then skip those images.
     */
    public final void release() {
        eyeImage = null;
        eyesImage = null;
        headImage = null;
        mouthImage = null;
        effectImage = null;
        effectSprite = null;
        Runtime.getRuntime().gc();
    }
}

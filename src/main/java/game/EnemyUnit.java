/*
 * Models one enemy on the level: its 12-frame sprite strip, hit points, patrol range and a small
 * state machine that update advances once per tick before draw paints it. update compares the
 * player's position with leftBound, rightBound and a 100-pixel center distance to pick idle (state
 * 1), walking (2) or attacking (3), while takeDamage switches to the hit reaction (4) and
 * subtracts damage. Every animation is timed by comparing System.currentTimeMillis with the one
 * shared frameTime, so a state change carries that timestamp over. Damage dealt to the player goes
 * out through static GameScreen fields, and the hit effect sprite read statically from ImageCache
 * is shared by all enemies.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Lưu trữ toàn bộ thông tin trạng thái của 1 quái vật trong màn chơi (tấm ảnh, tốc độ di chuyển, tầm đánh, ...)
 */
public final class EnemyUnit {

    /**
     * Set from initialHp in the constructor and reduced by takeDamage without clamping, so it can
     * go below zero; isDead treats any value of zero or less as dead.
     */
    public int hp;// current hp of enemy
    private int initialHp;
    public int posX;
    public int posY;
    private int type;
    
    /**
     * Range for damage dealt to the player, derived in the constructor as one fifth and one third
     * of the starting hp, for example 24 and 40 for type 1 with 120 hp.
     */
    private int minDamage;
    private int maxDamage;

    /**
     * Last time an animation frame advanced; idle, walk, attack and death animations all share it,
     * and takeDamage resets it so the hit pose in state 4 is timed from the moment of the hit.
     */
    private long frameTime = 0;
    private long hitEffectTime = 0;
    /**
     * Besides walking, this delay also paces the attack frames and the death frames.
     */
    private int walkFrameDelay = 150;
    private int animFrameDelay = 200;
    public int direction; // hướng quái vật, 1 là trái, 2 là phải
    /**
     * Counts completed idle cycles; update waits for 4 before deciding to wander, and for 3 before
     * swinging again after a landed blow.
     */
    private int attackTimer;
    /**
     * Counts passes through the end of the walk cycle; update returns to idle once it reaches 3.
     */
    private int stepCounter;
    private int pendingHits;// số đòn đánh quái đã tung ra
    public int state;
    public int extra;
    /**
     * Counts takeDamage calls; only the first one applies damage, and draw resets it to 0 when
     * the floating damage number finishes, so repeated calls during one hit do not stack damage.
     */
    public int hitCount = 0;
    private int damageNum;// sát thương quái vừa nhận
    /**
     * Vertical offset of the floating damage number, falling by one per draw from 0 to -15.
     */
    private int damageOffsetY = 0;
    /**
     * Absolute patrol limits, computed by setBounds from a base x plus leftOffset and rightOffset.
     */
    public int leftBound;
    public int rightBound;
    public int leftOffset;
    public int rightOffset;
    public Image image; // Ảnh quái, gồm 12 khung hình
    /**
     * Column in the 12-frame strip: 0-1 idle, 3-6 walk, 7-10 attack, 11 hit reaction.
     */
    private int frame;
    /**
     * Passed as the transform argument of drawRegion: 0 keeps the strip as drawn, and 2 is the
     * MIDP mirror transform, used whenever direction is not 1.
     */
    private int transform; // transform khi vẽ (0 hoặc lật ngang)
    private boolean visible = true;
    /**
     * Column in the 6-frame death strip, advanced by playDeath up to 5.
     */
    private int deathFrame;
    private boolean deathVisible = true;
    private boolean damageActive = false;
    public boolean showDamage = false;
    public boolean dying = false;
    public boolean showDeathEffect = false;
    private boolean hitEffectActive;
    public boolean blocked = false;
    // hiệu ứng đánh
    private Sprite effectSprite;
    /**
     * Only created for type 5; the second effect travels away from the body while draw moves it 3
     * pixels per call.
     */
    private Sprite effectSprite2;
    private int effectX;
    private int effectY;
    private int effect2X;
    private int effect2Y;
    private boolean effect1Active = false;
    private boolean effect2Active = false;
    private long effect2Time = 0;
    private long effect2Delay = 100;

    
    /**
     * khởi tạo 1 con quái trong màn chơi
     * @param type (int) loại quái (1 - 7), type 5 là quỷ biển có thêm hiệu ứng đòn đánh
     */
    public EnemyUnit(int type) {
        // Each type picks its strip from ImageCache and a starting hp; type 5 also loads two
        // effect sheets, and a failed load is swallowed, leaving those sprites null, which draw
        // checks before painting.
        switch (type) {
            case 1:
                image = ImageCache.dirtMob;
                initialHp = 120;
                break;
            case 2:
                image = ImageCache.rockman;
                initialHp = 280;
                break;
            case 3:
                image = ImageCache.cardMan;
                initialHp = 340;
                break;
            case 4:
                image = ImageCache.zombie;
                initialHp = 400;
                break;
            case 5:
                image = ImageCache.seaDevil;
                initialHp = 760;
                try {
                    if (effectSprite == null) {
                        // hiệu ứng đòn đánh
                        effectSprite = new Sprite(Image.createImage("/seaDevilEff1.png"), 26, 28);
                    }
                    // hiệu ứng thứ hai, bay ra xa dần
                    if (effectSprite2 == null) {
                        effectSprite2 = new Sprite(Image.createImage("/seaDevelEff2.png"), 35, 24);
                    }
                } catch (IOException ex) {
                }
                break;
            case 6:
                image = ImageCache.pirate;
                initialHp = 820;
                break;
            case 7:
                image = ImageCache.treeMob;
                initialHp = 980;
                break;
        }
        this.type = type;
        this.hp = initialHp;
        // The damage range follows the unhurt hp: type 7 with 980 hp gives minDamage 196 and
        // maxDamage 326.
        minDamage = hp / 5;
        maxDamage = hp / 3;
    }
    
    /**
     * thiết lập biên trái phải của quái vật
     * @param baseX vị trí gốc để tính biên
     */
    public final void setBounds(int baseX) {
        // Must be called after leftOffset and rightOffset are set, since it only adds them to
        // baseX.
        this.leftBound = baseX + this.leftOffset;
        this.rightBound = baseX + this.rightOffset;
    }

    /**
     * lật hướng quái
     */
    private void flipDirection() {
        if (direction == 1) {
            direction = 2;
        } else {
            direction = 1;
        }
    }

    /**
     * hoạt hoạ đứng yên; mỗi vòng hoạt hoạ tăng bộ đếm attackTimer
     */
    private void updateAnimation() {
        // Idle uses frames 0 and 1: frame is pulled back into range on entry, advanced every
        // animFrameDelay ms, and wrapped to 0 on reaching 2, each wrap counting one idle cycle in
        // attackTimer.
        if (frame > 2) {
            frame = 0;
        }
        if (System.currentTimeMillis() - frameTime >= animFrameDelay) {
            if (direction == 1) {
                transform = 0;
            } else {
                transform = 2;
            }
            frame++;
            frameTime = System.currentTimeMillis();
        }
        if (frame >= 2) {
            frame = 0;
            attackTimer++;
        }
    }

    /**
     * cho quái đi trong phạm vi, quay đầu khi gặp vật cản hoặc biên
     * @param obstacleX các vật cản
     * @param obstacleWidth chiều rộng vật cản
     */
    private void walk(int[] obstacleX, int[] obstacleWidth) {
        // An obstacle reverses the enemy when its body, one frame wide (image width / 12),
        // overlaps the obstacle's right edge while heading left or its left edge while heading
        // right; obstacleX and obstacleWidth are read as parallel arrays indexed together.
        for (int i = 0; i < obstacleX.length; i++) {
            if ((direction == 1 && posX + image.getWidth() / 12 > obstacleX[i] + obstacleWidth[i] && posX <= obstacleX[i] + obstacleWidth[i])
                    || (direction == 2 && posX < obstacleX[i] && posX + image.getWidth() / 12 >= obstacleX[i])) {
                flipDirection();
            }
        }
        // Walk frames are 3 to 6, so any other frame left by a previous state restarts the cycle
        // at 3.
        if (frame < 3 || frame > 6) {
            frame = 3;
        }
        if (System.currentTimeMillis() - frameTime > walkFrameDelay) {
            if (frame < 6) {
                frame++;
            }
            frameTime = System.currentTimeMillis();
        }
        // Reaching frame 6 pushes frame to 7, so the next call resets it to 3; each such pass
        // counts one step for update.
        if (frame >= 6) {
            stepCounter++;
            frame++;
        }
        // Moves 2 pixels per call and turns 3 pixels before a bound; with rightBound 300 and
        // 40-pixel frames it keeps moving right while posX + 43 < 300, that is up to posX 256.
        if (direction == 1) {
            transform = 0;
            if (posX - 3 > leftBound) {
                posX -= 2;
            } else {
                flipDirection();
            }
        } else {
            transform = 2;
            if (posX + image.getWidth() / 12 + 3 < rightBound) {
                posX += 2;
            } else {
                flipDirection();
            }
        }
    }

    /**
     * quái nhận đòn đánh, trừ HP theo sát thương ngẫu nhiên
     * @param minAtkDmg sát thương đòn đánh thấp nhất
     * @param maxAtkDmg sát thương đòn đánh cao nhất
     */
    public final void takeDamage(int minAtkDmg, int maxAtkDmg) {
        // Called when the enemy is struck; the state becomes 4 on every call but hp only drops on
        // the first call of a hit.
        state = 4;
        hitCount++;
        if (hitCount == 1) {
            // Restarting the timer lets the state 4 branch of update hold the hit frame for 50 ms
            // from now.
            frameTime = System.currentTimeMillis();
            hitEffectActive = true;
            ImageCache.hitEffect.setFrame(0);
            // nextInt excludes its bound, so with 10 and 30 the damage lies in 10..29.
            damageNum = minAtkDmg + ChienBinhRong.ran.nextInt(maxAtkDmg - minAtkDmg);
            hp -= damageNum;
            damageActive = true;
        }
    }

    /**
     * kiểm tra khoảng cách tấn công với player
     * @param player
     * @return (boolean) true nếu có thể đánh trúng
     */
    public final boolean isHitBy(Player player) {
        // With facing 10 the test looks toward smaller x: the enemy must be left of the player
        // with its right edge within 55 pixels of the player's center; facing 100 mirrors this for
        // an enemy on the right.
        return ((player.facing == 10 && player.posX + player.currentSprite.getWidth() / 2 - 55 < posX + image.getWidth() / 12 && player.posX > posX)
                || (player.facing == 100 && player.posX + player.currentSprite.getWidth() / 2 + 55 > posX && posX + image.getWidth() / 12 > player.posX));
    }

    /**
     * kiểm tra quái chết chưa
     * @return true nếu quái hết HP
     */
    public final boolean isDead() {
        return hp <= 0;
    }

    /**
     * hoạt hoạ quái khi chết
     */
    public final void playDeath() {
        // Called each tick once dead: hides the normal strip, steps deathFrame every
        // walkFrameDelay ms, raises showDeathEffect at frame 3, and after frame 5 hides the death
        // strip and clears the effect flag.
        dying = true;
        visible = false;
        if (System.currentTimeMillis() - frameTime >= walkFrameDelay) {
            if (deathFrame < 5) {
                deathFrame++;
                if (deathFrame == 3) {
                    showDeathEffect = true;
                }
            } else {
                deathVisible = false;
                showDeathEffect = false;
            }
            frameTime = System.currentTimeMillis();
        }
    }

    /**
     * cập nhật trạng thái quái trong màn chơi
     * @param player
     * @param obstacleX
     * @param obstacleWidth
     */
    public final void update(Player player, int[] obstacleX, int[] obstacleWidth) {
        // The type 5 strike effect is only kept while attacking; leaving state 3 hides it at once.
        if (state != 3) {
            effect1Active = false;
        }
        // The player is in range only when between leftBound and rightBound - 30, vertically
        // between the enemy's mid height and 10 pixels below its bottom, and with the two centers
        // at most 100 pixels apart; image width / 24 is half a frame width.
        boolean insideRange = player.posX > leftBound && player.posX < rightBound - 30 && player.posY >= posY + image.getHeight() / 2 && player.posY <= posY + image.getHeight() + 10 && ((posX + image.getWidth() / 24 - (player.posX + player.currentSprite.getWidth() / 2) <= 100 && posX + image.getWidth() / 12 / 2 > player.posX + player.currentSprite.getWidth() / 2)
                || (player.posX + player.currentSprite.getWidth() / 2 - (posX + image.getWidth() / 12 / 2) <= 100 && player.posX + player.currentSprite.getWidth() / 2 > posX + image.getWidth() / 12 / 2));
        // Out of range the enemy alternates idle and patrol: after 4 idle cycles it has a one in
        // three chance to turn, then walks if there is room ahead or turns otherwise, and after 3
        // walk steps it goes back to idle.
        if (!insideRange && state != 3) {
            if (attackTimer >= 4) {
                int n = ChienBinhRong.ran.nextInt(3);
                if (n == 0) {
                    flipDirection();
                }
                if ((direction == 1 && posX > leftBound) || (direction == 2 && posX + image.getWidth() / 12 < rightBound)) {
                    state = 2;
                    walk(obstacleX, obstacleWidth);
                } else {
                    flipDirection();
                }
                attackTimer = 0;
            }
            if (stepCounter >= 3) {
                state = 1;
                updateAnimation();
                stepCounter = 0;
            }

        } else {
            // Turns toward the player's center before choosing between closing in and attacking.
            if (direction == 1 && posX + image.getWidth() / 12 / 2 < player.posX + player.currentSprite.getWidth() / 2) {
                flipDirection();
            }
            if (direction == 2 && posX + image.getWidth() / 12 / 2 > player.posX + player.currentSprite.getWidth() / 2) {
                flipDirection();
            }
            // While a gap remains the enemy walks closer; otherwise it attacks unless
            // GameScreen.blocked is set, and after a landed swing it idles until attackTimer
            // reaches 3, then swings again and clears both counters.
            if (direction == 1) {
                if (posX > player.posX + player.currentSprite.getWidth()) {
                    state = 2;
                } else {
                    if (!GameScreen.blocked) {
                        state = 3;                       
                    }
                    if (pendingHits > 0) {
                        state = 1;
                        if (attackTimer >= 3) {
                            if (!GameScreen.blocked) {
                                state = 3;
                            }
                            attackTimer = 0;
                            pendingHits = 0;
                        }
                    }
                }
            } else if (posX + image.getWidth() / 12 < player.posX) {
                state = 2;
            } else {
                if (!GameScreen.blocked) {
                    state = 3;
                }
                if (pendingHits > 0) {
                    state = 1;
                    if (attackTimer >= 3) {
                        if (!GameScreen.blocked) {
                            state = 3;
                        }
                        attackTimer = 0;
                        pendingHits = 0;
                    }
                }
            }
        }
        if (state == 1) {
            updateAnimation();
        } else if (state == 2) {
            walk(obstacleX, obstacleWidth);
        } else if (state == 3) {
            // Attack frames are 7 to 10, advancing every walkFrameDelay ms; the facing is applied
            // here because this branch bypasses walk and updateAnimation.
            if (frame < 7 || frame > 10) {
                frame = 7;
            }
            if (direction == 1) {
                transform = 0;
            } else {
                transform = 2;
            }
            if (System.currentTimeMillis() - frameTime >= walkFrameDelay) {
                if (frame < 10) {
                    frame++;
                }
                frameTime = System.currentTimeMillis();
            }
            // For type 5, frame 7 shows effect frame 0 beside the body, frame 8 advances it and
            // launches the second effect 40 pixels left of posX or 80 to the right, frame 9 pushes
            // the first effect further out, and frame 10 hides it.
            if (type == 5) {
                switch (frame) {
                    case 7:
                        effect1Active = true;
                        effectY = posY + 43;
                        effectSprite.setFrame(0);
                        if (direction == 1) {
                            effectX = posX - 2;
                            effectSprite.setTransform(Sprite.TRANS_NONE);
                        } else {
                            effectX = posX + 56;
                            effectSprite.setTransform(Sprite.TRANS_MIRROR);
                        }
                        break;
                    case 8:
                        effect2Active = true;
                        effectY = posY + 43;
                        effect2Y = posY + 44;
                        effectSprite.setFrame(1);
                        if (direction == 1) {
                            effectX = posX - 5;
                            effect2X = posX - 40;
                            effectSprite2.setTransform(Sprite.TRANS_NONE);
                        } else {
                            effectX = posX + 58;
                            effect2X = posX + 80;
                            effectSprite2.setTransform(Sprite.TRANS_MIRROR);
                        }
                        break;
                    case 9:
                        effectY = posY + 43;
                        effectSprite.setFrame(2);
                        if (direction == 1) {
                            effectX = posX - 10;
                        } else {
                            effectX = posX + 62;
                        }
                        break;
                    
                    case 10:
                        effect1Active = false;
                        effectY = posY + 43;
                        break;
                }
            }
            // Finishing frame 10 counts a swing in pendingHits and restarts at 7; damage is
            // checked only once pendingHits is positive.
            if (frame >= 10) {
                frame = 7;
                pendingHits++;
            }
            if (pendingHits > 0) {
                
                // Ordinary enemies reach the player within 15 pixels of touching on either side;
                // type 5 reaches from 140 pixels left of posX to 180 pixels right of it.
                if ((type != 5 && ((player.posX < posX && player.posX + player.currentSprite.getWidth() + 15 > posX) 
                        || (player.posX > posX && player.posX < posX + image.getWidth() / 12 + 15)))
                        || (type == 5 && ((player.posX < posX + image.getWidth() / 12 && player.posX > posX - 140) 
                        || (player.posX > posX && player.posX < posX + 180)))) {
                    // In player states 5 and 6 the damage goes straight through takeHit; otherwise
                    // it is handed to GameScreen through hitDamage and playerHit, and the
                    // player is turned to face the enemy.
                    if (player.getState() != 5 && player.getState() != 6) {
                        // For type 5 with 760 hp, minDamage is 152 and maxDamage 253, so the
                        // damage lies in 152..252.
                        GameScreen.hitDamage = minDamage + ChienBinhRong.ran.nextInt(maxDamage - minDamage);
                        GameScreen.playerHit = true;
                        if (player.posX < posX && player.facing == 10) {
                            player.toggleFacing();
                        }
                        if (player.posX > posX && player.facing == 100) {
                            player.toggleFacing();
                        }
                        
                    } else {
                        player.takeHit(minDamage + ChienBinhRong.ran.nextInt(maxDamage - minDamage));
                    }
                }
            }
        } else if (state == 4) {
            // Shows hit frame 11 for 50 ms after takeDamage reset frameTime, then returns to
            // attacking unless the player is busy.
            if (System.currentTimeMillis() - frameTime <= 50) {
                frame = 11;
            } else if (!GameScreen.blocked) {
                state = 3;
            }
        }
        // The shared hit effect is mirrored to match the player's facing, because one sprite
        // serves every enemy.
        if (hitEffectActive) {
            if (player.facing == 10) {
                ImageCache.hitEffect.setTransform(Sprite.TRANS_NONE);
            } else {
                ImageCache.hitEffect.setTransform(Sprite.TRANS_MIRROR);
            }
        }
    }

    /**
     * vẽ quái lên màn hình
     * @param g
     * @param worldOffset
     * @param groundY
     */
    public final void draw(Graphics g, int worldOffset, int groundY) {
        // posY is recomputed on every draw so the enemy stands on groundY; update uses the posY
        // set by the previous draw.
        posY = groundY - image.getHeight();
        if (!dying) {
            if (image != null && visible) {
                // The source x is frame times the frame width; a 480-pixel strip gives 40-pixel
                // frames, so frame 7 starts at x 280.
                g.drawRegion(image, frame * image.getWidth() / 12, 0, image.getWidth() / 12, image.getHeight(), transform, posX, posY + worldOffset, 0);
            }
        } else if (ImageCache.mobDeath != null && deathVisible) {
            // The death strip has 6 frames and keeps the last facing through transform.
            g.drawRegion(ImageCache.mobDeath, deathFrame * ImageCache.mobDeath.getWidth() / 6, 0, ImageCache.mobDeath.getWidth() / 6, ImageCache.mobDeath.getHeight(), transform, posX, posY + worldOffset, 0);
        }
        if (effect1Active && effectSprite != null) {
            effectSprite.setPosition(effectX, effectY);
            effectSprite.paint(g);
        }
        if (effect2Active && effectSprite2 != null) {
            effectSprite2.setPosition(effect2X, effect2Y);
            effectSprite2.paint(g);
            // The second effect animates every effect2Delay ms and travels 3 pixels per draw until
            // it is more than 70 pixels left of posX or 90 pixels right of it.
            if (System.currentTimeMillis() - effect2Time >= effect2Delay) {
                effectSprite2.nextFrame();
                effect2Time = System.currentTimeMillis();
            }
            if (effect2X < posX) {
                if (effect2X > posX - 70) {
                    effect2X -= 3;
                } else {
                    effect2Active = false;
                }
            } else if (effect2X < posX + 90) {
                effect2X += 3;
            } else {
                effect2Active = false;
            }
        }
        // Digits sheet is cut into 12 columns indexed by digit value; three-digit damage shows
        // hundreds, tens and ones 20 pixels apart, and smaller damage shows two digits, so 7
        // appears as 07 and 253 as 2, 5, 3.
        if (!isDead() && showDamage) {
            if (hitEffectActive) {
                ImageCache.hitEffect.setPosition(posX, posY + image.getHeight() / 2 - 60);
                ImageCache.hitEffect.paint(g);
                if (System.currentTimeMillis() - hitEffectTime >= 25) {
                    if (ImageCache.hitEffect.getFrame() < 4) {
                        ImageCache.hitEffect.nextFrame();
                    } else {
                        hitEffectActive = false;
                    }
                    hitEffectTime = System.currentTimeMillis();
                }
            }
            if (damageActive) {
                if (damageNum >= 100) {
                    g.drawRegion(ImageCache.digits, (damageNum / 100) * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, posX + image.getWidth() / 12 / 2 - 20, posY - 23 + damageOffsetY, 0);
                    g.drawRegion(ImageCache.digits, ((damageNum - (damageNum / 100) * 100) / 10) * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, posX + image.getWidth() / 12 / 2, posY - 23 + damageOffsetY, 0);
                    g.drawRegion(ImageCache.digits, ((damageNum - (damageNum / 100) * 100) % 10) * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, posX + image.getWidth() / 12 / 2 + 20, posY - 23 + damageOffsetY, 0);
                } else {
                    g.drawRegion(ImageCache.digits, (damageNum / 10) * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, posX + image.getWidth() / 12 / 2, posY - 23 + damageOffsetY, 0);
                    g.drawRegion(ImageCache.digits, (damageNum % 10) * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, posX + image.getWidth() / 12 / 2 + 20, posY - 23 + damageOffsetY, 0);
                }

                // The number rises one pixel per draw and disappears after 15 draws.
                damageOffsetY--;

                if (damageOffsetY <= -15) {
                    damageOffsetY = 0;
                    // Clearing hitCount here lets the next takeDamage apply damage again.
                    hitCount = 0;
                    damageActive = false;
                }
            }
        }
    }

    /**
     * dịch quái
     * @param dx (int) số đơn vị kc
     */
    public final void moveBy(int dx) {
        // Shifting active effects with the body keeps them attached when the world scrolls.
        posX += dx;
        if (effect1Active) {
            effectX += dx;
        }
        if (effect2Active) {
            effect2X += dx;
        }
    }

}

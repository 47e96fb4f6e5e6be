/*
 * Drives one enemy fighter that idles facing the player, swings an attack when the player stays
 * close, and takes damage when the player's attack frame overlaps it. update advances the state
 * machine (1 idle, 2 attack) on wall-clock timers and settles damage both ways, and paint draws
 * the sprites, the shared hit explosion, a health bar and a floating damage number. Both methods
 * use the current sprite, so they must not be called after release clears it. Some flags set in
 * update, such as explosionVisible and damageVisible, are only cleared by paint's animation.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CombatCharacter {
	/**
	 * Starts at 3500, the same divisor the health bar in paint uses, so full hp gives a full bar.
	 */
	public int hp;
	private Image idleImage;
	private Image attackImage;
	private Image effectImage;
	private Sprite idleSprite;
	private Sprite attackSprite;
	private Sprite effectSprite;
	private Sprite currentSprite;
	/**
	 * 1 is idle and 2 is attack, as chosen in setState.
	 */
	private int state;
	/**
	 * 1 draws sprites untransformed and 2 draws them with transform 2, which is the mirror
	 * transform in MIDP.
	 */
	private int direction;
	private int x;
	private int y;
	private int effectX;
	private int effectY;
	private boolean effectVisible;
	private boolean explosionVisible;
	private boolean damageVisible;
	/**
	 * Counts update calls made while the idle sprite sits on its last frame, not full idle loops,
	 * so it can reach 4 during a single 150 ms hold.
	 */
	private int cycleCount;
	/**
	 * Attack animation step from 0 to 6, advanced once per 100 ms.
	 */
	private int attackStep;
	private int damageValue;
	/**
	 * Limits damage to one deduction per floating damage number; paint resets it when the number
	 * finishes rising.
	 */
	private int hitCount;
	private int damageOffsetY;
	private long lastFrameTime;
	private long lastEffectTime;

	/**
	 * @param startX     vị trí X ban đầu của nhân vật
	 * @param groundY    vị trí mặt đất
	 */
	public CombatCharacter(final int startX, final int groundY) {
		this.hp = 3500;
		this.x = startX;
		this.state = 1;
		this.direction = 1;
		try {
			this.idleImage = Image.createImage("/NhanSuDung.png");
			this.attackImage = Image.createImage("/nhansu_attack.png");
			this.effectImage = Image.createImage("/nhansuEffectattack.png");
			// The idle strip is cut into 8 frames, the attack strip into 6 and the effect strip
			// into 2.
			this.idleSprite = new Sprite(this.idleImage, this.idleImage.getWidth() >> 3, this.idleImage.getHeight());
			this.attackSprite = new Sprite(this.attackImage, this.attackImage.getWidth() / 6, this.attackImage.getHeight());
			this.effectSprite = new Sprite(this.effectImage, this.effectImage.getWidth() >> 1, this.effectImage.getHeight());
			this.currentSprite = this.idleSprite;
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		// Puts the sprite's bottom edge on groundY.
		this.y = groundY - this.currentSprite.getHeight();
	}
	private void setState(final int newState) {
        this.state = newState;
        switch (newState) {
            case 1:
                this.currentSprite = this.idleSprite;
                this.cycleCount = 0;
                break;
            case 2:
                this.currentSprite = this.attackSprite;
                this.currentSprite.setFrame(0);
                break;
        }
    }
	private void flipDirection() {
		this.direction = (this.direction == 1) ? 2 : 1;
	}
	public final void shift(final int deltaX) {
		this.x += deltaX;
		this.effectX += deltaX;
	}
	public final void update(final Player player) {
		if (this.hp > 0) {
			// The player counts as near when posX is within 20 pixels of either side of the
			// sprite.
			final boolean inAttackRange = player.posX >= this.x - 20
					&& player.posX <= this.x + this.currentSprite.getWidth() + 20;
			if (inAttackRange && this.state == 1) {
				// Turns toward the player. Direction 1 is kept only while the player is at or left
				// of the sprite's centre, and direction 2 only while the player is at or right of
				// it.
				if (this.direction == 1 && this.x + this.currentSprite.getWidth() / 2 < player.posX) {
					this.flipDirection();
				}
				if (this.direction == 2 && this.x + this.currentSprite.getWidth() / 2 > player.posX) {
					this.flipDirection();
				}
				if (this.cycleCount >= 4) {
					this.setState(2);
				}
			}
		} else if (this.state != 1) {
			this.setState(1);
		}
		switch (this.state) {
			case 1:
				if (this.direction == 1) {
					this.currentSprite.setTransform(0);
				} else {
					this.currentSprite.setTransform(2);
				}
				long now = System.currentTimeMillis();
				// Idle frames change at most every 150 ms, however often update runs.
				if (now - this.lastFrameTime >= 150L) {
					this.currentSprite.nextFrame();
					this.lastFrameTime = now;
				}
				if (this.currentSprite.getFrame() >= 7) {
					this.cycleCount++;
				}
				break;

			case 2:
				if (this.direction == 1) {
					this.currentSprite.setTransform(0);
					this.effectSprite.setTransform(0);
				} else {
					this.currentSprite.setTransform(2);
					this.effectSprite.setTransform(2);
				}
				long current = System.currentTimeMillis();
				if (current - this.lastFrameTime >= 100L) {
					// After step 6 the next 100 ms tick returns to idle, hides the effect and
					// resets the step, so a full swing lasts about 700 ms.
					if (this.attackStep < 6) {
						this.attackStep++;
					} else {
						this.setState(1);
						this.effectVisible = false;
						this.attackStep = 0;
					}
					this.lastFrameTime = current;
				}
				switch (this.attackStep) {
					case 0: this.currentSprite.setFrame(0); break;
					case 1: this.currentSprite.setFrame(1); break;
					case 2: this.currentSprite.setFrame(2); break;
					case 3: this.currentSprite.setFrame(3); break;
					case 4: this.currentSprite.setFrame(4); break;
					case 5:
						this.currentSprite.setFrame(5);
						this.effectVisible = true;
						this.effectSprite.setFrame(0);
						if (this.direction == 1) {
							this.effectX = this.x + 9;
							this.effectY = this.y + 29;
						} else {
							this.effectX = this.x + 34;
							this.effectY = this.y + 29;
						}
						break;

					case 6:
						if (this.direction == 1) {
							this.effectX = this.x + 4;
							this.effectY = this.y + 24;
						} else {
							this.effectX = this.x + 37;
							this.effectY = this.y + 24;
						}
						this.currentSprite.setFrame(5);
						this.effectSprite.setFrame(1);
						break;

					default:
						break;
				}

				// The player is damaged only during step 5, by 200 to 299. Player states 5 and 6
				// take the hit directly, and other states hand the damage to GameScreen through
				// its static fields.
				if (this.attackStep == 5 && player.currentSprite.collidesWith(this.currentSprite, true)) {
					int playerState = player.getState();
					if (playerState == 5 || playerState == 6) {
						player.takeHit(200 + ChienBinhRong.ran.nextInt(100));
					} else {
						GameScreen.hitDamage = 200 + ChienBinhRong.ran.nextInt(100);
						GameScreen.playerHit = true;
					}
				}
		}
		int playerState = player.getState();
		// The player hurts this character only on frame 2 of states 4 or 6.
		if ((playerState == 4 || playerState == 6)
			&& player.currentSprite.getFrame() == 2
			&& player.currentSprite.collidesWith(this.currentSprite, true)) {

			int minDamage = Player.hpStep - 20;
			int maxDamage = Player.hpStep + 25;
			int damageRange = maxDamage - minDamage;
			// nextInt(45) makes the damage run from hpStep-20 to hpStep+24, so with an hpStep of
			// 100 it falls between 80 and 124.
			int randomValue = ChienBinhRong.ran.nextInt(damageRange);
			this.hitCount = this.hitCount + 1;
			if (this.hitCount == 1) {
				this.damageValue = minDamage + randomValue;
				this.hp = this.hp - this.damageValue;
				ImageCache.hitEffect.setFrame(0);
				this.explosionVisible = true;
			}
			// Set on every overlapping update, while hp drops only on the first, so the number
			// stays visible without repeated damage.
			this.damageVisible = true;
		}
	}
	public final void paint(final Graphics g) {
		this.currentSprite.setPosition(this.x, this.y);
		this.currentSprite.paint(g);
		if (this.effectVisible) {
			this.effectSprite.setPosition(this.effectX, this.effectY);
			this.effectSprite.paint(g);
		}
		if (this.explosionVisible) {
			if (this.direction == 1) {
				// The explosion uses the opposite transform to the character's own sprite.
				ImageCache.hitEffect.setTransform(2);
			} else {
				ImageCache.hitEffect.setTransform(0);
			}
			ImageCache.hitEffect.setPosition(this.x, this.y);
			ImageCache.hitEffect.paint(g);
			final long currentTime = System.currentTimeMillis();
			if (currentTime - this.lastEffectTime >= 50L) {
				// Frames advance every 50 ms until frame 4 is shown, and the next tick hides the
				// explosion.
				if (ImageCache.hitEffect.getFrame() < 4) {
					ImageCache.hitEffect.nextFrame();
				} else {
					this.explosionVisible = false;
				}
				this.lastEffectTime = currentTime;
			}
		}
		if (this.hp > 0) {
			g.setColor(16750080);
			g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
			g.setColor(14375000);
			// Bar width is hp*99/3500, so 3500 fills 99 pixels and 1750 fills 49.
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.hp * 99 / 3500, 4);
			g.setColor(8848388);
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.hp * 99 / 3500, 4);
		}
		if (this.damageVisible) {
			if (this.damageValue >= 100) {
				// The digit strip is split into 12 equal cells and digit d is taken from cell d.
				// For 123 the cells are 1, then (123-100)/10 = 2, then 23%10 = 3, drawn 18 pixels
				// apart.
				g.drawRegion(ImageCache.digits, this.damageValue / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), 0, this.x - 18, this.y - 23 + this.damageOffsetY, 0);
				g.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), 0, this.x, this.y - 23 + this.damageOffsetY, 0);
				g.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), 0, this.x + 18, this.y - 23 + this.damageOffsetY, 0);
			} else {
				// Values below 100 draw two digits, so 87 draws 8 then 7.
				g.drawRegion(ImageCache.digits, this.damageValue / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), 0, this.x, this.y - 23 + this.damageOffsetY, 0);
				g.drawRegion(ImageCache.digits, this.damageValue % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), 0, this.x + 18, this.y - 23 + this.damageOffsetY, 0);
			}
			// Moves the number up one pixel per paint. After 15 paints it hides, and hitCount
			// clears so the next overlap can deal damage again.
			--this.damageOffsetY;
			if (this.damageOffsetY <= -15) {
				this.damageOffsetY = 0;
				this.damageVisible = false;
				this.hitCount = 0;
			}
		}
	}

    /**
     * Drops all image and sprite references. After this, update and paint cannot run.
     */
    public final void release() {
		this.idleImage = null;
		this.attackImage = null;
		this.effectImage = null;
		this.idleSprite = null;
		this.attackSprite = null;
		this.effectSprite = null;
		this.currentSprite = null;
	}
}

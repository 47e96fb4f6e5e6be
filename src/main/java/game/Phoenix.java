/*
 * Runs a boss bird through a timed cycle: it stands for three animation loops, rises and flies
 * across the arena, turns at an edge, swoops with a three-stage attack effect that can hit the
 * player, then flies back. update drives this state machine and trades damage with the Player,
 * while paint draws the sprite, effect, health bar, hit flash and rising damage number, and also
 * clears the counter that gates damage. When health runs out it dies, revives once at full health,
 * and after the second death sets defeated.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Phoenix {

	// Thông số
	private static final int MAX_HEALTH = 5500;

	private Image standImage;
	private Image flyImage;
	private Image attackImage;
	private Image dieImage;
	private Image effectImage;

	private Sprite standSprite;
	private Sprite flySprite;
	private Sprite attackSprite;
	private Sprite dieSprite;
	private Sprite currentSprite;

	/**
	 * posX is the sprite's left edge and posY its bottom edge, since paint places the sprite at
	 * posY minus its height.
	 */
	public int posX;
	public int posY;
	/**
	 * Flying and attacking put posY 50 pixels above this line; standing and dying return to it.
	 */
	private int baseY;

	private int effectSrcX;
	private int effectSrcY;
	private int effectX;
	private int effectY;
	private int effectTransform;

	private int state;
	/**
	 * 0 moves left with the sprite mirrored; any other value moves right.
	 */
	private int facing;

	/**
	 * Counts attackInterval ticks in the current attack; 1 to 3 pick the effect stage, 4 or more
	 * ends the attack.
	 */
	private int attackFrame = 0;
	private int standCount;
	private int flyCount;

	private long lastFrameTime = 0;
	private long standInterval = 150;
	private long flyInterval = 120;
	private long attackInterval = 150;
	private long dieInterval = 200;
	private long lastEffectTime;

	public int health;
	public int maxHealth;

	private boolean effectVisible = false;
	/**
	 * Set when the death animation ends; the next update revives the bird if it has not revived
	 * yet.
	 */
	private boolean readyToRevive;

	public boolean defeated;
	public boolean revived = false;

	/**
	 * Only the first hit while a damage number is showing subtracts health.
	 */
	private int hitCount;
	private int damage;
	private int damageOffsetY;
	private boolean showDamageEffect;
	private boolean showDamageNumber;

	// Trạng thái
	private static final int STAND = 0;
	private static final int FLY = 1;
	private static final int ATTACK = 2;
	private static final int DIE = 3;

	public Phoenix() {
		maxHealth = MAX_HEALTH;
		health = maxHealth;
		try {
			if (standImage == null)
				standImage = Image.createImage("/phoenixStand.png");
			// Frame width is sheet width over frame count: five stand, seven fly, three attack and
			// five die frames.
			standSprite = new Sprite(standImage, standImage.getWidth() / 5, standImage.getHeight());

			if (flyImage == null)
				flyImage = Image.createImage("/phoenixFly.png");
			flySprite = new Sprite(flyImage, flyImage.getWidth() / 7, flyImage.getHeight());

			if (attackImage == null)
				attackImage = Image.createImage("/phoenixAttack.png");
			attackSprite = new Sprite(attackImage, attackImage.getWidth() / 3, attackImage.getHeight());

			if (dieImage == null)
				dieImage = Image.createImage("/phoenixDie.png");
			dieSprite = new Sprite(dieImage, dieImage.getWidth() / 5, dieImage.getHeight());

			if (effectImage == null)
				effectImage = Image.createImage("/phoenixEff.png");

		} catch (IOException ex) {
			// A failed load is only printed and leaves later sprites null; reset then skips
			// setting currentSprite.
			ex.printStackTrace();
		}
	}

	public final void reset(int x, int y) {
		posX = x;
		posY = y;
		baseY = y;
		state = STAND;
		if (standSprite != null)
			currentSprite = standSprite;
	}

	private void setState(int newState) {
		switch (newState) {
		case STAND:
			posY = baseY;
			standCount = 0;
			currentSprite = standSprite;
			state = STAND;
			break;
		case FLY:
			posY = baseY - 50;
			flyCount = 0;
			currentSprite = flySprite;
			state = FLY;
			break;
		case ATTACK:
			posY = baseY - 50;
			currentSprite = attackSprite;
			if (currentSprite.getFrame() > 0)
				currentSprite.setFrame(0);
			state = ATTACK;
			attackFrame = 0;
			break;
		case DIE:
			posY = baseY;
			currentSprite = dieSprite;
			if (currentSprite.getFrame() > 0)
				currentSprite.setFrame(0);
			state = DIE;
			break;
		}
	}

	private void animateFlight() {
		if (currentSprite != flySprite)
			return;

		if (facing == 0)
			currentSprite.setTransform(2);
		else
			currentSprite.setTransform(0);

		// Each flyInterval tick advances a frame and moves 5 pixels; after frame 6 the loop
		// restarts at frame 1 and flyCount grows.
		if (System.currentTimeMillis() - lastFrameTime >= flyInterval) {
			if (currentSprite.getFrame() >= 6) {
				currentSprite.setFrame(1);
				flyCount++;
			} else {
				currentSprite.nextFrame();
			}

			if (facing == 0)
				posX = posX - 5;
			else
				posX = posX + 5;

			lastFrameTime = System.currentTimeMillis();
		}
	}

	public final void move(int dx) {
		posX += dx;
		effectX += dx;
	}

	private void toggleFacing() {
		if (facing == 0)
			facing = 1;
		else
			facing = 0;
	}

	public final void takeDamage(int maxDamage, int minDamage) {
		// maxDamage must exceed minDamage, since nextInt needs a positive bound; the call in
		// update passes hpStep + 15 and hpStep - 10, giving hpStep - 10 to hpStep + 14.
		int offset = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
		hitCount++;
		if (hitCount == 1) {
			damage = minDamage + offset;
			health -= damage;
			ImageCache.hitEffect.setFrame(0);
			showDamageEffect = true;
		}
		showDamageNumber = true;
	}

	public final void update(Player player, int leftLimit, int rightLimit) {
		if (health > 0) {
			if (state == STAND) {
				// Each standInterval tick that lands on frame 4, the last, counts a loop; after
				// three loops the bird takes off.
				if (standCount < 3) {
					if (currentSprite == standSprite) {

						if (facing == 0)
							currentSprite.setTransform(2);
						else
							currentSprite.setTransform(0);

						if (System.currentTimeMillis() - lastFrameTime >= standInterval) {
							currentSprite.nextFrame();
							lastFrameTime = System.currentTimeMillis();
							if (currentSprite.getFrame() >= 4)
								standCount++;
						}
					}
				} else {
					setState(FLY);
				}
			} else if (state == FLY) {
				// It flies until posX reaches 0 or its right edge reaches rightLimit, then turns
				// before attacking, so the next flight heads back.
				if (facing == 0) {
					if (posX > 0)
						animateFlight();
					else {
						toggleFacing();
						setState(ATTACK);
					}
				} else {
					if (posX + currentSprite.getWidth() < rightLimit)
						animateFlight();
					else {
						toggleFacing();
						setState(ATTACK);
					}
				}
			} else if (state == ATTACK) {
				if (currentSprite == attackSprite) {
					if (facing == 0)
						currentSprite.setTransform(2);
					else
						currentSprite.setTransform(0);

					if (System.currentTimeMillis() - lastFrameTime >= attackInterval) {
						if (currentSprite.getFrame() < 2)
							currentSprite.nextFrame();

						attackFrame++;
						lastFrameTime = System.currentTimeMillis();
					}

					if (attackFrame == 1) {
						effectVisible = true;
						effectSrcX = 0;
						effectSrcY = 0;
						if (facing == 0) {
							effectX = posX - 36;
							effectY = posY + 62;
							effectTransform = 5;
						} else {
							effectX = posX + 64;
							effectY = posY + 62;
							effectTransform = 4;
						}
					}

					if (attackFrame == 2) {
						effectVisible = true;
						effectSrcX = effectImage.getWidth() / 3;
						effectSrcY = 0;
						if (facing == 0) {
							effectX = posX - 42;
							effectY = posY + 101;
							effectTransform = 5;
						} else {
							effectX = posX + 69;
							effectY = posY + 101;
							effectTransform = 4;
						}
					}

					if (attackFrame == 3) {
						effectVisible = true;
						effectSrcX = effectImage.getWidth() * 2 / 3;
						effectSrcY = 0;
						if (facing == 0) {
							effectX = posX - 49;
							effectY = posY + 112;
							effectTransform = 5;
						} else {
							effectX = posX + 67;
							effectY = posY + 112;
							effectTransform = 4;
						}
					}
				}

				// Checked on every update during stage 2, using only the player's x against the
				// effect's one-third width; players in state 5 or 6 take 130 to 209 damage at
				// once, others have it passed through GameScreen.hitDamage and playerHit.
				if (attackFrame == 2) {
					if (player.posX >= effectX && player.posX <= effectX + effectImage.getWidth() / 3) {
						if (player.getState() == 5 || player.getState() == 6)
							player.takeHit(130 + ChienBinhRong.ran.nextInt(80));
						else {
							GameScreen.hitDamage = 130 + ChienBinhRong.ran.nextInt(80);
							GameScreen.playerHit = true;
						}
					}
				}

				if (attackFrame >= 4) {
					effectVisible = false;
					setState(FLY);
				}
			}

			// Needs player state 4 or 6 and player.posY minus its sprite height below posY - 40;
			// then a point 45 pixels ahead of the player's centre, right for facing 100 and left
			// for facing 10, must fall inside the bird's width.
			if ((player.getState() == 4 || player.getState() == 6) && player.posY - player.currentSprite.getHeight() < posY - 40) {
				if ((player.posX + player.currentSprite.getWidth() / 2 + 45 >= posX
						&& player.posX + player.currentSprite.getWidth() / 2 + 45 <= posX + currentSprite.getWidth() && player.facing == 100)
						|| (player.posX + player.currentSprite.getWidth() / 2 - 45 >= posX
								&& player.posX + player.currentSprite.getWidth() / 2 - 45 <= posX + currentSprite.getWidth()
								&& player.facing == 10)) {
					takeDamage(Player.hpStep + 15, Player.hpStep - 10);
					return;
				}
			}

		} else {
			// On the first death the animation sets readyToRevive at its end, and the next update
			// restores full health and flies; after revival a death only plays the animation and
			// then sets defeated.
			if (!revived) {
				if (state != DIE)
					setState(DIE);
				if (readyToRevive) {
					health = maxHealth;
					currentSprite.setVisible(true);
					readyToRevive = false;
					setState(FLY);
					revived = true;
				}
			} else {
				if (state != DIE)
					setState(DIE);
			}

			if (state == DIE) {
				if (currentSprite == dieSprite && System.currentTimeMillis() - lastFrameTime >= dieInterval) {
					if (currentSprite.getFrame() < 4)
						currentSprite.nextFrame();
					else {
						readyToRevive = true;
						if (revived)
							defeated = true;
						currentSprite.setVisible(false);
					}
					lastFrameTime = System.currentTimeMillis();
				}
			}
		}
	}

	public final void paint(Graphics g) {
		currentSprite.setPosition(posX, posY - currentSprite.getHeight());
		currentSprite.paint(g);

		if (state == ATTACK && effectVisible) {
			g.drawRegion(effectImage, effectSrcX, 0, effectImage.getWidth() / 3, effectImage.getHeight(), effectTransform, effectX,
					effectY - currentSprite.getHeight(), 0);
		}

		// Bars are 99 pixels at full health; 2750 of 5500 gives 2750 * 99 / 5500 = 49 pixels.
		if (health > 0) {
			g.setColor(0xFF9600);
			g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
			g.setColor(0xDB5858);
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, health * 99 / maxHealth, 4);
			g.setColor(0x870404);
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, health * 99 / maxHealth, 4);
		}

		if (showDamageEffect) {
			if (facing == 0)
				ImageCache.hitEffect.setTransform(Sprite.TRANS_MIRROR);
			else
				ImageCache.hitEffect.setTransform(Sprite.TRANS_NONE);

			ImageCache.hitEffect.setPosition(posX + currentSprite.getWidth() / 2 - 30, posY - currentSprite.getHeight() / 2 - 60);
			ImageCache.hitEffect.paint(g);

			if (System.currentTimeMillis() - lastEffectTime >= 50) {
				if (ImageCache.hitEffect.getFrame() < 4)
					ImageCache.hitEffect.nextFrame();
				else
					showDamageEffect = false;
				lastEffectTime = System.currentTimeMillis();
			}
		}

		if (showDamageNumber) {
			// The digit strip has 12 equal cells, digit d at d cell widths; damage 137 draws 1,
			// (137 - 100) / 10 = 3 and 37 % 10 = 7, 18 pixels apart, while damage below 100 draws
			// only tens and units.
			if (damage >= 100) {
				g.drawRegion(ImageCache.digits, damage / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(),
						Sprite.TRANS_NONE, posX + currentSprite.getWidth() / 2 - 18, posY - currentSprite.getHeight() - 23 + damageOffsetY, 0);
				g.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), Sprite.TRANS_NONE, posX + currentSprite.getWidth() / 2, posY - currentSprite.getHeight() - 23 + damageOffsetY, 0);
				g.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12,
						ImageCache.digits.getHeight(), Sprite.TRANS_NONE, posX + currentSprite.getWidth() / 2 + 18, posY - currentSprite.getHeight() - 23 + damageOffsetY, 0);
			} else {
				g.drawRegion(ImageCache.digits, damage / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(),
						Sprite.TRANS_NONE, posX + currentSprite.getWidth() / 2, posY - currentSprite.getHeight() - 23 + damageOffsetY, 0);
				g.drawRegion(ImageCache.digits, damage % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(),
						Sprite.TRANS_NONE, posX + currentSprite.getWidth() / 2 + 18, posY - currentSprite.getHeight() - 23 + damageOffsetY, 0);
			}

			// The number rises a pixel per paint; after 15 paints it hides and hitCount clears,
			// letting the next hit deal damage.
			damageOffsetY--;
			if (damageOffsetY <= -15) {
				damageOffsetY = 0;
				showDamageNumber = false;
				hitCount = 0;
			}
		}
	}

	/**
	 * Only the constructor loads these images, so nothing here reloads them.
	 */
	public final void releaseImages() {
		attackImage = null;
		attackSprite = null;
		dieImage = null;
		dieSprite = null;
		effectImage = null;
		flyImage = null;
		flySprite = null;
		standImage = null;
		standSprite = null;
		Runtime.getRuntime().gc();
	}
}

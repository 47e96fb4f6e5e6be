/*
 * Runs a 4000-health enemy as a small state machine driven by update and drawn by paint. In state
 * 2 it animates in place and counts cycles, in state 1 it walks toward the player, in state 3 it
 * plays an attack that can hurt the player, and in state 4 it plays a death animation before
 * setting removable. While the player is in state 4, update also applies damage when the player's
 * reach point lands on this sprite. paint shows the hit spark, a health bar and a floating damage
 * number.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Static;

public final class Pirate {
	private Image moveImage;
	private Image attackImage;
	private Image dieImage;
	private Sprite moveSprite;
	private Sprite attackSprite;
	private Sprite dieSprite;
	private Sprite currentSprite;
	public int health = 4000;
	private static int dirLeft;
	private static int dirRight;
	private int facing;
	public int x;
	private int y;
	private int homeX;
	private int state;
	private int walkCount;
	private int chaseCount;
	private int hitCount;
	private int damage;
	private int popupOffset;
	private long lastHitTime;
	private long lastFrameTime = 0L;
	private boolean showHitEffect;
	private boolean damagePopup;
	public boolean removable = false;
	private boolean needsDeathAnim = true;

	/**
	 * The y argument is a ground line; the stored y is the sprite's top.
	 */
	public Pirate(int x, int y) {
		this.x = x;
		homeX = x;
		try {
			moveImage = Image.createImage("/pirateMove.png");
			attackImage = Image.createImage("/pirateAttack.png");
			dieImage = Image.createImage("/pirateDie.png");
			moveSprite = new Sprite(moveImage, moveImage.getWidth() / 4, moveImage.getHeight());
			attackSprite = new Sprite(attackImage, attackImage.getWidth() / 4, attackImage.getHeight());
			dieSprite = new Sprite(dieImage, dieImage.getWidth() / 9, dieImage.getHeight());
			facing = dirLeft;
			currentSprite = moveSprite;
			state = 2;
		} catch (IOException e) {
		}
		this.y = y - currentSprite.getHeight();
	}

	/**
	 * Every call restarts the chosen sprite at frame 0. State 1 clears both cycle counters, state
	 * 2 clears only walkCount, and unknown states keep the current sprite.
	 */
	public final void setState(int state) {
		this.state = state;
		switch (state) {
		case 1:
			currentSprite = moveSprite;
			walkCount = 0;
			chaseCount = 0;
			break;
		case 2:
			currentSprite = moveSprite;
			walkCount = 0;
			break;
		case 3:
			currentSprite = attackSprite;
			break;
		case 4:
			currentSprite = dieSprite;
			break;
		default:
		}
		currentSprite.setFrame(0);
	}

	/**
	 * Needs maxDamage > minDamage, or nextInt throws. Only the first call per popup changes
	 * health, because hitCount goes back to 0 only when paint ends the popup. With hpStep 50, the
	 * callers' arguments give 40 to 64 damage.
	 */
	public final void takeHit(int maxDamage, int minDamage) {
		int roll = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
		hitCount++;
		if (hitCount == 1) {
			damage = minDamage + roll;
			health -= damage;
			ImageCache.hitEffect.setFrame(0);
			showHitEffect = true;
		}
		damagePopup = true;
	}

	private void toggleFacing() {
		if (facing == dirLeft) {
			facing = dirRight;
		} else {
			facing = dirLeft;
		}
	}

	public final void moveBy(int dx) {
		x += dx;
		homeX += dx;
	}

	/**
	 * Checks only horizontal position, with a 15 px margin on each side: a pirate at x 300 and 80
	 * px wide overlaps a player whose right edge reaches 285 and whose left edge is at most 395.
	 */
	private boolean overlaps(Player player) {
		if (!(player.posX + player.currentSprite.getWidth() < x - 15) && !(player.posX > x + currentSprite.getWidth() + 15))
			return true;
		return false;
	}

	public final void update(Player player) {
		if (health > 0) {
			boolean inRange = player.posX >= x - 200 && player.posX <= x + 200;
			// walkCount >= 4 makes the pirate wait four idle cycles before it reacts; setState(2)
			// resets the count, so the wait repeats after each attack.
			if (inRange && state == 2 && walkCount >= 4) {
				if (!overlaps(player)) {
					if (x + currentSprite.getWidth() > player.posX && facing == dirRight) {
						toggleFacing();
					}
					if (x < player.posX && facing == dirLeft) {
						toggleFacing();
					}
					setState(1);
				} else {
					if (facing == dirLeft) {
						x -= 20;
					}	
					setState(3);
				}
			}
			if (player.getState() == 4) {
				// The reach point is 45 px right of the player's center when player.facing is 100,
				// and 45 px left when it is 10.
				boolean inAttackRange = (player.posX + player.currentSprite.getWidth() / 2 + 45 >= x && player.posX + player.currentSprite.getWidth() / 2 + 45 <= x + currentSprite.getWidth() && player.facing == 100) || (player.posX + player.currentSprite.getWidth() / 2 - 45 >= x && player.posX + player.currentSprite.getWidth() / 2 - 45 <= x + currentSprite.getWidth() && player.facing == 10);
				if (inAttackRange && !GameScreen.paused)
					takeHit(Player.hpStep + 15, Player.hpStep - 10);
			}
		} else if (!removable && needsDeathAnim) {
			setState(2);
			needsDeathAnim = false;
		}
		if (state == 2) {
			if (facing == dirLeft)
				currentSprite.setTransform(0);
			else
				currentSprite.setTransform(2);
			// With a 150 ms tick, frame 3 first appears 450 ms after a reset and then every 600
			// ms, so four cycles take about 2.25 s.
			if (System.currentTimeMillis() - lastFrameTime >= 150L) {
				currentSprite.nextFrame();
				if (currentSprite.getFrame() == 3)
					walkCount++;
				lastFrameTime = System.currentTimeMillis();
			}
		} else if (state == 1) {
			if (facing == dirLeft)
				currentSprite.setTransform(0);
			else
				currentSprite.setTransform(2);
			if (System.currentTimeMillis() - lastFrameTime >= 150L) {
				currentSprite.nextFrame();
				if (currentSprite.getFrame() == 3)
					chaseCount++;
				lastFrameTime = System.currentTimeMillis();
				if (facing == dirLeft)
					x -= 5;
				else
					x += 5;
			}
			if (overlaps(player)) {
				setState(3);
			}
		} else if (state == 3) {
			if (!GameScreen.paused) {
				if (facing == dirLeft)
					currentSprite.setTransform(0);
				else
					currentSprite.setTransform(2);
				if (System.currentTimeMillis() - lastFrameTime >= 150L) {
					// After frame 3 the attack returns to state 2.
					if (currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					else
						setState(2);
					lastFrameTime = System.currentTimeMillis();
				}
				// The hit is checked on every update while frame 2 shows, using pixel-level
				// collision, and deals 150 to 199. Players in state 5 or 6 take the hit directly;
				// for others it is reported through GameScreen.
				if (currentSprite.getFrame() == 2) {
					if (player.currentSprite.collidesWith(currentSprite, true)) {
						if (player.getState() == 5 || player.getState() == 6) {
							player.takeHit(150 + ChienBinhRong.ran.nextInt(50));
						} else {
							GameScreen.hitDamage = 150 + ChienBinhRong.ran.nextInt(50);
							GameScreen.playerHit = true;
						}
					}
				}
			}
		} else if (state == 4) {
			if (System.currentTimeMillis() - lastFrameTime >= 150L) {
				// Death frames run from 0 to 8, and removable is set one tick after frame 8
				// appears.
				if (currentSprite.getFrame() < 8)
					currentSprite.nextFrame();
				else
					removable = true;
				lastFrameTime = System.currentTimeMillis();
			}
		}
	}

	public final void paint(Graphics g) {
		currentSprite.setPosition(x, y);
		currentSprite.paint(g);
		if (showHitEffect) {
			// The spark is mirrored opposite to the pirate's facing and steps through frames 0 to
			// 4, one every 50 ms, before it hides.
			if (facing == dirLeft) {
				ImageCache.hitEffect.setTransform(2);
			} else {
				ImageCache.hitEffect.setTransform(0);
			}
			ImageCache.hitEffect.setPosition(x + currentSprite.getWidth() / 2 - 30, y + currentSprite.getHeight() / 2 - 60);
			ImageCache.hitEffect.paint(g);
			if (System.currentTimeMillis() - lastHitTime >= 50L) {
				if (ImageCache.hitEffect.getFrame() < 4)
					ImageCache.hitEffect.nextFrame();
				else
					showHitEffect = false;
				lastHitTime = System.currentTimeMillis();
			}
		}
		if (health > 0) {
			g.setColor(0xFF9900);
			g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
			g.setColor(0xDB5858);
			// Bar width is health * 99 / 4000: full health gives 99 px, and 2000 gives 49.
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, health * 99 / 4000, 4);
			g.setColor(0x870404);
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, health * 99 / 4000, 4);
		}
		if (damagePopup) {
			// The digit sheet has 12 cells: 137 draws cells 1, 3 and 7, and values under 100 draw
			// two cells, so 7 shows as 0 and 7. The number rises for 15 paints, and then clearing
			// hitCount lets takeHit apply damage again.
			if (damage >= 100) {
				g.drawRegion(ImageCache.digits, damage / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + currentSprite.getWidth() / 2 - 18, y - 23 + popupOffset, 0);
				g.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + currentSprite.getWidth() / 2, y - 23 + popupOffset, 0);
				g.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + currentSprite.getWidth() / 2 + 18, y - 23 + popupOffset, 0);
			} else {
				g.drawRegion(ImageCache.digits, damage / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + currentSprite.getWidth() / 2, y - 23 + popupOffset, 0);
				g.drawRegion(ImageCache.digits, damage % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, x + currentSprite.getWidth() / 2 + 18, y - 23 + popupOffset, 0);
			}
			popupOffset--;
			if (popupOffset <= -15) {
				popupOffset = 0;
				damagePopup = false;
				hitCount = 0;
			}
		}
	}

	/**
	 * update and paint use currentSprite, so neither may run after release.
	 */
	public final void release() {
		moveImage = null;
		attackImage = null;
		dieImage = null;
		moveSprite = null;
		attackSprite = null;
		dieSprite = null;
		currentSprite = null;
		Runtime.getRuntime().gc();
	}

	static {
		// cinitclone gives dirLeft and dirRight the distinct values 1 and 2, so toggleFacing
		// alternates; clears sets both to 0.
		Static.regClass(8);
		cinitclone();
	}

	public static void cinitclone() {
		dirLeft = 1;
		dirRight = 2;
	}

	public static void clears() {
		dirLeft = 0;
		dirRight = 0;
	}
}

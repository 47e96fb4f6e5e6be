/*
 * A boss enemy with 12000 hit points that loads its sprite sheets, is placed with spawn, and then
 * has update and paint called in turn from the game loop. update runs a wall-clock-timed cycle:
 * the queen stands and bobs, then plays a 14-step attack whose step 9 can hurt the player, and it
 * also tests whether the player's swing reaches her. paint reads the state that update leaves,
 * including attackStep, the skill position and the damage fields, to draw the sprites, ground
 * effects, hit flash, health bar and floating damage number. spawn must run before update or
 * paint, because currentSprite is null until then.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Queen {
	private Image standImage;
	private Image attackImage;
	private Image scarfImage;
	private Image skillImage;
	private Image bigEffectImage;
	private Image generalEffectImage;
	private Image smallEffectImage;
	private Sprite standSprite;
	private Sprite attackSprite;
	private Sprite scarfSprite;
	private Sprite skillSprite;
	private Sprite currentSprite;
	public int positionX;
	private int positionY;
	/**
	 * 1 is standing, 2 is attacking, and 3 is set once hp reaches zero, after which update does
	 * nothing else.
	 */
	private int state;
	private boolean skillActive;
	private int skillX;
	private int skillY;
	/**
	 * Top of the standing frame at rest; positionY bobs a few pixels around it.
	 */
	private int baseY;
	private long lastFrameTime = 0;
	private long lastEffectTime;
	private int frameCount;
	/**
	 * Index into the attack timeline, from 0 to 14, advanced once every 120 ms.
	 */
	private int attackStep;
	public int hp;
	/**
	 * Counts rollDamage calls since the last damage number faded; only the first of them subtracts
	 * hp.
	 */
	private int hitCount;
	private int damage;
	/**
	 * Vertical drift of the floating damage number, lowered by one on each paint.
	 */
	private int damageOffset;
	private boolean effectActive;
	private boolean damageShown;

	public Queen() {
		hp = 12000;
		// If any load throws, the loads after it are skipped and their fields stay null.
		try {
			if (standImage == null) {
				standImage = Image.createImage("/queen_stand.png");
			}
			// The sheet is cut into 4 equal full-height columns; for example, a 200-pixel-wide
			// sheet gives 50-pixel frames.
			standSprite = new Sprite(standImage, standImage.getWidth() / 4, standImage.getHeight());

			if (attackImage == null) {
				attackImage = Image.createImage("/queen_attack.png");
			}
			attackSprite = new Sprite(attackImage, attackImage.getWidth() / 2, attackImage.getHeight());

			if (scarfImage == null) {
				scarfImage = Image.createImage("/queen_scarf.png");
			}
			scarfSprite = new Sprite(scarfImage, scarfImage.getWidth() / 4, scarfImage.getHeight());

			if (skillImage == null) {
				skillImage = Image.createImage("/queen_skill.png");
			}
			// The 10 columns match skill frames 0 to 9, which attack steps 4 to 13 select.
			skillSprite = new Sprite(skillImage, skillImage.getWidth() / 10, skillImage.getHeight());

			if (bigEffectImage == null) {
				bigEffectImage = Image.createImage("/queen_bigAddedEff.png");
			}
			if (generalEffectImage == null) {
				generalEffectImage = Image.createImage("/queen_generalAddedEff.png");
			}
			if (smallEffectImage == null) {
				smallEffectImage = Image.createImage("/queen_smallAddedEff.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void spawn(int x, int y) {
		positionX = x;
		// y is the ground line, so subtracting the frame height makes the sprite's bottom edge
		// rest on it.
		positionY = y - standSprite.getHeight();
		baseY = y - standSprite.getHeight();
		state = 1;
		currentSprite = standSprite;
	}

	/**
	 * Any other value returns early and leaves state unchanged.
	 */
	private void setState(int newState) {
		switch (newState) {
			case 1:
				currentSprite = standSprite;
				currentSprite.setFrame(0);
				scarfSprite.setFrame(0);
				// Resetting the counter gives the queen five more stand ticks before the next
				// attack.
				frameCount = 0;
				break;
			case 2:
				// Transform 2 is Sprite.TRANS_MIRROR, so the skill animation is drawn flipped
				// horizontally.
				skillSprite.setTransform(2);
				currentSprite = attackSprite;
				currentSprite.setFrame(0);
				attackStep = 0;
				break;
			case 3: // Defeated state
				break;
			default:
				return;
		}
		state = newState;
	}

	/**
	 * nextInt(max - min) returns 0 to max - min - 1, so damage falls in [min, max - 1], and max
	 * must exceed min or nextInt throws. A swing frame that lasts several updates calls this
	 * repeatedly, but only the first call subtracts hp and restarts the hit flash; paint clears
	 * hitCount when the number fades.
	 */
	public final void rollDamage(int minDamage, int maxDamage) {
		int random = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
		hitCount++;
		if (hitCount == 1) {
			damage = random + minDamage;
			hp -= damage;
			ImageCache.hitEffect.setFrame(0);
			effectActive = true;
		}
		damageShown = true;
	}

	/**
	 * The stand block can switch to attack, and the attack block then runs in the same call
	 * starting at step 0.
	 */
	public final void update(Player player) {
		if (hp <= 0) { // Check death
			setState(3);
			return;
		}

		if (state == 1) { // Stand state
			long currentTime = System.currentTimeMillis();
			// lastFrameTime is shared with the attack timer and starts at 0, so the first call
			// advances at once.
			if (currentTime - lastFrameTime >= 150) {
				currentSprite.nextFrame();
				scarfSprite.nextFrame();
				frameCount++;
				lastFrameTime = System.currentTimeMillis();
			}

			// Frames 0 to 3 give offsets of 0, 1, 2 and 1 pixels, a gentle bob.
			switch (currentSprite.getFrame()) {
				case 0:
					positionY = baseY;
					break;
				case 1:
					positionY = baseY + 1;
					break;
				case 2:
					positionY = baseY + 2;
					break;
				case 3:
					positionY = baseY + 1;
					break;
				default:
					break;
			}

			// Five frames at 150 ms each is about 750 ms of standing.
			if (frameCount >= 5) { // Switch to attack state after 5 frames
				setState(2);
			}
		}

		if (state == 2) { // Attack state
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastFrameTime >= 120) {
				// The step stops at 14, and case 14 returns to stand, so a full attack lasts about
				// 14 × 120 = 1680 ms.
				if (attackStep < 14) { // Attack sequence: 0 to 14
					attackStep++;
				}
				lastFrameTime = System.currentTimeMillis();
			}

			// Steps 0 to 3 are a wind-up that only cycles the scarf; steps 4 to 13 show skill
			// frames 0 to 9 at hand-placed offsets from the queen.
			switch (attackStep) {
				case 0:
					currentSprite.setFrame(0);
					scarfSprite.setFrame(0);
					positionY = baseY;
					break;
				case 1:
					currentSprite.setFrame(0);
					scarfSprite.setFrame(1);
					break;
				case 2:
					currentSprite.setFrame(0);
					scarfSprite.setFrame(2);
					break;
				case 3:
					currentSprite.setFrame(0);
					scarfSprite.setFrame(3);
					break;
				case 4:
					currentSprite.setFrame(1);
					skillSprite.setFrame(0);
					skillX = positionX - 165;
					skillY = positionY - 95;
					scarfSprite.setFrame(1);
					skillActive = true;
					break;
				case 5:
					skillSprite.setFrame(1);
					skillX = positionX - 163;
					skillY = positionY - 95;
					scarfSprite.setFrame(2);
					break;
				case 6:
					skillSprite.setFrame(2);
					skillX = positionX - 160;
					skillY = positionY - 91;
					scarfSprite.setFrame(3);
					break;
				case 7:
					skillSprite.setFrame(3);
					skillX = positionX - 167;
					skillY = positionY - 97;
					scarfSprite.setFrame(0);
					break;
				case 8:
					skillSprite.setFrame(4);
					skillX = positionX - 167;
					skillY = positionY - 94;
					scarfSprite.setFrame(1);
					break;
				case 9:
					skillSprite.setFrame(5);
					skillX = positionX - 177;
					skillY = positionY - 96;
					scarfSprite.setFrame(2);
					break;
				case 10:
					skillSprite.setFrame(6);
					skillX = positionX - 177;
					skillY = positionY - 98;
					scarfSprite.setFrame(3);
					break;
				case 11:
					skillSprite.setFrame(7);
					skillX = positionX - 168;
					skillY = positionY - 96;
					scarfSprite.setFrame(0);
					break;
				case 12:
					skillSprite.setFrame(8);
					skillX = positionX - 167;
					skillY = positionY - 94;
					scarfSprite.setFrame(1);
					break;
				case 13:
					skillSprite.setFrame(9);
					skillX = positionX - 156;
					skillY = positionY - 92;
					scarfSprite.setFrame(2);
					break;
				case 14:
					skillActive = false;
					setState(1);
					break;
				default:
					break;
			}

			// Skill step 9 hits the player when positioned relative to the effect
			if (attackStep == 9 && (player.posY - player.currentSprite.getHeight() > skillY + 120)) {
				if (player.getState() == 5 || player.getState() == 6) {
					player.takeHit(400 + ChienBinhRong.ran.nextInt(100));
				} else {
					GameScreen.hitDamage = 400 + ChienBinhRong.ran.nextInt(100);
					GameScreen.playerHit = true;
				}
			}
		}

		// Check whether the player's attack reaches the queen
		if ((player.getState() == 4 || player.getState() == 6) && player.currentSprite.getFrame() == 2) {
			if (((player.posX + player.currentSprite.getWidth() / 2 + 45 > positionX
					&& player.posX + player.currentSprite.getWidth() / 2 + 45 < positionX + standSprite.getWidth()
					&& player.facing == 100)
					||
					(player.posX + player.currentSprite.getWidth() / 2 - 45 > positionX
							&& player.posX + player.currentSprite.getWidth() / 2 - 45 < positionX + standSprite.getWidth()
							&& player.facing == 10))
					&& !GameScreen.paused) {
				// This gives a damage range of hpStep - 15 to hpStep + 9.
				rollDamage(Player.hpStep - 15, Player.hpStep + 10); // Take damage
			}
		}
	}

	public final void moveBy(int dx) {
		positionX += dx;
		// The skill effect moves too, so scrolling keeps it attached to the queen.
		skillX += dx;
	}

	public final void paint(Graphics g) {
		currentSprite.setPosition(positionX, positionY);
		currentSprite.paint(g);

		// Draw scarf based on state
		if (state == 1) {
			// In state 3 neither branch runs, and the scarf keeps its last position.
			scarfSprite.setPosition(positionX - 24, positionY + 16);
		} else if (state == 2) {
			scarfSprite.setPosition(positionX - 27, positionY + 18);
		}
		scarfSprite.paint(g);

		if (skillActive) {
			skillSprite.setPosition(skillX, skillY);
			skillSprite.paint(g);

			// Steps 8 to 13 draw the ground wave under the skill. It starts as one mirrored copy
			// and widens into rows that cover the screen width.
			if (attackStep == 8) {
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth(), bigEffectImage.getHeight(), 2, skillX + 32, skillY + 120, 0);
			}
			if (attackStep == 9) {
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth() / 2, bigEffectImage.getHeight(), 0, skillX + 103 - 36, skillY + 120, 0);
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth(), bigEffectImage.getHeight(), 0, skillX + 103, skillY + 120, 0);
				g.drawRegion(bigEffectImage, 36, 0, bigEffectImage.getWidth() / 2, bigEffectImage.getHeight(), 2, skillX + 103 - 72, skillY + 120, 0);
			}
			if (attackStep == 10) {
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth(), bigEffectImage.getHeight(), 0, skillX + 100, skillY + 120, 0);
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth() / 2, bigEffectImage.getHeight(), 0, skillX + 100 - 36, skillY + 120, 0);
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth() / 2, bigEffectImage.getHeight(), 0, skillX + 100 - 72, skillY + 120, 0);
				g.drawRegion(bigEffectImage, 36, 0, bigEffectImage.getWidth() / 2, bigEffectImage.getHeight(), 2, skillX + 100 - 108, skillY + 120, 0);
			}
			if (attackStep == 11) {
				g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth(), bigEffectImage.getHeight(), 0, skillX + 103, skillY + 120, 0);
				// The loop draws screenWidth / 32 + 1 half-copies 36 px apart; a 240-pixel screen
				// gives 8.
				for (int i = 0; i < GameScreen.screenWidth / 32 + 1; i++) {
					g.drawRegion(bigEffectImage, 0, 0, bigEffectImage.getWidth() / 2, bigEffectImage.getHeight(), 0, skillX + 103 - i * 36, skillY + 120, 0);
				}
			}
			if (attackStep == 12) {
				// The loop draws 16-pixel tiles stepped left by i << 4 (16·i); a 240-pixel screen
				// gives 16 tiles.
				for (int i = 0; i < GameScreen.screenWidth / 16 + 1; i++) {
					g.drawRegion(generalEffectImage, 0, 0, 16, 14, 0, skillX + 109 - (i << 4), skillY + 135, 0);
				}
			}
			if (attackStep == 13) {
				for (int i = 0; i < GameScreen.screenWidth / 16 + 1; i++) {
					g.drawRegion(smallEffectImage, 0, 0, 16, 4, 0, skillX + 109 - (i << 4), skillY + 140, 0);
				}
			}
		}

		if (effectActive) {
			ImageCache.hitEffect.setTransform(2);
			ImageCache.hitEffect.setPosition(positionX, positionY);
			ImageCache.hitEffect.paint(g);

			// The flash advances every 50 ms until frame 4, and the next interval ends it. This
			// timer is driven by paint, not update.
			if (System.currentTimeMillis() - lastEffectTime >= 50) {
				if (ImageCache.hitEffect.getFrame() < 4) {
					ImageCache.hitEffect.nextFrame();
				} else {
					effectActive = false;
				}
				lastEffectTime = System.currentTimeMillis();
			}
		}

		if (hp > 0) {
			g.setColor(0xff9600);
			g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9); // Health bar outline

			g.setColor(0xdb5858);
			// The bar width scales hp to 99 px; for example, hp 6000 gives 6000 × 99 / 12000 = 49.
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, hp * 99 / 12000, 4); // Health, upper half

			g.setColor(0x870404);
			g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, hp * 99 / 12000, 4); // Health, lower half
		}

		if (damageShown) { // Draw damage numbers
			if (damage >= 100) {
				// The digit sheet has 12 equal columns, and the column index is the digit. For
				// example, 347 draws 3, 4 and 7 at -18, 0 and +18.
				g.drawRegion(ImageCache.digits, damage / 100 * (ImageCache.digits.getWidth() / 12), 0,
						ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
						positionX - 18, positionY - 23 + damageOffset, 0);
				g.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0,
						ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
						positionX, positionY - 23 + damageOffset, 0);
				g.drawRegion(ImageCache.digits, (damage - damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0,
						ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
						positionX + 18, positionY - 23 + damageOffset, 0);
			} else {
				// Below 100 two digits are always drawn, so 7 appears as "07".
				g.drawRegion(ImageCache.digits, damage / 10 * (ImageCache.digits.getWidth() / 12), 0,
						ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
						positionX, positionY - 23 + damageOffset, 0);
				g.drawRegion(ImageCache.digits, damage % 10 * (ImageCache.digits.getWidth() / 12), 0,
						ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0,
						positionX + 18, positionY - 23 + damageOffset, 0);
			}

			damageOffset--; // Damage numbers float up a bit

			// The number stays for 15 paints. Clearing hitCount lets the next rollDamage subtract
			// hp again.
			if (damageOffset <= -15) { // Damage numbers disappear after a while
				damageOffset = 0;
				damageShown = false;
				hitCount = 0; // Reset count
			}
		}
	}

	public final void release() {
		standImage = null;
		attackImage = null;
		scarfImage = null;
		skillImage = null;
		bigEffectImage = null;
		generalEffectImage = null;
		smallEffectImage = null;
		standSprite = null;
		attackSprite = null;
		scarfSprite = null;
		skillSprite = null;
		currentSprite = null;
		// After this call, update and paint can no longer run, because the sprites are null.
		Runtime.getRuntime().gc();
	}
}

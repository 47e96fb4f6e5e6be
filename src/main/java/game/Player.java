/*
 * Simulates one player character and a companion sprite that follows it, covering animation,
 * movement, combat timing, damage and drawing on a MIDP Graphics surface. loadAssets must run
 * first, because almost every other method uses the sprites it builds. setAnimation picks the
 * current sprite and state; update, moveForward, moveBackward, updateJump and updateJumpSlash then
 * act only when currentSprite is the sprite they animate. The updaters write positions, frame
 * numbers and the regions and transforms of the slash and effect overlays into fields, and render
 * reads those fields afterwards. Frames advance on System.currentTimeMillis compared against
 * per-animation delays, not on a tick count, and maxHp, maxMp, hpStep and lastRange are static, so
 * every Player instance shares them.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Static;

public final class Player
{

	static
	{
		Static.regClass(5);
		cinitclone();
	}

	/**
	 * Starts in state 1, facing right, with 200 HP and 0 MP. The maximum and base values are
	 * static, so constructing any Player resets them for all instances. lastRange copies
	 * skillRangeB, which is still 0 at this point.
	 */
	public Player(int type)
	{
		state = 1;
		facing = FACING_RIGHT;
		maxHp = 200;
		maxMp = 200;
		baseMaxHp = 200;
		baseMaxMp = 200;
		hp = 200;
		mp = 0;
		lastRange = skillRangeB;
	}

	/**
	 * Cuts each sprite sheet into equal frames by dividing the image width, for example stand.png
	 * into 4 frames and run.png into 6. Those counts bound the frame numbers that the switch
	 * statements in this class handle. If any createImage throws IOException, loading stops at
	 * that image, and it and every image assigned after it keep their previous values. posY,
	 * prevPosY and lastPosY all start at y.
	 */
	public void loadAssets(int x, int y)
	{
		posX = 100;
		posY = y;
		prevPosY = posY;
		lastPosY = posY;
		try
		{
			shadowImage = Image.createImage("/shadow.png");
			poImage = Image.createImage("/po.png");
			// The companion sheet has 6 frames, and castSpell handles exactly frames 0 to 5 when
			// it bobs the spell overlay.
			pulseSprite = new Sprite(poImage, poImage.getWidth() / 6, poImage.getHeight());
			poLightImage = Image.createImage("/poLight.png");
			poFightImage = Image.createImage("/pofight.png");
			hpMpBarImage = Image.createImage("/hp_mp.png");
			avatarImage = Image.createImage("/piava.png");
			petAvatarImage = Image.createImage("/poava.png");
			hpMpFillImage = Image.createImage("/hpmp.png");
			standImage = Image.createImage("/stand.png");
			standSprite = new Sprite(standImage, standImage.getWidth() / 4, standImage.getHeight());
			runImage = Image.createImage("/run.png");
			runSprite = new Sprite(runImage, runImage.getWidth() / 6, runImage.getHeight());
			jumpImage = Image.createImage("/jump.png");
			jumpSprite = new Sprite(jumpImage, jumpImage.getWidth() / 7, jumpImage.getHeight());
			slashImage = Image.createImage("/kiem1.png");
			slashEffectImage = Image.createImage("/slashEffect.png");
			chemImage1 = Image.createImage("/chem1.png");
			chemSprite1 = new Sprite(chemImage1, chemImage1.getWidth() / 4, chemImage1.getHeight());
			chemImage2 = Image.createImage("/chem2.png");
			chemSprite2 = new Sprite(chemImage2, chemImage2.getWidth() / 4, chemImage2.getHeight());
			chemImage3 = Image.createImage("/chem3.png");
			chemSprite3 = new Sprite(chemImage3, chemImage3.getWidth() / 4, chemImage3.getHeight());
			jumpSlashImage = Image.createImage("/jumpSlash.png");
			jumpSlashSprite = new Sprite(jumpSlashImage, jumpSlashImage.getWidth() / 5, jumpSlashImage.getHeight());
			bigNumbersImage = Image.createImage("/big_numb.png");
			// 12 frames; render uses frames 0 to 9 as decimal digits when it shows damage.
			numberSprite = new Sprite(bigNumbersImage, bigNumbersImage.getWidth() / 12, bigNumbersImage.getHeight());
			hitImage = Image.createImage("/hit.png");
			// hit.png is a single frame, so nextFrame on hitSprite always stays on frame 0.
			hitSprite = new Sprite(hitImage, hitImage.getWidth(), hitImage.getHeight());
			fireHandImage = Image.createImage("/fireHand.png");
			// 5 frames; castSpell treats frame 4 as the end of the fire spell.
			fireHandSprite = new Sprite(fireHandImage, fireHandImage.getWidth() / 5, fireHandImage.getHeight());
			lightningHandImage = Image.createImage("/lightningHand.png");
			// 12 frames; castSpell treats frame 11 as the end of the lightning spell.
			lightningHandSprite = new Sprite(lightningHandImage, lightningHandImage.getWidth() / 12, lightningHandImage.getHeight());
			swordEffectImage = Image.createImage("/swordEffect.png");
			// There are three 8-frame sword sheets, and render picks one of them from
			// GameScreen.swordTier.
			swordSprite1 = new Sprite(swordEffectImage, swordEffectImage.getWidth() / 8, swordEffectImage.getHeight());
			swordEffectImage2 = Image.createImage("/swordEffect2.png");
			swordSprite2 = new Sprite(swordEffectImage2, swordEffectImage2.getWidth() / 8, swordEffectImage2.getHeight());
			swordEffectImage3 = Image.createImage("/swordEffect3.png");
			swordSprite3 = new Sprite(swordEffectImage3, swordEffectImage3.getWidth() / 8, swordEffectImage3.getHeight());
		}
		catch(IOException e) { }
	}

	/**
	 * Moves the player vertically without touching lastPosY, which findTargetIndex compares
	 * against. Only setAnimation types 1 and 2 and updateJump refresh lastPosY.
	 */
	public void setY(int y)
	{
		posY = y;
		prevPosY = y;
	}

	/**
	 * Integer division of the shared maximum: maxHp 200 gives 8, and any maxHp below 25 gives 0.
	 */
	public static void updateHpStep()
	{
		hpStep = maxHp / 25;
	}

	/**
	 * Kind 1 gives maxMp / 9 + level * 30; any other kind gives maxMp / 5 + level * 50. With maxMp
	 * 200 and level 2 these are 22 + 60 = 82 and 40 + 100 = 140. lastRange always receives
	 * skillRangeB, so a kind 1 call leaves it at the previous B value.
	 */
	public void setSkillRange(int level, int kind)
	{
		if(kind == 1)
		{
			skillRangeA = maxMp / 9 + level * 30;
			skillRange = skillRangeA;
		} else
		{
			skillRangeB = maxMp / 5 + level * 50;
			skillRange = skillRangeB;
		}
		lastRange = skillRangeB;
	}

	/**
	 * Puts the player into the stand pose facing right and lays out the slash box and companion
	 * for that pose. loadAssets must have run first. Both half-width fields take the stand width,
	 * so later recentring in setAnimation starts from this sprite. Example: posX 100, half width
	 * 20 and companion width 30 place poX at 100 + 20 - 30 - 25 = 65, with the light 5 px to its
	 * right.
	 */
	public void reset()
	{
		state = 1;
		currentSprite = standSprite;
		swordSprite = swordSprite1;
		prevHalfWidth = currentSprite.getWidth() / 2;
		halfWidth = prevHalfWidth;
		currentSprite.setTransform(0);
		clipX = 0;
		clipY = 0;
		clipW = 52;
		clipH = 32;
		drawX = posX - 10;
		drawBaseY = posY - currentSprite.getHeight();
		drawY = drawBaseY - 18;
		// 5 is Sprite.TRANS_ROT90, so the slash image is drawn rotated a quarter turn.
		boxTransform = 5;
		showAttackBox = true;
		pulseSprite.setTransform(0);
		poX = (posX + halfWidth) - pulseSprite.getWidth() - 25;
		poY = (posY - currentSprite.getHeight()) + 15;
		poLightX = poX + 5;
	}

	/**
	 * Stamps the timer only outside state 4. Calling it on every tick during an attack therefore
	 * does not keep pushing back performAttack's next frame advance.
	 */
	public void markAttackTime()
	{
		if(state != 4)
			lastAttackTime = System.currentTimeMillis();
	}

	/**
	 * Same rule for state 6 and updateJumpSlash's timer.
	 */
	public void markSpecialTime()
	{
		if(state != 6)
			lastSpecialTime = System.currentTimeMillis();
	}

	/**
	 * Switches sprite and state by type: 1 stand, 2 run, 3 hit, 4 chem sheet, 5 jump, 6
	 * jump-slash. Types 1, 2, 4 and 5 shift posX by prevHalfWidth - halfWidth so the body's centre
	 * stays put; going from a 20 px half width to 26 px moves posX 6 px left. Types 3 and 6 swap
	 * sprites without recentring. The facing argument is stored only by type 2, and type 1 reads
	 * the existing field instead. Each call first requests garbage collection.
	 */
	public void setAnimation(int type, int subtype, int facing, int y)
	{
		Runtime.getRuntime().gc();
		if(type == 1)
		{
			attacking = true;
			// After releaseImages standSprite is null; in that case attacking is still set, but
			// sprite, position and state stay unchanged.
			if(standSprite != null)
			{
				currentSprite = standSprite;
				if(GameScreen.swordUpgraded)
					showSword = true;
				halfWidth = currentSprite.getWidth() / 2;
				posX += prevHalfWidth - halfWidth;
				prevHalfWidth = halfWidth;
				posY = y;
				lastPosY = posY;
				drawBaseY = posY - currentSprite.getHeight();
				clipX = 0;
				clipY = 0;
				clipW = 52;
				clipH = 32;
				// this.facing is the field; the facing parameter is ignored for this type.
				if(this.facing == FACING_LEFT)
				{
					currentSprite.setTransform(2);
					boxTransform = 4;
					drawX = posX + 6;
				} else
				{
					currentSprite.setTransform(0);
					boxTransform = 5;
					drawX = posX - 10;
				}
				lastMoveTime = System.currentTimeMillis();
				state = 1;
			}
		} else
		{
			// Every type except 1 hides the sword here. Types 2 and 5 show it again when
			// GameScreen.swordUpgraded is set, so types 3, 4 and 6 draw without it.
			showSword = false;
		}
		if(type == 2)
		{
			if(GameScreen.swordUpgraded)
				showSword = true;
			attacking = true;
			if(runSprite != null)
			{
				currentSprite = runSprite;
				halfWidth = currentSprite.getWidth() / 2;
				posX += prevHalfWidth - halfWidth;
				prevHalfWidth = halfWidth;
				posY = y;
				lastPosY = posY;
				drawBaseY = posY - currentSprite.getHeight();
				this.facing = facing;
				state = 2;
			}
		}
		if(type == 5)
		{
			if(GameScreen.swordUpgraded)
				showSword = true;
			attacking = false;
			currentSprite = jumpSprite;
			halfWidth = currentSprite.getWidth() / 2;
			posX += prevHalfWidth - halfWidth;
			prevHalfWidth = halfWidth;
			state = 5;
		}
		if(type == 4)
		{
			// Only subtype 1 swaps the sprite. Other subtypes keep the previous sprite while still
			// entering state 4, and performAttack later assigns its own sheet anyway.
			switch(subtype)
			{
			case 1:
				currentSprite = chemSprite1;
				halfWidth = currentSprite.getWidth() / 2;
				posX += prevHalfWidth - halfWidth;
				prevHalfWidth = halfWidth;
				currentSprite.setRefPixelPosition(halfWidth, 0);
				break;
			}
			state = 4;
			attacking = true;
		}
		if(type == 3)
		{
			attacking = true;
			currentSprite = hitSprite;
			state = 3;
		}
		if(type == 6)
		{
			attacking = false;
			currentSprite = jumpSlashSprite;
			// Rewinds so updateJumpSlash replays all five frames of the dive.
			currentSprite.setFrame(0);
			state = 6;
		}
	}

	/**
	 * Changes only the state; sprite, position and overlays remain until the next setAnimation or
	 * reset.
	 */
	public void resetToIdle(int type)
	{
		state = 1;
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Runs only while the stand sprite is current and does nothing for any other sprite. Every
	 * standFrameDelay (200 ms) it advances the body and companion frames. The slash box then bobs
	 * with the stand frames: facing right, frames 0 to 3 put drawY 18, 17, 18 and 19 px above
	 * drawBaseY. The sword follows the box at a fixed offset, and finally the companion takes at
	 * most one 2 px step toward its resting window.
	 */
	public void update()
	{
		System.currentTimeMillis();
		if(currentSprite != null && currentSprite == standSprite)
		{
			if(System.currentTimeMillis() - lastFrameTime >= standFrameDelay)
			{
				currentSprite.nextFrame();
				pulseSprite.nextFrame();
				lastFrameTime = System.currentTimeMillis();
			}
			// Recomputed on every call so that changes to posY made by setY or collision code
			// since the last frame are picked up.
			drawBaseY = posY - currentSprite.getHeight();
			if(facing == FACING_LEFT)
			{
				swordSprite.setTransform(2);
				switch(currentSprite.getFrame())
				{
				case 0:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 4;
					drawX = posX + 6;
					drawY = drawBaseY - 17;
					showAttackBox = true;
					break;

				case 1:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 4;
					drawX = posX + 6;
					drawY = drawBaseY - 16;
					showAttackBox = true;
					break;

				case 2:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 4;
					drawX = posX + 6;
					drawY = drawBaseY - 17;
					showAttackBox = true;
					break;

				case 3:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 4;
					drawX = posX + 6;
					drawY = drawBaseY - 18;
					showAttackBox = true;
					break;
				}
				// Facing left the sword sits 4 px left of the box; facing right it sits 14 px left
				// (line below the else).
				swordX = drawX - 4;
				swordY = drawY - 10;
			} else
			{
				swordSprite.setTransform(0);
				switch(currentSprite.getFrame())
				{
				case 0:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 5;
					drawX = posX - 10;
					drawY = drawBaseY - 18;
					showAttackBox = true;
					break;

				case 1:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 5;
					drawX = posX - 10;
					drawY = drawBaseY - 17;
					showAttackBox = true;
					break;

				case 2:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 5;
					drawX = posX - 10;
					drawY = drawBaseY - 18;
					showAttackBox = true;
					break;

				case 3:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					boxTransform = 5;
					drawX = posX - 10;
					drawY = drawBaseY - 19;
					showAttackBox = true;
					break;
				}
				swordX = drawX - 14;
				swordY = drawY - 10;
			}
			// the pet drifts toward its resting spot beside the player
			if(System.currentTimeMillis() - lastMoveTime >= moveCooldown)
			{
				// Facing left, the companion rests 28 to 30 px right of the player's centre. If it
				// is further out it steps 2 px in; if it is closer it steps 2 px out and
				// atBoundary is cleared; only inside the window is it mirrored and atBoundary set.
				// Each branch returns, so at most one step happens per call. Example: centre 120
				// and poX 155 give 153, then 151, then 149, which lies within 148 to 150 and
				// stops.
				if(facing == FACING_LEFT)
				{
					if(poX > (posX + halfWidth) + 30)
					{
						poX -= 2;
						poLightX -= 2;
						return;
					}
					if(poX < (posX + halfWidth) + 28)
					{
						atBoundary = false;
						poX += 2;
						poLightX += 2;
						return;
					}
					atBoundary = true;
					pulseSprite.setTransform(2);
					poLightX = poX - 17;
					return;
				}
				// Facing right, the window is measured so that poX ends between centre - width -
				// 30 and centre - width - 28, keeping the companion to the player's left.
				if(poX < ((posX + halfWidth) - pulseSprite.getWidth()) - 30)
				{
					poX += 2;
					poLightX += 2;
					return;
				}
				if(poX > ((posX + halfWidth) - pulseSprite.getWidth()) - 28)
				{
					atBoundary = false;
					poX -= 2;
					poLightX -= 2;
					return;
				}
				atBoundary = true;
				pulseSprite.setTransform(0);
				poLightX = poX + 5;
				return;
			}
		}
	}

	/**
	 * landY is also saved in attackTargetY, so a jump-slash started in mid-air dives to this same
	 * height. Every runFrameDelay (100 ms) one frame advances and posY moves: frames 1 to 3 rise
	 * 35, 25 and 15 px, and frames 4 to 6 fall 15, 25 and 35 px, clamped so posY never passes
	 * landY. On the timed tick after frame 6 is reached, the player returns to the stand pose at
	 * landY.
	 */
	public void updateJump(int landY)
	{
		attackTargetY = landY;
		if(currentSprite == jumpSprite)
		{
			clipX = 0;
			clipY = 0;
			clipW = 52;
			clipH = 32;
			showAttackBox = true;
			if(facing == FACING_LEFT)
			{
				currentSprite.setTransform(2);
				// Facing left, the companion is pushed 3 px per call until it is at least the jump
				// frame's width plus 20 px right of the centre; once there it is mirrored and
				// atBoundary is set.
				if(poX < (posX + halfWidth) + currentSprite.getWidth() + 20)
				{
					poX += 3;
					poLightX += 3;
					atBoundary = false;
				} else
				{
					pulseSprite.setTransform(2);
					poLightX = poX - 17;
					atBoundary = true;
				}
				boxTransform = 4;
			}
			if(facing == FACING_RIGHT)
			{
				currentSprite.setTransform(0);
				if(poX > ((posX + halfWidth) - pulseSprite.getWidth()) - 45)
				{
					poX -= 3;
					poLightX -= 3;
					atBoundary = false;
				} else
				{
					pulseSprite.setTransform(0);
					poLightX = poX + 5;
					atBoundary = true;
				}
				boxTransform = 5;
			}
			if(System.currentTimeMillis() - lastFrameTime >= runFrameDelay)
			{
				lastFrameTime = System.currentTimeMillis();
				pulseSprite.nextFrame();
				if(currentSprite.getFrame() < 6)
				{
					currentSprite.nextFrame();
					// rising frames move up, falling frames move down until the landing height
					if(currentSprite.getFrame() == 1)
					{
						posY -= 35;
						drawBaseY = posY - currentSprite.getHeight();
					} else
					if(currentSprite.getFrame() == 2)
					{
						posY -= 25;
						drawBaseY = posY - currentSprite.getHeight();
					} else
					if(currentSprite.getFrame() == 3)
					{
						posY -= 15;
						drawBaseY = posY - currentSprite.getHeight();
					} else
					if(currentSprite.getFrame() == 4)
					{
						// Example: take-off at posY 200 with landY 180. The rise ends at 125,
						// frame 4 falls to 140 and frame 5 to 165. At frame 6 only 15 px remain,
						// which is less than 35, so posY snaps to 180. A negative gap, with landY
						// above the current posY, leaves posY unchanged.
						if(landY - posY >= 15)
						{
							posY += 15;
							drawBaseY = posY - currentSprite.getHeight();
						} else
						if(landY - posY >= 0)
						{
							posY += landY - posY;
							drawBaseY = posY - currentSprite.getHeight();
							// Jumping to frame 6 cuts the fall short; the next timed tick sees
							// frame 6 and lands.
							currentSprite.setFrame(6);
						}
					} else
					if(currentSprite.getFrame() == 5)
					{
						if(landY - posY >= 25)
						{
							posY += 25;
							drawBaseY = posY - currentSprite.getHeight();
						} else
						if(landY - posY >= 0)
						{
							posY += landY - posY;
							drawBaseY = posY - currentSprite.getHeight();
							currentSprite.setFrame(6);
						}
					} else
					if(currentSprite.getFrame() == 6)
						if(landY - posY >= 35)
						{
							posY += 35;
							drawBaseY = posY - currentSprite.getHeight();
						} else
						if(landY - posY >= 0)
						{
							posY += landY - posY;
							drawBaseY = posY - currentSprite.getHeight();
							currentSprite.setFrame(6);
						}
				} else
				{
					// Landing clears GameScreen.blocked and paused. resetFrame leaves the jump
					// sheet on frame 0 for the next jump.
					GameScreen.blocked = false;
					GameScreen.paused = false;
					resetFrame();
					// Type 1 ignores the facing argument 0, so the current facing is kept.
					setAnimation(1, 0, 0, landY);
				}
				// Updated only on timed ticks, so findTargetIndex sees the height from the last
				// frame step.
				lastPosY = posY;
			}
			// Per-frame slash-box offsets for the jump sheet. Frame 6 also stamps lastHitTime on
			// every call while that frame is shown.
			if(facing == FACING_LEFT)
			{
				switch(currentSprite.getFrame())
				{
				case 0:
					drawX = posX + 9;
					drawY = (posY - currentSprite.getHeight()) - 4;
					break;

				case 1:
					drawX = posX + 3;
					drawY = drawBaseY - 16;
					break;

				case 2:
					drawX = posX + 10;
					drawY = drawBaseY - 13;
					break;

				case 3:
					drawX = posX + 10;
					drawY = drawBaseY - 7;
					break;

				case 4:
					drawX = posX + 10;
					drawY = drawBaseY - 12;
					break;

				case 5:
					drawX = posX + 3;
					drawY = drawBaseY - 18;
					break;

				case 6:
					drawX = posX + 9;
					drawY = drawBaseY - 3;
					lastHitTime = System.currentTimeMillis();
					break;
				}
				swordSprite.setTransform(2);
				swordX = drawX - 4;
				swordY = drawY - 10;
			} else
			{
				switch(currentSprite.getFrame())
				{
				case 0:
					drawX = posX - 13;
					drawY = drawBaseY - 2;
					break;

				case 1:
					drawX = posX - 6;
					drawY = drawBaseY - 15;
					break;

				case 2:
					drawX = posX - 14;
					drawY = drawBaseY - 11;
					break;

				case 3:
					drawX = posX - 14;
					drawY = drawBaseY - 6;
					break;

				case 4:
					drawX = posX - 14;
					drawY = drawBaseY - 11;
					break;

				case 5:
					drawX = posX - 6;
					drawY = drawBaseY - 16;
					break;

				case 6:
					drawX = posX - 12;
					drawY = drawBaseY - 2;
					lastHitTime = System.currentTimeMillis();
					break;
				}
				swordSprite.setTransform(0);
				swordX = drawX - 14;
				swordY = drawY - 10;
			}
		}
	}

	/**
	 * Walks the run sprite to the left, mirrored with transform 2, and turns the player left first
	 * if needed. Every backFrameDelay (80 ms) it steps the run frames backward with prevFrame.
	 * When step is true it also moves posX 10 px left and snaps the companion 10 px beyond the
	 * body's far side; when step is false it animates in place. Between steps the companion creeps
	 * 3 px per call until it is at least 5 px past that side.
	 */
	public void moveBackward(boolean step)
	{
		if(currentSprite != null && currentSprite == runSprite)
		{
			currentSprite.setTransform(2);
			swordSprite.setTransform(2);
			clipX = 0;
			clipY = 0;
			clipW = 52;
			clipH = 32;
			boxTransform = 4;
			// toggleFacing also re-mirrors the companion and moves its light.
			if(facing == FACING_RIGHT)
				toggleFacing();
			if(System.currentTimeMillis() - lastFrameTime >= backFrameDelay)
			{
				currentSprite.prevFrame();
				pulseSprite.nextFrame();
				if(step)
				{
					posX -= 10;
					poX = (posX + halfWidth) + currentSprite.getWidth() + 10;
					poLightX = poX - 17;
				}
				lastFrameTime = System.currentTimeMillis();
			}
			if(poX < (posX + halfWidth) + currentSprite.getWidth() + 5)
			{
				poX += 3;
				poLightX += 3;
				atBoundary = false;
			} else
			{
				pulseSprite.setTransform(2);
				poLightX = poX - 17;
				atBoundary = true;
			}
			switch(currentSprite.getFrame())
			{
			case 0:
				drawX = posX + 9;
				drawY = drawBaseY - 20;
				break;

			case 1:
				drawX = posX + 10;
				drawY = drawBaseY - 20;
				break;

			case 2:
				drawX = posX + 9;
				drawY = drawBaseY - 21;
				break;

			case 3:
				drawX = posX + 9;
				drawY = drawBaseY - 20;
				break;

			case 4:
				drawX = posX + 10;
				drawY = drawBaseY - 20;
				break;

			case 5:
				drawX = posX + 9;
				drawY = drawBaseY - 21;
				break;
			}
			swordX = drawX - 4;
			swordY = drawY - 10;
		}
	}

	/**
	 * Returns the last index whose wall x lies in (posX, posX + width + 3], or wallX.length when
	 * none does, including for an empty array. Example: posX 100 and width 40 match a wall at 143
	 * but not one at 144 or at 100.
	 */
	public int findWallIndex(int wallX[])
	{
		int i = wallX.length;
		for(int j = 0; j < wallX.length; j++)
			if(posX < wallX[j] && posX + currentSprite.getWidth() + 3 >= wallX[j])
				i = j;

		return i;
	}

	/**
	 * Mirror of moveBackward for the right: transform 0, +10 px per step, and the companion is
	 * snapped to centre - width - 40, then creeps 3 px left until it is at or behind centre -
	 * width - 45. Example: centre 120 and companion width 30 snap poX to 50, then 47, then 44,
	 * where it stops. Like moveBackward, it plays the run frames with prevFrame at 80 ms.
	 */
	public void moveForward(boolean step)
	{
		if(currentSprite != null && currentSprite == runSprite)
		{
			currentSprite.setTransform(0);
			clipX = 0;
			clipY = 0;
			clipW = 52;
			clipH = 32;
			boxTransform = 5;
			swordSprite.setTransform(0);
			if(facing == FACING_LEFT)
				toggleFacing();
			if(System.currentTimeMillis() - lastFrameTime >= backFrameDelay)
			{
				currentSprite.prevFrame();
				pulseSprite.nextFrame();
				if(step)
				{
					posX += 10;
					poX = ((posX + halfWidth) - pulseSprite.getWidth()) - 40;
					poLightX = poX + 5;
				}
				lastFrameTime = System.currentTimeMillis();
			}
			if(poX > ((posX + halfWidth) - pulseSprite.getWidth()) - 45)
			{
				poX -= 3;
				poLightX -= 3;
				atBoundary = false;
			} else
			{
				pulseSprite.setTransform(0);
				poLightX = poX + 5;
				atBoundary = true;
			}
			switch(currentSprite.getFrame())
			{
			case 0:
				drawX = posX - 4;
				drawY = drawBaseY - 20;
				break;

			case 1:
				drawX = posX - 5;
				drawY = drawBaseY - 20;
				break;

			case 2:
				drawX = posX - 4;
				drawY = drawBaseY - 21;
				break;

			case 3:
				drawX = posX - 4;
				drawY = drawBaseY - 20;
				break;

			case 4:
				drawX = posX - 5;
				drawY = drawBaseY - 20;
				break;

			case 5:
				drawX = posX - 4;
				drawY = drawBaseY - 21;
				break;
			}
			swordX = drawX - 14;
			swordY = drawY - 10;
		}
	}

	/**
	 * Returns the last platform whose right end (x + w) lies in [posX - 3, posX + width), or
	 * platformX.length when none does. Example: posX 100 and width 40 accept right ends from 97 to
	 * 139.
	 */
	public int findPlatform(int platformX[], int platformW[])
	{
		int i = platformX.length;
		for(int j = 0; j < platformX.length; j++)
			if(posX + currentSprite.getWidth() > platformX[j] + platformW[j] && posX - 3 <= platformX[j] + platformW[j])
				i = j;

		return i;
	}

	/**
	 * Returns the last target whose span, trimmed by 1 px on each side, contains the body's
	 * centre, provided lastPosY is above targetY + 5; returns targetX.length when there is none.
	 * Example: centre 120 fits a target with x 100 and w 50, which covers 101 to 149.
	 */
	public int findTargetIndex(int targetX[], int targetY[], int targetW[])
	{
		int i = targetX.length;
		for(int j = 0; j < targetX.length; j++)
			if(posX + halfWidth >= targetX[j] + 1 && posX + halfWidth <= (targetX[j] + targetW[j]) - 1 && lastPosY < targetY[j] + 5)
				i = j;

		return i;
	}

	/**
	 * Fixes the draw height for the hit pose. While hitSprite is current, comboCount grows once
	 * per attackFrameDelay. Damage is applied on every call once comboCount is above zero, so as
	 * long as it stays positive each later call subtracts damage again. hp stops at 0, and
	 * invulnerable keeps hp but still starts the floating number.
	 */
	public void takeHitFx(int damage)
	{
		if(facing == FACING_LEFT)
		{
			currentSprite.setTransform(2);
			drawY = drawBaseY - 20;
		} else
		{
			currentSprite.setTransform(0);
			drawY = drawBaseY - 20;
		}
		if(currentSprite == hitSprite && System.currentTimeMillis() - lastFrameTime >= attackFrameDelay)
		{
			pulseSprite.nextFrame();
			comboCount++;
			lastFrameTime = System.currentTimeMillis();
		}
		if(comboCount > 0)
		{
			hurt = true;
			damageValue = damage;
			if(!invulnerable)
				if(hp > damage)
					hp -= damage;
				else
					hp = 0;
			showDamage = true;
		}
	}

	/**
	 * Walks adjacent platform pairs i and i + 1, so arrays of length 0 or 1 do nothing. Each pair
	 * can trigger up to three pushes, and each push adds to hitStreak. The first applies when the
	 * body spans the gap from platform i's end to platform i + 1's start and posY is greater than
	 * both platformY values. It moves the player 5 px against the facing, only when step is set
	 * and the body is more than 15 px clear, and drawX is repositioned even when step is false.
	 */
	public void resolveCollision(int platformX[], int platformY[], int platformW[], boolean step)
	{
		for(int i = 0; i < platformW.length - 1; i++)
		{
			if(posX + currentSprite.getWidth() > platformX[i] + platformW[i] && posX < platformX[i + 1] && posY > platformY[i] && posY > platformY[i + 1])
			{
				if(facing == FACING_RIGHT)
				{
					if(posX - 15 > platformX[i] + platformW[i])
					{
						if(step)
							posX -= 5;
						drawX = posX - 12;
					}
				} else
				if(posX + currentSprite.getWidth() + 15 < platformX[i + 1])
				{
					if(step)
						posX += 5;
					drawX = posX + 10;
				}
				hitStreak++;
			}
			// Applies when the body overlaps platform i and platform i ends before platform i + 1
			// starts. The player is pushed 5 px against the facing if step is set. Once the body's
			// centre lies beyond platform i's edge on the side opposite the facing, posY drops
			// onto platformY[i] + GameScreen.groundOffset, posX moves another half body width, and
			// hitStreak becomes 5 (set to 4, then incremented).
			if(posX + currentSprite.getWidth() + 1 > platformX[i] && posX < platformX[i] + platformW[i] && platformX[i] + platformW[i] < platformX[i + 1])
			{
				if(facing == FACING_LEFT)
				{
					if(step)
						posX += 5;
					if(posX + currentSprite.getWidth() / 2 > platformX[i] + platformW[i])
					{
						posY = platformY[i] + GameScreen.groundOffset;
						posX += currentSprite.getWidth() / 2;
						hitStreak = 4;
					}
					hitStreak++;
				} else
				{
					if(step)
						posX -= 5;
					if(posX + currentSprite.getWidth() / 2 < platformX[i])
					{
						posY = platformY[i] + GameScreen.groundOffset;
						posX -= currentSprite.getWidth() / 2;
						hitStreak = 4;
					}
					hitStreak++;
				}
			}
			// The third push runs only when platforms i and i + 1 overlap, meaning i + 1 starts
			// before i ends, and the body's right edge lies at or right of platform i's start and
			// left of both platform i + 1's start and platform i's end.
			if(posX + currentSprite.getWidth() + 1 <= platformX[i] || posX + currentSprite.getWidth() >= platformX[i + 1] || posX + currentSprite.getWidth() >= platformX[i] + platformW[i] || platformX[i + 1] >= platformX[i] + platformW[i])
				continue;
			if(facing == FACING_LEFT)
			{
				if(posX + currentSprite.getWidth() + 15 < platformX[i + 1] && step)
					posX += 5;
			} else
			{
				if(step)
					posX -= 5;
				if(posX + currentSprite.getWidth() / 2 < platformX[i])
				{
					posY = platformY[i] + GameScreen.groundOffset;
					posX -= currentSprite.getWidth() / 2;
					hitStreak = 4;
				}
			}
			hitStreak++;
		}

	}

	/**
	 * Applies damage at once, without takeHitFx's sprite timing. comboCount is incremented before
	 * the test, so damage applies whenever it was zero or more beforehand. hp stops at 0: hp 30
	 * and damage 45 give 0. When invulnerable, hp is kept, but showDamage still starts the number,
	 * and render then skips drawing its digits.
	 */
	public void takeHit(int damage)
	{
		damageValue = damage;
		comboCount++;
		if(comboCount > 0)
		{
			if(!invulnerable)
				if(hp > damage)
					hp -= damage;
				else
					hp = 0;
			showDamage = true;
		}
	}

	/**
	 * Per-tick update of a sword attack chosen by type: 1 and 4 use chemSprite1, 2 and 5 use
	 * chemSprite2, and 3 uses chemSprite3; other types only nudge the companion. It advances at
	 * most one frame per attackFrameDelay (100 ms), capped at frame 3. Each frame sets a rectangle
	 * of slashEffectImage with its screen spot and transform, plus the slash box, and frame 3
	 * resets attackType to 0. effectFlag tells render whether these overlays go behind or in front
	 * of the body.
	 */
	public void performAttack(int type)
	{
		attackType = type;
		// Same 28 to 30 px companion window as update, but with no early return and atBoundary
		// left untouched.
		if(System.currentTimeMillis() - lastMoveTime >= moveCooldown)
		{
			if(facing == FACING_LEFT)
			{
				if(poX > (posX + halfWidth) + 30)
				{
					poX -= 2;
					poLightX -= 2;
				} else
				if(poX < (posX + halfWidth) + 28)
				{
					poX += 2;
					poLightX += 2;
				} else
				{
					pulseSprite.setTransform(2);
					poLightX = poX - 17;
				}
			} else
			if(poX < ((posX + halfWidth) - pulseSprite.getWidth()) - 30)
			{
				poX += 2;
				poLightX += 2;
			} else
			if(poX > ((posX + halfWidth) - pulseSprite.getWidth()) - 28)
			{
				poX -= 2;
				poLightX -= 2;
			} else
			{
				pulseSprite.setTransform(0);
				poLightX = poX + 5;
			}
		}
		switch(type)
		{
		case 1:
		case 4:
			currentSprite = chemSprite1;
			// Any facing value other than FACING_RIGHT takes the mirrored branch, not only
			// FACING_LEFT.
			if(facing != FACING_RIGHT)
			{
				currentSprite.setTransform(2);
				if(System.currentTimeMillis() - lastAttackTime >= attackFrameDelay)
				{
					// The cap keeps the sheet from wrapping to frame 0; the frame stays at 3 until
					// resetAttackFrame rewinds it.
					if(currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					pulseSprite.nextFrame();
					lastAttackTime = System.currentTimeMillis();
				}
				switch(currentSprite.getFrame())
				{
				case 0:
					effSrcX = 0;
					effSrcY = 0;
					effSrcW = 53;
					effSrcH = 48;
					effX = posX + 7;
					effY = drawBaseY + 4;
					effTransform = 2;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 1:
					effSrcX = 0;
					effSrcY = 48;
					effSrcW = 55;
					effSrcH = 84;
					effX = posX - 45;
					effY = drawBaseY - 31;
					effTransform = 2;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 2:
					effSrcX = 88;
					effSrcY = 77;
					effX = posX - 27;
					effY = drawBaseY - 29;
					effSrcW = 91;
					effSrcH = 55;
					effTransform = 0;
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX + 15;
					drawY = drawBaseY - 4;
					// 2 is Sprite.TRANS_MIRROR.
					boxTransform = 2;
					showEffect = true;
					showAttackBox = true;
					effectFlag = true;
					break;

				case 3:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX + 12;
					drawY = drawBaseY - 5;
					boxTransform = 2;
					showEffect = false;
					showAttackBox = true;
					effectFlag = true;
					attackType = 0;
					System.currentTimeMillis();
					break;
				}
			} else
			{
				currentSprite.setTransform(0);
				if(System.currentTimeMillis() - lastAttackTime >= attackFrameDelay)
				{
					if(currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					pulseSprite.nextFrame();
					lastAttackTime = System.currentTimeMillis();
				}
				switch(currentSprite.getFrame())
				{
				case 0:
					effSrcX = 0;
					effSrcY = 0;
					effSrcW = 53;
					effSrcH = 48;
					effX = posX - 23;
					effY = drawBaseY + 8;
					effTransform = 0;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 1:
					effSrcX = 0;
					effSrcY = 48;
					effSrcW = 55;
					effSrcH = 84;
					effX = posX + 29;
					effY = drawBaseY - 31;
					effTransform = 0;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 2:
					effSrcX = 88;
					effSrcY = 77;
					effX = posX - 24;
					effY = drawBaseY - 29;
					effSrcW = 91;
					effSrcH = 55;
					effTransform = 2;
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX - 25;
					drawY = drawBaseY - 4;
					boxTransform = 0;
					showEffect = true;
					showAttackBox = true;
					effectFlag = true;
					break;

				case 3:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX - 26;
					drawY = drawBaseY - 3;
					boxTransform = 0;
					showEffect = false;
					showAttackBox = true;
					effectFlag = true;
					attackType = 0;
					System.currentTimeMillis();
					break;
				}
			}
			break;

		case 2:
		case 5:
			// In frames 2 and 3 this swing draws the lower band of slashImage (clipY 32, height
			// 27) instead of the top 32 rows.
			currentSprite = chemSprite2;
			if(facing != FACING_RIGHT)
			{
				currentSprite.setTransform(2);
				if(System.currentTimeMillis() - lastAttackTime >= attackFrameDelay)
				{
					if(currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					pulseSprite.nextFrame();
					lastAttackTime = System.currentTimeMillis();
				}
				switch(currentSprite.getFrame())
				{
				case 0:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX - 41;
					drawY = drawBaseY + 20;
					boxTransform = 1;
					effSrcX = 86;
					effSrcY = 77;
					effSrcW = 93;
					effSrcH = 55;
					effX = posX - 41;
					effY = drawBaseY - 21;
					effTransform = 2;
					showAttackBox = true;
					showEffect = true;
					effectFlag = false;
					break;

				case 1:
					effSrcX = 124;
					effSrcY = 0;
					effSrcW = 55;
					effSrcH = 77;
					effX = posX - 28;
					effY = drawBaseY - 15;
					effTransform = 3;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 2:
					clipX = 0;
					clipY = 32;
					drawX = posX + 20;
					drawY = drawBaseY + 36;
					clipW = 52;
					clipH = 27;
					boxTransform = 2;
					showAttackBox = true;
					effSrcX = 54;
					effSrcY = 0;
					effX = posX - 4;
					effY = drawBaseY + 54;
					effSrcW = 56;
					effSrcH = 10;
					effTransform = 2;
					showEffect = true;
					effectFlag = false;
					break;

				case 3:
					clipX = 0;
					clipY = 32;
					drawX = posX + 20;
					drawY = drawBaseY + 36;
					clipW = 52;
					clipH = 27;
					boxTransform = 2;
					showAttackBox = true;
					showEffect = false;
					effectFlag = false;
					attackType = 0;
					break;
				}
			} else
			{
				currentSprite.setTransform(0);
				if(System.currentTimeMillis() - lastAttackTime >= attackFrameDelay)
				{
					if(currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					pulseSprite.nextFrame();
					lastAttackTime = System.currentTimeMillis();
				}
				switch(currentSprite.getFrame())
				{
				case 0:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX + 25;
					drawY = drawBaseY + 20;
					boxTransform = 3;
					effSrcX = 86;
					effSrcY = 77;
					effSrcW = 93;
					effSrcH = 55;
					effX = posX - 17;
					effY = drawBaseY - 21;
					effTransform = 0;
					showAttackBox = true;
					showEffect = true;
					effectFlag = false;
					break;

				case 1:
					effSrcX = 124;
					effSrcY = 0;
					effSrcW = 55;
					effSrcH = 77;
					effX = posX + 11;
					effY = drawBaseY - 15;
					effTransform = 1;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 2:
					clipX = 0;
					clipY = 32;
					drawX = posX - 34;
					drawY = drawBaseY + 36;
					clipW = 52;
					clipH = 27;
					boxTransform = 0;
					showAttackBox = true;
					effSrcX = 54;
					effSrcY = 0;
					effX = posX - 22;
					effY = drawBaseY + 54;
					effSrcW = 56;
					effSrcH = 10;
					effTransform = 0;
					showEffect = true;
					effectFlag = false;
					break;

				case 3:
					clipX = 0;
					clipY = 32;
					drawX = posX - 34;
					drawY = drawBaseY + 36;
					clipW = 52;
					clipH = 27;
					boxTransform = 0;
					showAttackBox = true;
					showEffect = false;
					effectFlag = false;
					attackType = 0;
					break;
				}
			}
			break;

		case 3:
			// This swing shows only the effect in frames 0 to 2; the slash box appears at frame 3.
			currentSprite = chemSprite3;
			if(facing != FACING_RIGHT)
			{
				currentSprite.setTransform(2);
				if(System.currentTimeMillis() - lastAttackTime >= attackFrameDelay)
				{
					if(currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					pulseSprite.nextFrame();
					lastAttackTime = System.currentTimeMillis();
				}
				switch(currentSprite.getFrame())
				{
				case 0:
					effSrcX = 53;
					effSrcY = 10;
					effSrcW = 57;
					effSrcH = 17;
					effX = posX + 18;
					effY = drawBaseY + 33;
					effTransform = 2;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 1:
					effSrcX = 55;
					effSrcY = 27;
					effSrcW = 69;
					effSrcH = 33;
					effX = posX - 45;
					effY = drawBaseY + 22;
					effTransform = 2;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 2:
					effSrcX = 54;
					effSrcY = 0;
					effSrcW = 56;
					effSrcH = 10;
					effX = posX - 34;
					effY = drawBaseY + 12;
					effTransform = 3;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 3:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX + 18;
					drawY = drawBaseY - 4;
					boxTransform = 3;
					showEffect = false;
					showAttackBox = true;
					effectFlag = true;
					attackType = 0;
					break;
				}
			} else
			{
				currentSprite.setTransform(0);
				if(System.currentTimeMillis() - lastAttackTime >= attackFrameDelay)
				{
					if(currentSprite.getFrame() < 3)
						currentSprite.nextFrame();
					pulseSprite.nextFrame();
					lastAttackTime = System.currentTimeMillis();
				}
				switch(currentSprite.getFrame())
				{
				case 0:
					effSrcX = 53;
					effSrcY = 10;
					effSrcW = 57;
					effSrcH = 17;
					effX = posX - 40;
					effY = drawBaseY + 40;
					effTransform = 0;
					showAttackBox = false;
					showEffect = true;
					effectFlag = false;
					break;

				case 1:
					effSrcX = 55;
					effSrcY = 27;
					effSrcW = 69;
					effSrcH = 33;
					effX = posX + 20;
					effY = drawBaseY + 22;
					effTransform = 0;
					showEffect = true;
					showAttackBox = false;
					effectFlag = false;
					break;

				case 2:
					effSrcX = 54;
					effSrcY = 0;
					effSrcW = 56;
					effSrcH = 10;
					effX = posX + 10;
					effY = drawBaseY + 12;
					effTransform = 1;
					showEffect = true;
					showAttackBox = false;
					effectFlag = false;
					break;

				case 3:
					clipX = 0;
					clipY = 0;
					clipW = 52;
					clipH = 32;
					drawX = posX - 33;
					drawY = drawBaseY - 4;
					boxTransform = 2;
					showAttackBox = true;
					showEffect = false;
					effectFlag = true;
					attackType = 0;
					break;
				}
			}
			break;
		}
	}

	/**
	 * Plays the 5-frame jump-slash, advancing once per attackFrameDelay (100 ms) against
	 * lastSpecialTime, which markSpecialTime stamps. After each advance posY descends 19 px toward
	 * attackTargetY, the landing height saved by the last updateJump, and is clamped to it; on
	 * frame 4 it is raised by 1. All frames set effectFlag to false, so render draws the overlays
	 * in front of the body.
	 */
	public void updateJumpSlash()
	{
		if(currentSprite == jumpSlashSprite)
		{
			if(facing == FACING_LEFT)
			{
				currentSprite.setTransform(2);
				pulseSprite.setTransform(2);
				poLightX = poX - 17;
			} else
			{
				currentSprite.setTransform(0);
				pulseSprite.setTransform(0);
				poLightX = poX + 5;
			}
			if(System.currentTimeMillis() - lastSpecialTime >= attackFrameDelay)
			{
				if(currentSprite.getFrame() < 4)
				{
					currentSprite.nextFrame();
					if(currentSprite.getFrame() == 0)
					{
						posY--;
						drawBaseY = posY - currentSprite.getHeight();
					} else
					{
						// Example: posY 130 and target 200 go to 149, 168 and 187. At frame 4, 187
						// is not below 181, so posY snaps to 200 and then drops to 199.
						if(posY < attackTargetY - 19)
							posY += 19;
						else
						if(posY < attackTargetY)
							posY += attackTargetY - posY;
						drawBaseY = posY - currentSprite.getHeight();
						if(currentSprite.getFrame() >= 4)
						{
							posY--;
							drawBaseY = posY - currentSprite.getHeight();
						}
					}
				}
				pulseSprite.nextFrame();
				lastSpecialTime = System.currentTimeMillis();
			}
			// Facing left, the companion moves 1 px per call toward a window 44 to 45 px right of
			// the centre; facing right, it moves 2 px per call toward the matching window on the
			// left.
			if(System.currentTimeMillis() - lastMoveTime >= moveCooldown)
			{
				if(facing == FACING_LEFT)
				{
					if(poX > (posX + halfWidth) + 45)
					{
						poX--;
						poLightX--;
					} else
					if(poX < (posX + halfWidth) + 44)
					{
						poX++;
						poLightX++;
					} else
					{
						pulseSprite.setTransform(2);
						poLightX = poX - 17;
					}
				} else
				if(poX < ((posX + halfWidth) - pulseSprite.getWidth()) - 45)
				{
					poX += 2;
					poLightX += 2;
				} else
				if(poX > ((posX + halfWidth) - pulseSprite.getWidth()) - 44)
				{
					poX -= 2;
					poLightX -= 2;
				} else
				{
					pulseSprite.setTransform(0);
					poLightX = poX + 5;
				}
			}
			switch(currentSprite.getFrame())
			{
			// boxTransform 6 is TRANS_ROT270 and 7 is TRANS_MIRROR_ROT90.
			case 0:
				clipX = 0;
				clipY = 0;
				clipW = 52;
				clipH = 32;
				drawY = drawBaseY + 29;
				showAttackBox = true;
				showEffect = false;
				effectFlag = false;
				if(facing == FACING_LEFT)
				{
					drawX = posX + 20;
					boxTransform = 6;
				} else
				{
					drawX = posX - 19;
					boxTransform = 7;
				}
				break;

			case 1:
				clipX = 0;
				clipY = 0;
				clipW = 52;
				clipH = 32;
				drawY = drawBaseY + 30;
				effSrcX = 86;
				effSrcY = 77;
				effSrcW = 93;
				effSrcH = 55;
				effY = drawBaseY - 11;
				showEffect = true;
				showAttackBox = true;
				effectFlag = false;
				if(facing == FACING_LEFT)
				{
					drawX = posX - 37;
					boxTransform = 1;
					effX = posX - 36;
					effTransform = 2;
				} else
				{
					drawX = posX + 17;
					boxTransform = 3;
					effX = posX - 24;
					effTransform = 0;
				}
				break;

			case 2:
				effSrcX = 124;
				effSrcY = 0;
				effSrcW = 55;
				effSrcH = 77;
				effY = drawBaseY - 17;
				showEffect = true;
				showAttackBox = false;
				effectFlag = false;
				if(facing == FACING_LEFT)
				{
					effX = posX - 29;
					effTransform = 3;
				} else
				{
					effX = posX + 11;
					effTransform = 1;
				}
				break;

			case 3:
				clipX = 0;
				clipY = 0;
				clipW = 52;
				clipH = 32;
				drawY = drawBaseY + 14;
				effSrcX = 55;
				effSrcY = 68;
				effSrcW = 18;
				effSrcH = 35;
				effY = drawBaseY + 17;
				showEffect = true;
				showAttackBox = true;
				effectFlag = false;
				if(facing == FACING_LEFT)
				{
					drawX = posX + 21;
					boxTransform = 3;
					effX = posX + 55;
					effTransform = 2;
				} else
				{
					drawX = posX - 36;
					boxTransform = 1;
					effX = posX - 36;
					effTransform = 0;
				}
				break;

			case 4:
				clipX = 0;
				clipY = 0;
				clipW = 52;
				clipH = 32;
				drawY = drawBaseY + 26;
				effectFlag = false;
				showAttackBox = true;
				showEffect = false;
				if(facing == FACING_LEFT)
				{
					drawX = posX + 30;
					boxTransform = 3;
				} else
				{
					drawX = posX - 47;
					boxTransform = 1;
				}
				break;
			}
		}
	}

	/**
	 * Flips between the two facing values and mirrors currentSprite to match. The companion light
	 * sits 17 px left of poX when the companion is mirrored and 5 px right otherwise, the same
	 * pairing used throughout this class. render calls setPosition on both sprites afterwards.
	 * currentSprite and pulseSprite must be non-null.
	 */
	public void toggleFacing()
	{
		if(facing == FACING_LEFT)
		{
			facing = FACING_RIGHT;
			currentSprite.setTransform(0);
			pulseSprite.setRefPixelPosition(pulseSprite.getWidth() / 2, 0);
			pulseSprite.setTransform(2);
			poLightX = poX - 17;
			currentSprite.setRefPixelPosition(currentSprite.getWidth() / 2, 0);
		} else
		{
			facing = FACING_LEFT;
			currentSprite.setTransform(2);
			pulseSprite.setRefPixelPosition(pulseSprite.getWidth() / 2, 0);
			pulseSprite.setTransform(0);
			poLightX = poX + 5;
			currentSprite.setRefPixelPosition(currentSprite.getWidth() / 2, 0);
		}
	}

	/**
	 * The chem sheets have 4 frames, so this rewinds only from frame 3, and only while in state 4.
	 */
	public void resetAttackFrame()
	{
		if(state == 4 && currentSprite.getFrame() >= currentSprite.getFrameSequenceLength() - 1)
			currentSprite.setFrame(0);
	}

	/**
	 * Same rewind for the 5-frame jump-slash sheet, from frame 4, and only while in state 6.
	 */
	public void resetSpecialFrame()
	{
		if(state == 6 && currentSprite.getFrame() >= currentSprite.getFrameSequenceLength() - 1)
			currentSprite.setFrame(0);
	}

	public void resetFrame()
	{
		if(currentSprite.getFrame() > 0)
			currentSprite.setFrame(0);
	}

	/**
	 * Clears spellDone and restarts the spell timer. The hand sprite is rewound only if it
	 * finished its sequence, so a spell interrupted midway resumes from its current frame.
	 */
	public void resetSpell()
	{
		spellDone = false;
		lastSpellTime = System.currentTimeMillis();
		if(handSprite != null && handSprite.getFrame() >= handSprite.getFrameSequenceLength() - 1)
			handSprite.setFrame(0);
	}

	/**
	 * Positions the spell overlay beside the companion and animates the hand sprite for spellType
	 * 1 (fire) or 2 (lightning); other types only place the overlay. spellActive is set here but
	 * never cleared here. spellDone turns true on the last frame: fire needs 4 advances at 200 ms,
	 * about 800 ms, and lightning needs 11 advances at 100 ms, about 1100 ms.
	 */
	public void castSpell(int spellType)
	{
		if(facing == FACING_LEFT)
		{
			spellEffectX = poX - 7;
			spellTransform = 2;
			// The overlay bobs with the companion frames 0 to 5 at offsets 3, 2, 1, 0, 1 and 2 px
			// below the companion's top.
			switch(pulseSprite.getFrame())
			{
			case 0:
				spellEffectY = (poY - pulseSprite.getHeight()) + 3;
				break;

			case 1:
				spellEffectY = (poY - pulseSprite.getHeight()) + 2;
				break;

			case 2:
				spellEffectY = (poY - pulseSprite.getHeight()) + 1;
				break;

			case 3:
				spellEffectY = poY - pulseSprite.getHeight();
				break;

			case 4:
				spellEffectY = (poY - pulseSprite.getHeight()) + 1;
				break;

			case 5:
				spellEffectY = (poY - pulseSprite.getHeight()) + 2;
				break;
			}
		} else
		{
			spellEffectX = poX + 22;
			spellTransform = 0;
			switch(pulseSprite.getFrame())
			{
			case 0:
				spellEffectY = (poY - pulseSprite.getHeight()) + 3;
				break;

			case 1:
				spellEffectY = (poY - pulseSprite.getHeight()) + 2;
				break;

			case 2:
				spellEffectY = (poY - pulseSprite.getHeight()) + 1;
				break;

			case 3:
				spellEffectY = poY - pulseSprite.getHeight();
				break;

			case 4:
				spellEffectY = (poY - pulseSprite.getHeight()) + 1;
				break;

			case 5:
				spellEffectY = (poY - pulseSprite.getHeight()) + 2;
				break;
			}
		}
		switch(spellType)
		{
		case 1:
			handSprite = fireHandSprite;
			spellActive = true;
			if(facing == FACING_LEFT)
				handX = poX - 42;
			else
				handX = poX + 30;
			handY = (poY - pulseSprite.getHeight()) - 10;
			if(System.currentTimeMillis() - lastSpellTime >= spellFrameDelay)
			{
				if(handSprite.getFrame() < 4)
					handSprite.nextFrame();
				lastSpellTime = System.currentTimeMillis();
			}
			if(handSprite.getFrame() >= 4)
				spellDone = true;
			break;

		case 2:
			handSprite = lightningHandSprite;
			spellActive = true;
			if(facing == FACING_LEFT)
				handX = poX - 42;
			else
				handX = poX + 30;
			handY = (poY - pulseSprite.getHeight()) - 10;
			// Lightning halves spellFrameDelay, so its frames advance every 100 ms.
			if(System.currentTimeMillis() - lastSpellTime >= spellFrameDelay / 2L)
			{
				if(handSprite.getFrame() < 11)
					handSprite.nextFrame();
				lastSpellTime = System.currentTimeMillis();
			}
			if(handSprite.getFrame() >= 11)
				spellDone = true;
			break;
		}
	}

	/**
	 * Draws in layer order: shadow, body, slash and effect overlays, sword, damage digits,
	 * companion with its light, and the spell overlay. offsetY shifts everything vertically except
	 * the shadow. Each call also moves the companion's height 1 px toward 15 px below the body's
	 * top and advances the sword and damage-number animations, so those animations depend on how
	 * often render is called.
	 */
	public void render(Graphics g, int offsetY)
	{
		if(currentSprite != null)
		{
			if(poY > (posY - currentSprite.getHeight()) + 15)
				poY--;
			else
			if(poY < (posY - currentSprite.getHeight()) + 15)
				poY++;
			// With effectFlag set in state 4, the effect and slash box are drawn beneath the body.
			if(state == 4 && effectFlag)
			{
				if(showEffect)
					g.drawRegion(slashEffectImage, effSrcX, effSrcY, effSrcW, effSrcH, effTransform, effX, effY + offsetY, 0);
				if(showAttackBox)
					g.drawRegion(slashImage, 0, clipY, clipW, clipH, boxTransform, drawX, drawY + offsetY, 0);
			}
			// The shadow is hidden during the jump (state 5); it is centred under the body with
			// its bottom 4 px below posY.
			if(shadowImage != null && state != 5)
				g.drawImage(shadowImage, (posX + currentSprite.getWidth() / 2) - shadowImage.getWidth() / 2, (posY - shadowImage.getHeight()) + 4, 0);
			if(state == 4 && effectFlag)
			{
				if(showEffect)
					g.drawRegion(slashEffectImage, effSrcX, effSrcY, effSrcW, effSrcH, effTransform, effX, effY + offsetY, 0);
				if(showAttackBox)
					g.drawRegion(slashImage, 0, clipY, clipW, clipH, boxTransform, drawX, drawY + offsetY, 0);
			}
			if(currentSprite != null)
			{
				currentSprite.setPosition(posX, (posY + offsetY) - currentSprite.getHeight());
				currentSprite.paint(g);
				// In states other than 4 and 6 the slash box is drawn whether or not showAttackBox
				// is set.
				if(state != 4 && state != 6)
				{
					g.drawRegion(slashImage, 0, clipY, clipW, clipH, boxTransform, drawX, drawY + offsetY, 0);
				} else
				if(!effectFlag)
				{
					if(showEffect)
						g.drawRegion(slashEffectImage, effSrcX, effSrcY, effSrcW, effSrcH, effTransform, effX, effY + offsetY, 0);
					if(showAttackBox)
						g.drawRegion(slashImage, 0, clipY, clipW, clipH, boxTransform, drawX, drawY + offsetY, 0);
				}
				if(showSword)
				{
					// A swordTier other than 1 to 3 keeps the previously chosen sword sprite. The
					// sword frame advances at most once per 150 ms.
					if(GameScreen.swordTier == 1)
						swordSprite = swordSprite1;
					else
					if(GameScreen.swordTier == 2)
						swordSprite = swordSprite2;
					else
					if(GameScreen.swordTier == 3)
						swordSprite = swordSprite3;
					swordSprite.setPosition(swordX, swordY);
					swordSprite.paint(g);
					if(System.currentTimeMillis() - lastSwordTime >= 150L)
					{
						swordSprite.nextFrame();
						lastSwordTime = System.currentTimeMillis();
					}
				}
				// the damage number floats upward for a few frames
				if(showDamage)
				{
					if(!invulnerable)
						if(damageValue >= 100)
						{
							numberSprite.setFrame(damageValue / 100);
							numberSprite.setPosition(posX + 8, (drawBaseY - 10) + damageNumOffY);
							numberSprite.paint(g);
							numberSprite.setFrame((damageValue - (damageValue / 100) * 100) / 10);
							numberSprite.setPosition(posX + 20, (drawBaseY - 10) + damageNumOffY);
							numberSprite.paint(g);
							numberSprite.setFrame((damageValue - (damageValue / 100) * 100) % 10);
							numberSprite.setPosition(posX + 32, (drawBaseY - 10) + damageNumOffY);
							numberSprite.paint(g);
						} else
						{
							numberSprite.setFrame(damageValue / 10);
							numberSprite.setPosition(posX + 8, (drawBaseY - 10) + damageNumOffY);
							numberSprite.paint(g);
							numberSprite.setFrame(damageValue % 10);
							numberSprite.setPosition(posX + 20, (drawBaseY - 10) + damageNumOffY);
							numberSprite.paint(g);
						}
					// One pixel per render call: after 10 calls the offset reaches -10, resets to
					// 0, and the number disappears, even while invulnerable hides the digits.
					damageNumOffY--;
					if(damageNumOffY <= -10)
					{
						damageNumOffY = 0;
						showDamage = false;
					}
				}
				// The companion and its light are drawn only when showSpell is set, and the spell
				// overlay and hand only when spellActive is also set.
				if(pulseSprite != null && showSpell)
				{
					g.drawImage(poLightImage, poLightX, (poY - pulseSprite.getHeight()) - 14 + offsetY, 0);
					pulseSprite.setPosition(poX, (poY + offsetY) - pulseSprite.getHeight());
					pulseSprite.paint(g);
					if(spellActive)
					{
						g.drawRegion(poFightImage, 0, 0, poFightImage.getWidth(), poFightImage.getHeight(), spellTransform, spellEffectX, spellEffectY + offsetY, 0);
						if(handSprite != null)
						{
							handSprite.setPosition(handX, handY + offsetY);
							handSprite.paint(g);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the HP and MP frame centred at the top of the screen, with bars 62 px wide. MP fills
	 * from the left: mp 100 of 200 gives 31 px. maxHp and maxMp must be non-zero, since both are
	 * divisors here.
	 */
	public void drawHud(Graphics g)
	{
		g.drawImage(hpMpBarImage, (GameScreen.screenWidth - hpMpBarImage.getWidth()) / 2, 0, 0);
		g.drawImage(avatarImage, (GameScreen.screenWidth - hpMpBarImage.getWidth()) / 2 + 198, 12, 0);
		g.drawImage(petAvatarImage, (GameScreen.screenWidth - hpMpBarImage.getWidth()) / 2 + 13, 15, 0);
		// mp and hp are clamped to their maximums here, so drawing the HUD also changes the
		// values.
		if(mp > maxMp)
			mp = maxMp;
		g.drawRegion(hpMpFillImage, 0, 11, (mp * 62) / maxMp, 11, 0, (GameScreen.screenWidth - hpMpBarImage.getWidth()) / 2 + 53, 8, 0);
		// HP shrinks from the left against a right end fixed at 181 px into the frame. Example: hp
		// 150 of 200 gives (50 * 62) / 200 = 15 missing pixels, so 47 px are drawn starting at
		// source x 15 and at screen x frameLeft + 134.
		if(((maxHp - hp) * 62) / maxHp <= 62)
		{
			if(hp > maxHp)
				hp = maxHp;
			g.drawRegion(hpMpFillImage, ((maxHp - hp) * 62) / maxHp, 0, 62 - ((maxHp - hp) * 62) / maxHp, 11, 0, ((GameScreen.screenWidth - hpMpBarImage.getWidth()) / 2 + 181) - 62 + ((maxHp - hp) * 62) / maxHp, 8, 0);
		}
		hpText = new byte[String.valueOf(maxHp).length() + String.valueOf(hp).length() + 1];
		// Builds text such as "150/200" and passes the encoded bytes to TextRenderer; the MP text
		// is placed 65 px to the left of the HP text.
		hpText = TextRenderer.encode((new StringBuffer()).append(String.valueOf(hp)).append("/").append(String.valueOf(maxHp)).toString());
		TextRenderer.drawText(g, GameScreen.screenWidth / 2 + 5, 4, hpText, -1, -16777216, 0, hpText.length, 100);
		mpText = new byte[String.valueOf(maxMp).length() + String.valueOf(mp).length() + 1];
		mpText = TextRenderer.encode((new StringBuffer()).append(String.valueOf(mp)).append("/").append(String.valueOf(maxMp)).toString());
		TextRenderer.drawText(g, GameScreen.screenWidth / 2 - 60, 4, mpText, -1, -16777216, 0, mpText.length, 100);
	}

	/**
	 * Draws the stand pose and companion at fixed spots for a preview screen, at x 80 and at
	 * screenWidth - 90, with the light 17 px left of the companion to match its mirrored pose. It
	 * advances their frames every 200 ms while ignoring posX and facing.
	 */
	public void drawPreview(Graphics g)
	{
		standSprite.setTransform(0);
		standSprite.setPosition(80, posY - standSprite.getHeight());
		standSprite.paint(g);
		pulseSprite.setTransform(2);
		pulseSprite.setPosition(GameScreen.screenWidth - 90, posY - 96);
		pulseSprite.paint(g);
		g.drawImage(poLightImage, GameScreen.screenWidth - 107, posY - 96 - 14, 0);
		if(System.currentTimeMillis() - lastFrameTime >= standFrameDelay)
		{
			standSprite.nextFrame();
			pulseSprite.nextFrame();
			lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * Drops the image and sprite references and requests garbage collection. Methods that use
	 * sprites without a null check, such as reset, drawHud and drawPreview, need loadAssets to run
	 * again before they are called.
	 */
	public void releaseImages()
	{
		chemSprite1 = null;
		chemSprite2 = null;
		chemSprite3 = null;
		hitSprite = null;
		jumpSprite = null;
		jumpSlashSprite = null;
		runSprite = null;
		standSprite = null;
		currentSprite = null;
		numberSprite = null;
		bigNumbersImage = null;
		standImage = null;
		runImage = null;
		hitImage = null;
		jumpImage = null;
		chemImage1 = null;
		chemImage2 = null;
		chemImage3 = null;
		jumpSlashImage = null;
		hpMpBarImage = null;
		avatarImage = null;
		petAvatarImage = null;
		hpMpFillImage = null;
		shadowImage = null;
		slashImage = null;
		slashEffectImage = null;
		bigNumbersImage = null;
		poImage = null;
		poLightImage = null;
		poFightImage = null;
		pulseSprite = null;
		swordEffectImage = null;
		swordSprite1 = null;
		hpText = null;
		mpText = null;
		Runtime.getRuntime().gc();
	}

	public static void cinitclone()
	{
	}

	/**
	 * Zeroes the shared statistics. Until maxHp and maxMp are set again, drawHud would divide by
	 * zero and updateHpStep yields 0.
	 */
	public static void clears()
	{
		maxHp = 0;
		maxMp = 0;
		baseMaxHp = 0;
		baseMaxMp = 0;
		hpStep = 0;
		lastRange = 0;
	}

	/**
	 * Facing is tested by equality, so any value other than these two counts as not-left in the ==
	 * FACING_LEFT tests and as not-right in performAttack's != FACING_RIGHT tests.
	 */
	private static final int FACING_LEFT = 10;

	private static final int FACING_RIGHT = 100;

	/**
	 * 1 stand, 2 run, 3 hit, 4 sword attack, 5 jump, 6 jump-slash, as setAnimation assigns them;
	 * render keys its layering on 4, 5 and 6.
	 */
	public int state;

	public int hp;

	public int mp;

	/**
	 * Static, so shared by every Player; drawHud divides by it.
	 */
	public static int maxHp;

	public static int maxMp;

	public static int baseMaxHp;

	public static int baseMaxMp;

	/**
	 * Source rectangle inside slashImage for the slash box; render reads clipY, clipW and clipH
	 * and always starts at source x 0.
	 */
	private int clipX;

	private int clipY;

	private int clipW;

	private int clipH;

	/**
	 * Top-left screen position of the slash box before offsetY is added.
	 */
	public int drawX;

	public int drawY;

	/**
	 * Source rectangle inside slashEffectImage for the current effect frame.
	 */
	private int effSrcX;

	private int effSrcY;

	private int effSrcW;

	private int effSrcH;

	private int effX;

	private int effY;

	/**
	 * Both hold javax.microedition.lcdui.game.Sprite transform constants (0 none, 2 mirror, 5
	 * rotate 90, and so on) passed straight to drawRegion.
	 */
	private int boxTransform;

	private int effTransform;

	public int attackType;

	/**
	 * Runs from 0 down to -9 while a damage number is showing.
	 */
	private int damageNumOffY;

	private int damageValue;

	/**
	 * Counted up by takeHit and takeHitFx; damage applies only once it is above zero.
	 */
	public int comboCount;

	/**
	 * Incremented for each push resolveCollision applies, and set to 5 when the player snaps onto
	 * a platform.
	 */
	public int hitStreak = 0;

	public int skillRange;

	/**
	 * Companion position: poX is its left edge and poY its bottom, eased toward the body by the
	 * updaters and render.
	 */
	public int poX;

	private int poY;

	public int poLightX;

	/**
	 * Half width of the previous sprite, used by setAnimation to keep the body's centre fixed
	 * across sprite swaps.
	 */
	private int prevHalfWidth;

	private int halfWidth;

	public boolean showDamage = false;

	private Sprite standSprite;

	private Sprite runSprite;

	private Sprite hitSprite;

	private Sprite jumpSprite;

	private Sprite chemSprite1;

	private Sprite chemSprite2;

	private Sprite chemSprite3;

	private Sprite jumpSlashSprite;

	/**
	 * The sprite being animated and painted; each updater checks it to decide whether to act.
	 */
	public Sprite currentSprite;

	private Sprite numberSprite;

	/**
	 * Left edge of the body sprite in screen pixels.
	 */
	public int posX;

	/**
	 * posY minus the current sprite height, the top of the body, which the slash and effect
	 * offsets build on.
	 */
	private int drawBaseY;

	public int facing;

	/**
	 * Bottom of the body; sprites are painted at posY - height.
	 */
	public int posY;

	public int prevPosY;

	/**
	 * Height recorded at the last animation change or jump frame, used by findTargetIndex.
	 */
	public int lastPosY;

	private Image standImage;

	private Image runImage;

	private Image hitImage;

	private Image jumpImage;

	private Image chemImage1;

	private Image chemImage2;

	private Image chemImage3;

	private Image jumpSlashImage;

	private Image hpMpBarImage;

	private Image avatarImage;

	private Image petAvatarImage;

	private Image hpMpFillImage;

	private Image shadowImage;

	public Image slashImage;

	private Image slashEffectImage;

	private Image bigNumbersImage;

	/**
	 * Frame delays in milliseconds, compared against the matching last* timestamps.
	 */
	private long standFrameDelay = 200L;

	private long runFrameDelay = 100L;

	private long backFrameDelay = 80L;

	private long attackFrameDelay = 100L;

	private long lastAttackTime = 0L;

	private long lastFrameTime = 0L;

	private long lastMoveTime = 0L;

	private long moveCooldown = 100L;

	private long lastSpecialTime;

	private boolean showAttackBox = false;

	private boolean showEffect = false;

	/**
	 * When true in state 4, render draws the effect and slash box beneath the body; when false, on
	 * top of it.
	 */
	private boolean effectFlag = false;

	private Image poImage;

	private Image poLightImage;

	private Image poFightImage;

	private Sprite pulseSprite;

	private Image swordEffectImage;

	private Image swordEffectImage2;

	private Image swordEffectImage3;

	private Sprite swordSprite1;

	private Sprite swordSprite2;

	private Sprite swordSprite3;

	private Sprite swordSprite;

	private boolean showSword;

	private int swordX;

	private int swordY;

	private long lastSwordTime;

	public static int hpStep;

	public int skillRangeA;

	public int skillRangeB;

	/**
	 * Static copy of skillRangeB, refreshed by the constructor and setSkillRange and zeroed by
	 * clears.
	 */
	public static int lastRange;

	public boolean showSpell;

	private long lastHitTime = 0L;

	public boolean attacking;

	public boolean invulnerable = false;

	private byte hpText[];

	private byte mpText[];

	public boolean hurt = false;

	/**
	 * Landing height from the last updateJump call, the limit of updateJumpSlash's descent.
	 */
	private int attackTargetY;

	private Image fireHandImage;

	private Image lightningHandImage;

	private Sprite handSprite;

	private Sprite fireHandSprite;

	private Sprite lightningHandSprite;

	public boolean spellActive = false;

	public boolean spellDone = false;

	private int spellEffectX;

	private int spellEffectY;

	private int handX;

	private int handY;

	private int spellTransform;

	private long lastSpellTime = 0L;

	private long spellFrameDelay = 200L;

	/**
	 * True once the companion has reached its resting window, cleared while it is still moving
	 * toward it.
	 */
	public boolean atBoundary = true;

}

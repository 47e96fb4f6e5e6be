/*
 * Runs one boss enemy: a body built from two sprites that idles through a four-frame loop and,
 * after four loops, switches into one of two timed attacks, along with their effects, a health bar
 * and a floating damage number. update moves the state machine forward on 150 ms ticks. It also
 * tests whether the player's strike frame reaches the boss and whether the current attack frame
 * touches the player. draw places and paints every sprite, and it also advances the impact
 * animation and the rising damage number. Sprite positions are set only in draw, so the collision
 * tests in update use the positions from the most recent draw.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BossSkillEffect
{
  private Image voiImage; //Voi
  private Image quantuongImage; //Quantuong
  private Image effect1Image;
  private Image effect2Image;
  private Image effect3Image;
  private Image effect4Image;
  private Image effect5Image;
  private Sprite voiSprite; //Voi
  private Sprite quantuongSprite; //Quantuong
  private Sprite effect1Sprite;
  private Sprite effect2Sprite;
  private Sprite effect5Sprite;

  /**
   * 1 is idle and 2 is attacking; setState also accepts 3, which only resets both body frames, and
   * update neither animates nor starts an attack while in state 3.
   */
  private int state;
  /**
   * 1 paints every sprite unmirrored and uses the left-hand offsets; any other value mirrors them
   * (transform 2) and uses the right-hand offsets.
   */
  private int facing;
  /**
   * Anchor for the quantuong sprite and for the damage digits; the other x positions are derived
   * from it or moved with it by shiftX.
   */
  public int baseX;

  private int baseY;
  private int spriteX;
  private int spriteY;
  private int effectX;
  private int effectY;
  private int sweepX;
  private int sweepY;
  private int beamX;
  private int beamY1;
  private int shadowX;
  private int beamY2;
  private int beamX2;
  private int pulseY;
  private int flashX;
  private boolean effect1Active;
  private boolean effect2Active;
  private boolean beam1Active;
  private boolean beam2Active;
  private boolean effect5Active;
  private boolean flashActive;
  /**
   * Number of completed four-frame idle loops; reaching 4 starts an attack, so the boss idles
   * about 16 ticks × 150 ms ≈ 2.4 s between attacks.
   */
  private int cycleCount;
  /**
   * Single timer shared by the idle loop and both attacks, so switching state does not restart the
   * 150 ms interval.
   */
  private long frameTime;
  private long impactTime;
  /**
   * 1 is the beam attack, chosen when the player is close, and 2 is the sweep attack.
   */
  private int attackType;
  private int attackStep;
  private int frameIndex;
  /**
   * Counts player hits since the last damage number finished; only the first hit in that window
   * subtracts health.
   */
  private int hitCount;
  private int damage;
  /**
   * Vertical drift of the damage number, from 0 down to -15, applied one pixel per draw.
   */
  private int damageOffsetY;
  public int health;//Enemy health
  private boolean showImpact;
  private boolean showDamage;

  public BossSkillEffect(int baseX, int screenHeight)
  {
    this.health = 9000;
    this.baseX = baseX;
    // Places the body 143 px above the bottom edge; for example, a screen height of 320 gives
    // baseY 177.
    this.baseY = screenHeight - 45 - 98;
    this.state = 1;
    this.facing = 1;
    try {
      this.voiImage = Image.createImage("/Voi.png");
      // Each sheet is one row of equal frames, so the frame width is the image width divided by
      // the frame count (6 here, 2 for Effect1, 3 for Effect5).
      this.voiSprite = new Sprite(this.voiImage, this.voiImage.getWidth() / 6, this.voiImage.getHeight());

      this.quantuongImage = Image.createImage("/quantuong.png");
      this.quantuongSprite = new Sprite(this.quantuongImage, this.quantuongImage.getWidth() / 6, this.quantuongImage.getHeight());

      this.effect1Image = Image.createImage("/Effect1.png");
      this.effect1Sprite = new Sprite(this.effect1Image, this.effect1Image.getWidth() / 2, this.effect1Image.getHeight());

      this.effect2Image = Image.createImage("/Effect2.png");
      this.effect2Sprite = new Sprite(this.effect2Image, this.effect2Image.getWidth() / 6, this.effect2Image.getHeight());

      // Effect3 and Effect4 get no sprite because draw tiles them as whole images to form the
      // beams.
      this.effect3Image = Image.createImage("/Effect3.png");

      this.effect4Image = Image.createImage("/Effect4.png");
      this.effect5Image = Image.createImage("/Effect5.png");
      this.effect5Sprite = new Sprite(this.effect5Image, this.effect5Image.getWidth() / 3, this.effect5Image.getHeight());
    } catch (IOException e) {
      // A failed load skips the remaining loads, and their fields stay null.
      e.printStackTrace();
    }
  }

  private void setState(int state) { //Action state boss skill
    this.state = state;
    switch (state) {
    case 1:
      // Returning to idle hides the sweep and the charge sprites; effect1 and the beams are turned
      // off by the attack steps themselves.
      this.effect2Active = false;
      this.effect5Active = false;

      this.voiSprite.setFrame(0);
      this.quantuongSprite.setFrame(0);
      this.cycleCount = 0;
      break;
    case 2:
      // Starts at -1 because the first attack tick increments before the switch, so step 0 runs on
      // that first tick.
      this.attackStep = -1;
      break;
    case 3:
      this.voiSprite.setFrame(0);
      this.quantuongSprite.setFrame(0);
    }
  }

  public final void rollDamage(int startPoint, int endPoint) { //Damage attack
    // nextInt needs a positive bound, so endPoint must exceed startPoint; the damage falls in
    // startPoint..endPoint-1, e.g. hpStep-15 .. hpStep+9 for the call in update.
    int damageRange = ChienBinhRong.ran.nextInt(endPoint - startPoint);
    this.hitCount += 1;
    // A strike frame overlaps the boss over several update calls, so this guard applies the damage
    // and starts the impact animation only once until draw resets hitCount.
    if (this.hitCount == 1) {
      this.damage = (startPoint + damageRange);
      this.health -= this.damage;
      ImageCache.hitEffect.setFrame(0);
      this.showImpact = true;
    }
   
    this.showDamage = true;
  }

  public final void shiftX(int offset) { //Moves all horizontal positions by offset
    this.baseX += offset;
    this.spriteX += offset;
    this.effectX += offset;
    this.sweepX += offset;
    this.beamX += offset;
    this.shadowX += offset;
    this.beamX2 += offset;
  }
  
  public final void update(Player player) {
    if (this.health > 0) {
      // Within 90 px left of baseX, or anywhere to its right, the player gets the beam attack;
      // further left they get the sweep.
      if (this.state == 1 && this.cycleCount >= 4) {
        if (player.posX > this.baseX - 90) {
          this.attackType = 1;
        } else
          this.attackType = 2;
                 //Nếu TRUE thì Boss Bỏ Skill
        setState(2);
      }

      // player's attack frame reaching the boss
      if ((player.getState() == 4) || (player.getState() == 6)) {
        // Counts as a hit on strike frame 2 when the player stands left of spriteX and a point 45
        // px ahead of the player's centre (+45 for facing 100, -45 for facing 10) lies within
        // spriteX+35..spriteX+125, and the game is not paused.
        if ((player.currentSprite.getFrame() == 2) && (player.posX < this.spriteX) && ((
          ((player.posX + (player.currentSprite.getWidth() / 2) + 45 >= this.spriteX + 35) && (player.posX + (player.currentSprite.getWidth() / 2) + 45 <= this.spriteX + 125) && (player.facing == 100)) || ((player.posX + (player.currentSprite.getWidth() / 2) - 45 >= this.spriteX + 35) && (player.posX + (player.currentSprite.getWidth() / 2) - 45 <= this.spriteX + 125) && (player.facing == 10))) && 
          (!GameScreen.paused))) {
          rollDamage(Player.hpStep - 15, Player.hpStep + 10);
        }
      }
    }
    if (this.state == 1) {
      if (this.facing == 1) {
        this.quantuongSprite.setTransform(0);
        this.voiSprite.setTransform(0);
      } else {
        this.quantuongSprite.setTransform(2);
        this.voiSprite.setTransform(2);
      }

      // Advances one frame per 150 ms; wrapping from frame 3 to 0 completes a loop and increments
      // cycleCount.
      if (System.currentTimeMillis() - this.frameTime >= 150L) {
        if (this.frameIndex < 3)
          this.frameIndex += 1;
        else {
          this.frameIndex = 0;
          this.cycleCount += 1;
        }
        this.frameTime = System.currentTimeMillis();
      }

      // The voi sprite is offset from the quantuong anchor, and the horizontal offset depends on
      // facing so the two stay aligned when mirrored.
      this.spriteY = (this.baseY + 45);
      if (this.facing == 1)
        this.spriteX = (this.baseX - 55);
      else {
        this.spriteX = (this.baseX - 22);
      }
      // Frame 3 pairs voi frame 0 with quantuong frame 1, so the loop reads 0/0, 1/1, 2/2, 0/1.
      switch (this.frameIndex) {
      case 0:
        this.voiSprite.setFrame(0);
        this.quantuongSprite.setFrame(0);
        break;
      case 1:
        this.voiSprite.setFrame(1);
        this.quantuongSprite.setFrame(1);
        break;
      case 2:
        this.voiSprite.setFrame(2);
        this.quantuongSprite.setFrame(2);
        break;
      case 3:
        this.voiSprite.setFrame(0);
        this.quantuongSprite.setFrame(1);
        break;
      }
    }
    else if (this.state == 2) {
      if (this.facing == 1) {
        this.quantuongSprite.setTransform(0);
        this.voiSprite.setTransform(0);
        this.effect5Sprite.setTransform(0);
        this.effect1Sprite.setTransform(0);
        this.sweepX = (this.baseX - 135);
      }
      else {
        this.quantuongSprite.setTransform(2);
        this.voiSprite.setTransform(2);
        this.effect5Sprite.setTransform(2);
        this.effect1Sprite.setTransform(2);
        this.sweepX = (this.baseX + 146);
      }

      // Attack steps advance only on this tick, but the collision tests below run on every update
      // call.
      if (System.currentTimeMillis() - this.frameTime >= 150L) {
        if (this.attackType == 1) {
          // Steps 0 to 4 each last one tick; on the tick after step 4 the boss returns to idle, so
          // the beam attack spans six ticks (about 900 ms).
          if (this.attackStep < 4) 
            this.attackStep += 1;
          else
            setState(1);
          // The charge sprite, both beams and the flash are placed relative to the voi sprite, and
          // beamX2 is the point the beam tiles grow away from.
          this.pulseY = (this.spriteY + 19);
          this.beamY1 = (this.spriteY + 38);
          this.beamY2 = (this.spriteY + 40);
          if (this.facing == 1)
            this.beamX2 = (this.spriteX - 34);
          else {
            this.beamX2 = (this.baseX + 112);
          }
          // Timeline: the charge appears with a flash at step 0, the flash slides out at step 1,
          // the first beam shows at step 2, the second beam at step 3, and the charge fades at
          // step 4.
          switch (this.attackStep) {
          case 0:
            this.voiSprite.setFrame(3);
            this.quantuongSprite.setFrame(0);
            this.effect5Sprite.setFrame(0);
            this.effect5Active = true;
            this.flashActive = true;
            this.flashX = (this.beamX2 - 24);
            break;
          case 1:
            this.flashX = (this.beamX2 - 55);
            this.voiSprite.setFrame(4);
            this.quantuongSprite.setFrame(1);
            break;
          case 2:
            this.flashActive = false;
            this.beam1Active = true;
            this.voiSprite.setFrame(5);
            this.quantuongSprite.setFrame(2);
            break;
          case 3:
            this.beam1Active = false;
            this.beam2Active = true;
            this.effect5Sprite.setFrame(1);
            this.voiSprite.setFrame(4);
            this.quantuongSprite.setFrame(1);
            break;
          case 4:
            this.beam2Active = false;
            this.effect5Sprite.setFrame(2);
            this.voiSprite.setFrame(3);
            this.quantuongSprite.setFrame(0);
          }
        }
        else if (this.attackType == 2) {
          // The sweep sprite uses its own y, set on every tick of this attack, while effect1 uses
          // effectX and effectY.
          this.sweepY = (this.baseY + 118);
          // Steps 0 to 7 each last one tick, so the sweep attack spans nine ticks counting the
          // return to idle.
          if (this.attackStep < 7) 
            this.attackStep += 1;
          else
            setState(1);
          switch (this.attackStep) {
          case 0:
            this.quantuongSprite.setFrame(3);
            this.voiSprite.setFrame(0);
            break;
          case 1:
            this.quantuongSprite.setFrame(4);
            this.voiSprite.setFrame(1);
            break;
          // Both effects appear at step 2; effect1 then jumps through four positions and goes off
          // at step 6, while effect2 plays frames 0 to 5 until setState(1) hides it.
          case 2:
            this.effect1Active = true;
            this.effect2Active = true;
            this.quantuongSprite.setFrame(5);
            this.voiSprite.setFrame(2);
            this.effect2Sprite.setFrame(0);
            this.effect1Sprite.setFrame(0);
            if (this.facing == 1)
              this.effectX = (this.baseX - 84);
            else {
              this.effectX = (this.baseX + 67);
            }
            this.effectY = (this.baseY + 53);
            break;
          case 3:
            if (this.facing == 1)
              this.effectX = (this.baseX - 96);
            else {
              this.effectX = (this.baseX + 80);
            }
            this.effectY = (this.baseY + 64);
            this.quantuongSprite.setFrame(5);
            this.effect2Sprite.setFrame(1);
            this.effect1Sprite.setFrame(1);
            this.voiSprite.setFrame(1);
            break;
          case 4:
            if (this.facing == 1)
              this.effectX = (this.baseX - 51);
            else {
              this.effectX = (this.baseX + 36);
            }
            this.effectY = (this.baseY + 24);
            this.voiSprite.setFrame(0);
            this.quantuongSprite.setFrame(4);
            this.effect2Sprite.setFrame(2);
            this.effect1Sprite.setFrame(0);
            break;
          case 5:
            if (this.facing == 1) {
              this.effectX = (this.baseX - 5);
              this.effectY = (this.baseY - 4);
            } else {
              this.effectX = (this.baseX - 5);
              this.effectY = (this.baseY - 4);
            }
            this.quantuongSprite.setFrame(3);
            this.effect2Sprite.setFrame(3);
            this.effect1Sprite.setFrame(1);
            this.voiSprite.setFrame(1);
            break;
          case 6:
            this.effect1Active = false;
            this.quantuongSprite.setFrame(0);
            this.effect2Sprite.setFrame(4);
            this.voiSprite.setFrame(2);
            break;
          case 7:
            this.quantuongSprite.setFrame(1);
            this.effect2Sprite.setFrame(5);
            this.voiSprite.setFrame(1);
          }
        }

        this.frameTime = System.currentTimeMillis();
      }

      if (this.attackType == 1) {
        // Hits only during step 2, the first beam, and uses pixel-level collision against the
        // charge sprite at its last drawn position.
        if ((this.attackStep == 2) && (player.currentSprite.collidesWith(this.effect5Sprite, true)))
        {
          // Players in state 5 or 6 receive takeHit directly; any other state reports the hit
          // through GameScreen's hitDamage and playerHit, with 300 to 349 damage.
          if ((player.getState() != 5) && (player.getState() != 6)) {
            GameScreen.hitDamage = (300 + ChienBinhRong.ran.nextInt(50));
            GameScreen.playerHit = true;
          } else {
            player.takeHit(300 + ChienBinhRong.ran.nextInt(50));
          }
        }
      }
      else if ((this.attackType == 2) && (this.attackStep == 3)) {
        if (player.currentSprite.collidesWith(this.effect2Sprite, true))
        if ((player.getState() != 5) && (player.getState() != 6)) {
          GameScreen.hitDamage = (320 + ChienBinhRong.ran.nextInt(50));
          GameScreen.playerHit = true;
        } else {
          player.takeHit(320 + ChienBinhRong.ran.nextInt(50));
        }
      }
    }
  }

  public final void draw(Graphics graphics)
  {
    // The body is painted first, so the effects, impact, health bar and digits appear on top of
    // it.
    this.quantuongSprite.setPosition(this.baseX, this.baseY);
    this.quantuongSprite.paint(graphics);
    this.voiSprite.setPosition(this.spriteX, this.spriteY);
    this.voiSprite.paint(graphics);
    int i;
    if (this.effect1Active) {
      this.effect1Sprite.setPosition(this.effectX, this.effectY);
      this.effect1Sprite.paint(graphics);
    }
    if (this.effect2Active) {
      this.effect2Sprite.setPosition(this.sweepX, this.sweepY);
      this.effect2Sprite.paint(graphics);
    }
    if (this.flashActive) {
      // Paints only the first frame of the Effect5 sheet, mirrored, at flashX, anchored top-left.
      graphics.drawRegion(
        this.effect5Image, 
        0, 0, 
        this.effect5Sprite.getWidth(), this.effect5Sprite.getHeight(), 
        2, 
        this.flashX, this.pulseY, 
        0);
    }

    if (this.beam1Active) {
      // Tiles 10 copies of the image edge to edge: for facing 1 they cover beamX2-10w up to
      // beamX2, and otherwise they cover beamX2+w up to beamX2+11w, where w is the image width.
      for (i = 0; i < 10; i++) {
        if (this.facing == 1)
          graphics.drawImage(
            this.effect3Image, 
            this.beamX2 - (i + 1) * this.effect3Image.getWidth(), 
            this.beamY1, 
            0);
        else {
          graphics.drawImage(
            this.effect3Image, 
            this.beamX2 + (i + 1) * this.effect3Image.getWidth(), 
            this.beamY1, 
            0);
        }
      }
    }

    if (this.beam2Active) {
      for (i = 0; i < 10; i++) {
        if (this.facing == 1)
          graphics.drawImage(
            this.effect4Image, 
            this.beamX2 - (i + 1) * this.effect4Image.getWidth(), 
            this.beamY2, 
            0);
        else {
          graphics.drawImage(
            this.effect4Image, 
            this.beamX2 + (i + 1) * this.effect4Image.getWidth(), 
            this.beamY2, 
            0);
        }
      }
    }

    if (this.effect5Active) {
      this.effect5Sprite.setPosition(this.beamX2, this.pulseY);
      this.effect5Sprite.paint(graphics);
    }

    if (this.showImpact) {
      // The impact is mirrored in the opposite sense to the body so it faces the player's side.
      if (this.facing == 1)
        ImageCache.hitEffect.setTransform(2);
      else {
        ImageCache.hitEffect.setTransform(0);
      }

      ImageCache.hitEffect.setPosition(this.spriteX + 50, this.spriteY);
      ImageCache.hitEffect.paint(graphics);

      // Advances the impact one frame per 50 ms and hides it after frame 4, about 250 ms in all.
      if (System.currentTimeMillis() - this.impactTime >= 50L) {
        if (ImageCache.hitEffect.getFrame() < 4)
          ImageCache.hitEffect.nextFrame();
        else {
          this.showImpact = false;
        }
        this.impactTime = System.currentTimeMillis();
      }
    }

    if (this.health > 0) {
      graphics.setColor(16750080);
      graphics.drawRect((GameScreen.screenWidth / 2 - 50), 55, 100, 9);
      graphics.setColor(14375000);
      // The fill scales health to 99 px; for example, 4500 health gives 4500*99/9000 = 49 px, and
      // the bar disappears once health reaches 0 or less.
      graphics.fillRect((GameScreen.screenWidth / 2 - 50) + 1, 56, this.health * 99 / 9000, 4);
      graphics.setColor(8848388);
      graphics.fillRect((GameScreen.screenWidth / 2 - 50) + 1, 60, this.health * 99 / 9000, 4);
    }

    if (this.showDamage) {
      // The digits image holds 12 equal glyphs, and glyph n sits at n × width/12; damage 247 draws
      // 2, 4, 7 at baseX-18, baseX and baseX+18.
      if (this.damage >= 100) {
        graphics.drawRegion(ImageCache.digits, 
          this.damage / 100 * (ImageCache.digits.getWidth() / 12), 0, 
          ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 
          0, 
          this.baseX - 18, 
          (this.baseY - 23) + this.damageOffsetY, 
          0);
        graphics.drawRegion(ImageCache.digits, 
          (this.damage - this.damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, 
          ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 
          0, 
          this.baseX, 
          (this.baseY - 23) + this.damageOffsetY, 
          0);
        graphics.drawRegion(ImageCache.digits, 
          (this.damage - this.damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, 
          ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 
          0, 
          this.baseX + 18, 
          (this.baseY - 23) + this.damageOffsetY, 
          0);
      }
      else {
        // Below 100 two digits are drawn, so 85 shows as 8 and 5, and 7 shows as 0 and 7.
        graphics.drawRegion(ImageCache.digits, 
          this.damage / 10 * (ImageCache.digits.getWidth() / 12), 0, 
          ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 
          0, 
          this.baseX, 
          (this.baseY - 23) + this.damageOffsetY, 
          0);
        graphics.drawRegion(ImageCache.digits, 
          this.damage % 10 * (ImageCache.digits.getWidth() / 12), 0, 
          ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 
          0, 
          this.baseX + 18, 
          (this.baseY - 23) + this.damageOffsetY, 
          0);
      }

      // The number rises one pixel per draw; after 15 draws it hides and clears hitCount so the
      // next strike deals damage again.
      this.damageOffsetY -= 1;
      if (this.damageOffsetY <= -15) {
        this.damageOffsetY = 0;
        this.showDamage = false;
        this.hitCount = 0;
      }
    }
  }

  public final void release() { //Frees images and sprites
    this.voiImage = null;
    this.quantuongImage = null;
    this.effect1Image = null;
    this.effect2Image = null;
    this.effect3Image = null;
    this.effect4Image = null;
    this.effect5Image = null;
    this.voiSprite = null;
    this.quantuongSprite = null;
    this.effect1Sprite = null;
    this.effect2Sprite = null;
    this.effect5Sprite = null;
    // Requests collection after dropping the references; after release, draw would throw
    // NullPointerException because the sprites are gone.
    Runtime.getRuntime().gc();
  }
}

/*
 * Runs one boss enemy. It loads its sprite sheets and overlay images, chooses between a close
 * strike and a ranged cast depending on where the player stands, and applies damage in both
 * directions. It draws itself with a health bar and rising damage numbers. spawn must run before
 * update or paint, because it sets currentSprite and the ground line that every state uses.
 * update(player) advances a small state machine on wall-clock timers (0 standing, 1 strike, 2
 * cast, 3 dying); paint(g) draws and also advances the hit flash and the damage-number rise.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnubisBoss {
   private Image standImage;
   private Image physAttackImage;
   private Image magAttackImage;
   private Image physEffect1Image;
   private Image physEffect2Image;
   private Image effSkillImage;
   private Image skillImage;
   private Image handImage;
   private Image wp1Image;
   private Image wp2Image;
   private Image wp3Image;
   /**
    * Overlay image drawn at drawX/drawY on top of the body sprite; setState picks one per state,
    * and state 1 swaps in physEffect2Image during its strike frames.
    */
   private Image currentImage;
   private Sprite standSprite;
   private Sprite physAttackSprite;
   private Sprite magAttackSprite;
   private Sprite effSkillSprite;
   private Sprite skillSprite;
   private Sprite handSprite;
   /**
    * Body sprite of the current state; update and paint read it on every call, so spawn must set
    * it before either runs.
    */
   private Sprite currentSprite;
   private Sprite physEffectSprite;
   /**
    * Animation clock shared by states 0 to 3; setState never resets it, so the first frame step
    * after a state change can come sooner than the full interval.
    */
   private long lastFrameTime = 0L;
   /**
    * Separate clock for the projectile, so it keeps its 100 ms pace whatever the body is doing.
    */
   private long lastSkillFrameTime = 0L;
   /**
    * 0 standing, 1 strike, 2 cast, 3 dying; every change except the initial 0 in spawn goes
    * through setState.
    */
   private int state;
   /**
    * 0 draws sprites untransformed and 1 mirrors them with Sprite transform 2 (TRANS_MIRROR);
    * facingLeft changes together with it and steers the projectile.
    */
   private int facing;
   private int baseY;
   /**
    * Counts update calls made while the stand sprite shows frame 3, not whole loops; an attack may
    * start once it reaches 8.
    */
   private int attackCounter;
   /**
    * Step 0 to 7 of the cast, advanced every 150 ms; this value, not the sprite's own frame, picks
    * the body, hand and effect frames.
    */
   private int sequenceFrame;
   /**
    * Blink toggles made in state 3; after 5, the next step hides the boss and sets dead.
    */
   private int deadFrame;
   private boolean facingLeft = true;
   public int x;
   public int y;
   private int drawX;
   private int drawY;
   /**
    * Position shared by the strike effect and the cast effect sprites.
    */
   private int effX;
   private int effY;
   private boolean showPhysEffect;
   /**
    * One-hit guard for the strike and the projectile; only setState(1) and setState(2) clear it.
    */
   private boolean hitDone;
   private int physDamageBase;
   private int skillDamageBase;
   private boolean blinkVisible;
   private int handX;
   private int handY;
   private boolean showHand;
   private boolean showEffSkill;
   private int skillX;
   private int skillY;
   private boolean skilling;
   /**
    * Last rolled damage; paint shows it as digits until the number finishes rising.
    */
   private int damageValue;
   /**
    * Calls to takeDamage since the current number appeared; paint resets it to 0 when the number
    * is done.
    */
   private int hitCount;
   private boolean hitDisplay;
   /**
    * Vertical offset of the damage number; paint lowers it by 1 per call from 0 to -15.
    */
   private int hitOffsetY;
   private long lastFlashTime;
   private boolean showHitEffect;
   public int hp;
   /**
    * Full hp, also the divisor that scales the health bar.
    */
   private int maxHp = 3200;
   public boolean dead;

   public AnubisBoss() {
      this.hp = this.maxHp;
      // The player takes physDamageBase plus 0 to 14 per strike, and skillDamageBase plus 0 to 17
      // per projectile hit.
      this.physDamageBase = 175;
      this.skillDamageBase = 230;

      try {
         if (this.standImage == null) {
            this.standImage = Image.createImage("/anubisStand.png");
         }

         // Each sheet is cut into equal-width frames of full sheet height: four for stand, strike,
         // cast and cast effect, eleven for the projectile and three for the hand.
         this.standSprite = new Sprite(this.standImage, this.standImage.getWidth() / 4, this.standImage.getHeight());
         if (this.physAttackImage == null) {
            this.physAttackImage = Image.createImage("/anubisPhyAttack.png");
         }

         this.physAttackSprite = new Sprite(this.physAttackImage, this.physAttackImage.getWidth() / 4, this.physAttackImage.getHeight());
         if (this.magAttackImage == null) {
            this.magAttackImage = Image.createImage("/anubisMagAttack.png");
         }

         this.magAttackSprite = new Sprite(this.magAttackImage, this.magAttackImage.getWidth() / 4, this.magAttackImage.getHeight());
         if (this.physEffect1Image == null) {
            this.physEffect1Image = Image.createImage("/anubisPhyEff1.png");
         }

         // The strike effect uses a fixed 200 by 82 frame instead of a division of the sheet;
         // update only ever shows its frames 0 and 1.
         this.physEffectSprite = new Sprite(this.physEffect1Image, 200, 82);
         if (this.physEffect2Image == null) {
            this.physEffect2Image = Image.createImage("/anubisPhyEff2.png");
         }

         if (this.effSkillImage == null) {
            this.effSkillImage = Image.createImage("/anubisEffSkill.png");
         }

         this.effSkillSprite = new Sprite(this.effSkillImage, this.effSkillImage.getWidth() / 4, this.effSkillImage.getHeight());
         if (this.skillImage == null) {
            this.skillImage = Image.createImage("/anubisSkill.png");
         }

         this.skillSprite = new Sprite(this.skillImage, this.skillImage.getWidth() / 11, this.skillImage.getHeight());
         if (this.handImage == null) {
            this.handImage = Image.createImage("/anubisHand.png");
         }

         this.handSprite = new Sprite(this.handImage, this.handImage.getWidth() / 3, this.handImage.getHeight());
         // wp1, wp2 and wp3 are plain images used as overlays for states 0, 1 and 2, not sprites.
         if (this.wp1Image == null) {
            this.wp1Image = Image.createImage("/anubisWp1.png");
         }

         if (this.wp2Image == null) {
            this.wp2Image = Image.createImage("/anubisWp2.png");
         }

         if (this.wp3Image == null) {
            this.wp3Image = Image.createImage("/anubisWp3.png");
         }
      } catch (IOException e) {
      }
   }

   /**
    * Puts the boss standing and facing 0, with the sprite's bottom on groundY; for example, a 90
    * px stand frame with groundY 200 gives y = 110.
    */
   public final void spawn(int spawnX, int groundY) {
      this.x = spawnX;
      this.baseY = groundY;
      this.state = 0;
      this.currentSprite = this.standSprite;
      this.currentImage = this.wp1Image;
      this.y = this.baseY - this.currentSprite.getHeight();
      this.facing = 0;
   }

   /**
    * Switches state and resets what the new state starts from; each case recomputes y as baseY
    * minus the new sprite's height, so sprites of different heights keep their feet on one ground
    * line.
    */
   private void setState(int newState) {
      this.state = newState;
      switch(newState) {
         case 0:
            this.showHand = false;
            this.currentSprite = this.standSprite;
            this.currentSprite.setFrame(0);
            this.currentImage = this.wp1Image;
            // Clearing here means the next attack waits for 8 fresh counted updates on stand frame
            // 3.
            this.attackCounter = 0;
            this.y = this.baseY - this.currentSprite.getHeight();
            return;
         case 1:
            this.currentSprite = this.physAttackSprite;
            this.currentImage = this.wp2Image;
            this.currentSprite.setFrame(0);
            this.hitDone = false;
            this.y = this.baseY - this.currentSprite.getHeight();
            return;
         case 2:
            this.sequenceFrame = 0;
            this.currentSprite = this.magAttackSprite;
            this.currentImage = this.wp3Image;
            this.currentSprite.setFrame(0);
            // The projectile animation restarts when the cast begins, not when the projectile
            // launches at step 7.
            this.skillSprite.setFrame(0);
            this.showHand = true;
            // Rearms the one-hit guard for the projectile this cast will launch.
            this.hitDone = false;
            this.y = this.baseY - this.currentSprite.getHeight();
            return;
         case 3:
            // Dying keeps the current frame, overlay and hand flags as they are.
            this.currentSprite = this.standSprite;
            this.y = this.baseY - this.currentSprite.getHeight();
            break;
         default:
            break;
      }
   }

   // Damage is applied only on the first hit while the damage number is shown.
   public final void takeDamage(int minDamage, int maxDamage) {
      // nextInt needs a positive bound, so maxDamage must exceed minDamage; with update's hpStep -
      // 8 and hpStep + 8 the roll is 0 to 15, and the damage runs from hpStep - 8 to hpStep + 7.
      int roll = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
      ++this.hitCount;
      if (this.hitCount == 1) {
         this.damageValue = minDamage + roll;
         this.hp -= this.damageValue;
         ImageCache.hitEffect.setFrame(0);
         // The hit flash is mirrored when facing is 0 and drawn plain when facing is 1.
         if (this.facing == 0) {
            ImageCache.hitEffect.setTransform(2);
         } else {
            ImageCache.hitEffect.setTransform(0);
         }

         this.showHitEffect = true;
      }

      // Every call keeps the number on screen, but hp drops only on the first, so a hit held over
      // many ticks costs one roll per display cycle.
      this.hitDisplay = true;
   }

   public final void update(Player player) {
      if (this.hp > 0) {
         // The attack window is lopsided: 120 px left of x to 150 px right of x, tested against
         // player.posX.
         boolean inRange = player.posX >= this.x - 120 && player.posX <= this.x + 150;

         if (inRange && this.attackCounter >= 8 && !this.skilling) {
            // Within 100 px of the body's centre the boss strikes; farther out but still in the
            // window, it casts. With x 300 and width 80, the centre is 340 and the strike range is
            // 240 to 440.
            boolean closeRange = player.posX >= this.x + this.currentSprite.getWidth() / 2 - 100 && player.posX <= this.x + this.currentSprite.getWidth() / 2 + 100;

            if (closeRange) {
               this.setState(1);
            } else {
               this.setState(2);
            }

            this.attackCounter = 0;
         }

         // The player hits when getState() is 4 and a point 45 px ahead of the player's centre
         // (right for facing 100, left for facing 10) lies inside the boss sprite's span, and play
         // is not paused. This test runs on every update.
         if (player.getState() == 4
            && (
                  player.posX + player.currentSprite.getWidth() / 2 + 45 >= this.x
                     && player.posX + player.currentSprite.getWidth() / 2 + 45 <= this.x + this.currentSprite.getWidth()
                     && player.facing == 100
                  || player.posX + player.currentSprite.getWidth() / 2 - 45 <= this.x + this.currentSprite.getWidth()
                     && player.posX + player.currentSprite.getWidth() / 2 - 45 >= this.x
                     && player.facing == 10
               )
            && !GameScreen.paused) {
            this.takeDamage(Player.hpStep - 8, Player.hpStep + 8);
         }

         // Turn around when the player has passed the boss.
         if (this.state == 0 && !this.skilling
            && (this.facing == 0 && this.x + this.currentSprite.getWidth() < player.posX || this.facing == 1 && this.x > player.posX + player.currentSprite.getWidth())) {
            if (this.facing == 0) {
               this.facing = 1;
               this.facingLeft = false;
            } else {
               this.facing = 0;
               this.facingLeft = true;
            }
         }
      } else if (this.state != 3) {
         // State 3 is entered once; after that, ticks skip the attack logic and only run the
         // blink.
         this.setState(3);
      }

      if (this.state == 0) {
         if (this.facing == 0) {
            this.currentSprite.setTransform(0);
            this.drawX = this.x - 15;
         } else {
            this.currentSprite.setTransform(2);
            this.drawX = this.x - 23;
         }

         // The four stand frames loop every 150 ms, and each frame sets its own overlay height so
         // the overlay bobs with the body.
         if (System.currentTimeMillis() - this.lastFrameTime >= 150L) {
            this.currentSprite.nextFrame();
            this.lastFrameTime = System.currentTimeMillis();
         }

         switch(this.currentSprite.getFrame()) {
            case 0:
               this.drawY = this.y + 13;
               break;
            case 1:
               this.drawY = this.y + 14;
               break;
            case 2:
               this.drawY = this.y + 15;
               break;
            case 3:
               this.drawY = this.y + 14;
               // This case runs on every update while frame 3 shows, so the counter grows by the
               // number of ticks in those 150 ms, not by one.
               ++this.attackCounter;
         }
      } else if (this.state == 1) {
         if (this.facing == 0) {
            this.currentSprite.setTransform(0);
            this.physEffectSprite.setTransform(0);
         } else {
            this.currentSprite.setTransform(2);
            this.physEffectSprite.setTransform(2);
         }

         if (System.currentTimeMillis() - this.lastFrameTime >= 150L) {
            // The strike plays frames 0 to 3 once and does not wrap.
            if (this.currentSprite.getFrame() < 3) {
               this.currentSprite.nextFrame();
            }

            this.lastFrameTime = System.currentTimeMillis();
         }

         // Frames 1 and 2 show the strike effect and swap the overlay to physEffect2Image; frame 3
         // ends the strike in the same tick by returning to state 0.
         switch(this.currentSprite.getFrame()) {
            case 0:
               if (this.facing == 0) {
                  this.drawX = this.x - 8;
               } else {
                  this.drawX = this.x - 23;
               }

               this.drawY = this.y + 46;
               break;
            case 1:
               this.showPhysEffect = true;
               this.physEffectSprite.setFrame(0);
               this.currentImage = this.physEffect2Image;
               if (this.facing == 0) {
                  this.drawX = this.x + 33;
                  this.effX = this.x - 76;
               } else {
                  this.drawX = this.x + 30;
                  this.effX = this.x - 33;
               }

               this.drawY = this.y - 3;
               this.effY = this.y - 14;
               break;
            case 2:
               this.showPhysEffect = true;
               this.physEffectSprite.setFrame(1);
               this.currentImage = this.physEffect2Image;
               if (this.facing == 0) {
                  this.drawX = this.x + 33;
                  this.effX = this.x - 81;
               } else {
                  this.drawX = this.x + 32;
                  this.effX = this.x - 26;
               }

               this.drawY = this.y - 3;
               this.effY = this.y - 10;
               break;
            case 3:
               this.showPhysEffect = false;
               if (this.facing == 0) {
                  this.drawX = this.x + 32;
               } else {
                  this.drawX = this.x + 30;
               }

               this.drawY = this.y - 3;
               // setState(0) restores wp1Image and y, and the next tick's state 0 branch replaces
               // these draw offsets.
               this.setState(0);
         }
      } else if (this.state == 2) {
         if (this.facing == 0) {
            this.currentSprite.setTransform(0);
            this.handSprite.setTransform(0);
         } else {
            this.currentSprite.setTransform(2);
            this.handSprite.setTransform(2);
         }

         if (System.currentTimeMillis() - this.lastFrameTime >= 150L) {
            // The step holds at 7 so the launch case is reached even if several intervals pass.
            if (this.sequenceFrame < 7) {
               this.sequenceFrame++;
            }

            this.lastFrameTime = System.currentTimeMillis();
         }

         // Steps 0 to 2 raise the body and hand; steps 3 to 6 show the cast effect near y + 76;
         // step 7 launches the projectile and returns to standing.
         switch(this.sequenceFrame) {
            case 0:
               this.currentSprite.setFrame(0);
               this.handSprite.setFrame(0);
               if (this.facing == 0) {
                  this.drawX = this.x - 12;
                  this.handX = this.x;
               } else {
                  this.drawX = this.x + 49;
                  this.handX = this.x;
               }

               this.drawY = this.y - 37;
               this.handY = this.y;
               break;
            case 1:
               this.currentSprite.setFrame(1);
               this.handSprite.setFrame(1);
               if (this.facing == 0) {
                  this.drawX = this.x - 13;
                  this.handX = this.x - 1;
               } else {
                  this.drawX = this.x + 50;
                  this.handX = this.x - 1;
               }

               this.drawY = this.y - 42;
               this.handY = this.y - 1;
               break;
            case 2:
               this.currentSprite.setFrame(2);
               this.handSprite.setFrame(2);
               if (this.facing == 0) {
                  this.drawX = this.x - 12;
                  this.handX = this.x - 1;
               } else {
                  this.drawX = this.x + 49;
                  this.handX = this.x - 1;
               }

               this.drawY = this.y - 50;
               this.handY = this.y;
               break;
            case 3:
               this.currentSprite.setFrame(3);
               this.handSprite.setFrame(0);
               this.showEffSkill = true;
               this.effSkillSprite.setFrame(0);
               if (this.facing == 0) {
                  this.drawX = this.x - 11;
                  this.handX = this.x;
                  this.effX = this.x - 59;
               } else {
                  this.drawX = this.x + 49;
                  this.handX = this.x;
                  this.effX = this.x - 4;
               }

               this.drawY = this.y - 37;
               this.handY = this.y - 2;
               this.effY = this.y + 77;
               break;
            case 4:
               this.currentSprite.setFrame(0);
               this.handSprite.setFrame(0);
               this.effSkillSprite.setFrame(1);
               if (this.facing == 0) {
                  this.drawX = this.x - 11;
                  this.handX = this.x;
                  this.effX = this.x - 59;
               } else {
                  this.drawX = this.x + 49;
                  this.handX = this.x;
                  this.effX = this.x - 2;
               }

               this.drawY = this.y - 37;
               this.handY = this.y;
               this.effY = this.y + 76;
               break;
            case 5:
               this.currentSprite.setFrame(1);
               this.handSprite.setFrame(0);
               this.effSkillSprite.setFrame(2);
               if (this.facing == 0) {
                  this.drawX = this.x - 11;
                  this.handX = this.x;
                  this.effX = this.x - 61;
               } else {
                  this.drawX = this.x + 50;
                  this.handX = this.x;
                  this.effX = this.x - 2;
               }

               this.drawY = this.y - 37;
               this.handY = this.y - 2;
               this.effY = this.y + 76;
               break;
            case 6:
               this.currentSprite.setFrame(2);
               this.handSprite.setFrame(0);
               this.effSkillSprite.setFrame(3);
               if (this.facing == 0) {
                  this.drawX = this.x - 11;
                  this.handX = this.x;
                  this.effX = this.x - 62;
               } else {
                  this.drawX = this.x + 49;
                  this.handX = this.x;
                  this.effX = this.x;
               }

               this.drawY = this.y - 37;
               this.handY = this.y - 2;
               this.effY = this.y + 76;
               break;
            case 7:
               // The projectile starts at the boss's x, 12 px above the ground line; from here
               // skilling drives it on its own, whatever the state.
               this.skilling = true;
               this.skillX = this.x;
               this.skillY = this.baseY - 12;
               this.showEffSkill = false;
               this.currentSprite.setFrame(3);
               this.handSprite.setFrame(0);
               if (this.facing == 0) {
                  this.drawX = this.x - 11;
                  this.handX = this.x;
               } else {
                  this.drawX = this.x + 50;
                  this.handX = this.x;
               }

               this.drawY = this.y - 37;
               this.handY = this.y - 2;
               this.setState(0);
               this.sequenceFrame = 0;
         }
      } else if (this.state == 3) {
         // Every 130 ms visibility flips; blinkVisible starts false, so the sprite ends the fifth
         // flip visible and is hidden on the sixth step, about 780 ms after dying begins if the
         // clock had already run past.
         if (System.currentTimeMillis() - this.lastFrameTime >= 130L) {
            if (this.deadFrame < 5) {
               ++this.deadFrame;
               this.blinkVisible = !this.blinkVisible;
               this.currentSprite.setVisible(this.blinkVisible);
            } else {
               this.currentSprite.setVisible(false);
               this.dead = true;
            }

            this.lastFrameTime = System.currentTimeMillis();
         }
      }

      // The strike lands only while the effect shows frame 0, that is during strike frame 1, using
      // pixel-level collision; hitDone limits it to one hit per strike.
      if (this.showPhysEffect
         && this.physEffectSprite.getFrame() == 0
         && player.currentSprite.collidesWith(this.physEffectSprite, true)
         && !this.hitDone) {
         // For player states other than 5 and 6, the player is turned with toggleFacing when the
         // boss is to its right and facing is 10, or to its left and facing is 100, and the 175 to
         // 189 damage goes to GameScreen through hitDamage and playerHit; states 5 and 6 call
         // takeHit directly.
         if (player.getState() != 5 && player.getState() != 6) {
            if (this.x > player.posX && player.facing == 10) {
               player.toggleFacing();
            }

            if (this.x < player.posX && player.facing == 100) {
               player.toggleFacing();
            }

            GameScreen.hitDamage = this.physDamageBase + ChienBinhRong.ran.nextInt(15);
            GameScreen.playerHit = true;
         } else {
            player.takeHit(this.physDamageBase + ChienBinhRong.ran.nextInt(15));
         }

         this.hitDone = true;
      }

      if (this.skilling) {
         if (this.facingLeft) {
            this.skillSprite.setTransform(0);
         } else {
            this.skillSprite.setTransform(2);
         }

         if (System.currentTimeMillis() - this.lastSkillFrameTime >= 100L) {
            // The projectile stops at frame 10, the last of its 11, and holds it while flying.
            if (this.skillSprite.getFrame() < 10) {
               this.skillSprite.nextFrame();
            }

            this.lastSkillFrameTime = System.currentTimeMillis();
         }

         // The projectile rises for the first frames, then flies off screen.
         if (this.skillSprite.getFrame() <= 5) {
            // During frames 0 to 5 it rises 2 px per update until its top is at most y + 55.
            if (this.skillY > this.y + 55) {
               this.skillY -= 2;
            }
         } else if (this.facingLeft) {
            // From frame 6 it moves 10 px per update and ends a full screen width past the boss's
            // x; moveBy shifts skillX and x alike, so scrolling leaves that distance unchanged.
            if (this.skillX + this.skillSprite.getWidth() > this.x - GameScreen.screenWidth) {
               this.skillX -= 10;
            } else {
               this.skilling = false;
            }
         } else if (this.skillX < this.x + GameScreen.screenWidth) {
            this.skillX += 10;
         } else {
            this.skilling = false;
         }

         // The projectile can hit only from frame 6 on, for 230 to 247 damage, split by player
         // state like the strike but without turning the player.
         if (this.skillSprite.getFrame() >= 6 && player.currentSprite.collidesWith(this.skillSprite, true) && !this.hitDone) {
            if (player.getState() != 5 && player.getState() != 6) {
               GameScreen.hitDamage = this.skillDamageBase + ChienBinhRong.ran.nextInt(18);
               GameScreen.playerHit = true;
            } else {
               player.takeHit(this.skillDamageBase + ChienBinhRong.ran.nextInt(18));
            }

            this.hitDone = true;
         }
      }
   }

   /**
    * Shifts every world x coordinate by dx together, so the body, overlay, effects, hand and
    * projectile keep their places relative to each other; y values are left alone.
    */
   public final void moveBy(int dx) {
      this.x += dx;
      this.effX += dx;
      this.handX += dx;
      this.skillX += dx;
      this.drawX += dx;
   }

   /**
    * Draws back to front: cast effect, body, overlay, strike effect, hand, projectile, hit flash,
    * health bar, damage number. The flash and the number's rise advance here, so their pace
    * follows how often paint runs.
    */
   public final void paint(Graphics g) {
      if (this.showEffSkill && this.effSkillSprite != null) {
         this.effSkillSprite.setPosition(this.effX, this.effY);
         this.effSkillSprite.paint(g);
      }

      if (this.currentSprite != null) {
         this.currentSprite.setPosition(this.x, this.y);
         this.currentSprite.paint(g);
      }

      if (this.currentImage != null && this.hp > 0) {
         if (this.facing == 0) {
            g.drawImage(this.currentImage, this.drawX, this.drawY, 0);
         } else {
            // drawRegion with transform 2 mirrors the whole overlay for facing 1.
            g.drawRegion(this.currentImage, 0, 0, this.currentImage.getWidth(), this.currentImage.getHeight(), 2, this.drawX, this.drawY, 0);
         }
      }

      if (this.showPhysEffect && this.physEffectSprite != null) {
         this.physEffectSprite.setPosition(this.effX, this.effY);
         this.physEffectSprite.paint(g);
      }

      if (this.showHand && this.handSprite != null) {
         this.handSprite.setPosition(this.handX, this.handY);
         this.handSprite.paint(g);
      }

      if (this.skilling && this.skillSprite != null) {
         this.skillSprite.setPosition(this.skillX, this.skillY);
         this.skillSprite.paint(g);
      }

      if (this.showHitEffect) {
         ImageCache.hitEffect.setPosition(this.x, this.y);
         ImageCache.hitEffect.paint(g);
         // The flash steps every 50 ms through frames 0 to 4 and hides after frame 4 has been
         // shown.
         if (System.currentTimeMillis() - this.lastFlashTime >= 50L) {
            if (ImageCache.hitEffect.getFrame() < 4) {
               ImageCache.hitEffect.nextFrame();
            } else {
               this.showHitEffect = false;
            }

            this.lastFlashTime = System.currentTimeMillis();
         }
      }

      if (this.hp > 0) {
         g.setColor(16750080);
         g.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
         g.setColor(14375000);
         // The bar scales hp to 99 px: hp 1600 of 3200 gives 49 px. It is drawn only while hp is
         // positive, so the width is never negative.
         g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.hp * 99 / this.maxHp, 4);
         g.setColor(8848388);
         g.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.hp * 99 / this.maxHp, 4);
      }

      if (this.hitDisplay) {
         if (this.damageValue >= 100) {
            // digits holds 12 equal columns, and digit d comes from column d. For 187: hundreds
            // 187 / 100 = 1, tens (187 - 100) / 10 = 8, ones 87 % 10 = 7, drawn 18 px apart and 23
            // px higher than two-digit values.
            g.drawRegion(ImageCache.digits, this.damageValue / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x - 18, this.y - 23 + this.hitOffsetY, 0);
            g.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x, this.y - 23 + this.hitOffsetY, 0);
            g.drawRegion(ImageCache.digits, (this.damageValue - this.damageValue / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + 18, this.y - 23 + this.hitOffsetY, 0);
         } else {
            // Below 100, two digits are drawn, so 47 shows 4 and 7, and a single-digit value shows
            // a leading 0.
            g.drawRegion(ImageCache.digits, this.damageValue / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x, this.y + this.hitOffsetY, 0);
            g.drawRegion(ImageCache.digits, this.damageValue % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + 18, this.y + this.hitOffsetY, 0);
         }

         --this.hitOffsetY;
         // After 15 paint calls the number is gone and hitCount returns to 0, so the next
         // takeDamage applies damage again.
         if (this.hitOffsetY <= -15) {
            this.hitOffsetY = 0;
            this.hitDisplay = false;
            this.hitCount = 0;
         }
      }
   }

   /**
    * Drops every image and sprite reference and asks the runtime to collect; paint checks these
    * fields for null, but update and spawn do not, so neither may run afterwards.
    */
   public final void releaseImages() {
      this.standImage = null;
      this.physAttackImage = null;
      this.magAttackImage = null;
      this.physEffect1Image = null;
      this.physEffect2Image = null;
      this.effSkillImage = null;
      this.skillImage = null;
      this.handImage = null;
      this.wp1Image = null;
      this.wp2Image = null;
      this.wp3Image = null;
      this.currentImage = null;
      this.standSprite = null;
      this.physAttackSprite = null;
      this.magAttackSprite = null;
      this.effSkillSprite = null;
      this.skillSprite = null;
      this.handSprite = null;
      this.currentSprite = null;
      this.physEffectSprite = null;
      Runtime.getRuntime().gc();
   }
}

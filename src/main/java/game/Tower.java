/*
 * Runs one stationary enemy with states 1 standing, 2 attacking and 3 dying, switched by setState,
 * which picks the visible image parts. spawn must run first. Each frame update turns it toward the
 * player, applies the player's strikes to health and steps the active animation on a millisecond
 * clock. Each frame draw paints the parts, a hit effect, a health bar and a rising damage number.
 * scroll shifts every x so it stays put in the level. hitStep, raised by update and reset by draw,
 * ties damage deductions to displayed numbers.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tower {

   private Image standImage;
   private Image attackImage;
   private Image dieImage;
   private Image footImage;
   private Image legImage;
   private Image maceImage;
   private Image effectImage;
   private Sprite attackSprite;
   private Sprite maceSprite;
   private Sprite dieSprite;
   private Sprite effectSprite;
   /**
    * x positions of each drawn part; scroll shifts all of them together, and update recomputes
    * most from originX.
    */
   private int towerX;
   private int standX;
   private int standY;
   private int attackX;
   private int attackY;
   private int dieX;
   private int dieY;
   /**
    * Left edge of the foot image and the reference x for every other part and for the reach checks
    * against the player.
    */
   public int originX;
   private int footY;
   private int legX;
   private int legY;
   private int maceX;
   private int maceY;
   private int effectX;
   private int effectY;
   /**
    * Transform for the plain images: 0 draws them as loaded, 2 is the MIDP mirror transform, used
    * when facing is 1.
    */
   private int drawFlip;
   private int state;
   /**
    * 1 once the player has been found left of the tower, 2 once right of it; see update.
    */
   private int facing;
   private boolean standVisible;
   private boolean attackVisible;
   private boolean dieVisible;
   private boolean legVisible;
   private boolean footVisible;
   private boolean effectVisible;
   private boolean maceVisible;
   private int frameCounter;
   private int attackFrame;
   /**
    * Counts update calls made during the fourth idle pose; an attack may start only once it
    * reaches 7.
    */
   private int standCount;
   /**
    * Counts update calls where a player strike qualifies; only the second deducts health, and draw
    * resets it to 0 once the damage number has finished rising.
    */
   private int hitStep = 0;
   /**
    * One timer shared by idle, attack and death steps, so the first step after a state change can
    * come sooner than its interval.
    */
   private long lastFrameTime = 0L;
   private long lastEffectTime;
   public int health = 9200;
   private int maxHealth = 9200;
   private int damage;
   /**
    * Vertical shift of the damage number; draw lowers it by one per call down to -15.
    */
   private int damageOffset;
   private boolean showHitEffect;
   private boolean showDamage;

   /**
    * Each strip image is cut into equal-width frames: 3 for attack and effect, 6 for mace and die.
    * An IOException is only printed, leaving that image and any later ones null.
    */
   public Tower() {
      try {
         this.standImage = Image.createImage("/tower_stand.png");
         this.attackImage = Image.createImage("/tower_attack.png");
         this.attackSprite = new Sprite(this.attackImage, this.attackImage.getWidth() / 3, this.attackImage.getHeight());
         this.dieImage = Image.createImage("/tower_die.png");
         this.dieSprite = new Sprite(this.dieImage, this.dieImage.getWidth() / 6, this.dieImage.getHeight());
         this.footImage = Image.createImage("/tower_foot.png");
         this.legImage = Image.createImage("/tower_leg.png");
         this.maceImage = Image.createImage("/tower_buaattack.png");
         this.maceSprite = new Sprite(this.maceImage, this.maceImage.getWidth() / 6, this.maceImage.getHeight());
         this.effectImage = Image.createImage("/tower_eff.png");
         this.effectSprite = new Sprite(this.effectImage, this.effectImage.getWidth() / 3, this.effectImage.getHeight());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * footY puts the foot image's bottom on groundY. The final toggleFacing turns facing from 2 to
    * 1, while drawFlip stays 0 until update's first idle step sets it from facing.
    */
   public final void spawn(int x, int groundY) {
      this.towerX = x;
      this.originX = x;
      this.footY = groundY - this.footImage.getHeight();
      this.attackX = x;
      this.attackY = groundY - this.attackSprite.getHeight();
      this.legX = this.originX + 6;
      this.standX = this.originX + 4;
      this.state = 1;
      this.facing = 2;
      this.drawFlip = 0;
      this.standVisible = true;
      this.legVisible = true;
      this.footVisible = true;
      this.attackVisible = false;
      this.dieVisible = false;
      this.effectVisible = false;
      this.maceVisible = false;
      this.toggleFacing();
   }

   /**
    * Only 1, 2 and 3 change visibility and state; any other value just refreshes drawFlip.
    * Entering 1 also zeroes the idle counters, and entering 2 restarts the attack at frame 0.
    */
   private void setState(int newState) {
      switch(newState) {
      case 1:
         this.standVisible = true;
         this.legVisible = true;
         this.footVisible = true;
         this.attackVisible = false;
         this.dieVisible = false;
         this.effectVisible = false;
         this.maceVisible = false;
         if (this.facing == 2) {
            this.legX = this.originX + 6;
            this.standX = this.originX + 4;
         } else {
            this.standX = this.originX - 10;
            this.legX = this.originX + 6;
         }

         this.standCount = 0;
         this.frameCounter = 0;
         this.state = newState;
         break;
      case 2:
         this.standVisible = false;
         this.legVisible = true;
         this.footVisible = true;
         this.attackVisible = true;
         this.dieVisible = false;
         this.effectVisible = false;
         this.maceVisible = false;
         this.attackFrame = 0;
         this.state = newState;
         break;
      case 3:
         this.standVisible = false;
         this.legVisible = false;
         this.footVisible = false;
         this.attackVisible = false;
         this.dieVisible = true;
         this.effectVisible = false;
         this.maceVisible = false;
         this.state = newState;
      }

      if (this.facing == 1) {
         this.drawFlip = 2;
      } else {
         this.drawFlip = 0;
      }

   }

   /**
    * Any facing other than 1 becomes 1.
    */
   private void toggleFacing() {
      if (this.facing == 1) {
         this.facing = 2;
      } else {
         this.facing = 1;
      }

   }

   /**
    * Only x values move; the y values depend on the ground alone.
    */
   public final void scroll(int dx) {
      this.towerX += dx;
      this.attackX += dx;
      this.dieX += dx;
      this.effectX += dx;
      this.originX += dx;
      this.maceX += dx;
      this.legX += dx;
      this.standX += dx;
   }

   public final void update(Player player) {
      // Once health is at or below 0, every call goes to setState(3) instead of checking the
      // player.
      if (this.health > 0) {
         if (this.state == 1) {
            // Turning happens only while standing, so an attack keeps the facing it started with.
            // To turn back to 2 the player must pass the foot's right edge, not just originX.
            if (this.originX > player.posX && this.facing == 2) {
               this.toggleFacing();
            }

            if (this.originX + this.footImage.getWidth() < player.posX && this.facing == 1) {
               this.toggleFacing();
            }
         }

         // attack only when the player is within reach
         if (player.posX + player.currentSprite.getWidth() >= this.originX - 42 && player.posX <= this.originX + 110 && this.state == 1 && this.standCount >= 7) {
            // setState(1) at the end of the attack zeroes standCount again, so the next attack
            // waits for a full new idle count.
            this.setState(2);
            this.standCount = 0;
         }

         if ((player.getState() == 4 || player.getState() == 6) && player.currentSprite.getFrame() == 2 && (player.posX + player.currentSprite.getWidth() / 2 + 25 >= this.originX && player.posX <= this.originX && player.facing == 100 || player.posX + player.currentSprite.getWidth() / 2 - 25 <= this.originX + this.footImage.getWidth() && player.posX >= this.originX + this.footImage.getWidth() && player.facing == 10) && !GameScreen.paused) {
            // maxDamage - minDamage is 35 whatever Player.hpStep holds, so damage is hpStep - 15
            // plus a roll with bound 35; for hpStep 100 it starts at 85.
            int minDamage = Player.hpStep - 15;
            int maxDamage = Player.hpStep + 20;
            int roll = ChienBinhRong.ran.nextInt(maxDamage - minDamage);
            // hitStep counts qualifying calls; only the call where it reaches 2 deducts health and
            // restarts the shared hit effect at frame 0.
            ++this.hitStep;
            if (this.hitStep == 2) {
               this.damage = minDamage + roll;
               this.health -= this.damage;
               ImageCache.hitEffect.setFrame(0);
               this.showHitEffect = true;
            }

            // Set on every qualifying call, so draw shows whatever value damage holds at that
            // moment.
            this.showDamage = true;
         }
      } else {
         this.setState(3);
      }

      // The mirrored stand image sits 14 pixels further left (originX - 10 instead of + 4), while
      // the leg stays at originX + 6 either way.
      if (this.state == 1) {
         if (this.facing == 1) {
            this.drawFlip = 2;
            this.standX = this.originX - 10;
            this.legX = this.originX + 6;
         } else {
            this.drawFlip = 0;
            this.legX = this.originX + 6;
            this.standX = this.originX + 4;
         }

         // frameCounter advances at most once per 200 ms, however often update runs.
         if (System.currentTimeMillis() - this.lastFrameTime >= 200L) {
            ++this.frameCounter;
            this.lastFrameTime = System.currentTimeMillis();
         }

         // Four poses bob the stand image by a pixel: 56, 55, 54, 55 above footY. Cases 0 to 2
         // return; case 3 raises standCount on every call made during that pose.
         switch(this.frameCounter % 4) {
         case 0:
            this.standY = this.footY - 56;
            this.legY = this.footY - 23;
            return;
         case 1:
            this.standY = this.footY - 55;
            this.legY = this.footY - 23;
            return;
         case 2:
            this.standY = this.footY - 54;
            this.legY = this.footY - 22;
            return;
         case 3:
            this.standY = this.footY - 55;
            this.legY = this.footY - 23;
            ++this.standCount;
         default:
            break;
         }
      } else if (this.state == 2) {
         if (this.facing == 2) {
            this.drawFlip = 0;
         } else {
            this.drawFlip = 2;
         }

         // attackFrame steps 0 to 6 every 150 ms; frame 6 calls setState(1), returning to idle and
         // hiding the mace and effect.
         if (System.currentTimeMillis() - this.lastFrameTime >= 150L) {
            ++this.attackFrame;
            this.lastFrameTime = System.currentTimeMillis();
         }

         switch(this.attackFrame) {
         case 0:
            if (this.facing == 2) {
               this.attackSprite.setTransform(0);
               this.legX = this.originX + 6;
               this.attackX = this.originX;
            } else {
               this.attackSprite.setTransform(2);
               this.legX = this.originX + 6;
               this.attackX = this.originX - 21;
            }

            this.legY = this.footY - 23;
            this.attackY = this.footY - 80;
            this.attackSprite.setFrame(0);
            break;
         case 1:
            if (this.facing == 2) {
               this.maceSprite.setTransform(0);
               this.legX = this.originX + 6;
               this.attackX = this.originX;
               this.maceX = this.originX - 33;
            } else {
               this.maceSprite.setTransform(2);
               this.legX = this.originX + 6;
               this.attackX = this.originX - 21;
               this.maceX = this.originX + 44;
            }

            this.attackSprite.setFrame(1);
            this.maceVisible = true;
            this.maceSprite.setFrame(0);
            this.legY = this.footY - 23;
            this.attackY = this.footY - 80;
            this.maceY = this.footY - 98;
            break;
         case 2:
            this.attackSprite.setFrame(1);
            this.maceSprite.setFrame(1);
            break;
         case 3:
            this.attackSprite.setFrame(1);
            this.maceSprite.setFrame(2);
            break;
         case 4:
            // Frame 4 hides leg and foot and drops the attack sprite so its bottom matches footY
            // plus the foot height, the groundY given to spawn.
            if (this.facing == 2) {
               this.maceX = this.attackX + 56;
               this.effectX = this.attackX + 24;
               this.effectSprite.setTransform(0);
            } else {
               this.maceX = this.attackX - 22;
               this.effectX = this.attackX - 71;
               this.effectSprite.setTransform(2);
            }

            this.legVisible = false;
            this.footVisible = false;
            this.attackSprite.setFrame(2);
            this.attackY = this.footY + this.footImage.getHeight() - this.attackSprite.getHeight();
            this.effectVisible = true;
            this.maceY = this.attackY + 19;
            this.effectY = this.attackY + 51;
            this.effectSprite.setFrame(0);
            this.maceSprite.setFrame(3);
            break;
         case 5:
            if (this.facing == 2) {
               this.maceX = this.attackX + 55;
               this.effectX = this.attackX + 23;
            } else {
               this.maceX = this.attackX - 23;
               this.effectX = this.attackX - 72;
            }

            this.maceY = this.attackY + 19;
            this.effectY = this.attackY + 50;
            this.effectSprite.setFrame(1);
            this.maceSprite.setFrame(4);
            break;
         case 6:
            if (this.facing == 2) {
               this.maceX = this.attackX + 56;
               this.effectX = this.attackX + 24;
            } else {
               this.maceX = this.attackX - 24;
               this.effectX = this.attackX - 72;
            }

            this.maceY = this.attackY + 19;
            this.effectY = this.attackY + 51;
            this.effectSprite.setFrame(2);
            this.maceSprite.setFrame(5);
            this.setState(1);
         }

         // The hit window is attack frame 5, when the effect shows frame 1. Either a pixel
         // collision or the player's horizontal centre inside the effect's width counts, checked
         // on every update call in that window.
         if (this.effectSprite.getFrame() == 1 && player.currentSprite.collidesWith(this.effectSprite, true) || this.effectSprite.getFrame() == 1 && player.posX + player.currentSprite.getWidth() / 2 >= this.effectX && player.posX + player.currentSprite.getWidth() / 2 <= this.effectX + this.effectSprite.getWidth()) {
            // In player states 5 and 6 the damage goes straight to takeHit as 300 plus a roll with
            // bound 100. Otherwise it is handed to GameScreen as 350 plus such a roll, with the
            // playerHit flag set.
            if (player.getState() == 5 || player.getState() == 6) {
               player.takeHit(300 + ChienBinhRong.ran.nextInt(100));
               return;
            }

            GameScreen.hitDamage = 350 + ChienBinhRong.ran.nextInt(100);
            GameScreen.playerHit = true;
            return;
         }
      } else if (this.state == 3) {
         if (this.facing == 2) {
            this.dieSprite.setTransform(0);
         } else {
            this.dieSprite.setTransform(2);
         }

         // dieX is re-read from originX each call so scrolling still moves the body; the strip
         // stops at frame 5, its last, and holds there.
         this.dieX = this.originX;
         this.dieY = this.footY + this.footImage.getHeight() - this.dieSprite.getHeight();
         this.attackVisible = false;
         this.dieVisible = true;
         this.effectVisible = false;
         this.footVisible = false;
         this.maceVisible = false;
         this.legVisible = false;
         this.standVisible = false;
         if (System.currentTimeMillis() - this.lastFrameTime >= 150L) {
            if (this.dieSprite.getFrame() < 5) {
               this.dieSprite.nextFrame();
            }

            this.lastFrameTime = System.currentTimeMillis();
         }

      }
   }

   public final void draw(Graphics graphics) {
      // Parts paint in a fixed order so later ones overlap earlier ones. Each is skipped unless it
      // is visible and non-null, which covers released or failed images; anchor 0 draws from the
      // top-left.
      if (this.footVisible && this.footImage != null) {
         graphics.drawRegion(this.footImage, 0, 0, this.footImage.getWidth(), this.footImage.getHeight(), this.drawFlip, this.originX, this.footY, 0);
      }

      if (this.legVisible && this.legImage != null) {
         graphics.drawRegion(this.legImage, 0, 0, this.legImage.getWidth(), this.legImage.getHeight(), this.drawFlip, this.legX, this.legY, 0);
      }

      if (this.standVisible && this.standImage != null) {
         graphics.drawRegion(this.standImage, 0, 0, this.standImage.getWidth(), this.standImage.getHeight(), this.drawFlip, this.standX, this.standY, 0);
      }

      if (this.attackVisible && this.attackSprite != null) {
         this.attackSprite.setPosition(this.attackX, this.attackY);
         this.attackSprite.paint(graphics);
      }

      if (this.maceVisible && this.maceSprite != null) {
         this.maceSprite.setPosition(this.maceX, this.maceY);
         this.maceSprite.paint(graphics);
      }

      if (this.effectVisible && this.effectSprite != null) {
         this.effectSprite.setPosition(this.effectX, this.effectY);
         this.effectSprite.paint(graphics);
      }

      if (this.dieVisible && this.dieSprite != null) {
         this.dieSprite.setPosition(this.dieX, this.dieY);
         this.dieSprite.paint(graphics);
      }

      // The hit effect advances one frame per 50 ms and hides after frame 4 has shown.
      if (this.showHitEffect) {
         if (this.facing == 2) {
            ImageCache.hitEffect.setTransform(0);
         } else {
            ImageCache.hitEffect.setTransform(2);
         }

         ImageCache.hitEffect.setPosition(this.standX, this.legY - 40);
         ImageCache.hitEffect.paint(graphics);
         if (System.currentTimeMillis() - this.lastEffectTime >= 50L) {
            if (ImageCache.hitEffect.getFrame() < 4) {
               ImageCache.hitEffect.nextFrame();
            } else {
               this.showHitEffect = false;
            }

            this.lastEffectTime = System.currentTimeMillis();
         }
      }

      // A 100×9 outline centred on the screen, filled by two 4-pixel rows of width health × 99 /
      // maxHealth; health 4600 gives 49 pixels. Not drawn at health 0 or below.
      if (this.health > 0) {
         graphics.setColor(16750080);
         graphics.drawRect(GameScreen.screenWidth / 2 - 50, 55, 100, 9);
         graphics.setColor(14375000);
         graphics.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 56, this.health * 99 / this.maxHealth, 4);
         graphics.setColor(8848388);
         graphics.fillRect(GameScreen.screenWidth / 2 - 50 + 1, 60, this.health * 99 / this.maxHealth, 4);
      }

      if (this.showDamage) {
         // digits is split into 12 equal cells and each digit's value picks its cell. 127 draws
         // cells 1, 2 and 7 at legX - 18, legX and legX + 18; 85 draws cells 8 and 5 at legX and
         // legX + 18.
         if (this.damage >= 100) {
            graphics.drawRegion(ImageCache.digits, this.damage / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.legX - 18, this.legY - 23 + this.damageOffset, 0);
            graphics.drawRegion(ImageCache.digits, (this.damage - this.damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.legX, this.legY - 23 + this.damageOffset, 0);
            graphics.drawRegion(ImageCache.digits, (this.damage - this.damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.legX + 18, this.legY - 23 + this.damageOffset, 0);
         } else {
            graphics.drawRegion(ImageCache.digits, this.damage / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.legX, this.legY - 23 + this.damageOffset, 0);
            graphics.drawRegion(ImageCache.digits, this.damage % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.legX + 18, this.legY - 23 + this.damageOffset, 0);
         }

         // The number rises one pixel per draw call; after 15 calls it resets and zeroes hitStep
         // so the next strike can deduct health again.
         --this.damageOffset;
         if (this.damageOffset <= -15) {
            this.damageOffset = 0;
            this.showDamage = false;
            this.hitStep = 0;
         }
      }

   }

   /**
    * Nulls images and sprites and requests a collection; draw then skips those parts, while health
    * and positions are kept.
    */
   public final void release() {
      this.standImage = null;
      this.attackImage = null;
      this.dieImage = null;
      this.footImage = null;
      this.legImage = null;
      this.maceImage = null;
      this.effectImage = null;
      this.attackSprite = null;
      this.maceSprite = null;
      this.dieSprite = null;
      this.effectSprite = null;
      Runtime.getRuntime().gc();
   }
}

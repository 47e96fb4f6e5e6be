/*
 * An enemy patrols left and right between two bounds, dives at the player once it has patrolled
 * long enough and the player is within reach, and is destroyed after enough contact with the
 * player in certain player states. Each frame the caller runs update(player) and then render(g).
 * update moves the enemy through states 0, 1 and 2 and animates it by frame index and timestamp.
 * reset places it, and shift moves it together with its bounds. It reads and writes shared static
 * fields on GameScreen (blocked, hitDamage, playerHit) and draws random numbers from
 * ChienBinhRong.ran.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
{
  private int posX;
  private int posY;
  private int startY;
  private int minX;
  private int maxX;
  private int state;
  private int cycle = 0;
  /**
   * Counts animation ticks that pass after the dive animation has reached its last frame.
   */
  private int diveTicks = 0;
  private int direction;
  private long lastTick = 0L;
  private boolean hit = false;
  /**
   * hitCount rises while it is below hitLimit, so with a limit of 2 the enemy is destroyed on the
   * third qualifying update.
   */
  private int hitLimit = 2;
  /**
   * Four percent of the player's maximum HP, in integer math: maxHp 250 gives 10, and a maxHp
   * below 25 gives 0.
   */
  private int diveDamage = Player.maxHp * 4 / 100;
  private int hitCount;
  private int frame;
  private int transform;
  private boolean visible = true;
  private boolean showEffect = true;
  private Image bodyImage;
  private int effectFrame;

  public Enemy(int type) {
    // nextInt(100) < 50 covers 0..49, so each body image has even odds.
    if (ChienBinhRong.ran.nextInt(100) < 50)
        this.bodyImage = ImageCache.bat1;
    else
        this.bodyImage = ImageCache.bat2;
  }

  /**
   * startY is kept so the enemy can return to this height after each dive. Direction 0 moves left.
   */
  public final void reset(int x, int y, int minX, int maxX)
  {
    this.posX = x;
    this.posY = y;
    this.startY = y;
    this.minX = minX;
    this.maxX = maxX;
    this.direction = 0;
    this.state = 0;
  }

  // 0 = patrolling, 1 = diving at the player, 2 = destroyed
  private void setState(int newState)
  {
    this.state = newState;
    // Patrol animates frames 0..3 of the nine-frame strip and the dive uses frames 4..8. Resetting
    // cycle means each new patrol must complete eight cycles again before it can dive.
    switch (this.state)
  {
      case 0: this.frame = 0;
              this.cycle = 0;
              break;
      case 1: this.diveTicks = 0;
              this.frame = 4;
  }
  }

  private void toggleDirection()
  {
    if (this.direction == 0)
      this.direction = 1;
    else
        this.direction = 0;
  }

  /**
   * The bounds move with the position, so the patrol range stays the same relative to the enemy.
   */
  public final void shift(int amount)
  {
    this.posX += amount;
    this.minX += amount;
    this.maxX += amount;
  }

  public final void update(Player player)
  {
    // A dive starts only after eight patrol cycles, which take at least 3.2 s (4 frames × 100 ms ×
    // 8), and only while the enemy is on screen. The enemy point 24 px in must also be within 80
    // px past the player's center in the direction of travel. Example: with the player's center at
    // 100, an enemy moving left dives once posX ≤ 156.
    if ((this.state == 0) && (this.cycle >= 8)) {
            if ((this.posX > 0) && (this.posX < GameScreen.screenWidth)) {
                if (((this.direction == 0) && (this.posX + 24 <= player.posX +
                    player.currentSprite.getWidth() / 2 + 80)) || ((
                    this.direction == 1) && (this.posX + 24 >= player.posX +
                    player.currentSprite.getWidth() / 2 - 80))) {
                    if (!GameScreen.blocked)
                        setState(1);
                }
            }
        }
    // Contact counts in any state when posX lies in [player.posX, player.posX + 30) and the player
    // state is 4 or 6.
    if (((player.getState() == 4) || (player.getState() == 6)) && (this.posX >= player.posX) && (this.posX < player.posX + 30)) {
      if (this.hitCount < this.hitLimit)
        this.hitCount += 1;
      else
      {
        this.hit = true;
        setState(2);
        this.state = 2;
      }
    }
    if (this.state == 0) {
            if (this.direction == 0)
                this.transform = 0;
            else
                this.transform = 2;
            // The animation frame advances at most once per 100 ms, no matter how often update
            // runs. Each wrap from frame 3 back to 0 completes one cycle.
            if (System.currentTimeMillis() - this.lastTick >= 100L) {
                if (this.frame < 3)
                    this.frame += 1;
                else {
                    this.cycle += 1;
                    this.frame = 0;
                }
                this.lastTick = System.currentTimeMillis();

            }
            if (this.direction == 0)
                this.posX -= 4;
            else if (this.direction == 1)
                this.posX += 4;
            // The enemy turns once it comes within 10 px of the bound it is heading toward.
            if ((this.posX - 10 < this.minX) && (this.direction == 0))
                toggleDirection();
            if ((this.direction == 1) && (this.posX + 10 >= this.maxX))
                toggleDirection();

    }
    else if (this.state == 1) {
            // After frame 8 each tick may flip direction; values 51..99 give 49% odds. This makes
            // the patrol direction after the dive random.
            if (System.currentTimeMillis() - this.lastTick >= 100L)
            {
              if (this.frame < 8)
                this.frame += 1;
              else
              {
                this.diveTicks += 1;
                if (ChienBinhRong.ran.nextInt(100) > 50)
                  toggleDirection();
              }
              this.lastTick = System.currentTimeMillis();
            }
            // The enemy closes a quarter of the horizontal gap each update. A gap of 40 moves it
            // 10 px, and a gap under 4 moves it 0 because of integer division.
            if (this.posX > player.posX)
              this.posX -= (this.posX - player.posX) / 4;
            else
              this.posX += (0 - this.posX + player.posX) / 4;
            // The dive ends once posY reaches player.posY minus the sprite height. If the player
            // is attacking, only GameScreen.playerHit is set. Otherwise takeHit is called unless
            // the player is invulnerable. Then the enemy goes back to patrol at startY.
            if (this.posY >= player.posY - player.currentSprite.getHeight())
            {
              GameScreen.hitDamage = this.diveDamage;
              if (player.attacking)
              {
                GameScreen.playerHit = true;
              }
              else if (!player.invulnerable)
                player.takeHit(GameScreen.hitDamage);
              setState(0);
              this.posY = this.startY;
            }
            else {
             // Until then it descends 10 px per update.
             this.posY += 10;
            }
    } else if (this.state == 2) {
            // The body is hidden, and the six-frame death effect runs effectFrame 0..5 at 100 ms
            // steps before it stops being drawn.
            this.visible = false;
      if (System.currentTimeMillis() - this.lastTick >= 100L)
      {
        if (this.effectFrame < 5)
          this.effectFrame += 1;
        else {
          this.showEffect = false;
        }
        this.lastTick = System.currentTimeMillis();
      }
    }
  }

  public final void render(Graphics g)
  {
    // Each frame is one ninth of the strip's width, and the frame index selects the horizontal
    // offset.
    if (this.visible)
        g.drawRegion(this.bodyImage, this.frame * this.bodyImage.getWidth() / 9, 0, this.bodyImage.getWidth() / 9, this.bodyImage.getHeight(), this.transform, this.posX, this.posY, 0);
    if ((this.hit) && (this.showEffect))
        g.drawRegion(ImageCache.mobDeath, this.effectFrame * ImageCache.mobDeath.getWidth() / 6, 0, ImageCache.mobDeath.getWidth() / 6, ImageCache.mobDeath.getHeight(), this.transform, this.posX, this.posY, 0);
  }
}

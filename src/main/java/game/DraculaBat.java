/*
 * A flying enemy that patrols left and right within 200 px of its start point, flapping through a
 * three-frame strip. After at least four flaps it may swoop at the player, deal damage on arrival,
 * then climb back and patrol again. Slashes that overlap it are counted until it dies; a death
 * animation then plays, and once it ends a share of the owner's hp is subtracted. update runs one
 * step of the current state each tick and render draws the result; shiftX moves the bat and its
 * patrol anchor together.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DraculaBat {
    private final FadeScreen owner;
    private Sprite batSprite; // 3 frame
    private Sprite dieSprite;  // sprite chết
    /**
     * startX and startY anchor the patrol: x swings between startX-200 and startX+200, and y
     * climbs back to startY after a swoop.
     */
    private int posX, posY, startX, startY;
    private int direction; // 1: phải->trái, 2: trái->phải
    private int state; // 0: bay, 1: chuan bi dâm, 2: chet
    private int flapCount; // số lần đập cánh
    /**
     * Starts at 0, so the first update passes every frame-delay check at once.
     */
    private long lastFrameTime;
    private Image batImage;
    private boolean showDeath;
    /**
     * Counts up to 5; an overlapping slash on an update where it is already 5 kills the bat, so
     * six overlapping updates are needed.
     */
    private int hitCount; // số lần trúng đòn

    public DraculaBat(FadeScreen owner, int x, int y) {
        this.owner = owner;
        this.posX = x;
        this.posY = y;
        this.startX = x;
        this.startY = y;
        // nextInt(2) gives 0 or 1, so direction is 1 or 2.
        this.direction = 1 + ChienBinhRong.ran.nextInt(2); // sinh hướng bay ngẫu nhiên
        this.state = 0;
        try {
            // Load sprite chết (65x64, 6 frame)
            if (dieSprite == null) dieSprite = new Sprite(Image.createImage("/mobDie.png"), 65, 64);
            batImage = Image.createImage("/draculBat.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each frame is one third of the strip width, giving the three flap frames.
        batSprite = new Sprite(batImage, batImage.getWidth() / 3, batImage.getHeight());
    }

    /**
     * Resetting flapCount here means each return to flying needs four fresh flaps before another
     * swoop can start.
     */
    private void setState(int newState) {
        this.state = newState;
        this.flapCount = 0;
    }

    public void update(Player player) {
        // sau 4 lần đập cánh, có thể lao xuống player
        if (state == 0 && flapCount >= 4) {
            // đổi hướng bay theo vị trí player trước khi lao
            if (posX < player.posX && direction == 1) {
                // Direction only drives patrol movement and mirroring; during a swoop x homes in
                // on the player directly.
                direction = 2;
            }
            if (posX > player.posX && direction == 2) {
                direction = 1;
            }
            // There is a 50% chance per update once four flaps are reached, so the swoop starts a
            // random number of updates later.
            int roll = ChienBinhRong.ran.nextInt(100);
            if(roll >= 50) {
                setState(1); // bắt đầu lao
            }
        }


        // The bat is tested against the slash image only while the player's state is 4 or 6, using
        // pixel-level collision at the slash's draw position.
        if (player.getState() == 4 || player.getState() == 6) {
            if (batSprite.collidesWith(player.slashImage, player.drawX, player.drawY, true)) {
                if(hitCount < 5) {
                    hitCount++;

                }
                else {
                    showDeath = true;
                    setState(2); // chuyển trạng thái chết
                }
            }
        }
        if (state == 0) {
            // ------- TRẠNG THÁI BAY -------
            if (posY > startY) posY -= 5;

            if (System.currentTimeMillis() - lastFrameTime >= 120) {
                batSprite.nextFrame();
                // Frame 2 comes up once per three advances, so four flaps take about twelve
                // advances, about 1440 ms at 120 ms each.
                if (batSprite.getFrame() == 2) { // frame 2 là frame cuối
                    flapCount++;
                }
                lastFrameTime = System.currentTimeMillis();
            }

            if (direction == 1) {
                batSprite.setTransform(Sprite.TRANS_NONE);
                // Moves 5 px per update and flips direction once posX reaches startX-200 (or
                // startX+200 going right).
                if( this.posX > startX -200)
                    this.posX -= 5;
                else
                    direction = 2;
            } else {
                batSprite.setTransform(Sprite.TRANS_MIRROR);
                if(this.posX < startX + 200)
                    this.posX += 5;
                else
                    direction = 1;
            }

        } else if (state == 1) {
            if (System.currentTimeMillis() - lastFrameTime >= 110) {
                batSprite.nextFrame();
                lastFrameTime = System.currentTimeMillis();
            }

            // di chuyển về phía player
            if (this.posX > player.posX ) {
                // Closes a quarter of the x gap each update: a gap of 80 moves 20, then 15, and so
                // on; integer division stops it once the gap is under 4.
                this.posX -= (this.posX - player.posX) / 4;
            }
            else {
                this.posX += (player.posX - this.posX) / 4;
            }
            // Descends 8 px per update until posY reaches the player's posY minus the current
            // sprite height.
            if (this.posY < player.posY - player.currentSprite.getHeight()) {
                this.posY += 8;
            } else {
                // Damage is a twentieth of Player.maxHp. An attacking player only gets
                // GameScreen.playerHit set, and an invulnerable one takes nothing.
                GameScreen.hitDamage = Player.maxHp/20;
                if (player.attacking) {
                    GameScreen.playerHit = true;
                } else if (!player.invulnerable) {
                    player.takeHit(GameScreen.hitDamage);
                }
                // Whatever the outcome, the bat returns to flying and then climbs back up.
                setState(0);
            }
        } else if (state == 2) {
            showDeath = true;
            // The bat sprite is hidden, and showDeath makes render draw dieSprite at the last
            // position.
            batSprite.setVisible(false);
            if (System.currentTimeMillis() - lastFrameTime >= 100) {
                if (dieSprite != null) {
                    // The death sprite steps one frame per 100 ms up to frame 5, then is hidden
                    // once; the isVisible guard makes the hp deduction happen a single time.
                    if (dieSprite.getFrame() < 5) dieSprite.nextFrame();
                    else if (dieSprite.isVisible()) {
                        dieSprite.setVisible(false);
                        // trừ máu trong FadeScreen
                        owner.hp -= owner.maxHp / 80;
                    }
                }
                lastFrameTime = System.currentTimeMillis();
            }
        }
    }

    public void render(Graphics g) {
        // Position is applied only at render time, so movement from update shows up here.
        batSprite.setPosition(posX, posY);
        batSprite.paint(g);
        if (showDeath) {
            dieSprite.setPosition(posX, posY);
            dieSprite.paint(g);
        }
    }

    /**
     * Moving startX along with posX keeps the patrol range fixed relative to the scrolled world.
     */
    public static void shiftX(DraculaBat bat, int dx) {
        bat.posX += dx;
        bat.startX += dx;
    }
}

/*
 * Animates one sprite strip at up to 50 x positions that share a base y. It is drawn either as a
 * column topped with three 59 px slices or with a vertical bob. Callers register positions, call
 * resetTimers, and then call update each tick. update advances frames at half of frameDelay,
 * toggles GameScreen flash flags, flags frame 6 as the hit frame and ends the run after the last
 * frame.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteStack {
    private Image image;
    public Sprite sprite;
    public int count;
    /**
     * Holds at most 50 positions; an index above 49 in addPosition throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] xPositions = new int[50];
    private int baseY;
    public int frameCount;
    public boolean active;
    public long lastFrameTime = 0L;
    public long startTime = 0L;
    public long holdTime = 0L;
    public long resetTime = 0L;
    public long minInterval = 100L;
    public long maxDuration = 25000L;
    /**
     * update waits frameDelay / 2 per frame, so the default is 75 ms.
     */
    public int frameDelay = 150;
    public boolean hitFrame = false;
    public boolean ready = false;
    private int bobOffset = 0;

    public SpriteStack(Image image, int frameCount) {
        this.image = image;
        this.frameCount = frameCount;
        this.sprite = new Sprite(image, image.getWidth() / frameCount, image.getHeight());
    }

    public final void addPosition(int index, int x, int y) {
        this.xPositions[index] = x;
        this.baseY = y;
        // count becomes index+1, so positions must be added in rising index order; adding a lower
        // index later cuts off the higher ones.
        this.count = index + 1;
    }

    /**
     * Leaves count unchanged, so nothing is drawn unless count is already at least 1.
     */
    public final void setSinglePosition(int x, int y) {
        this.xPositions[0] = x;
        this.baseY = y;
    }

    /**
     * Must precede update so the 300 ms and 400 ms flash windows are measured from this call.
     */
    public final void resetTimers() {
        this.lastFrameTime = System.currentTimeMillis();
        this.startTime = System.currentTimeMillis();
    }

    public final void update() {
        this.active = true;
        // Net effect per call: before 300 ms flashOn stays true; from 300 to 400 ms flashOn is
        // false and flashHold true; after 400 ms both end false.
        GameScreen.flashOn = true;
        if(System.currentTimeMillis() - this.startTime >= 300L && GameScreen.flashOn) {
            GameScreen.flashOn = false;
            GameScreen.flashHold = true;
        }

        if(System.currentTimeMillis() - this.startTime >= 400L && GameScreen.flashHold) {
            GameScreen.flashHold = false;
        }

        if(System.currentTimeMillis() - this.lastFrameTime >= this.frameDelay / 2) {
            if(this.sprite.getFrame() < this.frameCount - 1) {
                this.sprite.nextFrame();
                // hitFrame is true only on the update that lands on frame 6.
                if(this.sprite.getFrame() == 6) {
                    this.hitFrame = true;
                } else {
                    this.hitFrame = false;
                }

                this.lastFrameTime = System.currentTimeMillis();
            } else {
                // The frame stays at the last one, and count 0 makes both paint loops draw
                // nothing.
                this.active = false;
                this.count = 0;
            }
        }

        if(this.sprite.getFrame() == 0) {
            // bobOffset grows 5 px per update while on frame 0 and resets once the frame moves on.
            this.bobOffset += 5;
        } else {
            this.bobOffset = 0;
        }
    }

    public final void restartAnimation() {
        // Only rewinds a finished run; calls mid-animation do nothing, and positions cleared by
        // update must be added again.
        if(this.sprite.getFrame() >= this.frameCount - 1) {
            this.sprite.setFrame(0);
        }
    }

    public final void paintStack(Graphics g, int offsetY) {
        for(int i = 0; i < this.count; ++i) {
            // The sprite is centred horizontally on its x, with its bottom at baseY plus offsetY.
            this.sprite.setPosition(this.xPositions[i] - this.sprite.getWidth() / 2, this.baseY - this.sprite.getHeight() + offsetY);
            this.sprite.paint(g);
            // three extra 59px segments stacked above the sprite
            g.drawRegion(this.image, this.sprite.getFrame() * this.sprite.getWidth(), 0, this.sprite.getWidth(), 59, 0, this.xPositions[i] - this.sprite.getWidth() / 2, this.baseY - this.sprite.getHeight() - 59 + offsetY, 0);
            // Each slice copies the top 59 rows of the current frame cell (x = frame × width), so
            // offsets of 59, 118 and 177 tile the slices without gaps.
            g.drawRegion(this.image, this.sprite.getFrame() * this.sprite.getWidth(), 0, this.sprite.getWidth(), 59, 0, this.xPositions[i] - this.sprite.getWidth() / 2, this.baseY - this.sprite.getHeight() - 118 + offsetY, 0);
            g.drawRegion(this.image, this.sprite.getFrame() * this.sprite.getWidth(), 0, this.sprite.getWidth(), 59, 0, this.xPositions[i] - this.sprite.getWidth() / 2, this.baseY - this.sprite.getHeight() - 177 + offsetY, 0);
        }

    }

    public final void paintWithBob(Graphics g, int offsetY) {
        for(int i = 0; i < this.count; ++i) {
            if(this.sprite.getFrame() == 0) {
                // Frame 0 is raised by a full extra sprite height, with bobOffset pulling it down
                // 5 px per update.
                this.sprite.setPosition(this.xPositions[i] - this.sprite.getWidth() / 2, this.baseY - 2 * this.sprite.getHeight() + offsetY + this.bobOffset);
            } else {
                this.sprite.setPosition(this.xPositions[i] - this.sprite.getWidth() / 2, this.baseY - this.sprite.getHeight() + offsetY + this.bobOffset);
            }

            this.sprite.paint(g);
        }

    }

    public final void release() {
        this.sprite = null;
        this.image = null;
        this.xPositions = null;
        // After the references are dropped, update and paint can no longer be used on this object.
        Runtime.getRuntime().gc();
    }
}

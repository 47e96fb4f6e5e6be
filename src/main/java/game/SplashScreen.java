/*
 * A full-screen intro animation runs on its own thread through run(). Each pass clears the screen
 * to white and paints four sprites: a dropping graphic, a logo and two walking figures. It then
 * advances a step counter through phases -1 to 11 and sleeps to hold a per-phase frame time. The
 * phases play in a fixed order: the graphic falls, bounces and plays its frames, the logo and one
 * figure rise into view, the other figure walks in and away, and both leave to the left. At the
 * end the loop stops, the sprites are released, and the owner's menu is created if needed and
 * shown. Images load through loadImage, which unscrambles resource bytes before decoding them.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class SplashScreen extends GameCanvas
  implements Runnable
{

  private Sprite dropSprite;
  private Sprite logoSprite;
  private Sprite runnerSprite;
  private Sprite guardSprite;
  private ChienBinhRong owner;
  private int dropX;
  private int dropY;
  /**
   * Target milliseconds per frame, which each phase sets for itself.
   */
  private int frameDelay = 1;
  /**
   * The current animation step, running from -1 to 11. Each phase resets counter when it moves on,
   * so the next phase starts counting from zero.
   */
  private int phase = -1;
  private Graphics graphics;
  private int frameStart = 0;
  private int frameEnd = 0;
  /**
   * Pushes the logo and the standing figure down; phase 4 counts it from 34 to 0 so both slide up.
   */
  private int logoOffset = 34;
  /**
   * Vertical step of the dropping graphic, which grows every frame to give acceleration.
   */
  private int speed = 1;
  private int guardX;
  private int runnerX;
  private int counter = 0;
  private int runnerSpeed = 7;
  private int baseY;
  private int[] guardFrames;
  private int[] runnerFrames;
  private int[] guardRunFrames;
  private boolean running;

  public SplashScreen(ChienBinhRong owner)
  {
    // Passing false keeps key events delivered to the canvas's key handlers.
    super(false);
    this.guardFrames = new int[] { 6, 7 };
    this.runnerFrames = new int[] { 0, 1, 2, 3, 4, 5};
    this.guardRunFrames = new int[] { 0, 1, 2, 3, 4, 5 };
    this.running = true;
    this.owner = owner;
    setFullScreenMode(true);
    this.graphics = getGraphics();
    this.dropSprite = new Sprite(loadImage("1102"), 120, 49);
    this.logoSprite = new Sprite(loadImage("gamehd"), 176, 34);
    this.guardSprite = new Sprite(loadImage("po"), 31, 53);
    this.guardSprite.setFrameSequence(this.guardFrames);
    this.runnerSprite = new Sprite(loadImage("pi"), 37, 64);
    this.runnerSprite.setFrameSequence(this.runnerFrames);
    this.logoSprite.setVisible(false);
    // 60 is half the 120 px frame width, so the graphic is centered before the extra 5 px applied
    // at paint time.
    this.dropX = (getWidth() / 2 - 60);
    this.dropY = -50;
    // guardX and runnerX are center x values. They start half a sprite beyond the right and left
    // edges, so both figures begin just off screen.
    this.guardX = getWidth() + this.guardSprite.getWidth() / 2;
    this.runnerX = (-this.runnerSprite.getWidth() / 2);
    this.baseY = (getHeight() / 2);
  }

  public final void run()
  {

    while (this.running)
        try {
            // Both timestamps are truncated to int, but their difference stays correct for short
            // frames.
            this.frameStart = (int) System.currentTimeMillis();
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            if (this.logoSprite.isVisible()) {
                this.logoSprite.setPosition(getWidth() / 2 - this.logoSprite.getWidth() / 2, getHeight() / 2 - this.logoSprite.getHeight() + this.logoOffset);
                this.logoSprite.paint(graphics);
            }
            if (this.guardSprite.isVisible()) {
                this.guardSprite.setPosition(this.guardX - this.guardSprite.getWidth() / 2, this.baseY - this.guardSprite.getHeight() + this.logoOffset);
                this.guardSprite.paint(graphics);
            }
            if (this.runnerSprite.isVisible()) {
                this.runnerSprite.setPosition(this.runnerX - this.runnerSprite.getWidth() / 2, this.baseY - this.runnerSprite.getHeight());
                this.runnerSprite.paint(graphics);
            }
            // The graphics color is still white, so this band hides whatever lies below
            // mid-screen. The logo and the figure, pushed down by logoOffset, appear to rise out
            // of it.
            if (this.phase == 4) {
                graphics.fillRect(0, getHeight() / 2, getWidth(), 50);
            }
            if (this.dropSprite.isVisible()) {
                this.dropSprite.setPosition(this.dropX + 5, this.dropY);
                this.dropSprite.paint(graphics);
            }

            switch(phase) {
                // The pause lasts 101 frames of at least 1 ms each.
                case -1:
                    this.counter += 1;
                    if(this.counter > 100){
                        this.counter = 0;
                        this.phase += 1;
                    }
                    break;
              	// The speed grows by 5 per frame and is clipped so the graphic lands exactly at
              	// mid-height minus 10. From -50 it moves to -49, -43 and -32.
              	case 0:
                    if (this.dropY >= getHeight() / 2 - 10)
                    {
                      this.dropY = (getHeight() / 2 - 10);
                      this.phase += 1;
                      this.frameDelay = 10;
                      this.speed = 3;
                    } else {
                        if(this.speed + this.dropY > getHeight() / 2 - 10)
                            this.speed = (getHeight() / 2 - this.dropY - 10);
                            this.dropY += this.speed;
                            this.speed += 5;
                    }break;
                // The second fall accelerates by 1 per frame at the 10 ms delay left by phase 1.
                // It then switches to 100 ms frames for phase 3.
                case 2:
                    if (this.dropY >= getHeight() / 2 - 10)
                    {
                      this.dropY = (getHeight() / 2 - 10);
                      this.phase += 1;
                      this.frameDelay = 100;
                      this.speed = 1;
                    } else {
                        if(this.speed + this.dropY > getHeight() / 2 - 10)
                            this.speed = (getHeight() / 2 - this.dropY - 10);
                            this.dropY += this.speed;
                            this.speed += 1;
                    }
                    break;
                // The bounce lasts 7 frames with upward steps of 3 through 9, which lift the
                // graphic 42 px before phase 2 drops it again.
                case 1:
                    this.frameDelay = 10;
                    this.dropY -= this.speed;
                    this.speed += 1;
                    this.counter += 1;
                    if (this.counter > 6)
                    {
                        this.phase += 1;
                        this.speed = 1;
                        this.counter = 0;
                    }break;
                // The graphic plays through its frame sequence until it wraps to 0, then holds
                // frame 8. The logo appears and the standing figure is placed 23 px right of
                // center.
                case 3:
                    this.frameDelay = 10;
                    this.dropSprite.nextFrame();
                    if (this.dropSprite.getFrame() == 0)
                    {
                        this.phase += 1;
                        this.frameDelay = 30;
                        this.dropSprite.setFrame(8);
                        this.logoSprite.setVisible(true);
                        this.guardX = (getWidth() / 2 + 23);
                    }break;
                // The logo rises 1 px per 30 ms frame, 34 frames in all, while the figure steps
                // once every fourth frame.
                case 4:
                    this.counter += 1;
                    if (this.counter > 3)
                    {
                        this.counter = 0;
                        this.guardSprite.nextFrame();
                    }
                    if (this.logoOffset > 0)
                        this.logoOffset -= 1;
                    else {
                        this.phase += 1;}
                    break;
                // The walker moves 7 px per 80 ms frame until its center reaches 11 px left of
                // mid-screen. It then switches to frames 6 and 7.
                case 5:
                    this.counter += 1;
                    if (this.counter > 1)
                    {
                        this.counter = 0;
                        this.guardSprite.nextFrame();
                    }
                    this.frameDelay = 80;
                    this.runnerSprite.nextFrame();
                    if (this.runnerX < getWidth() / 2 - 11){
                        this.runnerX += this.runnerSpeed;}
                    else
                    {
                        this.runnerSprite.setFrameSequence(new int[] { 6, 7 });
                        this.phase += 1;}
                    break;
                // Lasts 10 frames of 150 ms, and the standing figure changes to frames 8 and 9 at
                // the fifth.
                case 6:
                    this.frameDelay = 150;
                    this.guardSprite.nextFrame();
                    this.runnerSprite.nextFrame();
                    this.counter += 1;
                    if (this.counter == 5)
                        this.guardSprite.setFrameSequence(new int[] { 8, 9 });
                    else if (this.counter == 10)
                    {
                        this.phase += 1;
                        this.counter = 0;
                    }break;
                // Transform 2 is Sprite.TRANS_MIRROR, so the walker faces back the way it came and
                // resumes its walking frames.
                case 7:
                    this.counter += 1;
                    this.guardSprite.nextFrame();
                    this.runnerSprite.nextFrame();
                    if (this.counter == 1)
                    {
                        this.runnerSprite.setFrameSequence(this.runnerFrames);
                        this.runnerSprite.setTransform(2);
                        this.phase += 1;
                        this.counter = 0;
                    }
                // The standing figure steps on even counts and changes sequence at count 9.
                // Meanwhile the walker moves left until it is one sprite width past the left edge.
                case 8:
                    this.counter += 1;
                    if (this.counter % 2 == 0)
                        this.guardSprite.nextFrame();
                    else if (this.counter == 9)
                    {
                        this.phase += 1;
                        this.counter = 0;
                        this.guardSprite.setFrameSequence(new int[] { 10, 11 });
                    }
                    this.frameDelay = 80;
                    this.runnerSprite.nextFrame();
                    if (this.runnerX > -this.runnerSprite.getWidth())
                        this.runnerX -= this.runnerSpeed;
                    break;
                case 9:
                    this.counter += 1;
                    if (this.counter % 2 == 0)
                        this.guardSprite.nextFrame();
                    else if (this.counter == 9)
                    {
                        this.phase += 1;
                        this.counter = 0;
                        this.guardSprite.setFrameSequence(this.guardRunFrames);
                    }
                    this.frameDelay = 80;
                    this.runnerSprite.nextFrame();
                    if (this.runnerX > -this.runnerSprite.getWidth())
                        this.runnerX -= this.runnerSpeed;
                    break;
                // Both figures move left at the same speed until the second one is fully off
                // screen.
                case 10:
                    this.runnerSprite.nextFrame();
                    this.guardSprite.nextFrame();
                    if (this.guardX > -this.guardSprite.getWidth())
                    {
                        this.runnerX -= this.runnerSpeed;
                        this.guardX -= this.runnerSpeed;
                    }
                    else
                    {
                        this.phase += 1;
                    }break;
                // Phase 10 never resets counter, so this phase waits 11 frames. Dropping the
                // sprite references before gc lets their images be reclaimed, and the menu is
                // built only on first use.
                case 11:
                    this.counter += 1;
                    if (this.counter > 10)
                    {
                        this.running = false;
                        this.dropSprite = null;
                        this.logoSprite = null;
                        this.guardSprite = null;
                        this.runnerSprite = null;
                        Runtime.getRuntime().gc();
                        if (this.owner.menu == null) {
                            this.owner.menu = this.owner.getMenu();
                        }
                        this.owner.switchDisplayable(null, this.owner.menu);
                    } break;
            }
            this.frameEnd = (int) System.currentTimeMillis();
            try
            {
              // The thread sleeps for the rest of the frame time, and for at least 1 ms. Example:
              // an 80 ms delay with 15 ms of work sleeps 65 ms.
              if (this.frameDelay - (this.frameEnd - this.frameStart) > 1)
                Thread.sleep(this.frameDelay - (this.frameEnd - this.frameStart));
              else
                Thread.sleep(1L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            // The frame is shown after the sleep, so each phase's frameDelay sets how long the
            // previous frame stays visible.
            flushGraphics();
        } catch (RuntimeException e) {
                e.printStackTrace();
        }
    }

  // Image resources are stored with every third byte scrambled.
  private Image loadImage(String name)
  {
    try
    {
      InputStream stream = getClass().getResourceAsStream(new StringBuffer().append("/pipogame/image/").append(name).toString());
      // The buffer is sized from available(), and readFully then fills it completely.
      byte[] data = new byte[stream.available()];
      new DataInputStream(stream).readFully(data);
      stream.close();
      // Bytes 0, 3, 6 and so on are each bitwise inverted and then reduced by 14, wrapping within
      // a byte, before the image is decoded.
      for (int i = 0; i < data.length; i += 3)
      {
        data[i] = ((byte)(data[i] ^ 0xFFFFFFFF));
        data[i] = ((byte)(data[i] - 14));
      }
      return Image.createImage(data, 0, data.length);
    }
    catch(IOException e)
    {
      // The IOException leaves as an unchecked exception. sneakyThrow itself throws, so the outer
      // throw is never reached and only ends the method.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}

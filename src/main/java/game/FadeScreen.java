/*
 * Runs one enemy that patrols between two x bounds, chases and attacks the player, takes hits and
 * dies. The caller runs place once, then update and render every frame; shift keeps it aligned
 * with a scrolled world and dispose drops its images. update is a state machine over state (0
 * stand, 1 run, 2 attack, 3 die, 4 dissolve into DraculaBat particles and re-form), with frames
 * timed on wall-clock delays from lastFrameTime. A hit sets damage, showDamage and hitCount.
 * render floats the number upward, then clears hitCount so the next hit can apply damage again.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FadeScreen
{
		private Image standImage;
    private Image runImage;
    private Image attackImage;
    private Image dieImage;
    private Sprite standSprite;
    private Sprite runSprite;
    private Sprite attackSprite;
    private Sprite dieSprite;
    public Sprite sprite;
    public int x;
    private int y;
    private int leftBound;
    private int rightBound;
    /**
     * One timestamp shared by every animation in update and by place; changeState does not reset
     * it, so a new state's first frame may advance on the very next tick.
     */
    private long lastFrameTime = 0L;
    /**
     * Times only the hit-effect animation in render, separate from lastFrameTime.
     */
    private long lastEffectTime = 0L;
    
    private long standDelay = 150L;
    private long runDelay = 150L;
    private long attackDelay = 100L;
    private long dieDelay = 200L;
    /**
     * 0 stand, 1 run, 2 attack, 3 die (hp at or below zero), 4 dissolved into particles.
     */
    private int state;
    /**
     * 1 moves toward larger x with no transform; 0 moves toward smaller x and mirrors the sprites.
     */
    private int direction;
    /**
     * Counts attackDelay ticks since the attack began, not sprite frames: the sprite stops at
     * frame 3 while this keeps counting to 5, where the attack resolves.
     */
    private int attackFrames = 0;
    private int blinkCount = 0;
    /**
     * Completed stand loops (ticks on the last of five frames while the player is in range). They
     * gate attacks and end a retreat.
     */
    private int standCount;
    /**
     * Completed run loops; 4 or more allows an attack, 5 forces a stand-and-retreat.
     */
    private int runCount;
    public int hp;
    public int maxHp;
    private int damage;
    private int damageOffsetY = 0;
    /**
     * Hits since the last damage number finished; only the tick that reaches the expected count
     * applies damage, so one blow spanning several ticks subtracts hp once.
     */
    private int hitCount = 0;
    /**
     * With maxDamage this gives the wolf's blow on the player: 35 plus nextInt(25), so 35 to 59.
     */
    private int minDamage = 35;
    private int maxDamage = 60;
    
    public boolean blinkVisible = false;
    /**
     * While true the wolf stands still instead of chasing, until standCount reaches 10.
     */
    private boolean retreating = false;
    private boolean showDamage = false;
    private boolean showAttackEffect;
    public boolean removed = false;
    
    private Image mobDieImage;
    private Sprite mobDieSprite;
    /**
     * False while in state 4, which hides the main sprite and lets particles draw.
     */
    private boolean alive = true;
    private boolean showDieSprite;
    /**
     * True while the mobDie animation plays on entering state 4; particles spawn only after it
     * ends.
     */
    private boolean dieStarted;
    /**
     * Makes the re-forming animation restart at frame 0 exactly once.
     */
    private boolean dieFrameReset;
    /**
     * Start of the 8 second dissolved period; pushed forward every tick while the screen is
     * frozen.
     */
    private long deathTime;
    private DraculaBat[] particles;
    
    public FadeScreen()
    {
        // Full health is 800; render scales the health bar against maxHp.
        this.hp = this.maxHp = 800;
        try
        {
            if (this.standImage == null) {
                this.standImage = Image.createImage("/wolfStand.png");
            }
            // Frame counts per sheet: stand 5, run 4, attack 4, die 2, mobDie 6, all one row high.
            this.standSprite = new Sprite(this.standImage, this.standImage.getWidth() / 5, this.standImage.getHeight());
            
            if (this.runImage == null) {
                this.runImage = Image.createImage("/wolfRun.png");
            }
            this.runSprite = new Sprite(this.runImage, this.runImage.getWidth() / 4, this.runImage.getHeight());
            
            if (this.attackImage == null) {
                this.attackImage = Image.createImage("/wolfAttack.png");
            }
            this.attackSprite = new Sprite(this.attackImage, this.attackImage.getWidth() / 4, this.attackImage.getHeight());
            
            if (this.dieImage == null) {
                this.dieImage = Image.createImage("/wolfDie.png");
            }
            this.dieSprite = new Sprite(this.dieImage, this.dieImage.getWidth() / 2, this.dieImage.getHeight());
            
            // The effect sheet has two halves; the attack draws the left half, then the right.
            if (this.effectImage == null) {
                this.effectImage = Image.createImage("/wolfEff.png");
            }
            this.mobDieImage = Image.createImage("/mobDie.png");
            this.mobDieSprite = new Sprite(this.mobDieImage, this.mobDieImage.getWidth() / 6, this.mobDieImage.getHeight());
        }
        catch (IOException e)
        {
            // A failed load leaves that sprite and every later one null, and place, update and
            // render all use them.
            e.printStackTrace();
        }
    }
    
    /**
     * Resets to standing, facing direction 1, and sets the patrol bounds that running turns back
     * at.
     */
    public final void place(final int x, final int y, final int startX, final int endX) {
        this.x = x;
        this.y = y;
        this.state = 0;
        this.leftBound = startX;
        this.rightBound = endX;
        this.direction = 1;
        if (this.standSprite != null) {
            this.sprite = this.standSprite;
        }
        if (System.currentTimeMillis() - this.lastFrameTime >= this.standDelay) {
        	this.sprite.nextFrame();
        	this.lastFrameTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Swaps the active sprite and resets the counters for the new state. The run and stand
     * counters restart at zero, so each state earns its attack again.
     */
    private void changeState(final int newState) {
        switch (newState) {
            case 0: {
                this.standCount = 0;
                this.sprite = this.standSprite;
                this.sprite.setFrame(0);
                this.state = 0;
                break;
            }
            case 1: {
                this.sprite = this.runSprite;
                this.sprite.setFrame(0);
                this.state = 1;
                this.runCount = 0;
                break;
            }
            case 2: {
                this.sprite = this.attackSprite;
                if (this.sprite.getFrame() > 0) {
                	this.sprite.setFrame(0);
                }
                this.state = 2;
                this.attackFrames = 0;
                break;
            }
            case 3: {
                // update calls this every tick while hp is at or below zero; the guard keeps the
                // die animation from restarting each time.
                if (this.sprite != this.dieSprite) {
                    this.sprite = this.dieSprite;
                    if (this.sprite.getFrame() > 0) {
                    	this.sprite.setFrame(0);
                    }
                    this.state = 3;
                    break;
                }
                break;
            }
        	// Hides the main sprite, starts mobDie from frame 0 and clears both loop counters.
        	// This also stops the stand and run gates from immediately firing another attack.
        	case 4:
        	{
        		System.out.println("changeac");
        		this.standCount = 0;
        		this.runCount = 0;
        		this.dieStarted = true;
        		this.dieFrameReset = false;
        		mobDieSprite.setFrame(0);
        		alive = false;
        		showDieSprite = true;
        		deathTime = System.currentTimeMillis();
        		this.state = 4;
        	}
        }
    }
		
		private void flipDirection() {
				if (this.direction == 0) {
						this.direction = 1;
						return;
				}
				this.direction = 0;
		}
		
		/**
		 * Moves the wolf, both patrol bounds and any live particles by dx together, so patrol
		 * limits stay fixed relative to the world.
		 */
		public final void shift(final int dx) {
				this.x += dx;
        this.leftBound += dx;
        this.rightBound += dx;
        
     		if(particles != null)
     		{
     			for(int i = 0; i < particles.length; i++)
     			{
     				DraculaBat.shiftX(particles[i], dx);
     			}
    		}
		}
    
		/**
		 * Compares horizontal centres. With screenWidth 240, a wolf centre of 300 and a player
		 * centre of 100 differ by 200, so this is true; a difference of 240 or more is false.
		 */
		private boolean isInRange(final Player player) {
				if (x + this.sprite.getWidth() / 2 - (player.posX + player.currentSprite.getWidth() / 2) < GameScreen.screenWidth
                && x + this.sprite.getWidth() / 2 - (player.posX + player.currentSprite.getWidth() / 2) > -GameScreen.screenWidth) {
						return true;
				}
				return false;
		}
		
		/**
		 * nextInt(range) needs maxDmg above minDmg. Damage is minDmg plus that offset, applied
		 * only on the first hit of the current number display.
		 */
		public final void takeDamage(final int minDmg, final int maxDmg) {
        final int range = maxDmg - minDmg;
        final int rand = ChienBinhRong.ran.nextInt(range);
        ++this.hitCount;
        if (this.hitCount == 1) {
        	this.damage = minDmg + rand;
            this.hp -= this.damage;
        }
        this.showDamage = true;
    }
    
		public final void update(final Player player) {
			if (this.hp > 0)
			{
				if(this.state == 4)
				{
					if(this.dieStarted){
						// Plays mobDie frames 0 to 5 at 120 ms each, then swaps it for particles.
						if (System.currentTimeMillis() - lastFrameTime >= 120L) {
							if (mobDieSprite.getFrame() < 5)
							{
								mobDieSprite.nextFrame();
								lastFrameTime = System.currentTimeMillis();
							}
							else
							{
								showDieSprite = false;
								
								//Xử lý đẻ particle
								int num = 3 + ChienBinhRong.ran.nextInt(5);
								if(particles == null)
								{
									particles = new DraculaBat[num];
									
									for(int i = 0; i < particles.length; i++)
									{
										// Scattered from x-70 to x+59, and 21 to 80 pixels above
										// the top of a stand frame.
										particles[i] = new DraculaBat(this, (x - 70 + ChienBinhRong.ran.nextInt(130)), (y - standImage.getHeight() - 80 + ChienBinhRong.ran.nextInt(60)));
									}
								}
								dieStarted = false;
							}
						}
					}

					if(particles != null)
					{
						for(int i = 0; i < particles.length; i++)
						{
							particles[i].update(player);
						}
					}
					
					//Đóng băng particle
					if(GameScreen.talkActive)
					{
						// Reset on each frozen tick, so the 8 s count starts only when the freeze
						// ends.
						this.deathTime = System.currentTimeMillis();
					}
					
					if((System.currentTimeMillis() - this.deathTime) >= 8000L && !dieStarted)
					{
						// On the first expiry tick particles are dropped; the following ticks take
						// the else branch and play mobDie again before the wolf reappears.
						if(particles != null)
						{
							for(int i = 0; i < particles.length; i++)
							{
								particles[i] = null;
							}
							particles = null;
							Runtime.getRuntime().gc();
						}
						else
						{
							if(!dieFrameReset)
							{
								mobDieSprite.setFrame(0);
								dieFrameReset = true;
							}
							showDieSprite = true;
							if(System.currentTimeMillis() - lastFrameTime >= 120L)
							{
								if (mobDieSprite.getFrame() < 5)
								{
									mobDieSprite.nextFrame();
								}
								else
								{
									// After the replay the wolf is visible again and back to
									// standing, with hp unchanged.
									alive = true;
									showDieSprite = false;
									this.changeState(0);
								}
								lastFrameTime = System.currentTimeMillis();
							}
						}
					}
				}
				// True when the player overlaps the wolf or is within 20 px of either edge.
				// Example: x 100, width 80, player.posX 190 is within 200, so the wolf may strike.
				boolean inReach = this.isInRange(player) && (x + this.sprite.getWidth() + 20 >= player.posX && player.posX >= x 
					|| x - 20 <= player.posX + player.currentSprite.getWidth() && x >= player.posX);
				if (this.isInRange(player)) {
						if (inReach) {
                // Attacks only after 4 run loops or 3 stand loops, first turning to face the
                // player.
                if (this.runCount >= 4 && this.state == 1 || this.state == 0 && this.standCount >= 3) {
                	if (player.posX < x && this.direction == 1 || player.posX + player.currentSprite.getWidth() > x + this.sprite.getWidth() && this.direction == 0) {
                		this.flipDirection();
                	}
                	//Ngẫu nhiên tấn công thường hoặc nhấn tộc
                	if(ChienBinhRong.ran.nextInt(100) < 35)
                	{
                		// 35 in 100 rolls give a normal attack; the other 65 dissolve into state
                		// 4.
                		this.changeState(2);
                	}
                	else
                	{
                		this.changeState(4);
                	}
                }
            }
        		else if(state != 4) {
                // Out of reach but in range: turn toward the player and start running, unless
                // already running or attacking.
                if (!this.retreating) {
                        if (player.posX < x && this.direction == 1 || player.posX > x && this.direction == 0) {
                        	this.flipDirection();
                        }
                        if (this.state != 2 && this.state != 1) {
                            this.changeState(1);
                        }
                }
                else {
                    if (this.state != 0) {
                        this.changeState(0);
                    }
                    // After 10 stand loops the retreat ends and the chase resumes.
                    if (this.standCount >= 10) {
                        this.retreating = false;
                        this.changeState(1);
                        this.standCount = 0;
                    }
                }
            }
            // Five run loops without reaching the player end the chase with a retreat.
            if (this.runCount >= 5) {
                this.changeState(0);
                this.retreating = true;
                this.runCount = 0;
            }
        }else if (this.state != 0 && this.state != 4) {
            // Player out of range: stand idle unless dissolved.
            this.changeState(0);
        }
				if (this.state == 0) {
						if (this.sprite == this.standSprite) {
								if (this.direction == 1) {
										this.sprite.setTransform(0);
								}
								else {
										this.sprite.setTransform(2);
								}
								if (System.currentTimeMillis() - this.lastFrameTime >= this.standDelay) {
										this.sprite.nextFrame();
										this.lastFrameTime = System.currentTimeMillis();
										// Counts a loop only on the last of the five stand frames
										// while alive and the player is in range.
										if (this.sprite.getFrame() >= 4 && this.isInRange(player) && alive) {
												++this.standCount;
										}
								}
						}
				}
				else if (this.state == 1) {
						if (this.sprite == this.runSprite) {
								if (this.direction == 0) {
										this.sprite.setTransform(2);
										// Turns 10 px before the left bound. On the right, the
										// sprite width counts too: x 400, width 80 and rightBound
										// 490 turn it back.
										if (this.x - 10 <= this.leftBound) {
												this.flipDirection();
										}
								}
								else {
										this.sprite.setTransform(0);
										if (this.x + this.sprite.getWidth() + 10 >= this.rightBound) {
												this.flipDirection();
										}
								}
								// Each run tick moves 15 px, so speed depends on runDelay, not
								// frame rate.
								if (System.currentTimeMillis() - this.lastFrameTime >= this.runDelay) {
										this.sprite.nextFrame();
										if (this.direction == 0) {
												this.x -= 15;
										}
										else {
												this.x += 15;
										}
										this.lastFrameTime = System.currentTimeMillis();
										// Frame 3 is the last run frame, so this counts one per
										// loop.
										if (this.sprite.getFrame() >= 3) {
												++this.runCount;
										}
								}
						}
				}
				else if (this.state == 2) {
						if (this.sprite == this.attackSprite) {
	            		if (this.direction == 0) {
	            			this.sprite.setTransform(2);
	                this.effectTransform = 2;
	            		}
	            		else {
	            			this.sprite.setTransform(0);
	                this.effectTransform = 0;
	            		}
	            		
	            		if (System.currentTimeMillis() - this.lastFrameTime >= this.attackDelay) {
	            			if (this.sprite.getFrame() < 3) {
	            				this.sprite.nextFrame();
	            			}
	                    ++this.attackFrames;
	                    this.lastFrameTime = System.currentTimeMillis();
	            		}
	            		
	            		// Tick 3 shows the first effect half beside the wolf; tick 4 shows the
	            		// second half slightly closer in.
	            		if (this.attackFrames == 3) {
	            			this.effectActive = true;
	                this.effectSrcX = 0;
	                this.effectSrcY = 0;
	                if (this.direction == 0) {
	                    this.effectX = x - 17;
	                    this.effectY = y + 24;
	                }
	                else {
	                	this.effectX = x + 79;
	                	this.effectY = y + 24;
	                }
	            		}
	            		
	            		else if (this.attackFrames == 4) {
	            			this.effectSrcX = this.effectImage.getWidth() / 2;
	                this.effectSrcY = 0;
	                this.effectActive = true;
	                if (this.direction == 0) {
	                    this.effectX = x - 12;
	                    this.effectY = y + 24;
	                }
	                else {
	                	this.effectY = y + 24;
	                	this.effectX = x + 76;
	                }
	            		}
						}
	            
	            // The blow lands at tick 5 unless the player is more than 20 px beyond the edge the
	            // wolf faces, so a player behind the wolf is hit too.
	            if (this.attackFrames >= 5) {
	            		this.effectActive = false;
	            		if(x - 20 <= (player.posX + player.currentSprite.getWidth()) && this.direction == 0 || (x + this.sprite.getWidth() + 20 >= player.posX && this.direction == 1))
	            		{
	            			GameScreen.hitDamage = minDamage + ChienBinhRong.ran.nextInt(maxDamage - minDamage);
                  // Player states 5 and 6 take the hit directly; otherwise GameScreen.hitDamage
                  // and playerHit carry the hit and the player turns to face the wolf.
                  if(player.getState() == 5 || player.getState() == 6)
                  {
                  	player.takeHit(GameScreen.hitDamage);
                  }
                  else
                  {
                  	GameScreen.playerHit = true;
		                if (player.posX < x && player.facing == 10) {
		                	player.toggleFacing();
		                }
		                if (player.posX > x && player.facing == 100) {
		                	player.toggleFacing();
		                }
                  }
	            		}
	            		this.effectActive = false;
	                this.changeState(0);
	            }
				}
        // Player states 4 and 6 damage the wolf when its box overlaps the reach on the player's
        // facing side.
        if((player.getState() == 4 || player.getState() == 6) && state != 4)
        {
        	if(player.facing == 10 && player.posX + player.currentSprite.getWidth() / 2 - 65 < x + sprite.getWidth() && player.posX > x ||
        	player.facing == 100 && player.posX + player.currentSprite.getWidth() / 2 + 50 > x && x + sprite.getWidth() > player.posX)
        	{

	            // Damage is hpStep-3 plus nextInt(8), so hpStep-3 to hpStep+4.
	            int minWolfDmg = Player.hpStep - 3;
	            int maxWolfDmg = Player.hpStep + 5;
	            int rangeWolf = maxWolfDmg - minWolfDmg;
	            int randWolf = ChienBinhRong.ran.nextInt(rangeWolf);
	            ++this.hitCount;
	            // Applies only on the second counted tick of this contact; render resets hitCount
	            // when the number finishes.
	            if (this.hitCount == 2) {
	                this.damage = minWolfDmg + randWolf;
	                this.hp -= this.damage;
	                ImageCache.hitEffect.setFrame(0);
	                this.showAttackEffect = true;
	            }
	            this.showDamage = true;
	            
	            // Attack type 3 shoves the wolf by 10 px the way the player faces, kept inside a
	            // 20 px margin from either screen edge.
	            if(x + this.sprite.getWidth() < GameScreen.screenWidth - 20 && player.attackType == 3 && player.facing == 100)
	            {
	        			x += 10;
	            }
	            if(x > 20 && player.attackType == 3 && player.facing == 10)
	            {
	        			x -= 10;
	            }
	            
	            return;
        	}
    		}
			}
			else {
            this.changeState(3);
            // Die sheet: frame 0, then frame 1, then 10 visibility toggles at 200 ms each. After
            // that the wolf is hidden and removed is set for the caller.
            if (this.sprite == this.dieSprite && System.currentTimeMillis() - this.lastFrameTime >= this.dieDelay) {
                if (this.sprite.getFrame() <= 0) {
                    this.sprite.nextFrame();
                }
                else if (this.blinkCount < 10) {
                    this.blinkVisible = !this.blinkVisible;
                    this.sprite.setVisible(this.blinkVisible);
                    ++this.blinkCount;
                }
                else {
                    this.sprite.setVisible(false);
                    this.removed = true;
                }
                this.lastFrameTime = System.currentTimeMillis();
            }
			}
    }
    
    private Image effectImage;
    private int effectSrcX;
    private int effectSrcY;
    private int effectX;
    private int effectY;
    private int effectTransform;
    /**
     * Set during attack ticks 3 and 4; render draws the effect only in state 2.
     */
    private boolean effectActive = false;
    
    public final void render(final Graphics g) {
    		
    		if(alive)
    		{
    			// y is the wolf's baseline; the sprite is drawn upward from it.
    			this.sprite.setPosition(this.x, this.y - this.sprite.getHeight());
    			this.sprite.paint(g);
    		}
    		else
    		{
    			if(showDieSprite)
    			{
        			// Uses the main sprite's height, so mobDie shares the same baseline.
        			this.mobDieSprite.setPosition(this.x, this.y - this.sprite.getHeight());
        			this.mobDieSprite.paint(g);
    			}
    	
    		}
    		
    		if(particles != null)
    		{
    			for(int i = 0; i < particles.length; i++)
    			{
    				// Particles draw only while the wolf is dissolved.
    				if(particles[i] == null || alive)
    				{
    					continue;
    				}
    				particles[i].render(g);
    			}
    		}

        if (this.state == 2 && this.effectActive) {
            // Draws half the effect sheet from effectSrcX, mirrored by effectTransform (2 is
            // Sprite.TRANS_MIRROR).
            g.drawRegion(this.effectImage, this.effectSrcX, 0, this.effectImage.getWidth() / 2, this.effectImage.getHeight(), this.effectTransform, this.effectX, this.effectY - this.sprite.getHeight(), 0);
        }
       if (!this.removed) {
            final int orange = 16750080;
            final int foreground = 14375000;
            final int background = 8848388;
            g.setColor(orange);
            // The bar is one stand frame wide, centred on screen at y 55, with two 4 px fill
            // strips inside.
            g.drawRect(GameScreen.screenWidth / 2 - this.standImage.getWidth() / 10, 55, this.standImage.getWidth() / 5, 9);
            g.setColor(foreground);
            // Fill scales with hp: frame width 100 and hp 400 of 800 give 400*99/800 = 49 px. Zero
            // or negative hp gives a width fillRect draws nothing for.
            final int hpWidth = this.hp * (this.standImage.getWidth() / 5 - 1) / this.maxHp;
            g.fillRect(GameScreen.screenWidth / 2 - this.standImage.getWidth() / 10 + 1, 56, hpWidth, 4);
            g.setColor(background);
            g.fillRect(GameScreen.screenWidth / 2 - this.standImage.getWidth() / 10 + 1, 60, hpWidth, 4);
    		}

       if (this.showAttackEffect) {
            if (this.direction == 0) {
               ImageCache.hitEffect.setTransform(2);
            }
            else {
                ImageCache.hitEffect.setTransform(0);
            }
            ImageCache.hitEffect.setPosition(this.x + this.sprite.getWidth() / 2 - 30, this.y - this.sprite.getHeight() + this.sprite.getHeight() / 2 - 60);
            ImageCache.hitEffect.paint(g);
            final int frameDuration = 50;
            // Hit effect frames 0 to 4 at 50 ms each, then it stops showing.
            if (System.currentTimeMillis() - this.lastEffectTime >= frameDuration) {
                if (ImageCache.hitEffect.getFrame() < 4) {
                    ImageCache.hitEffect.nextFrame();
                }
                else {
                    this.showAttackEffect = false;
                }
                this.lastEffectTime = System.currentTimeMillis();
            }
        }
       
       
        if (this.showDamage) {
            if (this.damage >= 100) {
                // The digit sheet is 12 cells wide and digit d sits at d cells. Damage 147 draws
                // cells 1, 4 and 7, 18 px apart.
                g.drawRegion(ImageCache.digits, this.damage / 100 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + this.sprite.getWidth() / 2 - 18, this.y - this.standImage.getHeight() - 23 + this.damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, (this.damage - this.damage / 100 * 100) / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + this.sprite.getWidth() / 2, this.y - this.standImage.getHeight() - 23 + this.damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, (this.damage - this.damage / 100 * 100) % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + this.sprite.getWidth() / 2 + 18, this.y - this.standImage.getHeight() - 23 + this.damageOffsetY, 0);
            }
            else {
                // Below 100 two digits are drawn: 47 gives 4 and 7, while 7 gives 0 and 7.
                g.drawRegion(ImageCache.digits, this.damage / 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + this.sprite.getWidth() / 2, this.y - this.standImage.getHeight() - 23 + this.damageOffsetY, 0);
                g.drawRegion(ImageCache.digits, this.damage % 10 * (ImageCache.digits.getWidth() / 12), 0, ImageCache.digits.getWidth() / 12, ImageCache.digits.getHeight(), 0, this.x + this.sprite.getWidth() / 2 + 18, this.y - this.standImage.getHeight() - 23 + this.damageOffsetY, 0);
            }
            // The number rises 1 px per render. After 15 renders it hides and hitCount resets,
            // re-arming damage.
            --this.damageOffsetY;
            if (this.damageOffsetY <= -15) {
                this.damageOffsetY = 0;
                this.showDamage = false;
                this.hitCount = 0;
            }
        }
    }
    
    /**
     * update and render use sprite and the images, so neither may run after this.
     */
    public final void dispose() {
				mobDieImage = null;
    		standImage = null;
        runImage = null;
        attackImage = null;
        dieImage = null;
        effectImage = null;
        standSprite = null;
        runSprite = null;
        attackSprite = null;
        dieSprite = null;
        sprite = null;
        Runtime.getRuntime().gc();
    }
}

/*
 * Drives the dialogue box for one stage: the constructor loads the stage's talk script and box
 * images, render draws the box, one speaker portrait and the current line revealed one character
 * further per call, and advance moves through the script. Each call to advance steps to the next
 * line only once the current line is fully revealed. At fixed stop lines per stage it writes
 * GameScreen's static talkActive, talkCompleted, stageEnding, endingTimer and related flags
 * instead of stepping, which hands control back to the game. skipSection jumps to the stop that
 * closes the current section and fires the same flags. lineIndex, charIndex and charBuffer are the
 * shared state; render must not run after releaseImages, which leaves charBuffer null.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance serves one stage's dialogue. Callers pass a stage number again to advance and
 * skipSection, where it only selects which table of line thresholds is applied to the script
 * loaded here, so it should match the number given to the constructor.
 */
public final class TalkController {
    /**
     * Stage dialogue loaded by the constructor and read line by line through getLine; both the
     * reveal check in advance and every buffer refill read the string at lineIndex.
     */
    private TalkScript script;
    /**
     * Index of the line being shown. It starts at 2 in every stage, and each stage's stop points
     * in advance and skipSection are values of this index.
     */
    private int lineIndex;
    /**
     * Count of characters of the current line revealed so far. Each line change resets it to 1,
     * render adds one per call until it reaches charBuffer.length, and advance steps on only once
     * it is at least the line's string length.
     */
    private int charIndex;
    /**
     * Encoded form of the current line, produced by TextRenderer.encode and passed to
     * TextRenderer.drawText by render; an empty array makes render skip both the text and the
     * reveal counter.
     */
    private byte[] charBuffer;
    /**
     * Box art and the three portraits, loaded once in the constructor and dropped by
     * releaseImages.
     */
    private Image textboxImage;
    private Image suphuImage;
    private Image piTalkingImage;
    private Image poTalkingImage;
    /**
     * Speaker portrait switches. Every assignment in this class turns on at most one of the three,
     * so render draws one portrait or none; a line missing from a stage's portrait switch keeps
     * whichever portrait was on before it.
     */
    private boolean showPiPortrait;
    private boolean showPoPortrait;
    private boolean showSuphuPortrait;
   /**
    * Progress flags shared with other game code. This class only writes them and never reads any:
    * stageEnded, reachedLine29, stage1EventPending (cleared), stage3EventReached and the stage
    * done flags are set at stop lines in advance and skipSection, and the rest are not touched
    * here.
    */
   public boolean stageEnded;
   public boolean reachedLine29 = false;
   public boolean treeDevilTalkStarted = false;
   public boolean bossEnemyTalkStarted = false;
   public boolean bossEnemyDefeated = false;
   public boolean stageFlagF = false;
   public boolean stageFlagG = false;
   public boolean stage3EventReached;
   public boolean stage3TalkDone;
   public boolean anubisTalkStarted = false;
   public boolean anubisDefeated = false;
   public boolean stageFlagL;
   public boolean stage4TalkDone;
   public boolean poseidonTalkStarted;
   public boolean poseidonDefeated;
   public boolean stageFlagP;
   public boolean stage5TalkDone;
   public boolean pirateTalkStarted;
   public boolean pirateDefeated;
   public boolean stage6TalkDone;
   public boolean bossDefeated;
   public boolean treeDevilSecondTalkStarted;
   public boolean treeDevilSecondDefeated;
   public boolean clearedStage;
   public boolean phoenixTalkStarted;
   public boolean phoenixRevived;
   public boolean phoenixDefeated;
   public boolean stage8TalkDone;
   public boolean rewardCollected;
   public boolean horseKnightDefeated;
   public boolean bossSkillEffectDefeated;
   public boolean towerDefeated;
   public boolean queenDefeated;
   public boolean stageFlagUpperH;
   public boolean stageFlagUpperI;
   public boolean stageFlagUpperJ;
   public boolean stageFlagUpperK;
   public boolean stageFlagUpperL;
   public boolean stage9TalkDone;
   public boolean draculaWeakened;
   public boolean draculaDefeated;
   public boolean combatCharacterDefeated;
   public boolean stageFlagUpperQ;
   public boolean stage10FirstTalkDone;
   public boolean stageFlagUpperS;
   public boolean stage10SecondTalkDone;
   public boolean stageFlagUpperU;
   public boolean stage10ThirdTalkDone;
   public boolean stageFlagUpperW;
   public boolean stage10TalkDone;
   public boolean stage1EventPending;

    /**
     * Builds the dialogue for a stage number from 1 to 10. A value outside that range matches no
     * case and leaves script null, so the getLine call at the end throws NullPointerException;
     * callers must stay in range.
     */
    public TalkController(int stageNumber) {
        this.lineIndex = 0;
        // Images load from the application's resources with Image.createImage. An IOException is
        // swallowed and stops loading at the image that failed, so that image and every one after
        // it in this order stay null; render checks only textboxImage for null.
        try {
            if (this.textboxImage == null) {
                this.textboxImage = Image.createImage("/textbox.png");
            }
            if (this.suphuImage == null) {
                this.suphuImage = Image.createImage("/suphu.png");
            }
            if (this.piTalkingImage == null) {
                this.piTalkingImage = Image.createImage("/piTalking.png");
            }
            if (this.poTalkingImage == null) {
                this.poTalkingImage = Image.createImage("/poTalking.png");
            }
        } catch (IOException e) {
        }

        if (script != null) {
            this.script = null;
            Runtime.getRuntime().gc();
        }

        switch (stageNumber) {
            case 1:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage1");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                // Setting only this flag is enough for stages 1 to 4 because the other two still
                // hold their default false in a fresh instance.
                this.showSuphuPortrait = true;
                break;
            case 2:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage2");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showSuphuPortrait = true;
                break;
            case 3:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage3");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPoPortrait = true;
                break;
            case 4:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage4");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPoPortrait = true;
                break;
            case 5:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage5");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                // From stage 5 on all three flags are written, giving the same single Pi portrait.
                // Stages 7 to 10 have no portrait switch in advance and skipSection sets no
                // portraits from stage 4 on, so in stages 7 to 10 Pi stays the only portrait for
                // the whole dialogue.
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
                this.showPoPortrait = false;
                break;
            case 6:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage6");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
                this.showPoPortrait = false;
                break;
            case 7:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage7");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
                this.showPoPortrait = false;
                break;
            case 8:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage8");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
                this.showPoPortrait = false;
                break;
            case 9:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage9");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
                this.showPoPortrait = false;
                break;
            case 10:
                if (this.script == null) {
                    this.script = TalkScript.load("/talk/TalkStage10");
                }

                this.lineIndex = 2;
                this.charIndex = 1;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
                this.showPoPortrait = false;
        }

        this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
        this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
    }

    /**
     * Steps one line unconditionally, with no reveal check and no stop-line handling, and refills
     * the buffer. Together with skipToLine43 it is the only way past a stop line, since advance
     * repeats a stop's flag writes without incrementing. No upper bound is checked here; what
     * happens past the last line is up to TalkScript.getLine.
     */
    public final void nextLine() {
        this.lineIndex++;
        this.charIndex = 1;
        this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
        this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
    }

    public final void skipToLine43(final int stageNumber) {
        this.lineIndex = 43;
        this.charIndex = 1;
        this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
        this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
    }

    // Moves to the next line once the current one is fully shown; at fixed lines it hands
    // control back to the game and picks the speaker portrait.
    public final void advance(int stageNumber) {
        if (stageNumber == 1) {
            if (this.lineIndex < 11) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 11) {
                // Stop at 11: talk hands over to the tutorial, with talkActive cleared and
                // tutorialActive raised in the same call.
                GameScreen.talkActive = false;
                GameScreen.tutorialActive = true;
                GameScreen.talkCompleted = false;
            } else if (this.lineIndex < 24) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 24) {
                // Stop at 24: this dialogue part closes, stage1EventPending is cleared and this
                // instance's stageEnded flag is raised.
                GameScreen.talkActive = false;
                stage1EventPending = false;
                this.stageEnded = true;
                GameScreen.talkCompleted = false;
            } else if (this.lineIndex < 30) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                GameScreen.stageEnding = true;
                GameScreen.tutorialActive = false;
                GameScreen.talkActive = false;
            }

            switch (this.lineIndex) {
                case 3:
                case 5:
                case 7:
                case 9:
                case 11:
                case 12:
                case 14:
                case 16:
                case 18:
                case 22:
                case 24:
                case 25:
                case 27:
                case 29:
                    this.showPiPortrait = true;
                    this.showPoPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                    this.showSuphuPortrait = true;
                    this.showPiPortrait = false;
                    this.showPoPortrait = false;
                    break;
                case 13:
                case 15:
                case 17:
                case 20:
                case 21:
                case 23:
                case 26:
                case 28:
                case 30:
                    this.showPiPortrait = false;
                    this.showPoPortrait = true;
                    this.showSuphuPortrait = false;
                    break;
                case 19:
                    this.showPiPortrait = false;
                    this.showPoPortrait = false;
                    this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 2) {
            if (this.lineIndex < 29) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 29) {
                // Every stop in this class that raises stageEnding also resets endingTimer to 0,
                // except stage 1's final section.
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                GameScreen.talkActive = false;
                this.reachedLine29 = true;
            } else if (this.lineIndex < 42) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                if (this.lineIndex == 42) {
                    GameScreen.talkActive = false;
                    GameScreen.stageTwoEventActive = true;
                }

                if (this.lineIndex < 45) {
                    if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                        ++this.lineIndex;
                        this.charIndex = 1;
                        this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                        this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                    }

                    // This runs right after a possible step, so arriving at 45 clears talkActive
                    // and talkCompleted in that same call; a later call on 45 takes the next
                    // branch and keeps stepping, so 45 is not a stop either.
                    if (this.lineIndex == 45) {
                        GameScreen.talkCompleted = false;
                        GameScreen.talkActive = false;
                    }
                } else if (this.lineIndex < 51) {
                    if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                        ++this.lineIndex;
                        this.charIndex = 1;
                        this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                        this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                    }
                } else {
                    GameScreen.talkActive = false;
                    GameScreen.talkCompleted = false;
                }
            }

            switch (this.lineIndex) {
                case 2:
                case 4:
                case 12:
                case 21:
                case 26:
                case 28:
                case 31:
                case 33:
                case 37:
                case 39:
                case 41:
                case 43:
                case 45:
                case 46:
                case 48:
                case 50:
                    this.showPiPortrait = true;
                    this.showPoPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 3:
                case 6:
                case 8:
                case 10:
                case 15:
                case 17:
                case 20:
                case 22:
                case 24:
                    this.showSuphuPortrait = true;
                    this.showPiPortrait = false;
                    this.showPoPortrait = false;
                    break;
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 14:
                case 16:
                case 18:
                case 19:
                case 23:
                case 25:
                case 27:
                case 29:
                case 30:
                case 32:
                case 34:
                case 36:
                case 38:
                case 40:
                case 42:
                case 44:
                case 49:
                case 51:
                    this.showPoPortrait = true;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 47:
                    this.showPoPortrait = false;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 3) {
            if (this.lineIndex < 4) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 4) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 6) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 6) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 13) {
                if (this.lineIndex == 10) {
                    stage3EventReached = true;
                }

                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                this.stage3TalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
            }

            switch (this.lineIndex) {
                case 3:
                case 6:
                case 8:
                case 12:
                    this.showPiPortrait = true;
                    this.showPoPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 2:
                case 4:
                case 9:
                case 11:
                case 13:
                    this.showPoPortrait = true;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 5:
                case 7:
                case 10:
                    this.showPoPortrait = false;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 4) {
            if (this.lineIndex < 5) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 5) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 7) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 7) {
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
            } else if (this.lineIndex < 11) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                GameScreen.talkActive = false;
                stage4TalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
            }

            switch (this.lineIndex) {
                case 2:
                case 5:
                    this.showPoPortrait = false;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 3:
                case 6:
                    this.showPoPortrait = false;
                    this.showPiPortrait = true;
                    this.showSuphuPortrait = false;
                    break;
                case 4:
                case 7:
                case 9:
                case 11:
                    this.showPoPortrait = true;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 8:
                case 10:
                    this.showPoPortrait = false;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = true;
            }
        } else if (stageNumber == 5) {
            if (this.lineIndex < 3) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 3) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
            } else if (this.lineIndex < 7) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 7) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
            } else if (this.lineIndex < 17) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage5TalkDone = true;
            }

            switch (this.lineIndex) {
                case 2:
                case 11:
                case 13:
                case 15:
                case 17:
                    this.showPoPortrait = false;
                    this.showPiPortrait = true;
                    this.showSuphuPortrait = false;
                    break;
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 16:
                    this.showPoPortrait = true;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 4:
                case 6:
                case 9:
                case 12:
                case 14:
                    this.showPoPortrait = false;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 6) {
            // Stage 6: stops at 6 and 16 pause the talk, with stepping in between, and 19 or
            // beyond sets talkCompleted and stage6TalkDone without raising stageEnding.
            if (this.lineIndex < 6) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 6) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 16) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 16) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 19) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = false;
                stage6TalkDone = true;
            }

            switch (this.lineIndex) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 14:
                    this.showPoPortrait = true;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
                    break;
                case 3:
                case 5:
                case 10:
                case 12:
                case 16:
                    this.showPoPortrait = false;
                    this.showPiPortrait = true;
                    this.showSuphuPortrait = false;
                    break;
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                    this.showPoPortrait = false;
                    this.showPiPortrait = false;
                    this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 7) {
            // Stage 7: stops at 5 and 8 pause the talk, and 14 or beyond completes the talk and
            // starts the ending. No portrait switch follows for stages 7 to 10.
            if (this.lineIndex < 5) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 5) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 8) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 8) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 14) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                // Stage 7 sets no done flag of this class; its end shows only through the
                // GameScreen flags written here.
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
            }
        } else if (stageNumber == 8) {
            if (this.lineIndex < 7) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 7) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 11) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 11) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 14) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 14) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 20) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage8TalkDone = true;
            }
        } else if (stageNumber == 9) {
            if (this.lineIndex < 7) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 7) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 15) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 15) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 20) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 20) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 23) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 23) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 34) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 34) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 36) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage9TalkDone = true;
            }
        } else if (stageNumber == 10) {
            // Stage 10: pause stops at 13 and 34, stepping between them, then 35 to 41 step up to
            // the stop at 42.
            if (this.lineIndex < 13) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 13) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 34) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 34) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
            } else if (this.lineIndex < 42) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 42) {
                // Stop at 42: starts the ending and sets stage10FirstTalkDone; advance stays on
                // this line, and skipToLine43 is the jump in this class that continues past it.
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage10FirstTalkDone = true;
            } else if (this.lineIndex == 44) {
                // The equality test for 44 comes before the range below 59, so 43 falls into the
                // stepping range and moves on to 44, while 44 itself stays a stop that pauses the
                // talk.
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
            } else if (this.lineIndex < 59) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else if (this.lineIndex == 59) {
                // 59 and 60 are separate stops, each raising stageEnding and talkCompleted with
                // its own done flag. advance never steps from 59 to 60, so 60 and the lines after
                // it are reached only through nextLine.
                stage10SecondTalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                GameScreen.talkCompleted = true;
            } else if (this.lineIndex == 60) {
                stage10ThirdTalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                GameScreen.talkCompleted = true;
            } else if (this.lineIndex < 67) {
                if (this.charIndex >= this.script.getLine(this.lineIndex).length()) {
                    ++this.lineIndex;
                    this.charIndex = 1;
                    this.charBuffer = new byte[this.script.getLine(this.lineIndex).length()];
                    this.charBuffer = TextRenderer.encode(this.script.getLine(this.lineIndex));
                }
            } else {
                // 67 or beyond only marks stage10TalkDone and leaves every GameScreen flag
                // untouched.
                stage10TalkDone = true;
            }
        }
    }

    // Skips ahead to the end of the current dialogue section.
    public final void skipSection(int stageNumber) {
        // Each branch finds the section holding the current line and jumps to that section's stop,
        // firing the flags advance fires there. Only lineIndex, flags and portraits change:
        // charBuffer and charIndex still hold the line that was showing until nextLine or
        // skipToLine43 refills them.
        if (stageNumber == 1) {
            // Stage 1 tests below 12, so from any line up to 11 it lands on the tutorial stop at
            // 11 with Pi shown, matching advance's portrait for 11.
            if (this.lineIndex < 12) {
                GameScreen.talkActive = false;
                GameScreen.tutorialActive = true;
                GameScreen.talkCompleted = false;
                this.lineIndex = 11;
                this.showPoPortrait = false;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 24) {
                GameScreen.talkActive = false;
                stage1EventPending = false;
                this.stageEnded = true;
                GameScreen.talkCompleted = false;
                this.lineIndex = 24;
                this.showPoPortrait = false;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 30) {
                GameScreen.stageEnding = true;
                GameScreen.tutorialActive = false;
                GameScreen.talkActive = false;
                this.showPoPortrait = true;
                this.showPiPortrait = false;
                this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 2) {
            if (this.lineIndex <= 29) {
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                GameScreen.talkActive = false;
                this.reachedLine29 = true;
                this.lineIndex = 29;
                this.showPoPortrait = true;
                this.showPiPortrait = false;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 42) {
                GameScreen.talkActive = false;
                GameScreen.stageTwoEventActive = true;
                this.lineIndex = 42;
                this.showPoPortrait = true;
                this.showPiPortrait = false;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 45) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 45;
                this.showPoPortrait = false;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 51) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
                this.lineIndex = 51;
                this.showPoPortrait = true;
                this.showPiPortrait = false;
                this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 3) {
            // Stage 3 sections end at 4, 6 and 13, with portraits matching advance's switch for
            // those lines.
            if (this.lineIndex <= 4) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 4;
                this.showPoPortrait = true;
                this.showPiPortrait = false;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 6) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 6;
                this.showPoPortrait = false;
                this.showPiPortrait = true;
                this.showSuphuPortrait = false;
            } else if (this.lineIndex <= 13) {
                stage3EventReached = true;
                this.stage3TalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                this.lineIndex = 13;
                this.showPoPortrait = true;
                this.showPiPortrait = false;
                this.showSuphuPortrait = false;
            }
        } else if (stageNumber == 4) {
            // From stage 4 on no portrait is touched here, so whatever advance chose last stays on
            // screen. Stage 4 sections end at 5, 7 and 11.
            if (this.lineIndex <= 5) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 5;
            } else if (this.lineIndex <= 7) {
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                this.lineIndex = 7;
            } else if (this.lineIndex <= 11) {
                GameScreen.talkActive = false;
                stage4TalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                this.lineIndex = 11;
            }
        } else if (stageNumber == 5) {
            // Stage 5 sections end at 3, 7 and 17, the last with talkCompleted set to true as in
            // advance.
            if (this.lineIndex <= 3) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
                this.lineIndex = 3;
            } else if (this.lineIndex <= 7) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
                this.lineIndex = 7;
            } else if (this.lineIndex <= 17) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage5TalkDone = true;
                this.lineIndex = 17;
            }
        } else if (stageNumber == 6) {
            // Stage 6 sections end at 6, 16 and 19. As in every stage, a line past the final stop
            // matches no branch and is left as it is.
            if (this.lineIndex <= 6) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 6;
            } else if (this.lineIndex <= 16) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 16;
            } else if (this.lineIndex <= 19) {
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = false;
                this.stage6TalkDone = true;
                this.lineIndex = 19;
            }
        } else if (stageNumber == 7) {
            // Stage 7 sections end at 5, 8 and 14.
            if (this.lineIndex <= 5) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 5;
            } else if (this.lineIndex <= 8) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 8;
            } else if (this.lineIndex <= 14) {
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                this.lineIndex = 14;
            }
        } else if (stageNumber == 8) {
            // Stage 8 sections end at 7, 11, 14 and 20.
            if (this.lineIndex <= 7) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 7;
            } else if (this.lineIndex <= 11) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 11;
            } else if (this.lineIndex <= 14) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 14;
            } else if (this.lineIndex <= 20) {
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage8TalkDone = true;
                this.lineIndex = 20;
            }
        } else if (stageNumber == 9) {
            // Stage 9 sections end at 7, 15, 20, 23, 34 and 36.
            if (this.lineIndex <= 7) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 7;
            } else if (this.lineIndex <= 15) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 15;
            } else if (this.lineIndex <= 20) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 20;
            } else if (this.lineIndex <= 23) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 23;
            } else if (this.lineIndex <= 34) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 34;
            } else if (this.lineIndex <= 36) {
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage9TalkDone = true;
                this.lineIndex = 36;
            }
        } else if (stageNumber == 10) {
            if (this.lineIndex <= 13) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 13;
            } else if (this.lineIndex <= 34) {
                GameScreen.talkCompleted = false;
                GameScreen.talkActive = false;
                this.lineIndex = 34;
            } else if (this.lineIndex <= 42) {
                GameScreen.talkActive = false;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                stage10FirstTalkDone = true;
                this.lineIndex = 42;
            } else if (this.lineIndex <= 44) {
                GameScreen.talkActive = false;
                GameScreen.talkCompleted = false;
                this.lineIndex = 44;
            } else if (this.lineIndex <= 59) {
                stage10SecondTalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                GameScreen.talkCompleted = true;
                this.lineIndex = 59;
            } else if (this.lineIndex <= 60) {
                // Reached only when the current line is exactly 60, since every lower index
                // matched an earlier branch.
                stage10ThirdTalkDone = true;
                GameScreen.stageEnding = true;
                GameScreen.endingTimer = 0;
                GameScreen.talkCompleted = true;
                this.lineIndex = 60;
            } else if (this.lineIndex <= 67) {
                stage10TalkDone = true;
                this.lineIndex = 67;
            }
        }
    }

    /**
     * Draws from the bottom up: the box along the bottom 85 pixels, then the text inside it, then
     * at most one portrait standing on top of the box. Each call also moves the reveal on by one
     * character, so how often render is called sets the typing speed.
     */
    public final void render(Graphics graphics) {
        // Slices are 80 by 85 pixels: the left cap from source x 0 at x 0, the right cap from
        // source x 160 against the right edge, and a middle piece from source x 80 at x 80. For a
        // 240-pixel width these three tile 0 to 240 exactly.
        if (this.textboxImage != null) {
            graphics.drawRegion(this.textboxImage, 0, 0, 80, 85, 0, 0, GameScreen.screenHeight - 85, 0);
            graphics.drawRegion(this.textboxImage, 160, 0, 80, 85, 0, GameScreen.screenWidth - 80, GameScreen.screenHeight - 85, 0);
            graphics.drawRegion(this.textboxImage, 80, 0, 80, 85, 0, 80, GameScreen.screenHeight - 85, 0);
            // A second middle piece at x 160 serves wider screens. With a 320-pixel width the
            // pieces sit at 0, 80, 160 and 240, the right cap filling 240 to 320.
            if (GameScreen.screenWidth > 240) {
                graphics.drawRegion(this.textboxImage, 80, 0, 80, 85, 0, 160, GameScreen.screenHeight - 85, 0);
            }
        }

        // An empty encoded line skips both drawing and counting, so charIndex stays at 1.
        if (this.charBuffer.length != 0) {
            // The text starts 15 pixels in at the top edge of the box, with screenWidth minus 25
            // passed as its width; charIndex is passed along with the buffer.
            TextRenderer.drawText(graphics, 15, GameScreen.screenHeight - 85, this.charBuffer, -16777216, -256, 0, this.charIndex, GameScreen.screenWidth - 25);
            // The counter stops at the buffer's length, so it never runs past the encoded line;
            // advance's test is met once charIndex reaches the line's string length.
            if (this.charIndex < this.charBuffer.length) {
                ++this.charIndex;
            }
        }

        // Pi is drawn unmirrored and flush left, with its bottom on the top edge of the 85-pixel
        // box.
        if (this.showPiPortrait) {
            graphics.drawImage(this.piTalkingImage, 0, GameScreen.screenHeight - 85 - this.piTalkingImage.getHeight(), 0);
        }

        // Transform 2 is the MIDP mirror transform, so Po is flipped horizontally; its x is chosen
        // so its right edge meets the screen's right edge, and anchor 0 counts as top-left.
        if (this.showPoPortrait) {
            graphics.drawRegion(this.poTalkingImage, 0, 0, this.poTalkingImage.getWidth(), this.poTalkingImage.getHeight(), 2, GameScreen.screenWidth - this.poTalkingImage.getWidth(), GameScreen.screenHeight - 85 - this.poTalkingImage.getHeight(), 0);
        }

        // Suphu uses the same mirrored right-edge placement as Po; since at most one flag is on at
        // a time, the two never overlap.
        if (this.showSuphuPortrait) {
            graphics.drawRegion(this.suphuImage, 0, 0, this.suphuImage.getWidth(), this.suphuImage.getHeight(), 2, GameScreen.screenWidth - this.suphuImage.getWidth(), GameScreen.screenHeight - 85 - this.suphuImage.getHeight(), 0);
        }
    }

    /**
     * Drops the text buffer and all four images and asks the VM to collect. After this, render
     * must not run, as it reads charBuffer.length and would throw NullPointerException.
     */
    public final void releaseImages() {
        this.charBuffer = null;
        this.suphuImage = null;
        this.piTalkingImage = null;
        this.poTalkingImage = null;
        this.textboxImage = null;
        Runtime.getRuntime().gc();
    }
}

/*
 * Tests stage flow with the running loop. Stage 1's opening talk is advanced with FIRE and hands
 * the tutorial to the player. An HP scroll, item 15, read from the bag raises max HP for the
 * stage. The wolf, taken from fadeScreen, falls to one takeDamage call, and the -6 presses then
 * lead to stage 2, where the scroll's bonus is gone. Another test makes stage 9's boss fall and
 * checks its reward and save. A last test calls TextRenderer directly.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StageTest {

    /**
     * -6 is the left soft key, used here to skip talk lines.
     */
    static final int SKIP = -6;

    @Test
    public void openingTalkHandsPlayBackAndTheWolfLeadsToStageTwo() {
        GameScreen screen = Emulator.newGame().mainCanvas;
        assertTrue("stage 1 opens with its talk", GameScreen.talkActive);
        // FIRE is pressed on each poll until the pause line clears talkActive, for up to 60
        // seconds.
        Emulator.waitFor("the talk's pause line", 60000, () -> {
            Emulator.press(Emulator.FIRE);
            return !GameScreen.talkActive;
        });
        assertTrue("the tutorial is handed to the player", GameScreen.tutorialActive);

        // an HP scroll read from the bag raises max HP for this stage alone
        int maxHp = Player.maxHp;
        screen.inventory.inventoryItems[0][2] = 15;
        Emulator.press('*');
        Emulator.waitFor("the inventory open", 5000, () -> screen.inventory.scrollX == 240);
        for (int i = 0; i < 5; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
        // The scroll adds baseMaxHp / 4, so a base of 200 raises max HP by 50.
        assertEquals(maxHp + Player.baseMaxHp / 4, Player.maxHp);
        Emulator.press('*');

        killMobs(screen);
        Emulator.waitFor("the wolf", 5000, () -> screen.fadeScreen != null);
        // Once fadeScreen is set, a single takeDamage call stands in for the whole fight.
        screen.fadeScreen.takeDamage(900, 901);
        Emulator.waitFor("the wolf's fall and its talk", 20000,
                () -> screen.achievements.questDone[0] && GameScreen.talkActive);
        Emulator.press(SKIP);
        Emulator.waitFor("the closing talk", 5000, () -> screen.stageState.stageEnded && GameScreen.talkActive);
        Emulator.press(SKIP);
        Emulator.waitFor("stage 2 with its talk", 20000, () -> GameScreen.stage == 2 && GameScreen.talkActive);
        // Entering stage 2 must clear hpBonusTaken and put max HP back to its value before the
        // scroll.
        assertFalse("the scroll's bonus ends with the stage", GameScreen.hpBonusTaken);
        assertEquals(maxHp, Player.maxHp);
    }

    @Test
    public void aBossFallsAndGivesItsReward() {
        GameScreen screen = Emulator.play().mainCanvas;
        Emulator.goToStage(screen, 9);
        killMobs(screen);
        Emulator.waitFor("stage 9's first piece", 5000, () -> screen.spawnBoss != null);
        SpawnBoss boss = screen.spawnBoss;

        int baseMaxHp = Player.baseMaxHp;
        // The fallen boss must mark quest 8 done and raise baseMaxHp by 100.
        boss.takeDamage(7000, 7001);
        Emulator.waitFor("the reward", 5000, () -> screen.stageState.rewardCollected);
        assertTrue(screen.achievements.questDone[8]);
        assertEquals(baseMaxHp + 100, Player.baseMaxHp);
        // the save it asks for is written
        Emulator.waitFor("the save", 5000, () -> RecordStore.openRecordStore("save", true).getNumRecords() == 1);
        assertFalse(GameScreen.talkActive);
    }

    @Test
    public void talkTextDrawsItsLastLetterAndBreaksAfterAWrappedWord() {
        assertTrue("a one-letter text has a width", width("x", 240) > 0);
        // "xx" wraps under the line of x's; the break after it starts a line of its own
        assertEquals(width("xx", 240), width("xxxxxxxx xx\nxx", width("xxxxxxxx", 240)));
    }

    /** The width of the last line the talk's text renderer draws. */
    private static int width(String text, int maxWidth) {
        byte[] bytes = TextRenderer.encode(text);
        // The call passes the whole byte range, 0 to bytes.length, and a null Graphics.
        return TextRenderer.drawText(null, 0, 0, bytes, 0, -1, 0, bytes.length, maxWidth);
    }

    /** The stage's bosses come once its mobs are down. */
    private static void killMobs(GameScreen screen) {
        // Each enemy's hp is set to 0 directly rather than through a fight.
        for (int i = 0; i < screen.enemies.length; i++) {
            screen.enemies[i].hp = 0;
        }
    }
}

package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void newGameWalksJumpsAndSlashesInStageOne() {
        ChienBinhRong midlet = Emulator.newGame();
        GameScreen screen = midlet.mainCanvas;
        Player hero = screen.player;
        assertEquals(1, GameScreen.stage);
        Emulator.press(-6);
        Emulator.waitFor("the hero standing", 5000, () -> hero.getState() == 1);

        int startX = hero.posX - GameScreen.scrollOffset;
        Emulator.hold(Emulator.RIGHT, 1500);
        assertTrue("walked right", hero.posX - GameScreen.scrollOffset > startX + 50);
        assertTrue("camera followed", GameScreen.scrollOffset < 0);

        Emulator.press(Emulator.UP);
        Emulator.waitFor("a jump", 2000, () -> hero.getState() == 5);
        Emulator.waitFor("the landing", 5000, () -> hero.getState() == 1);

        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("a slash", 2000, () -> hero.getState() == 4);
        Emulator.waitFor("the slash's end", 5000, () -> hero.getState() == 1);
    }
}

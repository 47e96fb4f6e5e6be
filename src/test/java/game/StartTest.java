package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void newGameWalksJumpsAndSlashesInStageOne() {
        ChienBinhRong midlet = Emulator.play();
        GameScreen screen = midlet.mainCanvas;
        Player hero = screen.player;
        assertEquals(1, GameScreen.stage);
        Emulator.waitFor("the hero standing", 5000, () -> hero.getState() == 1);

        int startX = hero.posX - GameScreen.scrollOffset;
        Emulator.hold(Emulator.RIGHT, 1500);
        assertTrue("walked right", hero.posX - GameScreen.scrollOffset > startX + 50);
        assertTrue("camera followed", GameScreen.scrollOffset < 0);

        for (int jump = 1; jump <= 2; jump++) {
            int ground = hero.posY;
            act(hero, Emulator.UP, 5);
            long start = System.currentTimeMillis();
            Emulator.waitFor("jump " + jump + " rising", 2000, () -> hero.posY < ground);
            Emulator.waitFor("the landing", 5000, () -> hero.getState() == 1);
            // its frames step every 100 ms (Player's runFrameDelay): it lasts over 400 ms after the press
            assertTrue("jump " + jump + " lasts its frames", System.currentTimeMillis() - start >= 400);
        }
        act(hero, Emulator.FIRE, 4);
        Emulator.waitFor("the slash's end", 5000, () -> hero.getState() == 1);
    }

    /** Presses the key once the hero stands (a mob's hit may interrupt him) until he is in state. */
    private static void act(Player hero, int key, int state) {
        for (int tries = 0; tries < 3 && hero.getState() != state; tries++) {
            Emulator.waitFor("the hero standing", 5000, () -> hero.getState() == 1);
            Emulator.press(key);
        }
        assertEquals(state, hero.getState());
    }
}

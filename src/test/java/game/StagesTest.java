package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StagesTest {

    /** Each stage, loaded as the menu loads one, has mobs, and the hero walks right over its ground. */
    @Test
    public void everyStageIsWalkedWithItsMobs() {
        GameScreen screen = Emulator.play().mainCanvas;
        Player hero = screen.player;
        for (int stage = 1; stage <= 10; stage++) {
            Emulator.goToStage(screen, stage);
            assertTrue("mobs in stage " + stage, screen.countAliveEnemies() > 0);
            int start = hero.posX - GameScreen.scrollOffset;
            Emulator.hold(Emulator.RIGHT, 1200);
            int walked = hero.posX - GameScreen.scrollOffset - start;
            assertTrue("stage " + stage + " walked " + walked, walked > 40);
            assertTrue("on the ground in stage " + stage, hero.posY <= GameScreen.screenHeight && hero.getState() != 5);
        }
    }
}

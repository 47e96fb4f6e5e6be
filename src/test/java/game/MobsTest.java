/*
 * Plays stage 1 through its running loop. A mob's hit is staged by setting GameScreen's static
 * hitDamage and playerHit, and the hero's hurt pose and hp loss are checked. Potions are drunk
 * with '1', and the no-HP message is closed with -6. A mob is fought with FIRE and walking until
 * it dies, its drop is collected, and a hit equal to the hero's whole hp must return the game to
 * the menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MobsTest {

    @Test
    public void mobsHurtDieAndDropPotionsHealDeathEndsTheGame() {
        GameScreen screen = Emulator.play().mainCanvas;
        Player hero = screen.player;
        Emulator.waitFor("the hero standing", 5000, () -> hero.getState() == 1);

        // a mob's hit reaches the hero through the screen, with the hurt pose
        int hp = hero.hp;
        // The loop applies this staged hit: hp must drop by exactly 30, with the hero in state 3
        // and then back in state 1.
        GameScreen.hitDamage = 30;
        GameScreen.playerHit = true;
        Emulator.waitFor("the hurt pose", 2000, () -> hero.getState() == 3);
        Emulator.waitFor("back on his feet", 2000, () -> hero.getState() == 1);
        assertEquals(hp - 30, hero.hp);

        // an HP potion drinks on '1'
        GameScreen.hpPotions = 1;
        Emulator.press('1');
        assertEquals(0, GameScreen.hpPotions);
        assertEquals(Player.maxHp, hero.hp);
        // with none left, the no-HP message shows; the left soft key closes it
        Emulator.press('1');
        assertTrue("no-HP message", screen.dialogBox.hpMessageShown);
        Emulator.press(-6);

        // A million hp keeps the hero standing through the fight. hpStep is set to 400, the same
        // value BossesTest uses against the tower.
        Player.maxHp = hero.hp = 1000000;
        Player.hpStep = 400;
        EnemyUnit mob = screen.enemies[0];
        long end = System.currentTimeMillis() + 30000;
        // FIRE is pressed while the mob is in reach; otherwise the hero walks toward it for 100
        // ms. The 30 second cap only ends the loop, so a mob still alive fails the assertion
        // below.
        while (!mob.isDead() && System.currentTimeMillis() < end) {
            if (mob.isHitBy(hero)) {
                Emulator.press(Emulator.FIRE);
            } else {
                Emulator.hold(mob.posX > hero.posX ? Emulator.RIGHT : Emulator.LEFT, 100);
            }
        }
        assertTrue("the mob died", mob.isDead() && screen.countAliveEnemies() == screen.enemies.length - 1);
        // Any pickup of gold or potions raises this sum. Up to 30 walks of 100 ms toward the
        // fallen mob's spot are tried before checking it.
        int loot = GameScreen.gold + GameScreen.hpPotions + GameScreen.mpPotions;
        for (int i = 0; i < 30 && loot == GameScreen.gold + GameScreen.hpPotions + GameScreen.mpPotions; i++) {
            Emulator.hold(mob.posX > hero.posX ? Emulator.RIGHT : Emulator.LEFT, 100);
        }
        assertTrue("the drop was picked up", GameScreen.gold + GameScreen.hpPotions + GameScreen.mpPotions > loot);

        // hp 0 ends the game: back to the menu
        GameScreen.hitDamage = hero.hp;
        GameScreen.playerHit = true;
        Emulator.waitFor("the menu after death", 5000, () -> Emulator.current() instanceof MenuScreen);
    }
}

/*
 * Tests Po's two skills against a stage 1 mob. The '7' key casts nothing with no MP. An MP potion
 * drunk with '3' then allows the '7' strike, which costs maxMp / 9, and the '9' lightning, which
 * costs maxMp / 5 and finishes the mob. A second test takes the game to stage 9 and checks that
 * the lightning also hurts the boss on screen.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillsTest {

    @Test
    public void aSkillKeyMakesPoCastAndItsStrikeHurtsTheMobsOnScreen() {
        GameScreen screen = Emulator.play().mainCanvas;
        Player hero = screen.player;
        Emulator.waitFor("the hero standing", 5000, () -> hero.getState() == 1);
        Player.maxHp = hero.hp = 1000000;

        // a new game starts with no MP: the fire key does nothing until an MP potion is drunk
        Emulator.press('7');
        assertFalse(screen.mainActive);
        GameScreen.mpPotions = 1;
        Emulator.press('3');

        // The hero walks right in 100 ms steps until the mob is within 60 px of the right edge,
        // with a 20 second cap.
        EnemyUnit mob = screen.enemies[0];
        long end = System.currentTimeMillis() + 20000;
        while (mob.posX > GameScreen.screenWidth - 60 && System.currentTimeMillis() < end) {
            Emulator.hold(Emulator.RIGHT, 100);
        }
        int hp = mob.hp;
        int mp = hero.mp;
        // '7' is pressed on each poll until mainActive is set, since the loop may not take the
        // first press.
        Emulator.waitFor("the cast", 5000, () -> {
            Emulator.press('7');
            return screen.mainActive;
        });
        // maxMp / 9 uses integer division, so a maxMp of 90 costs 10.
        assertEquals(mp - Player.maxMp / 9, hero.mp);
        assertTrue("Po shows and casts", hero.showSpell && hero.spellActive);
        Emulator.waitFor("the strike on the mob", 5000, () -> mob.hp < hp);
        // The strike's damage must lie in [skillRange, skillRange + 10).
        assertTrue(hp - mob.hp >= hero.skillRange && hp - mob.hp < hero.skillRange + 10);
        Emulator.waitFor("the strike's end", 5000, () -> !screen.mainActive && !hero.spellActive);

        // '9': Po's lightning, for maxMp / 5, strikes again and finishes the mob
        int left = mob.hp;
        Emulator.waitFor("the lightning", 5000, () -> {
            Emulator.press('9');
            return screen.altActive;
        });
        // The two casts together cost maxMp / 9 + maxMp / 5, which is 10 + 18 = 28 when maxMp is
        // 90.
        assertEquals(mp - Player.maxMp / 9 - Player.maxMp / 5, hero.mp);
        Emulator.waitFor("the lightning on the mob", 5000, () -> mob.hp < left);
        assertTrue(mob.isDead());
    }

    @Test
    public void theStrikeHurtsTheBossOnScreen() {
        GameScreen screen = Emulator.play().mainCanvas;
        // After the jump to stage 9, every mob's hp is set to 0 so the stage's first boss piece
        // comes.
        Emulator.goToStage(screen, 9);
        for (int i = 0; i < screen.enemies.length; i++) {
            screen.enemies[i].hp = 0;
        }
        Emulator.waitFor("stage 9's first piece", 5000, () -> screen.spawnBoss != null);
        SpawnBoss boss = screen.spawnBoss;
        Player.maxHp = screen.player.hp = 1000000;
        long end = System.currentTimeMillis() + 20000;
        while (boss.posX > GameScreen.screenWidth - 60 && System.currentTimeMillis() < end) {
            Emulator.hold(Emulator.RIGHT, 100);
        }
        int hp = boss.hp;
        // Full MP makes sure the lightning can be paid for.
        screen.player.mp = Player.maxMp;
        Emulator.waitFor("the lightning", 5000, () -> {
            Emulator.press('9');
            return screen.altActive;
        });
        Emulator.waitFor("the strike on the boss", 5000, () -> boss.hp < hp);
    }
}

/*
 * Tests single boss behaviours by building each boss directly and calling its update, or its
 * paint, by hand while the game screen's loop is stopped, so no other thread moves the shared
 * hero. Private boss fields and setState are reached through reflection by get, set and setState.
 * updateUntil repeats an update until a condition holds, within Emulator.waitFor's 5 second limit.
 * All tests share the one hero made in startGame; each test sets hero.state and posX itself, and
 * the tower test puts state back to 1 before it asserts.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each boss driven by its own update, with the game loop stopped, against the hero of a new game. */
public class BossesTest {

    static Player hero;

    @BeforeClass
    public static void startGame() {
        // play runs New Game past the opening talk. Stopping the loop and pausing 200 ms keep the
        // game thread from updating the hero while these tests move him.
        GameScreen screen = Emulator.play().mainCanvas;
        screen.stop();
        Emulator.pause(200);
        hero = screen.player;
        // The chained assignment gives both the cap and the current hp a million, so no boss hit
        // in any test can drop the shared hero to 0.
        Player.maxHp = hero.hp = 1000000;
    }

    /** Calls update until the condition holds; the hero's sprite is kept off the bosses' sprites. */
    private static void updateUntil(String what, Runnable update, Emulator.Condition condition) {
        Emulator.waitFor(what, 5000, () -> {
            // The move runs inside the polled condition, so it is repeated before every update,
            // every 20 ms, even if an update has moved the sprite.
            hero.currentSprite.setPosition(-5000, -5000);
            update.run();
            return condition.holds();
        });
    }

    private static Object get(Object boss, String name) throws Exception {
        // getDeclaredField searches only the boss's own class and not its superclasses, so the
        // named field must be declared by that exact class.
        Field field = boss.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(boss);
    }

    private static void set(Object boss, String name, Object value) throws Exception {
        Field field = boss.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(boss, value);
    }

    private static void setState(Object boss, int state) throws Exception {
        // The int-parameter setState must be declared on the boss's own class. A throw from inside
        // it reaches the test wrapped in InvocationTargetException.
        Method method = boss.getClass().getDeclaredMethod("setState", int.class);
        method.setAccessible(true);
        method.invoke(boss, state);
    }

    @Test
    public void aJumpCutShortLandsTheJokerBackOnItsGround() throws Exception {
        BossEnemy joker = new BossEnemy();
        joker.setPosition(hero.posX + 100, 300);
        hero.state = 1;
        // After state 3 is set, updates run until the joker has risen above its ground at y 300.
        // Moving the hero three screen widths away must then bring it straight back to 300 on the
        // very next update.
        setState(joker, 3);
        updateUntil("the jump's rise", () -> joker.update(hero), () -> joker.posY < 300);
        hero.posX = joker.posX + 3 * GameScreen.screenWidth;
        joker.update(hero);
        assertEquals(300, joker.posY);
    }

    @Test
    public void draculaCastsItsSkillBesideItselfFacingRight() throws Exception {
        DraculaBoss dracula = new DraculaBoss(1000, GameScreen.screenHeight);
        set(dracula, "facing", 1);
        setState(dracula, 1);
        // With the boss at x 1000, every skill sprite must lie in [1000 + width/2, 1000 + width).
        // For example, an attack image 80 wide allows x from 1040 to 1079.
        int width = ((Image) get(dracula, "attackImage")).getWidth();
        for (int x : (int[]) get(dracula, "spriteX")) {
            assertTrue(x >= 1000 + width / 2 && x < 1000 + width);
        }
    }

    @Test
    public void theKnightsThrustLungesWithItsSpearWhereTheChargeDoes() throws Exception {
        HorseKnight knight = new HorseKnight(1000, GameScreen.screenHeight);
        hero.state = 1;
        set(knight, "facing", 1);
        setState(knight, 1);
        // Records the spear's offset from knight.posX at thrust frame 2. The charge's frame 4 must
        // then put the spear at the same offset.
        updateUntil("the thrust's lunge", () -> knight.update(hero), () -> (Integer) get(knight, "moveFrame") == 2);
        int thrust = (Integer) get(knight, "spearX") - knight.posX;
        setState(knight, 2);
        updateUntil("the charge's lunge", () -> knight.update(hero), () -> (Integer) get(knight, "chargeFrame") == 4);
        assertEquals(thrust, (Integer) get(knight, "spearX") - knight.posX);
    }

    @Test
    public void aSpawnBossFallingMidSwingShowsNoSwing() throws Exception {
        SpawnBoss boss = new SpawnBoss(1000, GameScreen.screenHeight);
        setState(boss, 2);
        updateUntil("the swing's effect", () -> boss.update(hero),
                () -> (Boolean) get(boss, "effect1Visible") || (Boolean) get(boss, "effect2Visible"));
        // Setting hp to 0 right after a swing effect appears means the next update must hide both
        // effects.
        boss.hp = 0;
        boss.update(hero);
        assertFalse((Boolean) get(boss, "effect1Visible") || (Boolean) get(boss, "effect2Visible"));
    }

    @Test
    public void theTowerIsNotHitFromFarOnItsRight() throws Exception {
        Tower tower = new Tower();
        tower.spawn(1000, GameScreen.screenHeight);
        // The hero is placed 400 to the right of the tower's origin, in state 4 on sprite frame 2,
        // with facing 10, and two updates run. The assertion then expects tower health 9200. State
        // goes back to 1 before the assertion so the shared hero is left standing.
        Player.hpStep = 400;
        hero.state = 4;
        hero.currentSprite.setFrame(2);
        hero.facing = 10;
        hero.posX = tower.originX + 400;
        tower.update(hero);
        tower.update(hero);
        hero.state = 1;
        assertEquals(9200, tower.health);
    }

    @Test
    public void theTreeDevilAimsAtTheHeroWhenHeComesInRangeLate() throws Exception {
        TreeDevil devil = new TreeDevil(1000, GameScreen.screenHeight);
        hero.state = 1;
        // The hero starts 1000 away while the mouth animates past frame 15. Moving him to devil.x
        // means the next update must aim targetX at his centre, posX plus half his sprite's width.
        hero.posX = devil.x + 1000;
        updateUntil("the mouth past frame 15", () -> devil.update(hero), () -> (Integer) get(devil, "mouthFrame") > 15);
        hero.posX = devil.x;
        devil.update(hero);
        assertEquals(hero.posX + hero.currentSprite.getWidth() / 2, get(devil, "targetX"));
    }

    @Test
    public void thePhoenixShowsTheUnitsOfItsDamage() throws Exception {
        Phoenix phoenix = new Phoenix();
        phoenix.reset(1000, GameScreen.screenHeight);
        set(phoenix, "damage", 57);
        set(phoenix, "showDamageNumber", true);
        StringBuilder digits = new StringBuilder();
        // The digit strip is split into 12 equal cells. Each drawRegion taken from it appends its
        // source x divided by the cell width, so damage 57 must draw cell 5 and then cell 7.
        int cell = ImageCache.digits.getWidth() / 12;
        // This Graphics subclass overrides only these four calls, so painting records which digit
        // cells are drawn and draws nothing.
        phoenix.paint(new Graphics() {
            public void setColor(int color) {
            }

            public void drawRect(int x, int y, int w, int h) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void drawRegion(Image image, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
                if (image == ImageCache.digits) {
                    digits.append(x / cell);
                }
            }
        });
        assertEquals("57", digits.toString());
    }
}

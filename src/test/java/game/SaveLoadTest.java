/*
 * Starts with a fresh file-backed store and loads with no save, expecting stage 1 and no gold. It
 * then sets up a stage 2 game through statics and the inventory arrays, asks the running loop to
 * save it, and destroys the MIDlet. After a second Load Game, every value must come back from the
 * store, including the max HP and MP derived from items.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveLoadTest {

    /** From the menu, through the intro, down to Load Game and into the game screen. */
    private static ChienBinhRong loadGame() {
        ChienBinhRong midlet = Emulator.start();
        Emulator.waitFor("the menu", 30000, () -> Emulator.current() instanceof MenuScreen);
        Emulator.press(Emulator.FIRE);
        Emulator.pause(1500);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the game screen", 30000, () -> Emulator.current() instanceof GameScreen);
        return midlet;
    }

    @Test
    public void loadWithNoSaveStartsStageOneAndASaveAfterABossLoadsAfterARestart() throws Exception {
        // A new temporary home and the "file" store make the first load find no save.
        System.setProperty("user.home", Files.createTempDirectory("rms").toString());
        Emulator.rms = "file";
        ChienBinhRong midlet = loadGame();
        GameScreen screen = midlet.mainCanvas;
        assertEquals(1, GameScreen.stage);
        assertEquals(0, GameScreen.gold);
        // a game in stage 2 with raised max values, gold, potions, a scroll's bonus and items
        GameScreen.stage = 2;
        // The 550 and 350 asserted after loading imply a new game's base max HP and base max MP
        // are both 200, since 200 + 350 = 550 and 200 + 150 = 350.
        Player.baseMaxHp += 350;
        Player.baseMaxMp += 150;
        GameScreen.gold = 420;
        GameScreen.hpPotions = 3;
        GameScreen.mpPotions = 5;
        GameScreen.hpBonusTaken = true;
        screen.inventory.equippedItems[0][0] = 1;
        screen.inventory.inventoryItems[4][2] = 16;
        screen.inventory.itemLevels[1] = 4;
        screen.inventory.itemLevels[17] = 9;
        // The maxima derived from the bases, the equipped item and the item levels are captured
        // after this recalculation. The loaded game must reproduce them.
        screen.inventory.recalculateStats();
        screen.player.hp = 123;
        screen.player.mp = 45;
        int maxHp = Player.maxHp;
        int maxMp = Player.maxMp;
        // The game loop clears saveRequested, and 200 ms more are allowed before the MIDlet is
        // destroyed.
        GameScreen.saveRequested = true;
        Emulator.waitFor("the save", 5000, () -> !GameScreen.saveRequested);
        Emulator.pause(200);

        midlet.destroyApp(true);
        Emulator.waitFor("the MIDlet's end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Gold at 0 after destroyApp shows the static state was reset, so the 420 checked later
        // can only have come from the store.
        assertEquals(0, GameScreen.gold);

        GameScreen loaded = loadGame().mainCanvas;
        assertEquals(2, GameScreen.stage);
        // The test never set this quest, so loading a stage 2 save must mark the first quest done.
        assertTrue(loaded.achievements.questDone[0]);
        assertEquals(123, loaded.player.hp);
        assertEquals(45, loaded.player.mp);
        assertEquals(550, Player.baseMaxHp);
        assertEquals(350, Player.baseMaxMp);
        assertEquals(maxHp, Player.maxHp);
        assertEquals(maxMp, Player.maxMp);
        assertEquals(420, GameScreen.gold);
        assertEquals(3, GameScreen.hpPotions);
        assertEquals(5, GameScreen.mpPotions);
        assertTrue(GameScreen.hpBonusTaken);
        assertEquals(1, loaded.inventory.equippedItems[0][0]);
        assertEquals(16, loaded.inventory.inventoryItems[4][2]);
        assertEquals(4, loaded.inventory.itemLevels[1]);
        assertEquals(9, loaded.inventory.itemLevels[17]);
    }
}

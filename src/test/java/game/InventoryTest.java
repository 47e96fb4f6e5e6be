/*
 * Buys armour with 1000 gold through the shop opened by '#', then opens the inventory with '*' and
 * equips that armour from the same bag. The test checks that the shop and the inventory share one
 * bag array, and that equipping raises Player.maxHp and recomputes hpStep.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InventoryTest {

    @Test
    public void armourBoughtIntoTheBagIsEquippedAndRaisesMaxHp() {
        GameScreen screen = Emulator.play().mainCanvas;
        AlchemyScreen inventory = screen.inventory;
        GameScreen.gold = 1000;
        Emulator.press('#');
        // Keys are sent only once the shop's scrollX reaches 240, the emulator's screen width.
        Emulator.waitFor("the shop open", 5000, () -> screen.shop.scrollX == 240);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        // Two FIRE presses must give the two slots [0][2] and [1][0], each holding item 0, and
        // must drain exactly the 1000 gold.
        assertEquals("the shop shares the bag", 0, inventory.inventoryItems[0][2]);
        assertEquals("each buy adds one and charges once", 0, inventory.inventoryItems[1][0]);
        assertEquals(0, GameScreen.gold);
        Emulator.press('#');

        Emulator.press('*');
        Emulator.waitFor("the inventory open", 5000, () -> inventory.scrollX == 240);
        int maxHp = Player.maxHp;
        // Five RIGHT presses bring the cursor to slot [0][2]; the -1 asserted afterwards shows
        // that the armour left that slot.
        for (int i = 0; i < 5; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
        assertEquals(0, inventory.equippedItems[0][0]);
        assertEquals(-1, inventory.inventoryItems[0][2]);
        assertTrue("max HP rises", Player.maxHp > maxHp);
        // hpStep must follow the new cap as maxHp / 25, so a maxHp of 500 gives 20.
        assertEquals(Player.maxHp / 25, Player.hpStep);
    }
}

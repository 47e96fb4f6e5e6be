/*
 * Opens the shop with 10000 gold, moves two steps right and presses FIRE, expecting the notForSale
 * notice. It then checks that closing the notice with -7 leaves both the bag and the gold
 * unchanged.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoneyItemTest {

    @Test
    public void anItemPricedInMoneyIsRefusedEvenOnAgree() {
        GameScreen screen = Emulator.play().mainCanvas;
        GameScreen.gold = 10000;
        // The new game's bag, holding items 9 and 10 in its first row and -1 in every other slot,
        // must be exactly the same after the refusal.
        int[][] bag = {{9, 10, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
        Emulator.press('#');
        Emulator.waitFor("the shop open", 5000, () -> screen.shop.scrollX == 240);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertTrue("notForSale shows", AlchemyScreen.notForSale);
        // -7 is the right soft key. The test name calls it agree, yet the notice must close with
        // no buy.
        Emulator.press(-7);
        assertFalse(AlchemyScreen.notForSale);
        assertArrayEquals(bag, screen.inventory.inventoryItems);
        assertEquals(10000, GameScreen.gold);
    }
}

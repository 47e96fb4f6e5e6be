/*
 * Buys one HP potion from the shop: one DOWN and three RIGHT presses reach it, and FIRE buys it.
 * Gold going from 250 to 50 means it costs 200.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

    @Test
    public void anHpPotionIsBoughtWithGold() {
        GameScreen screen = Emulator.play().mainCanvas;
        GameScreen.gold = 250;
        Emulator.press('#');
        Emulator.waitFor("the shop open", 5000, () -> screen.shop.scrollX == 240);
        Emulator.press(Emulator.DOWN);
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameScreen.hpPotions);
        assertEquals(50, GameScreen.gold);
    }
}

package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GiftTest {

    @Test
    public void aGiftBoxIsOpenedIntoTheBag() {
        GameScreen screen = Emulator.play().mainCanvas;
        screen.giftIndex = 4; // a gift of stones and potions, shown by the test: nothing in the game raises one
        screen.dialogBox.giftShown = true;
        Emulator.press(-7);
        Emulator.press(-7);
        assertFalse(screen.dialogBox.giftShown);
        assertEquals(13, screen.inventory.inventoryItems[0][2]);
        assertEquals(14, screen.inventory.inventoryItems[1][0]);
        assertEquals(12, GameScreen.hpPotions);
        assertEquals(12, GameScreen.mpPotions);
    }
}

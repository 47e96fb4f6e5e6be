/*
 * Marks the first quest done, opens the quests panel with '0', paints the screen into an offscreen
 * image, and compares one pixel there with one pixel of quest2.png.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class QuestsTest {

    @Test
    public void theQuestsPanelShowsTheFirstBossBeaten() throws Exception {
        GameScreen screen = Emulator.play().mainCanvas;
        screen.achievements.questDone[0] = true; // as StageUpdater does when the first boss falls
        Emulator.press('0');
        Emulator.waitFor("the quests open", 5000, () -> screen.achievements.scrollX >= 201);
        Image shot = Image.createImage(240, 320);
        screen.paint(shot.getGraphics());
        int[] seen = new int[1];
        int[] icon = new int[1];
        // The sampled point is x = scrollX - 162 + 13 + 13 and y = 320 - 155 + 34 + 13 = 212. For
        // example, a scrollX of 201 gives x 65.
        shot.getRGB(seen, 0, 1, -162 + 13 + screen.achievements.scrollX + 13, 320 - 155 + 34 + 13, 1, 1);
        Image.createImage("/quest2.png").getRGB(icon, 0, 1, 104, 0, 1, 1);
        assertEquals(icon[0], seen[0]);
    }
}

/*
 * Timer callback that, only while the menu screen is shown, steps both menu scroll offsets through
 * 0 to 10 and back to 0, then repaints the whole view.
 */
package game;

import java.util.TimerTask;

public final class AnimationTask extends TimerTask {
    private final MenuScreen view;

    AnimationTask(MenuScreen view) {
        this.view = view;
    }

    public final void run() {
        if (view.isShown()) {
            if (view.scrollX < 10) {
                view.scrollX++;
            } else {
                view.scrollX = 0;
            }

            if (view.scrollY < 10) {
                view.scrollY++;
            } else {
                view.scrollY = 0;
            }

            view.repaint(0, 0, view.getWidth(), view.getHeight());
        }
    }
}

/*
 * The key cursor for devices without touch: the arrow keys (or 2, 4, 6, 8) move it while held,
 * and the screens turn their select keys into a tap at cursorPosition.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Key events only record which direction is held, and update, called once per tick, moves
 * cursorPosition one step in a single direction, checking left, then right, up and down. So
 * holding left and up moves only left. Each move is clamped to the screen, and draw paints the
 * cursor only when touch is not supported.
 */
public final class Selector {
    public static Point2D cursorPosition = new Point2D();
    private static boolean left;
    private static boolean right;
    private static boolean up;
    private static boolean down;

    public static void update() {
        // The step uses screen height for both axes; a 320-pixel-high screen gives 6.4 pixels per
        // tick.
        float step = GameManager.percentOfHeight(2.0f);
        if (left) {
            cursorPosition.x = Math.max(0, cursorPosition.x - step);
        } else if (right) {
            cursorPosition.x = Math.min(Screen.screenWidth - 1, cursorPosition.x + step);
        } else if (up) {
            cursorPosition.y = Math.max(0, cursorPosition.y - step);
        } else if (down) {
            cursorPosition.y = Math.min(Screen.screenHeight - 1, cursorPosition.y + step);
        }
    }

    public static void draw(Graphics g) {
        if (GameManager.touchSupported) {
            return;
        }
        int x = (int) cursorPosition.x;
        int y = (int) cursorPosition.y;
        g.setColor(0x000000);
        // Offset -3 with size 7 centres the square on the cursor pixel.
        g.fillRect(x - 3, y - 3, 7, 7);
        g.setColor(0xFFFFFF);
        g.fillRect(x - 2, y - 2, 5, 5);
    }

    public static void onKeyPressed(int keyCode) {
        setHeld(keyCode, true);
    }

    public static void onKeyReleased(int keyCode) {
        setHeld(keyCode, false);
    }

    /**
     * Both codes of a direction share one flag, so releasing either clears it; other codes are
     * ignored.
     */
    private static void setHeld(int keyCode, boolean held) {
        if (keyCode == 116 || keyCode == 107) {
            left = held;
        } else if (keyCode == 117 || keyCode == 109) {
            right = held;
        } else if (keyCode == 114 || keyCode == 105) {
            up = held;
        } else if (keyCode == 115 || keyCode == 111) {
            down = held;
        }
    }
}

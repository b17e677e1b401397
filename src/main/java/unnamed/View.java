package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base contract for screen objects: per-frame update and paint, key and pointer input, and
 * lifecycle hooks from onResume to dispose.
 */
public abstract class View {
    public abstract void update();

    public abstract void paint(Graphics graphics);

    public abstract void onKeyPressed(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void onPointerPressed(int pointerId, int x, int y);

    public abstract void onPointerDragged(int pointerId, int x, int y);

    public abstract void onPointerReleased(int pointerId, int x, int y);

    public abstract void onBackKey();

    public abstract void onSwipe(int direction);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void dispose();
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base contract for screen objects: per-frame update and paint, key and pointer input, and
 * lifecycle hooks from init to dispose.
 */
public abstract class View {
    public abstract void update();

    public abstract void paint(Graphics graphics);

    public abstract void onKeyPressed(int i);

    public abstract void onKeyReleased(int i);

    public abstract void onPointerPressed(int i, int i2, int i3);

    public abstract void onPointerDragged(int i, int i2, int i3);

    public abstract void onPointerReleased(int i, int i2, int i3);

    public abstract void reset();

    public abstract void setState(int i);

    public abstract void init();

    public abstract void release();

    public abstract void dispose();
}

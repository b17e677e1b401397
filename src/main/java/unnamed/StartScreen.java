package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StartScreen extends View
{
    public final void update() {
        GameManager.playClick();
        GameScreen.gameMode = 602;
        GameSettings.setLevel(0);
        GameManager.setView(200);
    }
    
    public final void paint(final Graphics graphics) {
    }
    
    public final void onKeyPressed(final int keyCode) {
    }
    
    public final void onKeyReleased(final int keyCode) {
    }
    
    public final void onPointerPressed(final int pointer, final int x, final int y) {
    }
    
    public final void onPointerDragged(final int pointer, final int x, final int y) {
    }
    
    public final void onPointerReleased(final int pointer, final int x, final int y) {
    }
    
    public final void reset() {
    }
    
    public final void setState(final int state) {
    }
    
    public final void init() {
    }
    
    public final void release() {
    }
    
    public final void dispose() {
    }
}

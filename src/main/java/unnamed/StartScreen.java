/*
 * A view that draws nothing and, on its first update, plays a click and starts a level-0 survival
 * game by switching to view 200. Every input and lifecycle handler is empty, so nothing else
 * happens before the switch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StartScreen extends View
{
    public final void update() {
        GameManager.playClick();
        GameScreen.gameMode = GameScreen.MODE_SURVIVAL;
        GameSettings.setLevel(0);
        GameManager.setView(200);
    }
    
    public final void paint(final Graphics graphics) {
    }
    
    public final void onKeyPressed(final int keyCode) {
    }
    
    public final void onKeyReleased(final int keyCode) {
    }
    
    public final void onPointerPressed(final int pointerId, final int x, final int y) {
    }
    
    public final void onPointerDragged(final int pointerId, final int x, final int y) {
    }
    
    public final void onPointerReleased(final int pointerId, final int x, final int y) {
    }
    
    public final void onBackKey() {
    }
    
    public final void onSwipe(final int state) {
    }
    
    public final void onResume() {
    }
    
    public final void onPause() {
    }
    
    public final void dispose() {
    }
}

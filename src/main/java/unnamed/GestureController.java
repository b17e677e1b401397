/*
 * Turns drag gestures on the game canvas into swipe codes for Screen.handleSwipe. The constructor
 * registers a drag interactive zone and this listener on the canvas. unregister removes every zone
 * from it, so gestures arrive only between those two calls.
 */
package unnamed;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.platform.GameMIDlet;

class GestureController extends GestureSupport implements GestureListener {

    GestureController() {
        /* declare an interactive zone */
        GestureInteractiveZone giz = new GestureInteractiveZone(GestureInteractiveZone.GESTURE_DRAG);
        GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, giz); /* register the interactive zone */
        GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this); /* set the listener */
    }

    public final void unregister() {


        GestureRegistrationManager.unregisterAll(GameMIDlet.instance.gameCanvas);

    }

    public void gestureAction(Object container, GestureInteractiveZone gestureIZ, GestureEvent ge) {
        // The larger axis wins, and ties go to vertical; the drag must exceed 10 on that axis.
        // Example: dx -25 and dy 8 give a horizontal drag with a negative sign, so code 118 is
        // sent.
        if (Math.abs(ge.getDragDistanceX()) > Math.abs(ge.getDragDistanceY())) {
            if (Math.abs(ge.getDragDistanceX()) > 10) {
                if (ge.getDragDistanceX() > 0) {
                    Screen.handleSwipe(119); // right swipe
                } else {
                    Screen.handleSwipe(118); // left swipe
                }
            }
        } else {
            if (Math.abs(ge.getDragDistanceY()) > 10) {
                if (ge.getDragDistanceY() > 0) {
                    Screen.handleSwipe(121); // down swipe
                } else {
                    Screen.handleSwipe(120); // up swipe
                }
            }
        }
    }
}

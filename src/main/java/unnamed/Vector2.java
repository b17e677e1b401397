/*
 * A Point2D for the menu's sliding buttons, with the step that moves one button along its way.
 */
package unnamed;

public final class Vector2 extends Point2D {

    public Vector2(float x, float y) {
        super(x, y);
    }

    public Vector2(Vector2 other) {
        super(other);
    }

    /**
     * Moves pos one step of speed on its way from "from" to "to", landing exactly on "to", and
     * tells whether it is there.
     */
    public static boolean moveAndCheckArrival(Vector2 pos, Vector2 from, Vector2 to, float speed) {
        Point2D.moveTowards(pos, to, speed);
        return pos.equalsPoint(to);
    }
}

/*
 * Checks at runtime for a gesture API and, only if that class loads, creates GestureController as
 * the shared instance that unregister is later called on.
 */
package unnamed;

public abstract class GestureSupport {
    public static GestureSupport instance;

    public abstract void unregister();

    public static boolean isSupported() {
        // Each call probes again and replaces instance, so instance is null whenever the probe or
        // the creation fails.
        if ((GestureSupport.instance = createInstance()) == null) {
            return false;
        } else {
            return true;
        }
    }

    private static GestureSupport createInstance() {
        GestureSupport mt = null;
        try {
            Class.forName("com.nokia.mid.ui.gestures.GestureInteractiveZone");
            mt = (GestureSupport) Class.forName("unnamed.GestureController").newInstance();

        } catch (Exception e) {
            System.out.println("No Gesture API");
        }
        return mt;
    }
}

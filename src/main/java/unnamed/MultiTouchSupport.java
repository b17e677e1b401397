/*
 * Checks at runtime for a multipoint touch API and, only if that class loads, creates the class
 * named ac as the shared instance. Callers check isSupported before they use instance or call
 * tick.
 */
package unnamed;

public abstract class MultiTouchSupport
{
    public static MultiTouchSupport instance;

    public abstract void tick();

    public static boolean isSupported()
    {
        // Each call probes again and overwrites instance, so a failed probe leaves instance null.
        if((MultiTouchSupport.instance = MultiTouchSupport.createInstance()) == null) {
            return false;
        } else {
            return true;
        }
    }

    private static MultiTouchSupport createInstance()
    {
        MultiTouchSupport mt = null;
        try {
            Class.forName("com.nokia.mid.ui.multipointtouch.MultipointTouch");
            mt = ( MultiTouchSupport ) Class.forName( "ac" ).newInstance();
        } catch(Exception e) {
            System.out.println("No Multitouch API");
        }
        return mt;
    }
}

/*
 * Returns an instance of PurchaseManager only when the content handler API is present. Any failure,
 * including a missing class or a failed cast, surfaces as ClassNotFoundException.
 */
package unnamed;

public abstract class IapFactory
{
    public static IapFactory createInstance()
            throws ClassNotFoundException
    {
        try
        {
            // in-app purchase needs the content handler API
            Class.forName("javax.microedition.content.RequestListener");
            Class factoryClass = Class.forName("unnamed.PurchaseManager");
            return (IapFactory) factoryClass.newInstance();
        }
        catch (Exception e)
        {
            throw new ClassNotFoundException("No IAP");
        }
    }
}

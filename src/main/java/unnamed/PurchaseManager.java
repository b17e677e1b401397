/*
 * Tracks whether the product has been bought, using NPayManager callbacks and two Storage entries:
 * a random uid created on first run and a status string. The constructor picks the product id from
 * the network-code property, registers this object as the listener, and sets GameMIDlet.iap when
 * the stored status equals deriveStatusCode of the uid. After a purchase of the main product,
 * purchaseCompleted writes that derived status.
 */
package unnamed;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;
import com.taltavik.platform.Utility;

import java.util.Random;

public class PurchaseManager extends IapFactory implements NPayListener
{
    private String productId;
    private String[] extraProductIds;
    private static NPayManager payManager;
    private boolean listenerReady;
    
    public PurchaseManager() {
        this.productId = "PRODUCT_ID";
        this.extraProductIds = new String[0];
        this.listenerReady = false;
        try {
            // network codes containing 404 or 405 use a separate product
            if (System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("404") != -1 || System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("405") != -1) {
                this.productId = "REGIONAL_PRODUCT_ID";
            }
        }
        catch (Exception ex) {}
        try {
            (PurchaseManager.payManager = new NPayManager(GameMIDlet.instance)).setNPayListener(this);
            // Set only after registration succeeds; the callbacks wait in waitForListener until
            // then.
            this.listenerReady = true;
        }
        catch (Exception ex) {}
        try {
            if (Storage.get("iap_uid") == null) {
                // First run only: stores a time-seeded uid, taken after three discarded values,
                // and an initial status of "0".
                final Random random = new Random(System.currentTimeMillis());
                random.nextInt();
                random.nextInt();
                random.nextInt();
                Storage.save("iap_uid", Math.abs(random.nextInt()) + "");
                Storage.save("iap_status", "0");
            }
            final int uid = Integer.parseInt(Storage.get("iap_uid"));
            if (Storage.get("iap_status").equals(deriveStatusCode(uid) + "")) {
                GameMIDlet.iap = true;
            }
        }
        catch (Exception ex) {}
    }
    
    private void waitForListener() {
        while (!this.listenerReady) {
            Utility.sleep(500);
        }
    }
    
    public void purchaseCompleted(final PurchaseData purchaseData) {
        this.waitForListener();
        try {
            // Statuses 0 and 2 are accepted, and only the main product id sets iap and stores the
            // derived status.
            if (purchaseData.getStatus() == 0 || purchaseData.getStatus() == 2) {
                if (purchaseData.getProductId().equals(this.productId)) {
                    GameMIDlet.iap = true;
                    final int uid = Integer.parseInt(Storage.get("iap_uid"));
                    Storage.save("iap_status", deriveStatusCode(uid) + "");
                }
                else {
                    for (int i = 0; i < this.extraProductIds.length; ++i) {
                        purchaseData.getProductId().equals(this.extraProductIds[i]);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void productDataReceived(final ProductData[] products) {
        this.waitForListener();
        if (products == null) {
            System.out.println("Product data is null");
        }
    }
    
    // stored purchase status is derived from the generated uid
    private static long deriveStatusCode(final long uid) {
        // The divisions truncate in long arithmetic; the result is saved and compared as its
        // decimal string.
        return ((((uid / 3L + 500L - 445L) << 1) / 3L) - 776L);
    }
}

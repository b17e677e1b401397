/*
 * Collects device, app and network details into a static map of string values. The map is built
 * once per construction, and only when GameMIDlet.iap is false. Identifiers such as IMEI, IMSI,
 * cell ID and location area code come from helper methods that try a series of vendor system
 * property names in turn. The canvas itself runs full-screen and paints nothing.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.Storage;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DeviceInfoCanvas extends Canvas {

    /**
     * Static, so a later construction replaces the map built by an earlier one.
     */
    private static ObjectMap deviceInfo;

    public DeviceInfoCanvas() {
        // Full-screen mode is set before getWidth and getHeight are read into the map below.
        this.setFullScreenMode(true);

        // With iap on, no map is built and the field keeps whatever value it had before.
        if (!GameMIDlet.iap) {

            deviceInfo = new ObjectMap();
            deviceInfo.put("platform", "J2me");
            // Appending "" turns each value into a string, so a missing property or null result is
            // stored as the text "null" rather than as null.
            deviceInfo.put("appName", GameMIDlet.instance.getAppProperty("MIDlet-Name") + "");
            deviceInfo.put("appVersion", GameMIDlet.instance.getAppProperty("MIDlet-Version") + "");
            deviceInfo.put("screenWidth", this.getWidth() + "");
            deviceInfo.put("screenHeight", this.getHeight() + "");
            // A fresh random number is drawn on every construction, so each new map carries a new
            // session value.
            deviceInfo.put("sessionID", Math.abs(GameMIDlet.instance.random.nextInt()) + "");

            deviceInfo.put("scoreUUID", Storage.get("UUID") + "");
            deviceInfo.put("iap_uid", Storage.get("iap_uid") + "");
            deviceInfo.put("gaID", GameMIDlet.tracker.visitor.getId() + "");
            deviceInfo.put("isTouch", GameMIDlet.instance.isTouchSupported() + "");
            // uuid is a fixed literal, while scoreUUID above carries the identifier read from
            // Storage.
            deviceInfo.put("uuid", "NULL");
            deviceInfo.put("imei", getImei() + "");
            deviceInfo.put("imsi", getImsi() + "");
            // No "" is appended here because getCellId returns "" instead of null.
            deviceInfo.put("cellId", getCellId());
            deviceInfo.put("mcc", System.getProperty("com.nokia.mid.mcc") + "");
            deviceInfo.put("mnc", System.getProperty("com.nokia.mid.mnc") + "");
            deviceInfo.put("smsc", System.getProperty("wireless.messaging.sms.smsc") + "");
            deviceInfo.put("locale", System.getProperty("microedition.locale") + "");
            deviceInfo.put("lac", getLac() + "");
            // These entries record only whether the property or attribute exists, stored as "true"
            // or "false".
            deviceInfo.put("pimSupport", (System.getProperty("microedition.pim.version") != null) + "");
            deviceInfo.put("isSigned", (GameMIDlet.instance.getAppProperty("MIDlet-Certificate-1-1") != null) + "");
            // False when video.encodings is absent; otherwise true only if its text contains
            // video/3gpp.
            deviceInfo.put("support3gp", (System.getProperty("video.encodings") != null ? System.getProperty("video.encodings").indexOf("video/3gpp") != -1 : false) + "");
            // The location fields are fixed zeros and the ad location is empty.
            deviceInfo.put("lattitude", 0.0 + "");
            deviceInfo.put("longitude", 0.0 + "");
            deviceInfo.put("adLocation", "");
            deviceInfo.put("version", "1");
            deviceInfo.put("customUA", Utility.getUserAgent() + "");
        }
    }

    protected final void paint(Graphics g) {
    }

    /**
     * Returns the first tried property that is neither null, the literal text "null", nor empty.
     * When no name succeeds, the last lookup's result is returned as it is, so it can be "null" or
     * ""; only a real null becomes "". An exception from a lookup ends the search and keeps the
     * value from the last completed lookup.
     */
    private static String getImei() {
        String imei = "";
        try {
            if ((imei = System.getProperty("com.imei")) == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("phone.imei");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.nokia.IMEI");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.nokia.mid.imei");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.sonyericsson.imei");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("IMEI");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.motorola.IMEI");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.samsung.imei");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.siemens.imei");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.lge.imei");
            }
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("imei");
            }
        } catch (Exception exception) {
        }
        if (imei == null) {
            return "";
        }
        return imei;
    }

    /**
     * Follows the same search and fallback rules as getImei, over IMSI property names.
     */
    private static String getImsi() {
        String imsi = "";
        try {
            if ((imsi = System.getProperty("IMSI")) == null || imsi.equals("null") || imsi.equals("")) {
                imsi = System.getProperty("phone.imsi");
            }
            if (imsi == null || imsi.equals("null") || imsi.equals("")) {
                imsi = System.getProperty("com.nokia.mid.mobinfo.IMSI");
            }
            if (imsi == null || imsi.equals("null") || imsi.equals("")) {
                imsi = System.getProperty("com.nokia.mid.imsi");
            }
            if (imsi == null || imsi.equals("null") || imsi.equals("")) {
                imsi = System.getProperty("IMSI");
            }
            if (imsi == null || imsi.equals("null") || imsi.equals("")) {
                imsi = System.getProperty("imsi");
            }
        } catch (Exception exception) {
        }
        if (imsi == null) {
            return "";
        }
        return imsi;
    }

    /**
     * Return the cell id. Search all know property name used by different hand
     * sets
     *
     * @return The cell id, or an empty string if none of the property are found
     */
    private static String getCellId() {
        // The literal text "null" counts as missing here, just like null and empty, and an
        // exception ends the search early.
        String cellId = "";
        try {
            if ((cellId = System.getProperty("phone.cid")) == null || cellId.equals("null") || cellId.equals("")) {
                cellId = System.getProperty("CellID");
            }
            if (cellId == null || cellId.equals("null") || cellId.equals("")) {
                cellId = System.getProperty("Cell-ID");
            }
            if (cellId == null || cellId.equals("null") || cellId.equals("")) {
                cellId = System.getProperty("com.nokia.mid.cellid");
            }
            if (cellId == null || cellId.equals("null") || cellId.equals("")) {
                cellId = System.getProperty("com.sonyericsson.net.cellid");
            }
            if (cellId == null || cellId.equals("null") || cellId.equals("")) {
                cellId = System.getProperty("com.samsung.cellid");
            }
            if (cellId == null || cellId.equals("null") || cellId.equals("")) {
                cellId = System.getProperty("com.siemens.cellid");
            }
        } catch (Exception ex) {
        }
        if (cellId == null) {
            return "";
        }
        return cellId;
    }

    /**
     * Return the lac number. Search all know property name used by different
     * hand sets
     *
     * @return The lac number, or an empty string if none of the property are
     * found
     */
    private static String getLac() {
        // Uses the same rules as getCellId, with two fallbacks after phone.lac.
        String lac = "";
        try {
            if ((lac = System.getProperty("phone.lac")) == null || lac.equals("null") || lac.equals("")) {
                lac = System.getProperty("com.nokia.mid.lac");
            }
            if (lac == null || lac.equals("null") || lac.equals("")) {
                lac = System.getProperty("com.sonyericsson.net.lac");
            }
        } catch (Exception ex) {
        }
        if (lac == null) {
            return "";
        }
        return lac;
    }
}

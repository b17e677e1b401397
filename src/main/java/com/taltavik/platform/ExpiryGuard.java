/*
 * Prints four string settings as Java source and starts an ExpiryThread once the current time
 * passes a fixed calendar date. checkExpiry first prints each value as a declaration with every
 * character shifted up by 131, then prints the plain values as commented-out declarations, and
 * finally compares the clock with the stored date. GameCanvas.run calls checkExpiry once, before
 * its frame loop starts. showFailureAndExit passes the stored message and URL through
 * Utils.decrypt, shows the message, opens the URL, waits two seconds and exits the MIDlet.
 */
package com.taltavik.platform;

import java.util.Calendar;
import java.util.Date;

import unnamed.Utils;

public final class ExpiryGuard {
    private static String failMessage = "";
    public static String testUrl2 = "";
    private static String downloadUrl = "";
    public static String testUrl = "";
    /**
     * Year, month and day of the cutoff date, read only by checkExpiry; the month goes straight
     * into Calendar's zero-based MONTH field.
     */
    private static int expiryDay = 22;
    private static int expiryMonth = 10;
    private static int expiryYear = 2015;

    public static void checkExpiry() {
        System.out.println("=== Encrytped Variables ===");
        ObjectMap variables = new ObjectMap();
        variables.put("testUrl", testUrl);
        variables.put("testUrl2", testUrl2);
        variables.put("failMessage", failMessage);
        variables.put("downloadUrl", downloadUrl);
        // The printed order follows the key order of ObjectMap, not the order of the put calls
        // above.
        Object[] names = variables.keys();
        // prints each value with every character shifted by 131, as a source line
        for (int n = 0; n < names.length; ++n) {
            String value = (String)variables.get(names[n]);
            String encrypted = "";
            for (int k = 0; k < value.length(); ++k) {
                // Each char is widened to int, raised by 131 and cast back, so 'a' (97) is printed
                // as char 228; an empty value prints as an empty literal.
                encrypted = new StringBuffer().append(encrypted).append((char)(value.charAt(k) + 131)).toString();
            }
            String name = (String)names[n];
            String line = new StringBuffer().append("\tpublic static String ").append(name).append(" = \"").append(encrypted).append("\";").toString();
            System.out.println(line);
        }
        // Second pass prints the unshifted values behind "//" so each shifted line can be checked
        // against its source.
        for (int n = 0; n < names.length; ++n) {
            String value = (String)variables.get(names[n]);
            String name = (String)names[n];
            String line = new StringBuffer().append("\t//public static String ").append(name).append(" = \"").append(value).append("\";").toString();
            System.out.println(line);
        }
        Date now = new Date(System.currentTimeMillis());
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; hour, minute and second
        // keep the values of the moment getInstance ran, so the cutoff falls at today's clock time
        // on the stored day.
        Calendar expiry = Calendar.getInstance();
        expiry.set(1, expiryYear);
        expiry.set(2, expiryMonth);
        expiry.set(5, expiryDay);
        Date date = expiry.getTime();
        // Only strictly later times start the thread; on an equal millisecond nothing happens.
        if (now.getTime() > date.getTime()) {
            new ExpiryThread().start();
        }
    }

    /**
     * Does nothing when failed is false; otherwise the steps run in order and end the MIDlet.
     */
    public static void showFailureAndExit(boolean failed) {
        if (failed) {
            String string = Utils.decrypt(failMessage);
            GameMIDlet.instance.showMessageBox("", string);
            Utility.openUrl(Utils.decrypt(downloadUrl));
            // The two-second pause gives the message box and URL request time to take effect
            // before exit.
            Utility.sleep(2000);
            GameMIDlet.instance.exit();
        }
    }
}

/*
 * Static helpers the game calls into the platform layer: dialogs, alerts and URL requests go
 * through GameMIDlet.instance, and random numbers come from its shared Random. The HTTP helpers
 * each open a connection, set headers and, on a 301 or 302, close it and follow the Location
 * header by hand. A URL containing .jpg, .png or .gif goes to an image loader and any other URL to
 * a text request. Every HTTP helper except loadImage prints failures and returns null instead of
 * throwing.
 */
package com.taltavik.platform;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import unnamed.GameManager;
import unnamed.Screen;
import unnamed.TrackerEvent;

public class Utility {
   
	public Utility() {
	}

	/** Nothing to set up before the first screen; the engine calls it once it knows the screen size. */
	public static void initialize()
	{
	}

	public static boolean canLoadSound()
	{
		// True while GameManager's count of loaded sounds is below its player limit.
		return GameManager.soundCount < GameManager.maxSoundPlayers;
	}

	/** Keeps the canvas repainting (the loading screen) while the next update blocks on loading. */
	public static void beginLoading()
	{
		// Set by beginLoading and cleared by endLoading, so each loading step must be wrapped in
		// this pair.
		Screen.repaintInBackground = true;
	}

	public static void endLoading()
	{
		Screen.repaintInBackground = false;
	}

	public static void setFrameRate(int rate)
    {
        // Before startApp has built the canvas, the rate is dropped.
        if(GameMIDlet.instance.gameCanvas != null) GameMIDlet.instance.gameCanvas.frameRate = rate;
    }
    public static boolean confirm(String title, String body)
    {
        // Blocks the calling thread until commandAction delivers Yes (true) or No.
        return GameMIDlet.instance.showYesNoDialog(title, body);
    }	
	public static void openUrl(String url) 
	{
    	try {
    			// platformRequest returns true when the MIDlet must end before the device can
    			// handle the URL.
    			boolean exit = GameMIDlet.instance.platformRequest(url);
    			if (exit) 
    			{
    				GameMIDlet.instance.exit();
    			} else {
    				// Otherwise hideNotify is called directly, so the game reacts as if the canvas
    				// had been covered.
    				GameMIDlet.instance.gameCanvas.hideNotify();
    			}
        } catch (Exception e) 
        {
        	System.out.println(""+e);
        }
	}	
	public static void showErrorAlert(String message) {
 		try
 		{
 			// Tracking only runs without the purchase, and any failure is swallowed so the alert
 			// still shows.
 			if(!GameMIDlet.iap){GameMIDlet.tracker.track(new TrackerEvent("/PlatformService", "", message , null));}
 		}
 		catch (Exception tracker)
 		{
 		}
		Alert errorAlert = new Alert("", message, null, AlertType.ERROR);
		Command mExitCommand = new Command("Close", Command.OK, 1);
		errorAlert.setTimeout(Alert.FOREVER);
		errorAlert.addCommand(mExitCommand);
		// Close reaches GameMIDlet.commandAction, which returns to the game canvas.
		errorAlert.setCommandListener(GameMIDlet.instance);
		GameMIDlet.instance.display.setCurrent(errorAlert);
	}		
	public static String postScore(String serverUrl, String imei, String name, String points) 
	{
		StringBuffer responseBuffer = new StringBuffer(); 
		HttpConnection hc = null;
		InputStream in = null;
		OutputStream os = null;
        try{
			// The platform name is percent-encoded, for example a space becomes %20.
			String userAgent = "CustomUA: device=" + GameMIDlet
					.urlEncode(System.getProperty("microedition.platform"));	
			hc = (HttpConnection) Connector.open(serverUrl);
			hc.setRequestMethod(HttpConnection.POST);
			// A User-Agent the connection already carries is kept.
			if (hc.getRequestProperty("User-Agent") == null)
				hc.setRequestProperty("User-Agent", userAgent);
			hc.setRequestProperty("Accept_Language", "en-US");
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			os = hc.openOutputStream();
			if (name.equals("")) {name = "Player";}
			// The body starts with "&" and only the name is encoded, so "Ann Lee" is sent as
			// "Ann%20Lee".
			String str = "&UUID="+imei+"&fname="+GameMIDlet.urlEncode(name)+"&score="+points;
 			os.write(str.getBytes());
			int chr;
			in = hc.openDataInputStream();
			// Each byte becomes one char with no charset decoding, so the reply is only exact for
			// single-byte text.
			while ((chr = in.read()) != -1) {
				responseBuffer.append((char) chr);
			}
			String response = new String(responseBuffer);
        	return response;
            
    	}catch(Exception e){
			System.out.println(""+e);
    	} finally {
    		// Each close has its own try, so a stream that was never opened (null) does not stop
    		// the later closes.
    		try{in.close();}
    		catch(Exception e){}
    		try{os.close();}
    		catch(Exception e){}
    		try{hc.close();}
    		catch(Exception e){}
    	}
        return null;
	}

	public static void sleep(int m) 
	{Screen.isPaused = true;try {Thread.sleep(m);} catch (Exception e) {}}

	public static int randomInt(int range) 
	{return GameMIDlet.instance.random.nextInt(range);}

	/** A random int from min to max, both included. */
	public static int random(int min, int max) 
	{return min + randomInt(max - min + 1);}

	public static String signWithNonce(String plainText) 
	{
		String nonce = "";
		// Three numbers from 0 to 99 are joined, e.g. 7, 42, 99 gives "74299", so equal text signs
		// differently on each call.
		for (int index = 0; index < 3; index++) 
		{nonce += randomInt(100);}
		String sign = plainText + nonce;
		sign = hashString(sign);
		return sign;
	}

	public static String hashString(String plainText) 
	{
		int seed = 17, hash = seed;
		for (int index = 0; index < plainText.length(); index++) 
		{
			String character = plainText.substring(index, index + 1);
			// The hashCode of a one-char string is that char's code, so "ab" gives 17*31+97 = 624,
			// then 624*31+98 = 19442.
			int asciiValue = character.hashCode();
			hash = hash * 31 + asciiValue;
		}
		// Overflow wraps the int, and a negative total has its sign flipped.
		if (hash < 0) 
		{hash = -hash;}
		return hash + "";
	}

	public static boolean supportsMixing() 
	{
		boolean ret = false;
		String property = System.getProperty("supports.mixing");
		if (property != null) 
		{ret = property.trim().toLowerCase().equals("true");}
		return ret;
	}		

	public static void postScore(int i, String reportServiceUrl) 
	{
		String id = "id=REPORT_ID_PLACEHOLDER";
		String user = "user=REPORT_USER_PLACEHOLDER";
		String value = "value=" + i;
		// For example value 42 gives base + "?" + id + "&value=42&" + user, which openUrl hands to
		// the platform.
		String url = reportServiceUrl + "?" + id + "&" + value + "&" + user;
		openUrl(url);
	}

    public static Image loadImage(String url) throws IOException {
    	
		HttpConnection con = null;
		DataInputStream dis = null;
		Image img = null;

		try {
			con = (HttpConnection) Connector.open(url);
			int responseCode = con.getResponseCode();
			if (responseCode == HttpConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpConnection.HTTP_MOVED_PERM) 
			{				
				String redirectUrl = con.getHeaderField("Location");
				try 
				{con.close();con = null;} catch (Exception e) {}
				if (redirectUrl != null) 
				{
					// The extension test matches anywhere in the URL, including its query string.
					if (redirectUrl.indexOf(".jpg") != -1 || redirectUrl.indexOf(".png") != -1 ||
							redirectUrl.indexOf(".gif") != -1) 
					{img = loadImage(redirectUrl);} else 
					{fetchText(redirectUrl);}
				}
				// A redirect to a non-image URL fetches that text and returns null.
				return img;
			}
			// getLength gives -1 when the server sends no length, and readBody then reads until
			// the stream ends.
			int length = (int) con.getLength();
			dis = new DataInputStream(con.openInputStream());
			byte imgData[] = readBody(dis, length);
			img = Image.createImage(imgData, 0, imgData.length);
		} finally {
			if (con != null) {con.close();con = null;}
			if (dis != null) {dis.close();dis = null;}
		}		
		return img;
	}

	public static String fetchText(String serverUrl) 
	{
		StringBuffer responseBuffer = new StringBuffer(); 
		HttpConnection hc = null;
		InputStream in = null;
        try{
			String userAgent = "CustomUA: device=" + GameMIDlet
					.urlEncode(System.getProperty("microedition.platform"));	
			hc = (HttpConnection) Connector.open(serverUrl);
			hc.setRequestMethod(HttpConnection.GET);
			//---- set request header
			if (hc.getRequestProperty("User-Agent") == null)
				hc.setRequestProperty("User-Agent", userAgent);
			hc.setRequestProperty("Accept_Language", "en-US");
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			//---- check to see if the resource has been redirected
			int serverResponseCode = hc.getResponseCode();
			if (serverResponseCode == HttpConnection.HTTP_MOVED_TEMP ||
					serverResponseCode == HttpConnection.HTTP_MOVED_PERM) 
			{				
				String redirectUrl = hc.getHeaderField("Location");
				try {hc.close();hc = null;} catch (Exception e) {}
				if (redirectUrl != null) 
				{
					if (redirectUrl.indexOf(".jpg") != -1 || redirectUrl.indexOf(".png") != -1 ||
							redirectUrl.indexOf(".gif") != -1) {
						// The redirected image is loaded and dropped, and the method then returns
						// null.
						loadImage(redirectUrl);
					} else {
						return fetchText(redirectUrl);
					}
				}
				return null;
			}			
			int chr;
			in = hc.openDataInputStream();
			while ((chr = in.read()) != -1) {
				responseBuffer.append((char) chr);
			}
			String response = new String(responseBuffer);
        	return response;
            
    	}catch(Exception e){
			System.out.println(""+e);
    	} finally {
    		try{in.close();in = null;}
    		catch(Exception e){}
    		try{hc.close();hc = null;}
    		catch(Exception e){}
    	}
        return null;
	}	

	public static String post(String serverUrl, String paramString) 
	{
		// The fixed prefix is added only when missing, so a redirected URL that already has it is
		// not doubled.
		if (!serverUrl.startsWith("otaqxls")) { serverUrl = "otaqxls" + serverUrl; }
		String userAgent;
		StringBuffer responseBuffer = null; 
		HttpConnection hc = null;
		InputStream in = null;
		OutputStream os = null;

		serverUrl = "" + serverUrl;

		System.out.println(serverUrl);

		try
		{
	        userAgent = getUserAgent();
			hc = (HttpConnection) Connector.open(serverUrl);
			// With no parameters a GET is sent and no body is written.
			if (paramString != null)
			{
				hc.setRequestMethod(HttpConnection.POST);
			} else
			{
				hc.setRequestMethod(HttpConnection.GET);
			}
			if (hc.getRequestProperty("User-Agent") == null)
				hc.setRequestProperty("User-Agent", userAgent);
			hc.setRequestProperty("Accept_Language", "en-US");
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (paramString != null)
			{
				// The body must be written before getResponseCode, which sends the request.
				os = hc.openOutputStream();
				os.write(paramString.getBytes());
			}
			//---- check to see if the resource has been redirected
			int serverResponseCode = hc.getResponseCode();
			if (serverResponseCode == HttpConnection.HTTP_MOVED_TEMP ||
					serverResponseCode == HttpConnection.HTTP_MOVED_PERM) 
			{				
				String redirectUrl = hc.getHeaderField("Location");
				try {hc.close();hc = null;} catch (Exception e) {}
				if (redirectUrl != null) 
				{
					if (redirectUrl.indexOf(".jpg") != -1 || redirectUrl.indexOf(".png") != -1 ||
							redirectUrl.indexOf(".gif") != -1) {
						// The redirected image is loaded and not used, and null is returned.
						loadImageHolder(redirectUrl);
					} else {
						// The redirect is followed with the same parameters and method.
						return post(redirectUrl, paramString);
					}
				}
				return null;
			}		
			responseBuffer = new StringBuffer();
			int chr;
			in = hc.openDataInputStream();
			while ((chr = in.read()) != -1) {
				responseBuffer.append((char) chr);
			}
	
			System.out.println("" + responseBuffer);
	
			String response = new String(responseBuffer);
			return response;

		} 
		catch (Exception e) 
		{
	        System.out.println("" + e);
		} finally {
			try{in.close();in = null;}
			catch(Exception e){}
			try{os.close();os = null;}
			catch(Exception e){}
			try{hc.close();hc = null;}
			catch(Exception e){}
		}

		return null;
	}

	public static String getUserAgent()
	{
		// A missing attribute reads as null and shows up as the text "null" in the agent string.
		String appVersion = GameMIDlet.instance.getAppProperty("MIDlet-Version");
		String appProfile = GameMIDlet.instance.getAppProperty("MicroEdition-Profile");
		String appConfig = GameMIDlet.instance.getAppProperty("MicroEdition-Configuration");
		String platform = System.getProperty("microedition.platform");
		// The result has the form version (JavaME; platform; Profile/profile
		// Configuration/configuration).
		return appVersion + " (JavaME; " + platform + "; " +
		        "Profile/" + appProfile +
		        " Configuration/" + appConfig + ")";
	}

	/**
	 * Fetches an image into a Bitmap, following redirects.
	 * */
	private static Bitmap loadImageHolder(String p_url)
	{
		// The same prefix rule as post applies.
		if (!p_url.startsWith("otaqxls")) { 
			p_url ="otaqxls" + p_url; 
		}
		HttpConnection con = null;
		DataInputStream dis = null;
		Bitmap imgholder = null;
		
		p_url = "" + p_url;
		System.out.println(p_url);
		
		try
		{
			con = (HttpConnection) Connector.open(p_url);
			int responseCode = con.getResponseCode();
			if (responseCode == HttpConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpConnection.HTTP_MOVED_PERM)
			{
				String redirectUrl = con.getHeaderField("Location");
				try {
					con.close();
					con = null;
				} catch (Exception e)
				{
				}
				if (redirectUrl != null)
				{
					if (redirectUrl.indexOf(".jpg") != -1
							|| redirectUrl.indexOf(".png") != -1
							|| redirectUrl.indexOf(".gif") != -1)
					{
						imgholder = loadImageHolder(redirectUrl);
					} else
					{
						// A non-image redirect runs a GET through post, and null is returned.
						post(redirectUrl, null);
					}
				}
				return imgholder;
			}
			
			int length = (int) con.getLength();
			dis = new DataInputStream(con.openInputStream());
			byte imgData[] = readBody(dis, length);
			Image image = Image.createImage(imgData, 0, imgData.length);
			imgholder = new Bitmap(image);
		} catch (Exception ex)
		{
			// Any failure leaves imgholder null, which is returned after the streams are closed.
			ex.printStackTrace();
		} finally
		{
			if (con != null)
			{
				try
				{
					con.close();
					con = null;
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (dis != null)
			{
				try
				{
					dis.close();
					dis = null;
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return imgholder;
	}

	private static byte[] readBody(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int remaining = length;
		// With length 2500 it reads 1024, 1024, then 452 bytes; with a negative length it reads
		// until -1. An early end with a known length throws EOFException.
		while (length < 0 || remaining > 0) {
			int n = in.read(chunk, 0, length < 0 ? chunk.length : Math.min(chunk.length, remaining));
			if (n == -1) {
				if (length >= 0) {
					throw new EOFException();
				}
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}

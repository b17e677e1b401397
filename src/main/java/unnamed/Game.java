/*
 * Holds the static game state the rest of the program reads, such as screen size, the current
 * screen and the sound and multitouch flags. It passes the platform's lifecycle and input calls on
 * to Game.currentScreen, printing a message when no screen is set. The constructor has to run
 * first: it fills screenWidth and screenHeight, which HelpScreen and Player read, and sets a 30
 * frame and tick rate. Key presses and pointer presses also feed appendSeed, which builds an
 * identifier once and stores it under "UUID".
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SoundManager;
import com.taltavik.platform.Storage;

import javax.microedition.lcdui.Graphics;

public final class Game
{
	/**
	 * Replaced by the id returned from SoundManager.loadSound in the constructor.
	 */
	public static int	clickSoundId=1;
	public static boolean multitouchEnabled;
	public static boolean mixingSupported;
	public static Screen currentScreen;
	public static int screenWidth,screenHeight;
	
	private static boolean 	uuidReady = false;
	/**
	 * Input digits gathered so far; it grows only until the UUID is made.
	 */
	private static String	uuidSeed = "";
	private static String	uuidHash = "";
	private static long elapsedTime;
	
	public Game() 
	{
		screenWidth = GameMIDlet.instance.getWidth();
		screenHeight = GameMIDlet.instance.getHeight();
		
		GameMIDlet.instance.enableMultitouch();
		// Multitouch is turned on at the platform, but this flag is left false.
		this.multitouchEnabled = false;
		
		int fps=30;
		if(GameMIDlet.instance.gameCanvas!=null){
		GameMIDlet.instance.gameCanvas.frameRate=(fps<=0)?30:fps;}
		fps=30;
		if(GameMIDlet.instance.gameCanvas!=null)	
		GameMIDlet.instance.gameCanvas.tickRate=fps;
		
		// The sound is loaded once here and reused through clickSoundId.
		Game.clickSoundId=SoundManager.loadSound("/music/click.wav");
	
		//Checking if device supports sound mixing system properties...
		String property= System.getProperty("supports.mixing");
		mixingSupported=false;
		// Only the text "true" turns mixing on, with spaces and letter case ignored; a missing
		// property leaves it false.
		if(property!=null)mixingSupported=property.trim().toLowerCase().equals("true");
		
		// A UUID already in Storage marks the seed as done, so appendSeed never replaces it.
		uuidReady = (Storage.get("UUID") != null);
		this.elapsedTime=0;
		
		
	}

	

	public static final void update(float dt)
	{
		try
		{	if(Game.currentScreen!=null)
			{	
			// Adds a fixed 33 per tick no matter what dt is, so getElapsedTime returns 33 times
			// the number of ticks run with a screen set.
			elapsedTime+=33L;
			// Exceptions thrown by the screen are printed and not passed to the caller.
			currentScreen.update();
			}
			else System.out.println("Game.update:->currentCanvas null");}
		catch(Exception e)
		{e.printStackTrace();}
	}

	public static final void paint(Graphics g)
	{
		try
		{
		if(currentScreen!=null)
			currentScreen.paint(g);
		else System.out.println("Game.paint:->currentCanvas null");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//Pauses the game
	public static final void pause()
	{
		if(Game.currentScreen!=null) Game.currentScreen.onPause();
		else System.out.println("Game.pause:->currentCanvas null");
	}

	//Resumes the game
	public static final void resume()
	{
		if(Game.currentScreen!=null) Game.currentScreen.onResume();
		else System.out.println("Game.resume:->currentCanvas null");
	}
	//Key pressed
	
	public final void onKeyPressed(int key)
	{
		
		if(Game.currentScreen!=null) Game.currentScreen.onKeyPressed(key);
		else System.out.println("Game.keyPressed:->currentCanvas null");
		
		// The key code is added to the seed twice, once as x and once as y.
		appendSeed(key, key);
	}

	//Key released
	public static final void onKeyReleased(int key)
	{
		if(Game.currentScreen!=null) Game.currentScreen.onKeyReleased(key);
		else System.out.println("Game.keyReleased:->currentCanvas null");
	}

	//Key repeated
	public static final void onKeyRepeated(int key)
	{
		if(Game.currentScreen!=null) ;
		else System.out.println("Game.keyRepeated:->currentCanvas null");
	}

	//Pointer dragged
	public static final void onPointerDragged(int x,int y,int tapId)
	{
		if(Game.currentScreen!=null) Game.currentScreen.onPointerDragged(x,y,tapId);
		else System.out.println("Game.pointerDragged:->currentCanvas null");
	}

	//Pointer pressed
	public final void onPointerPressed(int x,int y,int tapId)
	{
		if(Game.currentScreen!=null) Game.currentScreen.onPointerPressed(x,y,tapId);
		else System.out.println("Game.pointerPressed:->currentCanvas null");
		// The pointer's y position and tap id make up the seed part; x is not used.
		appendSeed(y, tapId);
	}

	//Pointer released
	public static final void onPointerReleased(int x,int y,int tapId)
	{
		if(Game.currentScreen!=null) Game.currentScreen.onPointerReleased(x,y,tapId);
		else System.out.println("Game.pointerReleased:->currentCanvas null");
	}

	//Passes a swipe event to the current screen
	public static final void onSwipe(int otherTouchID)
	{
		if(currentScreen!=null) currentScreen.onSwipe(otherTouchID);
		else System.out.println("Game.handleSwipe:->currentCanvas null");
	}

	
	//This method is called if back key is clicked
	public static final void onBackKey()
	{
		if(Game.currentScreen!=null) Game.currentScreen.onBackKey();
		else System.out.println("Game.onBackKey:->currentCanvas null");
	}
	
	//This method is called if accelerometer sensor values changes
	public static final void onSensorChanged(double xAcceleration, double yAcceleration, double zAcceleration, double xGravity, double yGravity)
	{
		if(Game.currentScreen!=null) ;
		else System.out.println("Game.onBackKey:->currentCanvas null");
	}
	//Collects input values until enough are gathered to derive and store the UUID
	private static void appendSeed(int x, int y)
	{
		if (!uuidReady) {
			// Numbers are added as decimal text, so a key code of 49 adds "4949" and a pointer at
			// y=120 with tap id 0 adds "1200".
			uuidSeed = uuidSeed + x + y;
		}
		
		// Once the seed is longer than 13 characters (four presses of key 49 give 16), it is
		// hashed, stored under "UUID", and no more input is collected.
		if (!uuidReady && uuidSeed.length() > 13) {
			uuidHash = Hasher.hash(uuidSeed);
			uuidReady = true;
			
			Storage.put("UUID", uuidHash);
		}
	}
	
	public static void exit()
	{
		ScreenManager.exit();
	}	
	
	/**
	 * Returns the tick-based count built in update, not a wall-clock time.
	 */
	public static long getElapsedTime()
	{
		return elapsedTime;
	}
	
}

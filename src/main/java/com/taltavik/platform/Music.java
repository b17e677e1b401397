/*
 * Loads a music resource into an MMAPI Player and later releases it, picking the audio format from
 * what the device reports it can decode. The constructor loads at once and throws unchecked if
 * loading fails. play and pause hand the work to task objects on new threads, and
 * reload closes and then loads again. A static counter goes up on each successful load and down
 * on each close that releases a player.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Music
{		
	private static int activeCount = 0;
	
	public Music(int volume, String fileName, int loopCount)
	{
		try
		{
			this.fileName = fileName;
			this.volume = volume;
			this.loopCount = loopCount;
			retrying = false;
			if (!tryLoad(volume, fileName, loopCount))
			{
				throw new Exception("Can't load music-> " + fileName);
			} else {
				System.out.println(fileName + " loaded.");
			}
		}
		catch (Exception e)
		{
			// sneakyThrow never returns; the throw keyword only lets the compiler treat the
			// constructor as ending here.
			throw sneakyThrow(e);
		}
	}
	
	private boolean tryLoad(int volume, String fileName, int loopCount)
	{
		String streamType = "";
		String contentType = "";
	 	    	  	  
		if (fileName.indexOf(".") != -1 && !fileName.endsWith("wav"))
		{	                
			// Cuts the name at its first dot, so "/theme.mp3" becomes "/theme". A supported
			// format's extension is appended below, giving "/theme.wma" when WMA is available.
			// A WAV name is kept whole and loaded as given.
			fileName = fileName.substring(0, fileName.indexOf("."));
		}

		try
		{
			if (fileName.endsWith("wav"))
			{
				streamType = "";
				contentType = "audio/x-wav";
			}
			else if (isContentTypeSupported("audio/x-ms-wma"))
			{
				streamType = ".wma";
				contentType = "audio/x-ms-wma";
			}
			else if (isContentTypeSupported("audio/m4a"))
			{
				streamType = ".aac";
				contentType = "audio/m4a";
			}
			else if (isContentTypeSupported("audio/aac"))
			{
				streamType = ".aac";
				contentType = "audio/aac";
			}			
			else
			{
				return false;
			}   
			
			// realize must come before getControl, because controls are only available on a
			// realized player; prefetch then acquires resources so that starting has less delay.
			player = Manager.createPlayer(Music.class.getResourceAsStream(fileName + streamType), contentType);	           				
			player.setLoopCount(loopCount);
			player.realize();
			
			VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");		            
			if (vc != null) { vc.setLevel(volume); }

			player.prefetch();		               

			activeCount++;           				        	
		}
		catch (Exception e)
		{
			System.out.println("errorMusicLoad->" + "Music:" + e);
			return false;
		}
		return true;
	}
	
	public final boolean close()
	{		
		try
		{
			if (player != null)
			{
				// A started player is stopped before deallocate and close free it. Clearing the
				// reference makes a second close skip this block.
				if (player.getState() == Player.STARTED)
					player.stop();

				player.deallocate();
				player.close();
				player = null;
				activeCount--;
				
				System.gc();
			}
		}
		catch (Exception e)
		{
			System.out.println("errorMusicUnload->" + "Music:" + e);
			return false;
		}
		return true;
	}
	
	public final void play()
	{
		// Each call runs on its own new thread and returns at once, so two calls in a row may run
		// in either order.
		new Thread(new MusicPlayTask(this)).start();			
	}
	
	public final void pause()
	{
		new Thread(new MusicPauseTask(this)).start();			
	}

	public final void stop()
	{
		pause();
	}
	
	public final void resume()
	{
		play();
	}

	private static boolean isContentTypeSupported(final String type) 
	{
		// Passing null asks for the content types of every protocol; the match ignores case and
		// surrounding spaces.
		String [] contentTypes = Manager.getSupportedContentTypes(null);
		for(int i = 0; i < contentTypes.length; i++) {
			if(type.trim().equalsIgnoreCase(contentTypes[i].trim())) {
				return true;
			}
		}

		return false;
	}

	// Releases the current player and loads the music again with the stored settings.
	static void reload(Music musicPlayer)
	{
		musicPlayer.close();
		musicPlayer.tryLoad(musicPlayer.volume, musicPlayer.fileName, musicPlayer.loopCount);
	}

	public Player player;
	public boolean retrying;
	
	private int volume = 100;
	private int loopCount; 
	private String fileName;

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}

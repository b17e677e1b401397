/*
 * Loads a sound resource into an MMAPI Player and releases it, using the same format choice and
 * load/unload flow as the music loader. It keeps the full file name and the caller's volume and
 * loop count. probeMaxPlayers measures how many WAV players the device allows at once by opening
 * players until it refuses. The constructor throws unchecked on a load failure, and reload
 * rebuilds the player from the stored settings.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer
{
	/**
	 * Determines the highest number of wave players we can have
	 * simultaneously active in the system.
	 * @return Max. simultaneous players in the system.
	 */
	public static int probeMaxPlayers(String fileName)
	{
		// Opens up to 20 players on the same WAV resource and counts each one that realizes and
		// prefetches. An error whose text mentions "maximum" ends the probe; any other error just
		// skips that slot.
		int count = 0;
		Player[] activePlayers = new Player[20];
		for (int i = 0; i < activePlayers.length; i++)
		{
			try
			{
				activePlayers[i] = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(fileName), "audio/x-wav");
				activePlayers[i].realize();
				activePlayers[i].prefetch();
				count++;
			}
			catch (Exception e)
			{
				if (e.toString().toLowerCase().indexOf("maximum") != -1)
				{
					break;
				}
			}
		}
		
		// Every player the probe created, whether it prefetched or failed, is deallocated and
		// closed before returning, so none keeps holding the slots being measured.
		for (int j = 0; j < activePlayers.length; j++)
		{
			if (activePlayers[j] == null)
				continue;
			activePlayers[j].deallocate();
			activePlayers[j].close();
			activePlayers[j] = null;
	    }
		
		return count;	
		
	}
	
	public SoundPlayer(int volume, String fileName, int loopCount)
	{
		try
		{
			this.fileName = fileName;
			this.volume = volume;
			this.loopCount = loopCount;
			retrying = false;
			if (!tryLoad(volume, fileName, loopCount))
			{
				throw new Exception("Can't load sound-> " + fileName);
			} else {
				System.out.println(fileName + " loaded.");
			}
		}
		catch (Exception e)
		{
			// sneakyThrow never returns; the throw keyword only tells the compiler that the
			// constructor ends here.
			throw sneakyThrow(e);
		}
	}
		
	private boolean tryLoad(int volume, String fileName, int loopCount)
	{
		String streamType = "";
		String contentType = "";
		
		try
		{
			// A name ending in wav is loaded as given. Any other name gets the first supported
			// format's extension appended, trying WMA, then m4a and AAC (both with .aac), so
			// "/hit" becomes "/hit.wma" when WMA is supported.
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
			
			player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(fileName + streamType), contentType);	           				
			player.setLoopCount(loopCount);
			// Controls such as volume are only available after realize; prefetch then acquires
			// resources so playback starts sooner.
			player.realize();
			
			VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");		            
			if (vc != null) { vc.setLevel(volume); }
			
			player.prefetch();		               
	
			activeCount++;           				        	
		}
		catch (Exception e)
		{
			System.out.println("errorSoundLoad->" + "Sound:" + e);
			return false;
		}
		return true;
	}
	
	public final boolean unload()
	{
		try
		{
			if (player != null)
			{
				// Stops a started player before freeing it. Clearing the reference makes a repeat
				// unload skip this block, and any exception makes the method return false.
				if (player.getState() == Player.STARTED)
					player.stop();
				
				System.out.println("Unloading: " + fileName);
				
				player.deallocate();
				player.close();
				player = null;
				activeCount--;
				
				System.gc();
			}
		}
		catch (Exception e)
		{
			System.out.println("errorSoundUnload->" + "Sound:" + e);
			return false;
		}
		return true;
	}
	
	public final void play()
	{
		new Thread(new SoundPlayTask(this)).start();			
	}
	
	public final void pause()
	{
		new Thread(new SoundPauseTask(this)).start();			
	}	
	
	private static boolean isContentTypeSupported(final String type) 
	{
		String [] contentTypes = Manager.getSupportedContentTypes(null);
		for(int i = 0; i < contentTypes.length; i++) {
			if(type.trim().equalsIgnoreCase(contentTypes[i].trim())) {
				return true;
			}
		}

		return false;
	}
	
	public final boolean isStarted()
	{
		// Throws once the sound has been unloaded, because player is then null.
		return player.getState() == Player.STARTED;
	}

	// Releases the current player and loads the sound again with the stored settings.
	static void reload(SoundPlayer soundPlayer)
	{
		soundPlayer.unload();
		soundPlayer.tryLoad(soundPlayer.volume, soundPlayer.fileName, soundPlayer.loopCount);
	}
	
	public Player player;
	public boolean retrying;
	
	private int volume;
	private int loopCount; 
	private String fileName;
	private static int activeCount = 0;

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}

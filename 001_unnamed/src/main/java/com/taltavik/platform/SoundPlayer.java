/*
 * Wraps one MIDP media Player loaded from a classpath resource. A name ending in "wav" is loaded
 * as WAV; any other name gets the extension of the first compressed type the device lists. The
 * constructor loads and prefetches at once and throws if that fails. playInBackground and
 * stopInBackground pass this object to SoundStartTask and SoundStopTask on new threads. unload
 * releases the player, and reload unloads and then loads again with the stored name, loop count
 * and volume, while a static counter tracks loads against unloads.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer
{
    /**
     * Shared by all instances: incremented only after a load has fully prefetched, and decremented
     * by unload when it completes without an exception.
     */
    private static int activeCount = 0;
    public Player player;
    private String soundName;
    private int loops;
    /**
     * Level handed to VolumeControl.setLevel, which in MMAPI takes 0 to 100; every load, including
     * reload, uses this value.
     */
    private int volume = 70;
    public boolean loaded;

    // Counts how many WAV players for the given resource can be prefetched at the same time.
    public static int countAvailablePlayers(String file)
    {
        int c = 0;
        // The probe makes at most 20 attempts, so the count returned is between 0 and 20.
        Player[] players = new Player[20];
        for (int i = 0; i < players.length; i++)
        {
            try
            {
                players[i] = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(file), "audio/x-wav");
                players[i].realize();
                players[i].prefetch();
                c++;

            }
            catch (Exception e)
            {
                // Only a failure whose text mentions "maximum" ends the probe; any other failure
                // leaves that slot as it is and moves on. For example, if attempt 3 fails for
                // another reason and attempt 8 hits the limit, c is 6.
                if (e.toString().toLowerCase().indexOf("maximum") != -1)
                {
                    break;
                }
            }
        }

        // A skipped failure can leave an empty slot or a half-loaded player anywhere, so every
        // slot that holds a player is released, not just the first c.
        for (int i = 0; i < players.length; i++)
        {
            if (players[i] != null)
            {
                players[i].deallocate();
                players[i].close();
                players[i] = null;
            }
        }
        return c;
    }

    public SoundPlayer(String soundName, int loops) throws Exception
    {
        this.soundName = soundName;
        this.loops = loops;
        loaded = false;
        // A load failure becomes an exception, so a SoundPlayer that constructs successfully held
        // a prefetched player at that moment.
        if (!loadPlayer(volume, soundName, loops))
        {
            throw new Exception("Can't load sound-> " + soundName);
        }
        else
        {
            System.out.println(soundName + " loaded.");
        }
    }

    private boolean loadPlayer(int volume, String soundName, int loops)
    {
        try
        {
            String extension = "";
            String type = "";
            // WAV names already carry their extension. Other names are given bare: "/music/menu"
            // on a device that lists audio/m4a but not audio/x-ms-wma opens "/music/menu.aac" as
            // audio/m4a.
            if (soundName.endsWith("wav"))
            {
                extension = "";
                type = "audio/x-wav";
            }
            else if (supportsContentType("audio/x-ms-wma"))
            {
                extension = ".wma";
                type = "audio/x-ms-wma";
            }
            else if (supportsContentType("audio/m4a"))
            {
                extension = ".aac";
                type = "audio/m4a";
            }
            else if (supportsContentType("audio/aac"))
            {
                extension = ".aac";
                type = "audio/aac";
            }
            else
            {
                return false;
            }


            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(soundName + extension), type);

            // The loop count is set before realize; in MMAPI, -1 repeats without end.
            player.setLoopCount(loops);
            player.realize();
            // VolumeControl is optional in MMAPI; when it is absent the device's default level
            // stays.
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null)
            {
                vc.setLevel(volume);
            }
            // Prefetch acquires the decoder and data up front so a later start has little delay,
            // and activeCount counts the player only after this succeeds.
            player.prefetch();

            activeCount++;
        }
        catch (Exception e)
        {
            System.out.println("errorSoundLoad->" + "Sound:" + e);
            // A player created before the failure is closed so it holds no device audio.
            if (player != null)
            {
                player.close();
                player = null;
            }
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
                // stop is only valid on a started player. deallocate and close follow, and the
                // field is cleared so the next load creates a fresh player.
                if (player.getState() == Player.STARTED)
                {
                    player.stop();
                }
                player.deallocate();
                player.close();

                player = null;
                System.gc();
            }
            activeCount--;
        }
        catch (Exception e)
        {
            System.out.println("errorSoundUnload->" + "Sound:" + e);
            return false;
        }
        return true;
    }

    public final void playInBackground()
    {
        // A new thread per call keeps the caller, such as an input handler, from blocking while
        // the player starts.
        new Thread(new SoundStartTask(this)).start();
    }

    public final void stopInBackground()
    {
        new Thread(new SoundStopTask(this)).start();
    }

    private static boolean supportsContentType(String s)
    {
        // A null protocol asks for content types across all protocols; entries are compared
        // trimmed and case-insensitively.
        String[] tt = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < tt.length; i++)
        {
            if (s.trim().equalsIgnoreCase(tt[i].trim()))
            {
                return true;
            }
        }
        return false;

    }

    /**
     * Unloads and then rebuilds the player from the name, loop count and volume stored on the
     * instance.
     */
    static void reload(SoundPlayer sp)
    {
        sp.unload();
        sp.loadPlayer(sp.volume, sp.soundName, sp.loops);
    }

}

package com.taltavik.platform;

/**
 * Started by ExpiryGuard once the expiry date has passed: shows the notice, opens the link,
 * waits and ends the MIDlet, off the game loop thread.
 */
final class ExpiryThread extends Thread
{
	public void run()
	{
		ExpiryGuard.showFailureAndExit(true);
	}
}

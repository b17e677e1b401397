package com.taltavik.platform;

/**
 * Debug output of the platform classes.
 */
public final class Debug
{
	public static void print(String message)
	{
		System.out.println(message);
	}
}

/*
 * The program's saved settings: a static key-to-String store kept in one RMS record through
 * PersistentStore. Every write is saved to the record at once; a key never written reads as null.
 */
package com.taltavik.platform;

import unnamed.PersistentStore;

public final class Storage
{
	private static PersistentStore store;

	private static PersistentStore store()
	{
		if (store == null)
		{
			store = new PersistentStore("settings");
		}
		return store;
	}

	public static String get(String key)
	{
		return (String) store().get(key);
	}

	public static void save(String key, String value)
	{
		store().put(key, value);
		store().save();
	}
}

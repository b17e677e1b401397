/*
 * Thin wrapper that stores and looks up objects by key in a Hashtable; values copies the current
 * entries into a new array in the table's enumeration order.
 */
package com.taltavik.platform;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap
{
	public ObjectMap()
	{
		table = new Hashtable();
	}
	
	public final Object get(Object key)
	{
		return table.get(key);
	}
	
	public final void put(Object key, Object value)
	{		
		table.put(key, value);
	}
	
	public final Object[] values()
	{
		Enumeration enumer = table.elements();
		Object[] out = new Object[table.size()];
		int i = 0;
		while (enumer.hasMoreElements())
		{
			out[i++] = enumer.nextElement();
		}
		return out;
	}
	
	public final Object[] keys()
	{
		Enumeration enumer = table.keys();
		Object[] out = new Object[table.size()];
		int i = 0;
		while (enumer.hasMoreElements())
		{
			out[i++] = enumer.nextElement();
		}
		return out;
	}
	
	public Hashtable table;
}

/*
 * Thin wrapper that keeps objects in order in a Vector; the gameplay object list and the popup
 * queue use it.
 */
package com.taltavik.platform;

import java.util.Vector;

public final class ObjectList
{
	private Vector items = new Vector();

	public final void add(Object item)
	{
		items.addElement(item);
	}

	public final Object get(int index)
	{
		return items.elementAt(index);
	}

	public final int size()
	{
		return items.size();
	}

	public final void remove(Object item)
	{
		items.removeElement(item);
	}

	public final void removeAt(int index)
	{
		items.removeElementAt(index);
	}

	public final void clear()
	{
		items.removeAllElements();
	}
}

/*
 * Wraps a public Hashtable with pass-through get and put; Hashtable rejects null keys and values.
 */
package com.taltavik.platform;

import java.util.Hashtable;

public final class PropertyStore {
    
    
	public Hashtable map = new Hashtable();

	public final Object get(Object obj) {
		return map.get(obj);
	}

    public final void put(Object key, Object obj) {
		map.put(key, obj);
	}

}

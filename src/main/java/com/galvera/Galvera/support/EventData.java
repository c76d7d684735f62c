/*
 * Holds one analytics event as a key-value map that becomes a JSON object. A new event is stamped
 * with the time in milliseconds ("ts") and the current session key. An event restored from JSON
 * keeps its own values and gains those two only when they are missing.
 */
package com.galvera.Galvera.support;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import com.galvera.Galvera.communication.SessionStore;
import com.galvera.Galvera.logging.Logger;

public final class EventData {
	private HashMap properties=null;
	
	public EventData() {
		setProperty("ts", Long.valueOf(new Date().getTime()));
		setProperty("session_key", SessionStore.getSessionKey());
	}
	
	public EventData(JSONObject json) {
		populate(json);
	}
	
	public EventData(HashMap map) {
		// The given map becomes the backing map itself, so later changes made on either side are
		// seen by the other; a null map makes toJson return null.
		properties = map;
	}
	
	private void populate(JSONObject json) {
		if (json != null) {
			Iterator keys=json.keys();
			while (keys.hasNext()) {
				String key=(String)keys.next();
				try {
					setProperty(key, json.get(key));
				} catch (Exception e) {
					Logger.warning("Problems inserting property: " + e.getMessage());
				}
			}
		}
		if (!hasProperty("ts")) {
			setProperty("ts", Long.valueOf(new Date().getTime()));
		}
		if (!hasProperty("session_key")) {
			setProperty("session_key", SessionStore.getSessionKey());
		}
	}
	
	private boolean hasProperty(String key) {
		return (properties != null && properties.containsKey(key));
	}
	
	public final JSONObject toJson() {
		JSONObject json=null;
		if (properties != null) {
			try {
				json=new JSONObject(properties);
			} catch (Exception e) {
				Logger.warning("Could not create JSON from Map");
			}
		}
		return json;
	}

	public final void setProperty(String key, Object property) {
		if (properties == null) {
			properties=new HashMap();
		}
		if (properties != null) {
			// An existing key is overwritten.
			properties.put(key, property);
		}
	}
}

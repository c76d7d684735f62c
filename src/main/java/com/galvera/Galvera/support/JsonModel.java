/*
 * Base for models built from a JSON object: it keeps the raw object, reads an optional "kind"
 * string in loadFromJson, and offers opt helpers that return a fallback instead of throwing when a
 * key is missing or has the wrong type. It also keeps a list of EventListener objects, which
 * notifyListeners calls with this model and a message.
 */
package com.galvera.Galvera.support;

import java.util.ArrayList;

import org.json.JSONObject;

public class JsonModel {
	protected JSONObject json=null;
	protected String kind=null;
	protected ArrayList listeners=new ArrayList();

	public JsonModel(JSONObject jsonObject) {
		json=jsonObject;
	}

	protected final int optInt(String key, int defaultValue) {
		if (json != null && json.has(key)) {
			try {
				return json.getInt(key);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	protected final String optString(String key) {
		if (json != null && json.has(key)) {
			try {
				return json.getString(key);
			} catch (Exception e) {
			}
		}
		return null;
	}

	protected final JSONObject optJsonObject(String key) {
		if (json != null && json.has(key)) {
			try {
				return json.getJSONObject(key);
			} catch (Exception e) {
			}
		}
		return null;
	}

	protected void loadFromJson(JSONObject jsonObject) {
		if (jsonObject != null && jsonObject.has("kind")) {
			try {
				kind=jsonObject.getString("kind");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * An absent or non-boolean value gives false, so false cannot tell a stored false from a
	 * missing key.
	 */
	protected final Boolean optBoolean(String key) {
		boolean res = false;
		if (json != null && json.has(key)) {
			try {
				res=json.getBoolean(key);
			} catch (Exception e) {
			}
		}
		return Boolean.valueOf(res);
	}

	public final JSONObject getJson() {
		return json;
	}

	public final void addListener(EventListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(EventListener listener) {
		listeners.remove(listener);
	}

	public final void notifyListeners(String[] message) {
		// Iterates the live list, so a listener that adds or removes listeners during this call
		// makes ArrayList throw ConcurrentModificationException.
		for (EventListener listener : (ArrayList<EventListener>)listeners) {
			listener.onEvent(this, message);
		}
	}
}

/*
 * Groups EventData records under a name, with a timestamp, a client id, a retry counter and user
 * properties, and converts the group to and from JSON. The JSON constructor restores a saved
 * batch. toJson writes it back, taking user properties either from the restored batch or from the
 * current SessionStore.
 */
package com.galvera.Galvera.support;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galvera.Galvera.communication.SessionStore;
import com.galvera.Galvera.logging.Logger;
import com.galvera.Galvera.util.ClientConfig;

public final class EventBatch {
	public ArrayList events=null;
	public String name=null;
	/**
	 * Restored from the "tries" key and written back to it; nothing here changes it.
	 */
	public int tries=0;
	private long lastModified=0;
	private String clientId=null;
	private JSONObject userProperties=null;
	
	public EventBatch() {
	}
	
	public EventBatch(String n) {
		name=n;
		lastModified=new Date().getTime();
		clientId=ClientConfig.clientId;
	}
	
	public EventBatch(String n, JSONObject json) {
		name=n;
		populate(json);
	}
	
	private void populate(JSONObject json) {
		if (events == null) {
			events=new ArrayList();
		}
		if (json != null) {
			try {
				// All keys are read inside one try, so the first missing or mistyped key skips
				// every later one; for example, a saved batch without "userProperties" comes back
				// with no events.
				lastModified=json.getLong("ts");
				clientId=json.getString("clientId");
				tries=json.getInt("tries");
				userProperties=json.getJSONObject("userProperties");
				JSONArray eventArray=json.getJSONArray("events");
				if (eventArray != null && eventArray.length() > 0) {
					for (int i = 0; i < eventArray.length(); i++) {
						EventData event = new EventData(eventArray.getJSONObject(i));
						events.add(event);
					}
				}
			} catch (Exception e) {
				Logger.error("Error while populating from JSON: " + e.getMessage());
			}
		}
	}
	
	
	public final JSONObject toJson() {
		JSONObject json=null;
		try {
			JSONArray eventsArray=new JSONArray();
			Iterator eventsIterator=events.iterator();
			while (eventsIterator.hasNext()) {
				EventData event=(EventData)eventsIterator.next();
				JSONObject eventJson=event.toJson();
				if (eventJson != null) {
					eventsArray.put(eventJson);
				}
			}
			try {
				json=new JSONObject();
				json.put("ts", lastModified);
				json.put("events", eventsArray);
				json.put("tries", tries);
				json.put("clientId", clientId);
				HashMap sessionProperties=SessionStore.getUserProperties();
				JSONObject userProperties=null;
				// A batch restored with its own user properties keeps them; otherwise the
				// session's current properties are used. If both are null, the whole batch
				// serializes to null.
				if (sessionProperties != null && this.userProperties == null) {
					try {
						userProperties=new JSONObject(sessionProperties);
					} catch (Exception e1) {
						Logger.error("Error while converting userProperties");
						return null;
					}
				} else if (this.userProperties != null) {
					userProperties=this.userProperties;
				} else {
					return null;
				}
				if (userProperties != null) {
					json.put("userProperties", userProperties);
				}
			} catch (Exception e) {
				Logger.error("Error creating return JSON object: " + e.getMessage());
				json=null;
				return null;
			}
		} catch (Exception e) {
			Logger.error("Error creating event array");
			return null;
		}
		return json;
	}

	/**
	 * Needed for the no-argument constructor, where events starts null and is created here on the
	 * first add.
	 */
	public final void addEvent(EventData event) {
		if (events == null) {
			events=new ArrayList();
		}
		if (events != null) {
			events.add(event);
		}
	}
}

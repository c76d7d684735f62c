/*
 * Builds an action-sheet description from a JSON object: the base JsonModel keeps the raw object
 * and its "kind", then loadFromJson copies the button labels, title and the cancel and destructive
 * indices into public fields. A missing or malformed key leaves its field at the default.
 */
package com.galvera.Galvera.support;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galvera.Galvera.logging.Logger;

public final class ActionSheet extends JsonModel {
	/**
	 * Stays null unless the JSON has a "buttons" array; it holds the label strings in array order,
	 * and entries that getString rejects are skipped.
	 */
	public ArrayList buttons=null;
	/**
	 * -1 means no cancel button; only a JSON value of zero or more replaces it.
	 */
	public int cancelButtonIndex=-1;
	public int destructiveButtonIndex=-1;
	public String title=null;

	public ActionSheet(JSONObject json) {
		super(json);
		loadFromJson(json);
	}

	@Override
	protected final void loadFromJson(JSONObject json) {
		super.loadFromJson(json);
		if (json != null) {
			JSONArray jsonArray=null;
			try {
				jsonArray=json.getJSONArray("buttons");
			} catch (Exception e) {
				Logger.warning("Could not get buttons -data");
			}
			if (jsonArray != null) {
				if (buttons == null) {
					buttons=new ArrayList();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					String buttonName=null;
					try {
						buttonName=jsonArray.getString(i);
					} catch (Exception e) {
					}
					if (buttonName != null) {
						buttons.add(buttonName);
					}
				}
			}
			String t=null;
			try {
				t=json.getString("title");
			} catch (Exception e) {
			}
			if (t != null) {
				title=t;
			}
			int cancelIndex=-1;
			try {
				cancelIndex=json.getInt("cancel_button_index");
			} catch (Exception e) {}
			if (cancelIndex >= 0) {
				cancelButtonIndex=cancelIndex;
			}
			int destructiveIndex=-1;
			try {
				destructiveIndex=json.getInt("destructive_button_index");
			} catch (Exception e) {}
			if (destructiveIndex >= 0) {
				destructiveButtonIndex=destructiveIndex;
			}
		}
	}
}

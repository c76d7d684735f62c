/*
 * Checks that an EventBatch written to JSON and read back under the same name gives identical
 * JSON. The result must carry the client id given to Galvera.configureGalvera and stamp each event
 * with the current SessionStore session key. It also covers null and partial inputs.
 */
package com.galvera.Galvera.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvera.Galvera.Galvera;
import com.galvera.Galvera.communication.SessionStore;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBatchTest {
	@Test
	public void batchRoundTripsThroughJson() throws Exception {
		// The clientId asserted at the end is the first argument passed here.
		Galvera.configureGalvera("client-1", "secret", "http://localhost/");
		EventBatch batch = new EventBatch("plays");
		EventData event = new EventData();
		event.setProperty("action", "share");
		batch.addEvent(event);
		batch.tries = 2;
		String json = batch.toJson().toString();

		JSONObject again = new EventBatch("plays", new JSONObject(json)).toJson();
		assertEquals(json, again.toString());
		assertEquals("client-1", again.getString("clientId"));
		assertEquals(SessionStore.getSessionKey(), again.getJSONArray("events").getJSONObject(0).getString("session_key"));
	}

	@Test
	public void nullCases() throws Exception {
		// A null property map gives null JSON rather than an empty object, and so does a batch
		// built with no arguments.
		assertNull(new EventData((HashMap) null).toJson());
		assertNull(new EventBatch().toJson());
		// Without "userProperties" no events load.
		EventBatch partial = new EventBatch("plays", new JSONObject("{\"ts\":1,\"clientId\":\"c\",\"tries\":0,\"events\":[{\"a\":1}]}"));
		assertTrue(partial.events.isEmpty());
	}
}

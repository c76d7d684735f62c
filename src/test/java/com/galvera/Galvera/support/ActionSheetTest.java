/*
 * Checks that ActionSheet reads its buttons list, title and cancel and destructive indexes from a
 * JSON object, and that absent keys or unusable index values leave the fields at null and -1.
 */
package com.galvera.Galvera.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {
	@Test
	public void readsButtonsTitleAndIndexes() throws Exception {
		ActionSheet sheet = new ActionSheet(new JSONObject(
				"{\"buttons\":[\"Share\",\"Delete\",\"Cancel\"],\"title\":\"Video\",\"cancel_button_index\":2,\"destructive_button_index\":1}"));
		assertEquals(Arrays.asList("Share", "Delete", "Cancel"), sheet.buttons);
		assertEquals("Video", sheet.title);
		assertEquals(2, sheet.cancelButtonIndex);
		assertEquals(1, sheet.destructiveButtonIndex);
	}

	@Test
	public void missingOrBadValuesKeepDefaults() throws Exception {
		// The -3 is out of range and "x" is not a number, yet both indexes still read -1
		// afterwards, the same result as when the keys are absent.
		ActionSheet sheet = new ActionSheet(new JSONObject("{\"cancel_button_index\":-3,\"destructive_button_index\":\"x\"}"));
		assertNull(sheet.buttons);
		assertNull(sheet.title);
		assertEquals(-1, sheet.cancelButtonIndex);
		assertEquals(-1, sheet.destructiveButtonIndex);
	}
}

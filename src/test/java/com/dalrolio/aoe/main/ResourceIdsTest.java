/*
 * Checks each pin in res/values/public.xml against both the committed R field and the id the built
 * resources resolve at runtime. The count check makes a missing match, such as from an empty file
 * or a pattern that finds nothing, fail instead of passing with no assertions.
 */
package com.dalrolio.aoe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource pinned in res/values/public.xml has, in the built resources, the id the committed R gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void builtIdsEqualCommittedR() throws Exception {
		// The path is relative to the working directory the test runs in.
		String pins = new String(Files.readAllBytes(Paths.get("res/values/public.xml")), "UTF-8");
		Context context = RuntimeEnvironment.getApplication();
		// Only entries with type, name and id in this order and lowercase hex match; any other
		// entry is skipped without failing.
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"").matcher(pins);
		int count = 0;
		while (m.find()) {
			String type = m.group(1), name = m.group(2);
			// Parsed as a long and then narrowed, so an id at or above 0x80000000 becomes a
			// negative int instead of making Integer.parseInt throw.
			int pinned = (int) Long.parseLong(m.group(3), 16);
			assertEquals(type + "/" + name, pinned, Class.forName("com.dalrolio.aoe.main.R$" + type).getField(name).getInt(null));
			// getIdentifier gives 0 for an unknown name, which fails here with the type/name
			// message.
			assertEquals(type + "/" + name, pinned, context.getResources().getIdentifier(name, type, context.getPackageName()));
			count++;
		}
		assertTrue(count > 1000);
	}
}

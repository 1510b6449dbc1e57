/*
 * Runs MainService by hand from the intent the app queued, and checks that one start command signs
 * up a user and fills the empty reference tables, news included.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class MainServiceTest extends AppTestBase {
	@Test
	public void startedServiceSyncsEmptyReferenceTables() {
		// The service intent is already queued at this point but has not run, so the location
		// table is still empty.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		assertEquals(0, Main.database.countRows("location", ""));

		// Creates the service and delivers one start with flags 0 and start id 1; idle() lets its
		// background work finish.
		Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
		idle();
		assertTrue(server.users.containsKey(Main.passwordCode));
		for (String table : new String[] {"location", "sublist", "sublist_data", "news"})
			assertEquals(table, server.lists.get(table).size(), Main.database.countRows(table, ""));
		// The running flag is cleared again once the sync completes.
		assertFalse(MainService.isRunning);
	}
}

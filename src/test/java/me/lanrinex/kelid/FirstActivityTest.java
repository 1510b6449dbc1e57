/*
 * Launches the app fresh and checks what start-up does. It registers a user on the stub server and
 * copies the location, sublist and sublist_data lists into the local database. It also keeps the
 * start menu hidden until simulated time passes.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class FirstActivityTest extends AppTestBase {
	@Test
	public void startSignsUpSyncsAndRevealsTheMenu() {
		FirstActivity first = startApp();
		assertTrue(Main.passwordCode.length() > 0);
		assertTrue(server.users.containsKey(Main.passwordCode));
		assertEquals(server.lists.get("location").size(), Main.database.countRows("location", ""));
		assertEquals(server.lists.get("sublist").size(), Main.database.countRows("sublist", ""));
		assertEquals(server.lists.get("sublist_data").size(), Main.database.countRows("sublist_data", ""));
		assertEquals(View.GONE, first.findViewById(R.id.lin_start).getVisibility());
		// The menu appears only after the clock moves on; six seconds is enough here, and no time
		// at all is not.
		idleFor(6);
		assertEquals(View.VISIBLE, first.findViewById(R.id.lin_start).getVisibility());
	}
}

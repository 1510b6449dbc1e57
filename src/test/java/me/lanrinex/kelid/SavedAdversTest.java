/*
 * Checks the bookmarks and recent-visit lists, both shown by HomeActivity. Each row's share and
 * delete buttons act on that advert's row in its local table.
 */
package me.lanrinex.kelid;

import static me.lanrinex.kelid.AdverListTest.listed;
import static me.lanrinex.kelid.ViewAdverTest.home;
import static me.lanrinex.kelid.ViewAdverTest.open;
import static me.lanrinex.kelid.ViewAdverTest.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;

public class SavedAdversTest extends AppTestBase {
	/** Shares the list's only advert from its row, removes it, and sees the list empty. */
	static void shareAndRemove(HomeActivity list, int kindex, String table) {
		assertEquals(1, list.adverListView.getCount());
		assertEquals(kindex, list.adapter.items.get(0).index);
		// The row is built from the adapter, so its buttons are the ones its view code wires up.
		View row = list.adapter.getView(0, null, list.adverListView);
		row.findViewById(R.id.img_share).performClick();
		assertTrue(sharedText(shadowOf(list).getNextStartedActivity()).endsWith("?kindex=" + kindex));
		row.findViewById(R.id.img_delete).performClick();
		assertEquals(0, Main.database.countRows(table, ""));
		assertEquals(0, list.adverListView.getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_adver).getVisibility());
	}

	@Test
	public void bookmarksListSharesAndRemoves() {
		FirstActivity first = startApp();
		// Opens advert 21 from the home list and bookmarks it from its view.
		click(open(home(first), 21), R.id.img_bookmark);
		click(first, R.id.st4);
		shareAndRemove(next(first, HomeActivity.class), 21, "bookmark");
	}

	@Test
	public void recentVisitsListNewestFirstSharesAndRemoves() {
		FirstActivity first = startApp();
		HomeActivity home = home(first);
		open(home, 27);
		open(home, 21);
		click(first, R.id.st6);
		HomeActivity recent = next(first, HomeActivity.class);
		// Advert 21 was opened last, so it is listed first.
		assertEquals(Arrays.asList(21, 27), listed(recent));
		// Removing 21 first leaves 27 as the only row that shareAndRemove expects.
		recent.adapter.getView(0, null, recent.adverListView).findViewById(R.id.img_delete).performClick();
		shareAndRemove(recent, 27, "recent_visit");
	}
}

package me.lanrinex.kelid;

import static me.lanrinex.kelid.ViewAdverTest.home;
import static me.lanrinex.kelid.ViewAdverTest.open;
import static me.lanrinex.kelid.ViewAdverTest.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SavedAdversTest extends AppTestBase {
	/** Shares the list's only advert from its row, removes it, and sees the list empty. */
	static void shareAndRemove(HomeActivity list, int kindex, String table) {
		assertEquals(1, list.adverListView.getCount());
		assertEquals(kindex, list.adapter.items.get(0).index);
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
		click(open(home(first), 21), R.id.img_bookmark);
		click(first, R.id.st4);
		shareAndRemove(next(first, HomeActivity.class), 21, "bookmark");
	}

	@Test
	public void recentVisitsListSharesAndRemoves() {
		open(home(startApp()), 27);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("action", "show_recent_visit");
		shareAndRemove(Robolectric.buildActivity(HomeActivity.class, intent).setup().get(), 27, "recent_visit");
	}
}

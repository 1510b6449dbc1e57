/*
 * Opens Help from the start menu and walks its two-level list. Help entries are downloaded into
 * the local help table only because that table is empty. A folder tap replaces the list with its
 * children, a leaf tap opens ViewHelpActivity, and back returns to the folders.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HelpTest extends AppTestBase {
	/**
	 * Builds each row from the adapter instead of reading on-screen children, so rows that were
	 * never laid out are read too.
	 */
	static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_title)).getText().toString());
		return titles;
	}

	static void tap(ListView list, int position) {
		// Passes a built row view so the click listener gets a non-null view; idle() then runs the
		// work the click posts.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	@Test
	public void foldersAndEntriesAreFetchedWhenTheTableIsEmpty() {
		FirstActivity first = startApp();
		// The table starts empty, so opening Help must fetch every server entry.
		assertEquals(0, Main.database.countRows("help", ""));
		click(first, R.id.st10);
		HelpActivity help = next(first, HelpActivity.class);
		assertEquals(server.lists.get("help").size(), Main.database.countRows("help", ""));
		assertEquals(List.of("ثبت آگهی", "جستجو"), rows(help.listView));

		tap(help.listView, 1);
		assertEquals(List.of("جستجوی پیشرفته", "جستجو با کد"), rows(help.listView));
		tap(help.listView, 1);
		ViewHelpActivity entry = next(help, ViewHelpActivity.class);
		assertEquals("جستجو با کد", ((TextView) entry.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("کد آگهی را در «جستجو با کد» وارد کنید.", ((TextView) entry.findViewById(R.id.txt_desc)).getText().toString());

		// Back on the child level restores the top folders instead of leaving the activity.
		help.onBackPressed();
		assertEquals(List.of("ثبت آگهی", "جستجو"), rows(help.listView));
	}
}

/*
 * Drives SublistActivity, where a search starts HomeActivity with its criteria as intent extras.
 * The search form turns selects, min~max ranges and checkboxes into extras. The subject tabs lead
 * through sublists to See All, or to room, price, meter or location pickers. A code search lists a
 * single advert. Back presses step back one level, so the tests check which level each press lands
 * on.
 */
package me.lanrinex.kelid;

import static me.lanrinex.kelid.AdverListTest.listed;
import static me.lanrinex.kelid.AdverListTest.matching;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** SublistActivity: the search form, browsing by subject and the search by code. */
public class SearchTest extends AppTestBase {
	static SublistActivity openSearch() {
		FirstActivity first = startApp();
		click(first, R.id.st3);
		return next(first, SublistActivity.class);
	}

	/**
	 * Opens the second search tab, subject 1, and its first sublist, which leaves the room, price,
	 * meter and location buttons on screen.
	 */
	static SublistActivity openSubjectOneSublist() {
		SublistActivity search = openSearch();
		click(search, R.id.txt_search2);
		click(search, R.id.txt_subject1);
		choose(search, R.id.listview_data, 0);
		return search;
	}

	/**
	 * Clicks a list row by position with a freshly built row view, then idles.
	 */
	static void choose(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	static void pick(SublistActivity search, View row, int selectId, int position) {
		row.findViewById(selectId).performClick();
		// Each select in the form opens the shared listview_form, and the choice is made there.
		choose(search, R.id.listview_form, position);
	}

	/**
	 * Fills a row's from and to boxes; an empty box leaves that end open.
	 */
	static void type(View row, String from, String to) {
		((EditText) row.findViewById(R.id.edittext1)).setText(from);
		((EditText) row.findViewById(R.id.edittext2)).setText(to);
	}

	static Intent started(Activity activity) {
		// This call consumes the started intent, so the next call sees only later starts.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String header(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txt_header_title)).getText().toString();
	}

	@Test
	public void theSearchFormSendsItsChoicesAndTheListHoldsWhatFitsThem() {
		SublistActivity search = openSearch();
		click(search, R.id.txt_search1);
		click(search, R.id.txt_form2);
		click(search, R.id.txt_advanced);
		// Searching before any choice already starts a list for sublist 54; started() consumes it
		// so the peek below sees the second search.
		click(search, R.id.txt_search);
		assertEquals(54, started(search).getIntExtra("sublist", 0));
		LinearLayout rows = search.findViewById(R.id.lin_sublist_data);
		pick(search, rows.getChildAt(0), R.id.select1, 0);
		// Position 6 of the second location selector is the district with location_index 31, shown
		// in the row.
		pick(search, rows.getChildAt(0), R.id.select2, 6);
		assertEquals("جلفا", ((TextView) rows.getChildAt(0).findViewById(R.id.txt2)).getText().toString());
		type(rows.getChildAt(1), "100", "200");
		type(rows.getChildAt(2), "100000000", "300000000");
		// Only a "from" price is typed here, and no price2 extra is sent for it.
		type(rows.getChildAt(3), "5000000", "");
		pick(search, rows.getChildAt(4), R.id.select1, 1);
		pick(search, rows.getChildAt(4), R.id.select2, 2);
		pick(search, rows.getChildAt(5), R.id.select1, 2);
		pick(search, rows.getChildAt(5), R.id.select2, 1);
		click(search, R.id.chk_asansor);
		click(search, R.id.txt_search);
		// Peek leaves the intent queued, so next() can still open this HomeActivity.
		Intent intent = shadowOf(search).peekNextStartedActivity();
		assertEquals(54, intent.getIntExtra("sublist", 0));
		assertEquals(31, intent.getIntExtra("location_index", 0));
		// A typed range becomes "from~to": 100 and 200 give 100~200.
		assertEquals("100~200", intent.getStringExtra("meter"));
		assertEquals("100000000~300000000", intent.getStringExtra("price1"));
		assertFalse(intent.hasExtra("price2"));
		assertEquals(Arrays.asList("1~1", "4~7", "3", "1~5", "1"), Arrays.asList(intent.getStringExtra("room"),
			intent.getStringExtra("tabaghe"), intent.getStringExtra("unit"), intent.getStringExtra("age"), intent.getStringExtra("asansor")));
		// The unchecked vam box sends no extra at all, while the checked asansor box sends 1.
		assertFalse(intent.hasExtra("vam"));
		HomeActivity home = next(search, HomeActivity.class);
		// Only advert 2 fits these criteria, and the list shows exactly the adverts matching()
		// selects.
		assertEquals(Arrays.asList(2), matching(intent));
		assertEquals(matching(intent), listed(home));
	}

	@Test
	public void aSubjectsSublistLeadsToAllOrItsRoomPriceMeterOrLocation() {
		SublistActivity search = openSubjectOneSublist();
		assertEquals(search.getString(R.string.subject1) + " » آپارتمان", header(search));
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_buttons).getVisibility());
		click(search, R.id.txt_see_all);
		assertEquals(51, started(search).getIntExtra("sublist", 0));
		// Each pair is a picker button and a list position; the codes show the ranges they send,
		// e.g. room position 4 is 4~99.
		int[][] pickers = {{R.id.txt_search_room, 4}, {R.id.txt_search_price, 2}, {R.id.txt_search_meter, 3}};
		String[] extras = {"room", "price1", "meter"}, codes = {"4~99", "1000000000~2000000000", "150~200"};
		for (int i = 0; i < pickers.length; i++) {
			click(search, pickers[i][0]);
			choose(search, R.id.listview_data, pickers[i][1]);
			Intent intent = started(search);
			assertEquals(51, intent.getIntExtra("sublist", 0));
			assertEquals(codes[i], intent.getStringExtra(extras[i]));
			// One back press returns from the opened picker to the buttons for the next round.
			search.onBackPressed();
		}
		click(search, R.id.txt_search_location);
		choose(search, R.id.listview_data, 6);
		Intent intent = started(search);
		assertEquals(51, intent.getIntExtra("sublist", 0));
		assertEquals(31, intent.getIntExtra("location_index", 0));
		search.onBackPressed();
		// Two presses return to the sublist list; choosing position 1 shows the buttons again
		// without starting a search.
		search.onBackPressed();
		choose(search, R.id.listview_data, 1);
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_buttons).getVisibility());
		click(search, R.id.txt_see_all);
		assertEquals(52, started(search).getIntExtra("sublist", 0));
	}

	@Test
	public void eachSubjectListsItsSublistsAndSubjectThreeItsRahnPrices() {
		SublistActivity search = openSearch();
		click(search, R.id.txt_search2);
		// Each entry is a subject tab, the sublist position chosen in it, and the sublist number
		// See All must send.
		int[][] subjects = {{R.id.txt_subject2, 2, 56}, {R.id.txt_subject4, 0, 80}};
		for (int[] subject : subjects) {
			click(search, subject[0]);
			choose(search, R.id.listview_data, subject[1]);
			click(search, R.id.txt_search_room);
			choose(search, R.id.listview_data, 0);
			started(search);
			search.onBackPressed();
			search.onBackPressed();
			choose(search, R.id.listview_data, subject[1]);
			assertNull(shadowOf(search).getNextStartedActivity());
			click(search, R.id.txt_see_all);
			assertEquals(subject[2], started(search).getIntExtra("sublist", 0));
			search.onBackPressed();
			// After See All, two back presses reach the subject panel again.
			search.onBackPressed();
			assertEquals(View.VISIBLE, search.findViewById(R.id.lin_subject).getVisibility());
		}
		click(search, R.id.txt_subject3);
		// In subject 3, choosing a sublist shows a price list instead of the buttons; row 3 starts
		// a search at once for sublist 55.
		choose(search, R.id.listview_data, 1);
		assertEquals(search.getString(R.string.subject3) + " » خانه ویلایی", header(search));
		choose(search, R.id.listview_data, 3);
		Intent intent = started(search);
		assertEquals(55, intent.getIntExtra("sublist", 0));
		assertEquals("500000000~1000000000", intent.getStringExtra("price1"));
	}

	@Test
	public void searchByCodeListsThatAdvertAndAnEmptyOrOverlongCodeDoesNothing() {
		SublistActivity search = openSubjectOneSublist();
		click(search, R.id.txt_search_code);
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_enter_code).getVisibility());
		// An empty code starts nothing.
		click(search, R.id.btn_search_code);
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.edittext_code)).setText("12345678901");
		click(search, R.id.btn_search_code);
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.edittext_code)).setText("9");
		// Code 9 opens a list holding only advert 9.
		click(search, R.id.btn_search_code);
		assertEquals(Arrays.asList(9), listed(next(search, HomeActivity.class)));
	}
}

/*
 * Checks HomeActivity's lists against the stub server's adverts. matching derives the expected
 * kindexes from an Intent's extras, and listed reads the kindexes the list shows. Each test
 * reaches a list through the app's screens or through home, then compares the two. Expectations
 * come from server.advers, shared through AppTestBase, not from fixed counts.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** HomeActivity's advert lists: latest, bargains, text search, and the filters its extras make. */
public class AdverListTest extends AppTestBase {
	/** Each list filter's extra and the advert field it stands for (the seed's field order). */
	static final String[][] FIELDS = {{"price1", "data2"}, {"price2", "data3"}, {"meter", "data4"}, {"room", "data5"},
		{"tabaghe", "data6"}, {"unit", "data8"}, {"age", "data10"}, {"asansor", "data17"}, {"vam", "data25"}};

	/** The kindexes of the server's listed adverts that the extras of a HomeActivity Intent select, newest first. */
	static List<Integer> matching(Intent intent) {
		List<Integer> out = new ArrayList<>();
		for (Map<String, String> a : server.advers) {
			// Only status "1" counts; for the int extras, a missing or zero extra matches any
			// value, as is shows.
			boolean fits = a.get("status").equals("1") && is(a.get("sublist"), intent.getIntExtra("sublist", 0))
				&& is(a.get("location_index"), intent.getIntExtra("location_index", 0)) && is(a.get("kindex"), intent.getIntExtra("code", 0))
				&& is(a.get("okazion"), intent.getIntExtra("okazion", 0));
			for (String[] field : FIELDS) {
				String filter = intent.getStringExtra(field[0]), value = a.get(field[1]);
				// A filter without "~" must equal the field's text. "a~b" is an inclusive numeric
				// range that an empty field never fits: "10000000~20000000" keeps 15000000 and
				// drops 25000000.
				String[] range = filter == null ? null : filter.split("~");
				if (range != null)
					fits &= range.length == 1 ? filter.equals(value) : !value.isEmpty() && Double.parseDouble(value) >= Double.parseDouble(range[0])
						&& Double.parseDouble(value) <= Double.parseDouble(range[1]);
			}
			if (fits)
				out.add(Integer.valueOf(a.get("kindex")));
		}
		// Newest first is taken as the highest kindex first.
		out.sort(Collections.reverseOrder());
		return out;
	}

	/**
	 * Zero stands for no filter on this column.
	 */
	private static boolean is(String value, int wanted) {
		return wanted == 0 || value.equals(String.valueOf(wanted));
	}

	static List<Integer> listed(HomeActivity home) {
		ListView list = home.findViewById(R.id.listview_adver);
		List<Integer> out = new ArrayList<>();
		// Reads the index of every row the adapter holds, in order, across all pages loaded so
		// far.
		for (int i = 0; i < list.getCount(); i++)
			out.add(((AdverItem) list.getItemAtPosition(i)).index);
		return out;
	}

	static HomeActivity home(Intent extras) {
		// setClass keeps the given extras but aims the Intent at HomeActivity, and idle lets the
		// list's loading finish on the main looper.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
		idle();
		return home;
	}

	@Test
	public void latestAdvertsComePageByPageWithTheirOwnFieldsAndThumbnails() {
		// Deletes the files under mediaDir/adver so this run starts without them.
		File[] cached = new File(Main.mediaDir, "adver").listFiles();
		for (File file : cached == null ? new File[0] : cached)
			file.delete();
		FirstActivity first = startApp();
		click(first, R.id.st7);
		HomeActivity home = next(first, HomeActivity.class);
		List<Integer> all = matching(new Intent());
		// More than 30 adverts are needed so the first page of 30 rows is shorter than the full
		// list.
		assertTrue(all.size() > 30);
		assertEquals(all.subList(0, 30), listed(home));
		ListView list = home.findViewById(R.id.listview_adver);
		for (int i = 0; i < list.getCount(); i++) {
			AdverItem item = (AdverItem) list.getItemAtPosition(i);
			String sublist = server.advers.stream().filter(a -> a.get("kindex").equals(String.valueOf(item.index))).findFirst().get().get("sublist");
			// r[4] is the sublist column. Each row's description must start with column 1 of the
			// second sublist_data row of its sublist, then a colon.
			String price = server.lists.get("sublist_data").stream().filter(r -> r[4].equals(sublist)).skip(1).findFirst().get()[1];
			assertTrue(item.description.toString().startsWith(price + ":"));
			// Only rows with an image id carry a thumbnail, and it must be 160 pixels wide.
			if (item.imageId > 0)
				assertEquals(160, item.image.getWidth());
		}
		// Selecting the last row of the first page must load the rest, after which every matching
		// advert is listed.
		list.setSelection(29);
		idle();
		assertEquals(all, listed(home));
	}

	@Test
	public void offlineTheListOffersARetryThatLoadsOnceOnline() {
		FirstActivity first = startApp();
		// Going offline only after startApp lets the sign-up and sync finish first.
		setOnline(false);
		click(first, R.id.st7);
		HomeActivity home = next(first, HomeActivity.class);
		View retry = home.findViewById(R.id.lin_can_connection);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// A retry while still offline keeps the retry view and loads nothing.
		click(home, R.id.lin_can_connection);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(0, listed(home).size());
		setOnline(true);
		// Once online, a single retry hides the view and loads the first page.
		click(home, R.id.lin_can_connection);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(matching(new Intent()).subList(0, 30), listed(home));
	}

	@Test
	public void bargainsListOnlyOkazionAdverts() {
		FirstActivity first = startApp();
		click(first, R.id.st5);
		HomeActivity home = next(first, HomeActivity.class);
		assertEquals(home.getString(R.string.menu_okazion), ((TextView) home.findViewById(R.id.txt_header_title)).getText().toString());
		List<Integer> okazion = matching(new Intent().putExtra("okazion", 1));
		// Fewer than 30 bargains means one page holds them all, so the whole list can be compared.
		assertTrue(okazion.size() > 0 && okazion.size() < 30);
		assertEquals(okazion, listed(home));
		click(home, R.id.lin_okazion);
		assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("okazion", 0));
	}

	@Test
	public void textSearchListsTheAdvertsHoldingTheText() {
		SublistActivity search = SearchTest.openSearch();
		click(search, R.id.txt_search3);
		HomeActivity home = next(search, HomeActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_search).getVisibility());
		click(home, R.id.img_search);
		// Searching with an empty field lists nothing.
		assertEquals(0, listed(home).size());
		((EditText) home.findViewById(R.id.edittext_search)).setText("جلفا");
		click(home, R.id.img_search);
		List<Integer> found = new ArrayList<>();
		// Expected hits are listed adverts whose title and description, joined, contain the text.
		for (Map<String, String> a : server.advers)
			if (a.get("status").equals("1") && (a.get("title") + a.get("description")).contains("جلفا"))
				found.add(Integer.valueOf(a.get("kindex")));
		found.sort(Collections.reverseOrder());
		assertTrue(found.size() > 1);
		assertEquals(found, listed(home));
	}

	@Test
	public void eachListFilterIsARangeOrValueThatSelectsItsField() {
		startApp();
		Context app = RuntimeEnvironment.getApplication();
		// Each picker gives the extra it sets, then its label and code arrays, stored as
		// comma-separated strings.
		Object[][] pickers = {{"price1", R.string.price_array, R.string.price_array_code}, {"price1", R.string.rahn_array, R.string.rahn_array_code},
			{"meter", R.string.meter_array, R.string.meter_array_code}, {"room", R.string.room_array, R.string.room_array_code},
			{"tabaghe", R.string.tabghe_array, R.string.tabghe_array_code}, {"age", R.string.age_array, R.string.age_array_code},
			{"unit", R.string.unit_array, R.string.unit_array_code}};
		// Fixed filters for the extras that no picker here supplies.
		List<String[]> filters = new ArrayList<>(Arrays.asList(new String[][] {{"price2", "10000000~20000000"}, {"asansor", "1"}, {"vam", "1"}}));
		for (Object[] picker : pickers) {
			String[] labels = app.getString((Integer) picker[1]).split(","), codes = app.getString((Integer) picker[2]).split(",");
			assertEquals(labels.length, codes.length);
			// unit codes are single numbers; every other code is a min~max range with min at most
			// max.
			for (String code : codes)
				assertTrue(code, picker[0].equals("unit") ? code.matches("\\d+") : code.matches("\\d+~\\d+") && Long.parseLong(code.split("~")[0]) <= Long.parseLong(code.split("~")[1]));
			// Each picker is tried with its second code.
			filters.add(new String[] {(String) picker[0], codes[1]});
		}
		for (String[] filter : filters) {
			Intent intent = new Intent().putExtra(filter[0], filter[1]);
			List<Integer> wanted = matching(intent);
			// Each filter must select some adverts but fewer than 30, so one page shows them all.
			assertTrue(filter[0], wanted.size() > 0 && wanted.size() < 30);
			assertEquals(filter[0], wanted, listed(home(intent)));
		}
		// A 1~2 meter range is expected to match nothing, so the list stays empty and the
		// not-found view shows.
		HomeActivity none = home(new Intent().putExtra("meter", "1~2"));
		assertEquals(0, listed(none).size());
		assertEquals(View.VISIBLE, none.findViewById(R.id.lin_not_found).getVisibility());
	}
}

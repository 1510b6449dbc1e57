/*
 * Robolectric tests of the advert detail screen, reached from the latest-adverts list in the menu.
 * Helpers open that list, tap the row of a given kindex, read text and drawable resource ids from
 * views, register another package's activity for an intent, and unwrap shared text from a chooser.
 * The test checks the shown fields against the stub server's seed advert, the stored visit and
 * recent-visit rows, the image pager and its dots, the QR code, the bookmark toggle, sharing, and
 * the phone, call and SMS intents.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ViewAdverTest extends AppTestBase {
	/** The latest adverts, as the menu opens them. */
	static HomeActivity home(FirstActivity first) {
		click(first, R.id.st7);
		return next(first, HomeActivity.class);
	}

	/** Taps the row of that advert. */
	static ViewAdverActivity open(HomeActivity home, int kindex) {
		// Scans the adapter's items in list order for the row holding that kindex. That position
		// is then passed as both position and id of the click.
		int row = 0;
		while (home.adapter.items.get(row).index != kindex)
			row++;
		home.adverListView.performItemClick(null, row, row);
		return next(home, ViewAdverActivity.class);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int resource(View image) {
		// Gives the resource id the shown drawable was made from, so a test can tell which icon is
		// set.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** An app of another package that takes this action for the scheme. */
	static void handle(String action, String scheme, String type) throws Exception {
		// Adds an activity in another package with a matching filter, so the shadow package
		// manager has a handler for intents with this action and scheme.
		ComponentName other = new ComponentName("other.app", "other.app.Handler");
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		if (type != null)
			filter.addDataType(type);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
	}

	static String sharedText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share intent in EXTRA_INTENT, so the text is read from that
		// inner intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void viewShowsTheAdvertItsImagesAndQrCodeAndTogglesItsBookmark() throws Exception {
		ViewAdverActivity view = open(home(startApp()), 9);
		View root = view.getWindow().getDecorView();
		// Takes the expected title and date from the stub's own data for kindex 9, the same source
		// the served advert line comes from.
		Map<String, String> seed = server.advers.stream().filter(a -> a.get("kindex").equals("9")).findFirst().get();
		assertEquals(seed.get("title"), text(root, R.id.txt_title));
		assertEquals("آپارتمان", text(root, R.id.txt_header_title));
		// Only the date part before "-" must appear. The stub writes cdate as y/m/d-h:m:s.
		assertTrue(text(root, R.id.txt_va1).contains(seed.get("cdate").split("-")[0]));
		assertTrue(text(root, R.id.txt_va1).contains("600,000,000 تومان"));
		assertTrue(text(root, R.id.txt_va2).contains("رهن و اجاره"));
		assertTrue(text(root, R.id.txt_va2).contains("آسانسور\u00a0\u00a0دارد"));
		// Opening the view counts one visit and adds one recent_visit row for this advert in the
		// local database.
		assertEquals(1, ((Adver) Main.database.loadAdvers("where (kindex='9')").get(0)).visit);
		assertEquals(1, Main.database.countRows("recent_visit", "where (adver_index='9')"));

		// The seed gives this advert two images made 480 pixels wide. A width of 480 shows that
		// the first page has the full image, not the copy of at most 160 pixels.
		assertEquals(2, view.viewPager.getAdapter().getCount());
		ImageView page = (ImageView) view.viewPager.getChildAt(0).findViewById(R.id.image);
		assertEquals(480, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		LinearLayout dots = (LinearLayout) root.findViewById(R.id.lin_arrow);
		assertEquals(2, dots.getChildCount());
		// The current page's dot uses circle_arrow_light and the others use circle_arrow. Moving
		// to page 1 swaps the two dots.
		assertEquals(R.drawable.circle_arrow_light, resource(dots.getChildAt(0)));
		view.viewPager.setCurrentItem(1);
		assertEquals(R.drawable.circle_arrow, resource(dots.getChildAt(0)));
		assertEquals(R.drawable.circle_arrow_light, resource(dots.getChildAt(1)));
		// The QR image is the stub service's 200 by 200 PNG.
		assertEquals(200, ((BitmapDrawable) ((ImageView) root.findViewById(R.id.img_qr)).getDrawable()).getBitmap().getWidth());

		// Each tap toggles the bookmark. The first tap adds a row and sets the filled icon; the
		// second removes the row and restores the white icon.
		click(view, R.id.img_bookmark);
		assertEquals(1, Main.database.countRows("bookmark", "where (adver_index='9')"));
		assertEquals(R.drawable.bookmark, resource(root.findViewById(R.id.img_bookmark)));
		click(view, R.id.img_bookmark);
		assertEquals(0, Main.database.countRows("bookmark", ""));
		assertEquals(R.drawable.bookmark_white, resource(root.findViewById(R.id.img_bookmark)));

		click(view, R.id.img_share);
		// The shared text is the title, a newline and the advert link ending in its kindex.
		assertEquals(seed.get("title") + "\nhttp://www.classifieds.example/?kindex=9", sharedText(shadowOf(view).getNextStartedActivity()));

		// Handlers for dial and SMS intents are registered before the contact rows are tapped.
		handle(Intent.ACTION_DIAL, "tel", null);
		handle(Intent.ACTION_SENDTO, "smsto", null);
		assertTrue(text(root, R.id.txt_call).contains("09120001009"));
		click(view, R.id.lin_phone);
		// The phone row dials a different number from the mobile shown in txt_call. The call and
		// SMS rows use that mobile.
		assertEquals("tel:05550100000", shadowOf(view).getNextStartedActivity().getDataString());
		click(view, R.id.txt_contact);
		assertEquals(View.VISIBLE, root.findViewById(R.id.lin_contact).getVisibility());
		click(view, R.id.lin_call);
		assertEquals("tel:09120001009", shadowOf(view).getNextStartedActivity().getDataString());
		click(view, R.id.lin_sms);
		Intent sms = shadowOf(view).getNextStartedActivity();
		assertEquals("smsto:09120001009", sms.getDataString());
		// The SMS body is filled in with the advert title.
		assertEquals(seed.get("title"), sms.getStringExtra("sms_body"));
	}
}

/*
 * Covers the owner's side of an advert: posting while signed in, finding the advert under My
 * Adverts, editing and resending it, and deleting it. Sign-in is simulated by setting the static
 * Main fields (mobile, passwordCode, userIndex) directly. Every change is checked both on the stub
 * server and in the local tables. The form is filled by the PostAdverTest helpers.
 */
package me.lanrinex.kelid;

import static me.lanrinex.kelid.AdverListTest.listed;
import static me.lanrinex.kelid.PostAdverTest.fill;
import static me.lanrinex.kelid.PostAdverTest.row;
import static me.lanrinex.kelid.PostAdverTest.type;
import static me.lanrinex.kelid.ViewAdverTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyAdversTest extends AppTestBase {
	/** Posts an advert with a photo, signed in, and opens its manage view as the app does then. */
	static ViewAdverActivity postSignedIn(FirstActivity first) throws Exception {
		// A non-empty Main.mobile makes the save open the manage view; with it empty, as in
		// PostAdverTest, the save opens sign-in instead.
		Main.mobile = "09121234567";
		AddAdverActivity add = fill(first);
		click(add, R.id.txt_save);
		ViewAdverActivity manage = next(add, ViewAdverActivity.class);
		// The manage header title is what tells the manage mode apart from a plain advert view.
		assertEquals(add.getString(R.string.manage_adver), text(manage.getWindow().getDecorView(), R.id.txt_header_title));
		return manage;
	}

	/**
	 * Counts the stub server's stored images whose advert field equals the given kindex.
	 */
	static int imagesOnServer(int kindex) {
		return (int) server.images.stream().filter(i -> i.adver == kindex).count();
	}

	@Test
	public void myAdvertsOpenTheManageViewToEditAndResend() throws Exception {
		FirstActivity first = startApp();
		int kindex = postSignedIn(first).adver.index;
		click(first, R.id.lin_my_adver);
		HomeActivity mine = next(first, HomeActivity.class);
		assertEquals(1, mine.adverListView.getCount());
		// A freshly posted advert is listed with the waiting-for-confirmation label.
		assertEquals(mine.getString(R.string.wait_for_confirm), mine.adapter.items.get(0).label);
		mine.adverListView.performItemClick(null, 0, 0);
		ViewAdverActivity manage = next(mine, ViewAdverActivity.class);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.lin_manage_adver).getVisibility());

		click(manage, R.id.txt_edit);
		AddAdverActivity edit = next(manage, AddAdverActivity.class);
		// Index -3 is the description row counted from the end; the edit form comes pre-filled
		// with the posted text.
		assertEquals("نوساز", ((EditText) row(edit, -3).findViewById(R.id.edittext1)).getText().toString());
		LinearLayout images = (LinearLayout) edit.findViewById(R.id.lin_images);
		// The server holds the single posted image before it is removed in the form.
		assertEquals(1, imagesOnServer(kindex));
		images.getChildAt(0).findViewById(R.id.img_delete).performClick();
		assertEquals(0, images.getChildCount());
		type(row(edit, -3), R.id.edittext1, "نوساز، بازسازی شده");
		type(row(edit, -2), R.id.edittext1, "رضایی");
		((CheckBox) edit.findViewById(R.id.chk_terms)).setChecked(true);
		click(edit, R.id.txt_save);

		// Saving an edit resends under the same kindex: exactly one server advert has that kindex
		// with the new description, so no second advert was created.
		assertEquals(1, server.advers.stream().filter(a -> a.get("kindex").equals(String.valueOf(kindex))
			&& a.get("description").equals("نوساز، بازسازی شده")).count());
		assertEquals(0, imagesOnServer(kindex));
		// After the save, neither the server nor the local image table holds an image for this
		// advert.
		assertEquals(0, Main.database.countRows("image", "where (adver_index='" + kindex + "')"));
		assertEquals(kindex, next(edit, ViewAdverActivity.class).adver.index);
	}

	@Test
	public void editingAnAdvertPricedPastTheIntRangeResendsItsPrice() {
		FirstActivity first = startApp();
		// The latest list stores advert 5 of the seed's user 2, priced 4,410,000,000
		click(first, R.id.st7);
		next(first, HomeActivity.class);
		// These fields act as seed user 2 without going through the sign-in screen.
		Main.passwordCode = "seed2";
		Main.userIndex = 2;
		Main.mobile = "09121234567";
		click(first, R.id.lin_my_adver);
		HomeActivity mine = next(first, HomeActivity.class);
		// Finds the list position of advert 5 instead of assuming where it sits in the list.
		mine.adverListView.performItemClick(null, listed(mine).indexOf(5), 0);
		ViewAdverActivity manage = next(mine, ViewAdverActivity.class);
		click(manage, R.id.txt_edit);
		AddAdverActivity edit = next(manage, AddAdverActivity.class);
		type(row(edit, 1), R.id.edittext1, "خیابان چهارباغ");
		type(row(edit, -2), R.id.edittext1, "رضایی");
		((CheckBox) edit.findViewById(R.id.chk_terms)).setChecked(true);
		click(edit, R.id.txt_save);
		// The price is parsed as a double, so any numeric spelling of 4,410,000,000 passes; the
		// delta of 0 requires the exact value.
		assertEquals(4410000000d, Double.parseDouble(server.advers.stream().filter(a -> a.get("kindex").equals("5")).findFirst().get().get("price")), 0);
	}

	@Test
	public void deletingAnOwnAdvertRemovesItEverywhereAndOpensMyAdverts() throws Exception {
		FirstActivity first = startApp();
		ViewAdverActivity manage = postSignedIn(first);
		int kindex = manage.adver.index;
		// Bookmarking, then opening the advert by link, creates the bookmark and recent_visit rows
		// that the delete must also clear.
		click(manage, R.id.img_bookmark);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.classifieds.example/?kindex=" + kindex));
		next(Robolectric.buildActivity(FirstActivity.class, link).setup().get(), ViewAdverActivity.class);
		String where = "where (adver_index='" + kindex + "')";
		assertEquals(1, Main.database.countRows("image", where));
		assertEquals(1, Main.database.countRows("bookmark", where));
		assertEquals(1, Main.database.countRows("recent_visit", where));

		click(manage, R.id.txt_delete);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.lin_delete).getVisibility());
		((EditText) manage.findViewById(R.id.edittext_delete)).setText("فروخته شد\nممنون");
		click(manage, R.id.txt_confirm_delete);

		// The reason's two lines reach the server joined by "::", so line one, newline, line two
		// becomes line one::line two.
		assertEquals("فروخته شد::ممنون", server.deleted.get(kindex));
		assertFalse(server.advers.stream().anyMatch(a -> a.get("kindex").equals(String.valueOf(kindex))));
		assertEquals(0, imagesOnServer(kindex));
		assertEquals(0, Main.database.countRows("adver", "where (kindex='" + kindex + "')"));
		// All three side tables are keyed by adver_index, and each must be left without rows for
		// the deleted advert.
		for (String table : new String[] {"image", "bookmark", "recent_visit"})
			assertEquals(table, 0, Main.database.countRows(table, where));
		// After a delete, My Adverts opens with action "adver" and shows its empty message, and
		// the manage view finishes.
		HomeActivity mine = next(manage, HomeActivity.class);
		assertEquals("adver", mine.action);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.txt_no_adver).getVisibility());
		assertTrue(manage.isFinishing());
	}
}

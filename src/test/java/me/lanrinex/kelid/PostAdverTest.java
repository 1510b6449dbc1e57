/*
 * Drives the advert form from the start menu: category, sublist, the sublist_data rows, a gallery
 * photo run through crop, and the terms box. It checks the fields the stub server receives and the
 * local adver and image rows. The helpers row, pick, type, fill and toast are also used by the
 * other advert and sign-in tests.
 */
package me.lanrinex.kelid;

import static me.lanrinex.kelid.ViewAdverTest.handle;
import static me.lanrinex.kelid.ViewAdverTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import me.lanrinex.kelid.stub.StubServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PostAdverTest extends AppTestBase {
	/**
	 * A negative n counts from the end: with 12 rows, -3 gives child 9 and -1 gives child 11.
	 */
	static View row(AddAdverActivity add, int n) {
		LinearLayout rows = (LinearLayout) add.findViewById(R.id.lin_sublist_data);
		return rows.getChildAt(n < 0 ? rows.getChildCount() + n : n);
	}

	/**
	 * Clicks an entry in the form's shared choice list, with a null row view, then idles so the
	 * choice is applied.
	 */
	static void pick(AddAdverActivity add, int position) {
		add.listView.performItemClick(null, position, position);
		idle();
	}

	static void type(View row, int id, String text) {
		((EditText) row.findViewById(id)).setText(text);
	}

	/** A photo picked from the gallery and cropped, as the picker and crop apps answer. */
	static void addImage(AddAdverActivity add) throws Exception {
		handle(Intent.ACTION_PICK, "content", null);
		handle("com.android.camera.action.CROP", "file", "image/*");
		// The app asks the picker to write to the file in EXTRA_OUTPUT, so the test writes a
		// 1000×800 JPEG there itself before answering RESULT_OK.
		click(add, R.id.txt_select_image);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		ImageIO.write(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB), "jpg",
			new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Only after the pick result does the app start the crop step, whose answer is an empty OK
		// intent.
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** The post form of a flat for sale in Vanak, filled in, with a photo and the terms accepted. */
	static AddAdverActivity fill(FirstActivity first) throws Exception {
		click(first, R.id.st2);
		AddAdverActivity add = next(first, AddAdverActivity.class);
		click(add, R.id.txt_select_parent_sublist);
		// Picks the first parent sublist and the first sublist; the first test shows these send
		// sublist 51.
		pick(add, 0);
		assertEquals("خرید و فروش", text(add.getWindow().getDecorView(), R.id.txt_select_parent_sublist));
		click(add, R.id.txt_select_sublist);
		pick(add, 0);
		// Row 0 holds the location; its second selector picks the district that location_index 11
		// stands for.
		row(add, 0).findViewById(R.id.select2).performClick();
		pick(add, 0);
		type(row(add, 1), R.id.edittext1, "خیابان ونک");
		// The price row gets 5,000,000,000, a value above the int range.
		type(row(add, 2), R.id.edittext1, "5000000000");
		type(row(add, 3), R.id.edittext1, "120");
		// Picking position 1 on these rows sends data9 and data12 as 1, as the first test asserts.
		row(add, 5).findViewById(R.id.select2).performClick();
		pick(add, 1);
		row(add, 7).findViewById(R.id.select1).performClick();
		pick(add, 1);
		type(row(add, -3), R.id.edittext1, "نوساز");
		type(row(add, -2), R.id.edittext1, "رضایی");
		type(row(add, -1), R.id.edittext1, "09121234567");
		addImage(add);
		((CheckBox) add.findViewById(R.id.chk_terms)).setChecked(true);
		return add;
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString();
	}

	@Test
	public void postSendsTheAdvertAndItsImageThenAsksToSignIn() throws Exception {
		AddAdverActivity add = fill(startApp());
		assertEquals("ونک", text(row(add, 0), R.id.txt2));
		assertEquals("قولنامه ای", text(row(add, 5), R.id.txt2));
		assertEquals("دارد", text(row(add, 7), R.id.txt1));
		assertEquals(1, ((LinearLayout) add.findViewById(R.id.lin_images)).getChildCount());
		click(add, R.id.txt_save);

		// The newest server advert is the one this save sent.
		Map<String, String> sent = server.advers.get(server.advers.size() - 1);
		// user_index must be the index the server gave the current passwordCode at sign-up.
		assertEquals(String.valueOf(server.users.get(Main.passwordCode)), sent.get("user_index"));
		assertEquals("51", sent.get("sublist"));
		assertEquals("11", sent.get("location_index"));
		assertEquals("خیابان ونک", sent.get("data1"));
		// Rows 1 to 3 go to data1, data2 and data4, so row number and data field do not match one
		// to one.
		assertEquals("5000000000", sent.get("data2"));
		assertEquals("120", sent.get("data4"));
		assertEquals("1", sent.get("data9"));
		assertEquals("1", sent.get("data12"));
		assertEquals("نوساز", sent.get("description"));
		assertEquals("رضایی", sent.get("name"));
		assertEquals("09121234567", sent.get("mobile"));
		int kindex = Integer.parseInt(sent.get("kindex"));
		List<ImageRecord> images = Main.database.loadImages("where (adver_index='" + kindex + "')");
		assertEquals(1, images.size());
		StubServer.Image uploaded = server.images.get(server.images.size() - 1);
		assertEquals(kindex, uploaded.adver);
		// The local image row and the upload share one id, and the uploaded bytes equal the file
		// stored as mediaDir/adver/<id>.jpg.
		assertEquals(images.get(0).imageId, uploaded.id);
		assertArrayEquals(Files.readAllBytes(new File(Main.mediaDir + "/adver/" + uploaded.id + ".jpg").toPath()), uploaded.bytes);
		assertEquals(1, Main.database.countRows("adver", "where (kindex='" + kindex + "')"));

		// With Main.mobile still empty, the save hands the typed mobile to sign-in and finishes
		// the form.
		Intent signin = shadowOf(add).getNextStartedActivity();
		assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
		assertEquals("09121234567", signin.getStringExtra("mobile"));
		assertTrue(add.isFinishing());
	}

	@Test
	public void formCheckBlocksTheSendWhileAnyRequiredPartIsMissing() throws Exception {
		AddAdverActivity add = fill(startApp());
		int sent = server.advers.size();
		CheckBox terms = (CheckBox) add.findViewById(R.id.chk_terms);
		// Each pair first breaks one required part and then restores it, so each round tests only
		// that one missing part.
		Runnable[][] parts = {
			{() -> terms.setChecked(false), () -> terms.setChecked(true)},
			{() -> add.form.locationIndex = 0, () -> add.form.locationIndex = 11},
			{() -> type(row(add, 1), R.id.edittext1, ""), () -> type(row(add, 1), R.id.edittext1, "خیابان ونک")},
			{() -> type(row(add, -3), R.id.edittext1, ""), () -> type(row(add, -3), R.id.edittext1, "نوساز")},
			{() -> type(row(add, -2), R.id.edittext1, ""), () -> type(row(add, -2), R.id.edittext1, "رضایی")},
			{() -> type(row(add, -1), R.id.edittext1, ""), () -> type(row(add, -1), R.id.edittext1, "09121234567")},
		};
		for (Runnable[] part : parts) {
			part[0].run();
			// Resetting first ensures toast() reads the toast from this click and not an earlier
			// one.
			ShadowToast.reset();
			click(add, R.id.txt_save);
			assertEquals(add.getString(R.string.fill_all_fields), toast());
			// A blocked save sends nothing, so the server count stays where it was.
			assertEquals(sent, server.advers.size());
			part[1].run();
		}
		// Once every part is restored, one save adds exactly one advert.
		click(add, R.id.txt_save);
		assertEquals(sent + 1, server.advers.size());
	}
}

/*
 * Checks the start menu entries that need no form. Contact and About open ViewPostActivity filled
 * with server text, and Invite opens a share chooser around a send intent.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

public class PagesTest extends AppTestBase {
	/**
	 * Reads a TextView's text from the given page by view id.
	 */
	static String text(ViewPostActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void contactAndAboutPagesComeFromTheServer() {
		FirstActivity first = startApp();
		click(first, R.id.st12);
		ViewPostActivity contact = next(first, ViewPostActivity.class);
		// The progress view is already gone, so the page fetch has finished by the time the
		// activity is handed back.
		assertEquals(View.GONE, contact.findViewById(R.id.progress).getVisibility());
		assertEquals("تماس با ما", text(contact, R.id.txt_title));
		assertEquals("تلفن: 021-22000000\nایمیل: info@classifieds.example", text(contact, R.id.txt_desc));

		// Both pages are started from the same FirstActivity, one after the other.
		click(first, R.id.st11);
		ViewPostActivity about = next(first, ViewPostActivity.class);
		assertEquals("درباره ما", text(about, R.id.txt_title));
		assertEquals("کلید، نیازمندی های املاک.\nخرید، فروش، رهن و اجاره.", text(about, R.id.txt_desc));
	}

	@Test
	public void inviteOpensTheShareChooserWithTheInviteText() {
		FirstActivity first = startApp();
		click(first, R.id.st8);
		Intent chooser = Shadows.shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its subject and text are
		// read from there.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(first.getString(R.string.invite_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text up to the first newline is the invite description; what follows carries a link
		// to the app's package page.
		assertEquals(first.getString(R.string.invite_description), text.substring(0, text.indexOf('\n')));
		assertTrue(text.contains("/app/me.lanrinex.kelid/"));
	}
}

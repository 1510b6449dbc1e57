/*
 * Checks the update flow. The version banner is hidden at start and appears after idling, once the
 * check against the stub server has finished. Tapping download fills the progress bar, hides the
 * banner and starts an install view intent on the saved file.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Shadows;

public class UpdateTest extends AppTestBase {
	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		FirstActivity first = startApp();
		assertEquals(View.GONE, first.findViewById(R.id.lin_version).getVisibility());
		idleFor(6);
		assertEquals(View.VISIBLE, first.findViewById(R.id.lin_version).getVisibility());
		assertTrue(((TextView) first.findViewById(R.id.txt_new_version)).getText().toString().contains("1.4.13"));

		click(first, R.id.txt_new_version_download);
		assertEquals(100, ((ProgressBar) first.findViewById(R.id.progress)).getProgress());
		assertEquals(View.GONE, first.findViewById(R.id.lin_version).getVisibility());
		Intent install = Shadows.shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The stub's update host sends "kelid " plus the newest version, padded with zero bytes to
		// 100000. So the length and the prefix show that the whole body was written to the file.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals(100000, apk.length);
		assertEquals("kelid 1.4.13", new String(apk, 0, 12));
	}
}

/*
 * Opens FirstActivity with a view intent whose URL carries a kindex query. The advert opens only
 * when that advert is already stored locally.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class LinkTest extends AppTestBase {
	static FirstActivity openLink(int kindex) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.classifieds.example/?kindex=" + kindex));
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, link).setup().get();
		idle();
		return first;
	}

	@Test
	public void aLinkOpensTheAdvertStoredLocally() {
		FirstActivity first = startApp();
		// Visiting the home list first stores its adverts in the database, so advert 32 can be
		// resolved from the link.
		click(first, R.id.st7);
		next(first, HomeActivity.class);

		ViewAdverActivity adver = next(openLink(32), ViewAdverActivity.class);
		assertEquals("آپارتمان 120 متری ونک", ((TextView) adver.findViewById(R.id.txt_title)).getText().toString());

		// Advert 20 is not among the stored ones, so the link starts no activity at all.
		assertNull(Shadows.shadowOf(openLink(20)).getNextStartedActivity());
	}
}

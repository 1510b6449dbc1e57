/*
 * Starts the app once so news is stored, then opens a second FirstActivity, whose ticker is shown
 * from the stored news. Tapping the ticker opens ViewNewsActivity with the title, the text and the
 * picture.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTestBase {
	@Test
	public void tickerShowsStoredNewsAndOpensIt() {
		startApp();
		assertEquals(server.lists.get("news").size(), Main.database.countRows("news", ""));
		// This second start reads news already in the database, so the ticker can show without a
		// fresh fetch.
		FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.lin_news).getVisibility());
		assertEquals("آگهی رایگان", ((TextView) again.findViewById(R.id.txt_news)).getText().toString());

		click(again, R.id.lin_news_content);
		ViewNewsActivity news = next(again, ViewNewsActivity.class);
		assertEquals("آگهی رایگان", ((TextView) news.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("ثبت آگهی تا پایان ماه رایگان است.", ((TextView) news.findViewById(R.id.txt_desc)).getText().toString());
		ImageView image = news.findViewById(R.id.img_d3);
		assertEquals(View.VISIBLE, image.getVisibility());
		// A real bitmap 640 pixels wide is set on img_d3, while img_d1 stays hidden.
		assertEquals(640, image.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, news.findViewById(R.id.img_d1).getVisibility());
	}
}

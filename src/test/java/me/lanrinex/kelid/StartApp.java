package me.lanrinex.kelid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import me.lanrinex.kelid.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app on Robolectric against the stub server and prints its start screen. Run it with
 * the README's start command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		// Background work runs where it is started, so the sync has ended once the looper is idle
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		System.out.println("Synced: " + Main.database.countRows("location", "") + " locations, "
				+ Main.database.countRows("sublist", "") + " sublists, " + Main.database.countRows("news", "") + " news");
		// The news ticker shows stored news, so open the app again as its user would
		FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		System.out.println("Header: " + ((TextView) again.findViewById(R.id.txt_header_title)).getText());
		System.out.println("News: " + ((TextView) again.findViewById(R.id.txt_news)).getText());
		System.out.println("Update shown: " + (again.findViewById(R.id.lin_version).getVisibility() == View.VISIBLE));
		StringBuilder menu = new StringBuilder("Menu:");
		for (int id : new int[]{R.id.st1, R.id.st2, R.id.st3, R.id.st4, R.id.st5, R.id.st6, R.id.st7, R.id.st8, R.id.st9, R.id.st10, R.id.st11, R.id.st12})
			menu.append("\n  ").append(((TextView) again.findViewById(id)).getText());
		System.out.println(menu);
		server.stop();
	}
}

package me.lanrinex.kelid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.ULocale;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Helpers every screen shares: the app's font, the connection check, the keyboard, the server and
 * the app's (Persian) calendar.
 */
final class AppUtils
{
	private static final String SERVER = "http://www.classifieds.example/admin/server.php";
	private static final ULocale CALENDAR = new ULocale("@calendar=persian");

	// Loaded once from assets
	private static Typeface font;

	// Every view of the tree that holds the given view, from its root down
	static List<View> collectViews(final View view)
	{
		final List<View> views = new ArrayList<View>();
		addViews(view.getRootView(), views);
		return views;
	}

	private static void addViews(final View view, final List<View> views)
	{
		views.add(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				addViews(((ViewGroup)view).getChildAt(i), views);
		}
	}

	static Typeface getFont(final Context context)
	{
		if(font == null)
			font = Typeface.createFromAsset(context.getAssets(), "font.ttf");
		return font;
	}

	// Sets the font on every TextView among the views
	static void applyFont(final List<View> views, final Typeface typeface)
	{
		for(final View view : views)
		{
			if(view instanceof TextView)
				((TextView)view).setTypeface(typeface);
		}
	}

	static void applyFont(final Context context, final TextView view)
	{
		view.setTypeface(getFont(context));
	}

	static boolean isOnline(final Context context)
	{
		final NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static void hideKeyboard(final Context context, final View view)
	{
		((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// Posts the pairs form-encoded to the server; the reply body, or "" when the request fails
	static String post(final List<? extends NameValuePair> pairs)
	{
		try
		{
			final StringBuilder body = new StringBuilder();
			for(final NameValuePair pair : pairs)
			{
				if(body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			final HttpURLConnection connection = (HttpURLConnection)new URL(SERVER).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			return readReply(connection);
		}
		catch(final Exception e)
		{
			return "";
		}
	}

	// Fetches url into the file at path, reporting 0..80 progress to the listener if one is given
	static Boolean download(final String url, final String path, final IndexCallback listener)
	{
		try
		{
			final HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			final InputStream in = connection.getInputStream();
			new File(path).getParentFile().mkdirs();
			final OutputStream out = new FileOutputStream(path);
			copy(in, out, connection.getContentLength(), listener);
			out.close();
			in.close();
			return true;
		}
		catch(final Exception e)
		{
			// A partly written file would be taken for a downloaded one
			new File(path).delete();
			return false;
		}
	}

	// Posts the file as multipart form data; the reply body, or "" when the request fails
	static String uploadFile(final String path, final URL url)
	{
		try
		{
			final String boundary = "kelid" + System.currentTimeMillis();
			final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			final OutputStream out = connection.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			final InputStream in = new FileInputStream(path);
			copy(in, out, 0, null);
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return readReply(connection);
		}
		catch(final Exception e)
		{
			return "";
		}
	}

	private static String readReply(final HttpURLConnection connection) throws IOException
	{
		final InputStream in = connection.getInputStream();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, 0, null);
		in.close();
		return out.toString("UTF-8");
	}

	private static void copy(final InputStream in, final OutputStream out, final int total, final IndexCallback listener) throws IOException
	{
		final byte[] buffer = new byte[1024];
		int read, done = 0, reported = -1;
		while((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
			done += read;
			if(listener != null && total > 0 && done * 80L / total != reported)
			{
				reported = (int)(done * 80L / total);
				listener.onSelected(reported);
			}
		}
	}

	// Picks an image from the gallery, with path as its output target
	static Intent createPickImageIntent(final Context context, final String path)
	{
		final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	static int dpToPx(final Context context, final float dp)
	{
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	// Shares the advert's title and the link that FirstActivity opens
	static void shareAdver(final Context context, final Adver adver)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, adver.title + "\nhttp://www.classifieds.example/?kindex=" + adver.index);
		context.startActivity(Intent.createChooser(intent, adver.title));
	}

	// A Gregorian date (month 1..12) in the app's calendar as {year, month, day}
	static int[] toLocalDate(final int year, final int month, final int day)
	{
		final Calendar calendar = Calendar.getInstance(CALENDAR);
		calendar.setTime(new GregorianCalendar(year, month - 1, day).getTime());
		return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
	}

	private static Calendar localCalendar(final int[] date)
	{
		final Calendar calendar = Calendar.getInstance(CALENDAR);
		calendar.clear();
		calendar.set(date[0], date[1] - 1, date[2]);
		return calendar;
	}

	// How long ago, as HomeActivity.buildItem reads it: time-H-M-S, date-N, month-N[-5], year-N, or null for a time after now
	static String getElapsedTime(final int[] sentDate, final int[] sentTime, final int[] currentDate, final int[] currentTime)
	{
		final Calendar sent = localCalendar(sentDate);
		final Calendar current = localCalendar(currentDate);
		final int days = current.get(Calendar.JULIAN_DAY) - sent.get(Calendar.JULIAN_DAY);
		final int seconds = (currentTime[0] - sentTime[0]) * 3600 + (currentTime[1] - sentTime[1]) * 60 + currentTime[2] - sentTime[2];
		if(days < 0 || (days == 0 && seconds < 0))
			return null;
		if(days == 0)
			return "time-" + seconds / 3600 + "-" + seconds / 60 % 60 + "-" + seconds % 60;
		// Moves sent on by the whole months elapsed
		final int months = sent.fieldDifference(current.getTime(), Calendar.MONTH);
		if(months == 0)
			return "date-" + days;
		if(months < 12)
			return "month-" + months + (current.get(Calendar.JULIAN_DAY) - sent.get(Calendar.JULIAN_DAY) >= 15 ? "-5" : "");
		return "year-" + months / 12;
	}
}

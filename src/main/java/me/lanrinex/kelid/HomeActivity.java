/*
 * Shows a list of adverts in one of several modes chosen by the launching intent's "action" extra:
 * a filtered or searched listing filled by background load tasks, the user's own adverts, recent
 * visits, or bookmarks. onCreate reads the extras, sets the header and fills the AdverListAdapter2
 * straight from the local database for the last three modes; in the default mode it starts an
 * AdverLoadTask when online. buildItem turns each Adver row into a display AdverItem with an HTML
 * title and description, a relative sent time, an image and flags. Tasks started here are kept in
 * runningTasks, and onDestroy clears context and cancels them; buildItem returns null once context
 * is cleared.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends Activity
{
	/**
	 * Mode taken from the intent's "action" extra; onCreate sets it to "default" when the extra is
	 * absent. "default", "show_search", "adver", "show_recent_visit" and "show_bookmark" select
	 * the branches.
	 */
	String action;
	ListView adverListView;
	AdverListAdapter2 adapter = null;
	/**
	 * Raw filter values from the intent, stored at the data column number plus one: price1 filters
	 * data2 and goes to slot 3, unit filters data8 and goes to slot 9, and vam filters data25 and
	 * goes to slot 26. Slot 1 holds the okazion flag.
	 */
	String[] filterValues = new String[32];
	int locationIndex;
	int sublistIndex;
	int codeIndex;
	/**
	 * Holds each AdverLoadTask started here so onDestroy can cancel it; the lists are raw and are
	 * cast to AsyncTask when cancelled.
	 */
	List runningTasks = new ArrayList();
	List pendingTasks = new ArrayList();
	/**
	 * Also serves as a liveness flag: onDestroy sets it to null, and buildItem returns null
	 * whenever it finds it null.
	 */
	Context context = this;
	Activity activity = this;
	boolean isLoading = false;
	/**
	 * Set when the okazion extra or any range or value extra adds a condition in onCreate.
	 */
	boolean hasFilter = false;
	
	/**
	 * Maps each advert through buildItem in order, so the result has the same size and order; an
	 * entry is null if context was cleared during building.
	 */
	private List buildItems(List<Adver> lstAdver)
	{
		List output = new ArrayList(lstAdver.size());

		for (int i = 0; i < lstAdver.size(); i++)
		{
			output.add(buildItem(lstAdver.get(i)));
		}

		return output;
	}

	/**
	 * Builds one list row. Each lookup takes get(0), so the advert's sublist, that sublist's
	 * parent and the location must all exist. The sublist also needs at least three parameter
	 * rows. Returns null if the activity is destroyed before or during the work.
	 */
	AdverItem buildItem(Adver a)
	{
		if (context == null) return null;
		
		AdverItem output = new AdverItem();
		
		// Parameter definitions for this sublist in kindex order; position i describes a.data[i].
		List<AdverParam> lstParam = Main.database.loadSublistData("where (sublist_index='" + a.sublist + "') order by kindex asc");

		ListItem subListItem = Main.database.loadSublists("where (kindex='" + a.sublist + "')").get(0);
		// A sublist row's rank is the kindex of its parent list, so the title shows the sublist
		// first and then its parent.
		ListItem mainListItem = Main.database.loadSublists("where (kindex='" + subListItem.rank + "')").get(0);

		String adverTitle = "";

		adverTitle+="<font color=\"#2543bf\">" + subListItem.text + "</font>"; 
		adverTitle+=" <font color=\"#000000\">|</font> ";

		adverTitle+="<font color=\"#2543bf\">" + mainListItem.text + "</font>";
		adverTitle+=" <font color=\"#000000\">|</font> ";

		// Positions 0 to 2 are left out of the title, and 1 and 2 go into the description below.
		// Only non-empty values of parameters marked important are added, each followed by a
		// separator bar.
		for (int paramIndex = 3; paramIndex < lstParam.size(); paramIndex++)
		{
			if (context == null) return null;
			
			if ((a.data[paramIndex].length() != 0) && (lstParam.get(paramIndex).important != 0)) {
				String strValue = a.data[paramIndex];

		        if (lstParam.get(paramIndex).kind == 1)
		        {
		          // Kind 1 is an integer shown with grouping; for example "2500000" becomes
		          // "2,500,000". A non-numeric value throws NumberFormatException.
		          strValue = NumberFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(a.data[paramIndex]));
		        }
		        // Kind 2 stores an option index into the "::"-separated list held in value. For
		        // example, value "a::b::c" with data "1" shows "b"; an index past the end keeps
		        // the raw number.
		        if ((lstParam.get(paramIndex).kind == 2) && (lstParam.get(paramIndex).value.split("::").length > Integer.valueOf(a.data[paramIndex]).intValue()))
		        {
		          strValue = lstParam.get(paramIndex).value.split("::")[Integer.valueOf(a.data[paramIndex]).intValue()];
		        }
		        if (lstParam.get(paramIndex).prefix.length() > 0)
		        {
		          // The prefix is a template in which the word "value" is replaced by the
		          // formatted value; for example, prefix "value m" with "120" gives "120 m".
		          strValue = lstParam.get(paramIndex).prefix.replace("value", strValue);
		        }
		        adverTitle+="<font color=\"#2543bf\">" + strValue + "</font>";
		        adverTitle+=" <font color=\"#000000\">|</font> ";
		      }
		}

		// The location title closes the title and has no trailing bar.
		LocationItem location = Main.database.loadLocations("where (kindex='" + a.locationIndex + "')").get(0);
		adverTitle+="<font color=\"#2543bf\">" + location.title + "</font>";

		String adverDescription = "";
		// data[1] and data[2] are parsed as doubles and formatted with English grouping, so
		// "1500000" shows as "1,500,000".
		if (a.data[1].length() > 0) {
			adverDescription+="<font color=\"#000000\">" + lstParam.get(1).title + ":</font> ";

			String strValue = NumberFormat.getInstance(Locale.ENGLISH).format(Double.valueOf(a.data[1]));

			if (lstParam.get(1).prefix.length() > 0)
			{
				strValue = lstParam.get(1).prefix.replace("value", strValue);
			}

			adverDescription+="<font color=\"#2543bf\">" + strValue + "</font><br>";
		}

		// Formatted the same way as data[1], but with no line break after it because it is the
		// last line.
		if (a.data[2].length() > 0) {
			adverDescription+="<font color=\"#000000\">" + lstParam.get(2).title + ":</font> ";

			String strValue = NumberFormat.getInstance(Locale.ENGLISH).format(Double.valueOf(a.data[2]));

			if (lstParam.get(2).prefix.length() > 0)
			{
				strValue = lstParam.get(2).prefix.replace("value", strValue);
			}

			adverDescription+="<font color=\"#2543bf\">" + strValue + "</font>";
		}

		output.title = Html.fromHtml(adverTitle);
		output.description = Html.fromHtml(adverDescription);
		
		// cdate must be three slash-separated date numbers, a dash, then three colon-separated
		// time numbers; a missing field throws.
		String[] strSentDateTime = a.cdate.split("-");

		String[] strSentDate = strSentDateTime[0].split("/");
		int[] sentDate = {Integer.valueOf(strSentDate[0]).intValue(), Integer.valueOf(strSentDate[1]).intValue(), Integer.valueOf(strSentDate[2]).intValue()};

		String[] strSentTime = strSentDateTime[1].split(":");
		int[] sentTime = {Integer.valueOf(strSentTime[0]).intValue(), Integer.valueOf(strSentTime[1]).intValue(), Integer.valueOf(strSentTime[2]).intValue()};

		if (context == null) return null;
		
		Context c = this.context;
		
		// Today's date in the app's calendar and the current time, to tell how long ago the advert was sent
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so one is added before conversion.
		int[] currentDate = AppUtils.toLocalDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		Calendar timeCalendar = Calendar.getInstance();
		int[] currentTime = new int[]{timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), timeCalendar.get(Calendar.SECOND)};
		// Yields null, or a dash-joined string whose first token names the unit ("time", "date",
		// "month" or "year"), followed by the numbers read below.
		String sentDateTimeStr = AppUtils.getElapsedTime(sentDate, sentTime, currentDate, currentTime);

		if (sentDateTimeStr == null)
		{
			sentDateTimeStr = "";
		}
		else
		{
			String[] strDate = sentDateTimeStr.split("-");
			sentDateTimeStr = "";

			// For "time", the first nonzero of the next two numbers is shown with its unit string.
			// If both are zero, a third number above 50 rounds up to "1" with the date2 unit, and
			// 50 or less uses date3 alone; for example, "time-0-0-55" shows "1 " plus date2.
			if (strDate[0].equals("time"))
			{
				if (Integer.valueOf(strDate[1]).intValue() != 0)
				{
					sentDateTimeStr+=strDate[1] + " " + c.getString(R.string.date1);
				}
				else if (Integer.valueOf(strDate[2]).intValue() != 0)
				{
					sentDateTimeStr+=strDate[2] + " " + c.getString(R.string.date2);
				}
				else if (Integer.valueOf(strDate[3]).intValue() > 50)
				{
					sentDateTimeStr+="1 " + c.getString(R.string.date2);
				}
				else if (Integer.valueOf(strDate[3]).intValue() <= 50)
				{
					sentDateTimeStr = c.getString(R.string.date3);
				}
			}
			else if (strDate[0].equals("date"))
			{
				// For "date", the second token is a day count. Counts 1 and 2 have their own
				// strings, 3 to 6 name a weekday, and 7 to 8 and 13 to 15 use fixed strings. Any
				// other count is shown as the number with date8; for example, 10 gives "10 " plus
				// date8.
				if (Integer.valueOf(strDate[1]).intValue() == 1)
				{
					sentDateTimeStr = c.getString(R.string.date4);
				}
				else if (Integer.valueOf(strDate[1]).intValue() == 2)
				{
					sentDateTimeStr = c.getString(R.string.date5);
				}
				else if ((Integer.valueOf(strDate[1]).intValue() >= 3) && (Integer.valueOf(strDate[1]).intValue() <= 6))
				{
					// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; shifting it by one with
					// wraparound makes Saturday 1 and Sunday 2.
					int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
					currentDay++;

					if (currentDay > 7)
					{
						currentDay = 1;
					}

					// Subtracts the day count and wraps the result into 1..7, so one of the seven
					// strings is always chosen. For example, on Tuesday (3, shifted to 4) with a
					// count of 5: 4-5=-1, plus 7 gives 6, which selects date18.
					int diffDay = currentDay - Integer.valueOf(strDate[1]).intValue();

					if (diffDay <= 0)
					{
						diffDay += 7;
					}

					sentDateTimeStr+=diffDay == 1 ? c.getString(R.string.date13) : diffDay == 2 ? c.getString(R.string.date14) : diffDay == 3 ? c.getString(R.string.date15) : diffDay == 4 ? c.getString(R.string.date16) : diffDay == 5 ? c.getString(R.string.date17) : diffDay == 6 ? c.getString(R.string.date18) : diffDay == 7 ? c.getString(R.string.date19) : null;
				}
				else if ((Integer.valueOf(strDate[1]).intValue() >= 7) && (Integer.valueOf(strDate[1]).intValue() <= 8))
				{
					sentDateTimeStr = c.getString(R.string.date6);
				}
				else if ((Integer.valueOf(strDate[1]).intValue() >= 13) && (Integer.valueOf(strDate[1]).intValue() <= 15))
				{
					sentDateTimeStr = c.getString(R.string.date7);
				}
				else
				{
					sentDateTimeStr+=strDate[1] + " " + c.getString(R.string.date8);
				}
			}
			else if (strDate[0].equals("month"))
			{
				// For "month", shows the count with date9, adds date10 only when a third token
				// equals 5, then adds date11.
				sentDateTimeStr+=strDate[1] + " " + c.getString(R.string.date9);

				if ((strDate.length > 2) && (Integer.valueOf(strDate[2]).intValue() == 5))
				{
					sentDateTimeStr+=" " + c.getString(R.string.date10);
				}

				sentDateTimeStr+=" " + c.getString(R.string.date11);
			}
			else if (strDate[0].equals("year"))
			{
				sentDateTimeStr+=strDate[1] + " " + c.getString(R.string.date12);
			}
		}
		
		output.cdate = sentDateTimeStr;
		
		// Image order of preference: a bitmap already on the advert, then the bundled placeholder
		// when imageIndex is 0, then the resized file in the media folder for a positive index. A
		// negative index or a missing file leaves no image.
		if (a.image != null)
		{
			output.image = a.image;
		}
		else if (a.imageIndex == 0)
		{
			output.image = BitmapFactory.decodeResource(getResources(), R.drawable.pic);
		}
		else if (a.imageIndex > 0)
		{
			File imgFile = new File(Main.mediaDir + "/adver/" + a.imageIndex + "_resize.jpg");

			if (imgFile.exists()) {
				output.image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			}
		}

		// Only statuses 0 and 2 get a label; status 1, which the listing query requires, gets
		// none.
		if (a.status == 0)
		{
			output.label = getString(R.string.wait_for_confirm);
		}
		else if (a.status == 2)
		{
			output.label = getString(R.string.adver_suspended);
		}

		// Marked as bookmarked if any bookmark row points at this advert.
		if (Main.database.countRows("bookmark", "where (adver_index='" + a.index + "')") > 0)
		{
			output.bookmarked = true;
		}

		if (a.okazion == 1) output.okazion = true;
		
		output.index = a.index;
		output.imageId = a.imageIndex;
		
		return output;
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed here do nothing.
	 */
	public void onClick(View view)
	{
		if (view.getId() == R.id.img_back)
		{
			onBackPressed();
		}
		else if (view.getId() == R.id.img_search)
		{
		    AppUtils.hideKeyboard(this.context, view);

			String searchValue = ((EditText)findViewById(R.id.edittext_search)).getText().toString();

			// An empty query does nothing. Otherwise the list is emptied and a new load task
			// starts with argument 0, tracked so that onDestroy can cancel it.
			if (searchValue.length() != 0)
			{
				adapter.items.clear();
				
				AdverLoadTask task = new AdverLoadTask(this, true);
				task.execute(new Integer[]{0});
				runningTasks.add(task);
			}
		}
		else if (view.getId() == R.id.lin_can_connection)
		{
			// The retry panel hides and reloads only once a connection is available; taps while
			// offline do nothing.
			if (AppUtils.isOnline(this.context))
			{
				findViewById(R.id.lin_can_connection).setVisibility(View.GONE);
				
				AdverLoadTask task = new AdverLoadTask(this, true);
				task.execute(new Integer[]{0});
				runningTasks.add(task);
			}
		}
		else if (view.getId() == R.id.lin_my_adver)
		{
			// A non-empty Main.mobile reopens this activity in "adver" mode; otherwise the sign-in
			// screen opens.
			if (Main.mobile.length() > 0)
			{
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("action", "adver");
				startActivity(intent);
			}
			else if (Main.mobile.length() == 0)
			{
				startActivity(new Intent(context, SigninActivity.class));
			}
		}
		else if (view.getId() == R.id.lin_contact)
		{
			Intent intent = new Intent(context, ViewPostActivity.class);
			intent.putExtra("extra_news_index", 28);
			
			startActivity(intent);
		}
		else if (view.getId() == R.id.lin_show_search)
		{
			startActivity(new Intent(context, SublistActivity.class));
		}
		else if (view.getId() == R.id.lin_add)
		{
			startActivity(new Intent(context, AddAdverActivity.class));
		}
		else if (view.getId() == R.id.lin_okazion)
		{
			// Reopens this activity with okazion=1, which onCreate turns into a filter and a
			// header title.
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("okazion", 1);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		// Status views start hidden; the branches below show whichever one applies.
		findViewById(R.id.progress).setVisibility(View.GONE);
		  
		findViewById(R.id.txt_no_adver).setVisibility(View.GONE);
		findViewById(R.id.lin_not_found).setVisibility(View.GONE);

		// The not_found string carries markers that become HTML: newlines become line breaks, and
		// start_font/end_font become a red font tag pair.
		String tmpStr = getString(R.string.not_found).replace("\n", "<br>").replace("end_font", "</font>").replace("start_font", "<font color=\"#ff0000\">");
		((TextView)findViewById(R.id.txt_not_found)).setText(Html.fromHtml(tmpStr));
		
		Intent intent = getIntent();

		sublistIndex = intent.getIntExtra("sublist", 0);
		// Without a location extra, the app-wide Main.locationIndex is used; zero in these three
		// fields means no filter.
		locationIndex = intent.getIntExtra("location_index", Main.locationIndex);
		codeIndex = intent.getIntExtra("code", 0);
		action = intent.getStringExtra("action");

		if (action == null) action = "default";

		((LinearLayout)findViewById(R.id.lin_header)).addView(getLayoutInflater().inflate(R.layout.header, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView headerTitle = (TextView)findViewById(R.id.txt_header_title);

		findViewById(R.id.lin_news).setVisibility(View.GONE);

		headerTitle.setText(R.string.menu_home);

		// A sublist extra changes the title to "parent list » sublist".
		if (sublistIndex != 0)
		{
			ListItem subListItem = Main.database.loadSublists("where (kindex='" + sublistIndex + "')").get(0);
			ListItem mainListItem = Main.database.loadSublists("where (kindex='" + subListItem.rank + "')").get(0);

	      headerTitle.setText(mainListItem.text + " \u00bb " + subListItem.text);
	    }

		adverListView = (ListView)findViewById(R.id.listview_adver);

		adapter = new AdverListAdapter2(this);

		findViewById(R.id.lin_search).setVisibility(View.GONE);

		if ((action.equals("default")) || (action.equals("show_search")))
		{
			String where = "(status='1')";

			if (action.equals("show_search"))
			{
				headerTitle.setText(R.string.menu_search);

				findViewById(R.id.lin_search).setVisibility(View.VISIBLE);
			}
			else if (locationIndex != 0)
			{
		        tmpStr = getString(R.string.sublist_title) + " " + Main.database.loadLocations("where (kindex='" + locationIndex + "')").get(0).title;

				headerTitle.setText(tmpStr);
			}

			if (locationIndex != 0)
			{
				where+=" and (location_index='" + locationIndex + "')";
			}
			
			if (sublistIndex != 0)
			{
				where+=" and (sublist='" + sublistIndex + "')";
			}
			
			if (codeIndex != 0)
			{
				where+=" and (kindex='" + codeIndex + "')";
			}

			if (intent.getIntExtra("okazion", 0) == 1) {
				filterValues[1] = "1";
				where+=" and (okazion='1')";
				hasFilter = true;
				headerTitle.setText(R.string.menu_okazion);
			}

			// Range extras are "low~high" strings; for example, price1 "100~500" adds (data2>=100)
			// and (data2<=500). A value without "~" throws ArrayIndexOutOfBoundsException.
			tmpStr = intent.getStringExtra("price1");

			if (tmpStr != null)
			{
				filterValues[3] = tmpStr;

				String[] strValues = tmpStr.split("~");
				where+=" and (data2>=" + strValues[0] + ") and (data2<=" + strValues[1] + ")";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("price2");

			if (tmpStr != null)
			{
				filterValues[4] = tmpStr;

				String[] strValues = tmpStr.split("~");
				where+=" and (data3>=" + strValues[0] + ") and (data3<=" + strValues[1] + ")";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("meter");

			if (tmpStr != null)
			{
				filterValues[5] = tmpStr;

				String[] strValues = tmpStr.split("~");
				where+=" and (data4>=" + strValues[0] + ") and (data4<=" + strValues[1] + ")";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("room");

			if (tmpStr != null)
			{
				filterValues[6] = tmpStr;

				String[] strValues = tmpStr.split("~");
				where+=" and (data5>=" + strValues[0] + ") and (data5<=" + strValues[1] + ")";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("tabaghe");

			if (tmpStr != null)
			{
				filterValues[7] = tmpStr;

				String[] strValues = tmpStr.split("~");
				where+=" and (data6>=" + strValues[0] + ") and (data6<=" + strValues[1] + ")";
				hasFilter = true;
			}

			// unit, asansor and vam are single values matched exactly rather than ranges.
			tmpStr = intent.getStringExtra("unit");

			if (tmpStr != null)
			{
				filterValues[9] = tmpStr;

				where+=" and (data8='" + tmpStr + "')";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("age");

			if (tmpStr != null)
			{
				filterValues[11] = tmpStr;

				String[] strValues = tmpStr.split("~");
				where+=" and (data10>=" + strValues[0] + ") and (data10<=" + strValues[1] + ")";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("asansor");

			if (tmpStr != null)
			{
				filterValues[18] = tmpStr;
				where+=" and (data17='" + tmpStr + "')";
				hasFilter = true;
			}

			tmpStr = intent.getStringExtra("vam");

			if (tmpStr != null)
			{
				filterValues[26] = tmpStr;
				where+=" and (data25='" + tmpStr + "')";
				hasFilter = true;
			}

			where = "where (" + where + ")";

			if (adapter.items.size() == 0)
			{
				findViewById(R.id.lin_not_found).setVisibility(View.VISIBLE);
			}
		}
		else if (action.equals("adver"))
		{
			// Own adverts: every row for Main.userIndex, newest kindex first, built on the UI
			// thread during onCreate.
			String where = "where (user_index=" + Main.userIndex + ")";

			where+=" order by kindex desc";

			List lstAdver = Main.database.loadAdvers(where);
			adapter.items = buildItems(lstAdver);

			if (adapter.items.size() == 0)
			{
				findViewById(R.id.txt_no_adver).setVisibility(View.VISIBLE);
			}
			
			headerTitle.setText(R.string.setting_adver);
		}
		else if (action.equals("show_recent_visit"))
		{
			headerTitle.setText(R.string.setting_recent_visit);

			((TextView)findViewById(R.id.txt_no_adver)).setText(R.string.no_recent_visit);
	
			// The ten newest visit records. Each Range's end holds an advert kindex, and that
			// advert must still exist because get(0) is taken. Rows get share and
			// remove-from-recent actions.
			List<Range> lstRecentVisit = Main.database.loadRecentVisits("order by kindex desc limit 0,10");

			for (int i = 0; i < lstRecentVisit.size(); i++)
			{
				List<Adver> lstAdver = Main.database.loadAdvers("where (kindex='" + lstRecentVisit.get(i).end + "')");

				Adver a = lstAdver.get(0);
				
				AdverItem adverItem = buildItem(a);
				
				adverItem.optionsVisible = true;
				adverItem.shareListener = new ShareAdverClickListener(this, a);
				adverItem.deleteListener = new RemoveRecentClickListener(this, a);
				
				adapter.items.add(adverItem);
			}

			if (adapter.items.size() == 0)
			{
				findViewById(R.id.txt_no_adver).setVisibility(View.VISIBLE);
			}
	    }
		else if (action.equals("show_bookmark"))
		{
			headerTitle.setText(R.string.setting_bookmark);

			((TextView)findViewById(R.id.txt_no_adver)).setText(R.string.no_bookmark);

			// Same as recent visits, but the advert kindex is the pair's second value and the
			// actions are send and remove-bookmark.
			List<IntPair> lstBookmark = Main.database.loadBookmarks("order by kindex desc limit 0,10");

			for (int i = 0; i < lstBookmark.size(); i++)
			{
				List<Adver> lstAdver = Main.database.loadAdvers("where (kindex='" + lstBookmark.get(i).second + "')");
				Adver a = lstAdver.get(0);
				
				AdverItem adverItem = buildItem(a);
				
				adverItem.optionsVisible = true;
				adverItem.shareListener = new SendAdverClickListener(this, a);
				adverItem.deleteListener = new RemoveBookmarkClickListener(this, a);
				
				adapter.items.add(adverItem);
			}

			if (adapter.items.size() == 0)
			{
				findViewById(R.id.txt_no_adver).setVisibility(View.VISIBLE);
			}
	    }

		adverListView.setAdapter(adapter);
		adverListView.setOnItemClickListener(new AdverItemClickListener(this));
		
		// Only the listing and search modes get the scroll listener.
		if ((action.equals("default")) || (action.equals("show_search")))
		{
		    adverListView.setOnScrollListener(new AdverScrollListener(this));
		}
	    
		AppUtils.applyFont(AppUtils.collectViews(adverListView), AppUtils.getFont(this));

		findViewById(R.id.lin_can_connection).setVisibility(View.GONE);
		
		// Offline, only the default mode shows the retry panel handled in onClick. Online, the
		// default mode clears and refreshes the list, then starts the first load task.
		if (!AppUtils.isOnline(this))
		{
			if (action.equals("default"))
		    {
				findViewById(R.id.lin_can_connection).setVisibility(View.VISIBLE);
		    }
		}
		else
		{
			if ((AppUtils.isOnline(this)) && (action.equals("default")))
			{
				adapter.items.clear();
				((BaseAdapter)adverListView.getAdapter()).notifyDataSetChanged();
				
				AdverLoadTask task = new AdverLoadTask(this, true);
				task.execute(new Integer[]{0});
				runningTasks.add(task);
			}
	    }
	}

	@Override
	public void onDestroy()
	{
		// Cleared first, so any buildItem still running sees null and stops early.
		context = null;
		
		// cancel(false) asks each task to stop without interrupting its thread; null entries are
		// skipped.
		for (int i = 0; i < runningTasks.size(); i++)
		{
			if (runningTasks.get(i) != null)
			{
				((AsyncTask)runningTasks.get(i)).cancel(false);
			}
		}

		for (int i = 0; i < pendingTasks.size(); i++)
		{
			if (pendingTasks.get(i) != null)
			{
				((AsyncTask)pendingTasks.get(i)).cancel(false);
			}
		}
		
		super.onDestroy();
	}
}

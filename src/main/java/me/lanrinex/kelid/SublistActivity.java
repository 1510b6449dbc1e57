/*
 * Runs a multi-step property search screen whose panels are shown and hidden by visibility instead
 * of by separate screens. From the start panel the user picks a form search (searchMode 1), a
 * subject search (searchMode 2) or another destination. The form search builds filter rows with
 * buildForm, whose watchers and listeners all receive this activity. Tapping txt_search packs the
 * filter fields into a HomeActivity intent. The subject search reuses listViewData for sublists,
 * fixed pickers and locations by swapping its adapter and item listener. onBackPressed walks these
 * panels back in a fixed order, guided by the shared fields searchMode, subjectIndex and
 * selectedIndex.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SublistActivity extends Activity
{
	/**
	 * Holds the activity itself for building adapters and intents; onDestroy sets it to null, so
	 * it is only usable while the activity lives.
	 */
	Context context = this;
	
	/**
	 * Shared by the subject sublists, the room, price and meter pickers and the location list;
	 * each of these replaces its adapter and item listener.
	 */
	ListView listViewData = null;
	/**
	 * Receives the TextEntryListAdapter that buildForm creates each time the form is rebuilt.
	 */
	ListView listViewForm = null;
	
	/**
	 * Replaced on every buildForm call and on every room, price or meter picker tap;
	 * defaultAdapter, by contrast, is created once and is the one restored on back.
	 */
	TextEntryListAdapter adapter = null;
	SublistAdapter defaultAdapter = null;
	/**
	 * Created afresh on each location tap; only that list uses it.
	 */
	ItemListAdapter locationAdapter = null;
	
	/**
	 * Filter values are kept as strings, with empty meaning unset; onClick sends each one only
	 * when it is non-empty, and a min/max pair only when both ends are non-empty.
	 */
	String meterMin = "";
	String meterMax = "";
	String price1Min = "";
	String price1Max = "";
	String price2Min = "";
	String price2Max = "";
	String room = "";
	String floor = "";
	String unit = "";
	String age = "";
	
	
	/**
	 * Stays "" until its checkbox is tapped, then becomes "1" or "0". An untouched box therefore
	 * sends no extra, but a box checked and then unchecked sends "0".
	 */
	private String elevatorFilter = "";
	private String vamFilter = "";
	
	
	/**
	 * Reset to 0 whenever a subject is opened. A non-zero value changes what back does in subject
	 * search, and txt_see_all sends it as the "sublist" extra.
	 */
	int selectedIndex = 0;
	/**
	 * Set to 1 by txt_search1 and to 2 by txt_search2; the last branch of onBackPressed steps back
	 * through the list only in mode 2.
	 */
	private int searchMode = 0;
	/**
	 * Set to 1 to 4 by the subject taps; onBackPressed uses it to choose the item listener and the
	 * header title.
	 */
	private int subjectIndex = 0;
	
	
	/**
	 * Set to 49, 50 or 79 by the three form tabs. It is used as the parent_sublist value in the
	 * sublist query, and 50 also changes the price label and adds a second price row.
	 */
	int formType = 0;
	
	/**
	 * Both use 0 for none, and onClick then leaves the extra out. buildForm resets both fields to
	 * 0.
	 */
	int locationIndex = 0;
	int sublistIndex = 0;
	
	
	
	/**
	 * Sets up the header and the shared data list. Whether the search panel appears at once
	 * depends on MainService.isRunning.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sublist_activity);
		
		LinearLayout linHeader = (LinearLayout) findViewById(R.id.lin_header);
		// The header is inflated without a parent, so its width and height come from the addView
		// parameters given here.
		linHeader.addView(getLayoutInflater().inflate(R.layout.header, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		((TextView) findViewById(R.id.txt_header_title)).setText(R.string.menu_search);
		
		// The news area belongs to the shared header and is not used on this screen.
		findViewById(R.id.lin_news).setVisibility(View.GONE);
		
		listViewData = (ListView) findViewById(R.id.listview_data);
		listViewForm = (ListView) findViewById(R.id.listview_form);
		// Built once and reused. Subject taps only replace its items, and onBackPressed reattaches
		// it after a picker has swapped the list's adapter.
		defaultAdapter = new SublistAdapter(context);
		listViewData.setAdapter(defaultAdapter);
		
		// While no download is running, the loading text is hidden and the search panel is shown
		// straight away.
		if(!MainService.isRunning)
		{
			findViewById(R.id.txt_downloading).setVisibility(View.GONE);
			findViewById(R.id.lin_search).setVisibility(View.VISIBLE);
		}
		else if(MainService.isRunning)
		{
			// A Handler created here posts to the main thread's queue, so DownloadWaiter runs
			// after onCreate returns rather than inside it.
			new Handler().post(new DownloadWaiter(this));
		}
		
		// The font is applied to the views collected from listViewData at creation time. Rows
		// inflated later get it separately, as buildForm does for each row.
		AppUtils.applyFont(AppUtils.collectViews(listViewData), AppUtils.getFont(context));
	}
	
	/**
	 * Resets all filter values and rebuilds the filter rows; the advanced rows
	 * and the checkboxes are shown only when hasAdvanced is set.
	 */
	private void buildForm(boolean hasAdvanced)
	{
		// The old EditTexts and selectors are removed below, so every value they fed is cleared
		// first to keep no filter from views that are no longer shown.
		meterMin = "";
		meterMax = "";
		price1Min = "";
		price1Max = "";
		price2Min = "";
		price2Max = "";
		room = "";
		floor = "";
		unit = "";
		age = "";
		elevatorFilter = "";
		vamFilter = "";
		locationIndex = 0;
		sublistIndex = 0;
		
		((CheckBox) findViewById(R.id.chk_asansor)).setChecked(false);
		((CheckBox) findViewById(R.id.chk_vam)).setChecked(false);
		
		// lin_checkbox is hidden here and shown again at the end only when hasAdvanced is set, so
		// a basic rebuild always hides the checkboxes.
		findViewById(R.id.lin_sublist_data).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_advanced).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_search).setVisibility(View.VISIBLE);
		findViewById(R.id.lin_checkbox).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.lin_sublist_data)).removeAllViews();
		
		// A fresh adapter built with argument 0 replaces the form list's previous one; the pickers
		// on listViewData build theirs with 1.
		adapter = new TextEntryListAdapter(context, 0);
		listViewForm.setAdapter(adapter);
		
		// Each filter_input row holds two halves, label1 plus select1 or edittext1 and label2 plus
		// select2 or edittext2. Only the widgets made visible here show up.
		View row = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(row), AppUtils.getFont(context));
		
		((TextView) row.findViewById(R.id.label1)).setText(getString(R.string.house_kind) + ":");
		row.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select1).setVisibility(View.VISIBLE);
		// The listener receives both the activity and the row it belongs to.
		row.findViewById(R.id.select1).setOnClickListener(new SublistClickListener(this, row));
		
		((TextView) row.findViewById(R.id.label2)).setText(getString(R.string.location) + ":");
		row.findViewById(R.id.label2).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select2).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select2).setOnClickListener(new LocationClickListener(this, row));
		
		((LinearLayout) findViewById(R.id.lin_sublist_data)).addView(row);
		
		
		
		// Meter range row; both inputs accept only digits and each has its own watcher.
		row = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(row), AppUtils.getFont(context));
		
		((TextView) row.findViewById(R.id.label1)).setText(getString(R.string.sl1));
		row.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
		((EditText) row.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) row.findViewById(R.id.edittext1)).addTextChangedListener(new MeterMinWatcher(this));
		
		((TextView) row.findViewById(R.id.label2)).setText(getString(R.string.sl2));
		row.findViewById(R.id.label2).setVisibility(View.VISIBLE);
		row.findViewById(R.id.edittext2).setVisibility(View.VISIBLE);
		((EditText) row.findViewById(R.id.edittext2)).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) row.findViewById(R.id.edittext2)).addTextChangedListener(new MeterMaxWatcher(this));
		
		((LinearLayout) findViewById(R.id.lin_sublist_data)).addView(row);
		
		
		row = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(row), AppUtils.getFont(context));
		
		// Form type 50 gives the first price row another label and, below, an extra price row.
		if(formType == 50)
			((TextView) row.findViewById(R.id.label1)).setText(getString(R.string.sl4));
		else
			((TextView) row.findViewById(R.id.label1)).setText(getString(R.string.sl3));
		
		row.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
		((EditText) row.findViewById(R.id.edittext1)).setHint(R.string.sl14);
		((EditText) row.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) row.findViewById(R.id.edittext1)).addTextChangedListener(new Price1MinWatcher(this));
		
		((TextView) row.findViewById(R.id.label2)).setText(getString(R.string.sl2));
		row.findViewById(R.id.label2).setVisibility(View.VISIBLE);
		row.findViewById(R.id.edittext2).setVisibility(View.VISIBLE);
		((EditText) row.findViewById(R.id.edittext2)).setHint(R.string.sl14);
		((EditText) row.findViewById(R.id.edittext2)).setInputType(InputType.TYPE_CLASS_NUMBER);
		((EditText) row.findViewById(R.id.edittext2)).addTextChangedListener(new Price1MaxWatcher(this));
		
		((LinearLayout) findViewById(R.id.lin_sublist_data)).addView(row);
		
		
		// Row count example: tab 2 (type 50) builds five rows (kind/location, meter, price1,
		// price2, room/floor), while tabs 1 and 3 build four. The advanced form adds one more, for
		// six or five rows.
		if(formType == 50)
		{
			row = getLayoutInflater().inflate(R.layout.filter_input, null);
			AppUtils.applyFont(AppUtils.collectViews(row), AppUtils.getFont(context));
			
			((TextView) row.findViewById(R.id.label1)).setText(getString(R.string.sl5));
			row.findViewById(R.id.label1).setVisibility(View.VISIBLE);
			row.findViewById(R.id.edittext1).setVisibility(View.VISIBLE);
			((EditText) row.findViewById(R.id.edittext1)).setHint(R.string.sl14);
			((EditText) row.findViewById(R.id.edittext1)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText) row.findViewById(R.id.edittext1)).addTextChangedListener(new Price2MinWatcher(this));
			
			((TextView) row.findViewById(R.id.label2)).setText(getString(R.string.sl2));
			row.findViewById(R.id.label2).setVisibility(View.VISIBLE);
			row.findViewById(R.id.edittext2).setVisibility(View.VISIBLE);
			((EditText) row.findViewById(R.id.edittext2)).setHint(R.string.sl14);
			((EditText) row.findViewById(R.id.edittext2)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText) row.findViewById(R.id.edittext2)).addTextChangedListener(new Price2MaxWatcher(this));
			
			((LinearLayout) findViewById(R.id.lin_sublist_data)).addView(row);
		}
		
		
		

		// The room and floor selectors appear in every form type.
		row = getLayoutInflater().inflate(R.layout.filter_input, null);
		AppUtils.applyFont(AppUtils.collectViews(row), AppUtils.getFont(context));
		
		((TextView) row.findViewById(R.id.label1)).setText(R.string.sl6);
		row.findViewById(R.id.label1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select1).setOnClickListener(new RoomListClickListener(this, row));
		
		((TextView) row.findViewById(R.id.label2)).setText(R.string.sl7);
		row.findViewById(R.id.label2).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select2).setVisibility(View.VISIBLE);
		row.findViewById(R.id.select2).setOnClickListener(new FloorListClickListener(this, row));
		
		((LinearLayout) findViewById(R.id.lin_sublist_data)).addView(row);
		

		// Only the txt_advanced tap passes true; the three form tabs pass false.
		if(hasAdvanced == true)
		{
			row = getLayoutInflater().inflate(R.layout.filter_input, null);
			AppUtils.applyFont(AppUtils.collectViews(row), AppUtils.getFont(context));
			
			((TextView) row.findViewById(R.id.label1)).setText(R.string.sl9);
			row.findViewById(R.id.label1).setVisibility(View.VISIBLE);
			row.findViewById(R.id.select1).setVisibility(View.VISIBLE);
			row.findViewById(R.id.select1).setOnClickListener(new UnitListClickListener(this, row));
			
			((TextView) row.findViewById(R.id.label2)).setText(R.string.sl10);
			row.findViewById(R.id.label2).setVisibility(View.VISIBLE);
			row.findViewById(R.id.select2).setVisibility(View.VISIBLE);
			row.findViewById(R.id.select2).setOnClickListener(new AgeListClickListener(this, row));
			
			((LinearLayout) findViewById(R.id.lin_sublist_data)).addView(row);
			
			findViewById(R.id.lin_checkbox).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.lin_checkbox).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks panels in a fixed priority: the form picker overlay, then the form, the subject
	 * chooser, the buttons, the code entry and finally the data list in subject mode. Anything
	 * else falls through to the default back. The order matters because lin_listview_form sits on
	 * top of lin_form, so it must close first without leaving the form.
	 */
	@Override
    public void onBackPressed()
    {
		if(findViewById(R.id.lin_listview_form).getVisibility() == View.VISIBLE)
		{
			// Only the overlay closes; the form and its entered values stay.
			findViewById(R.id.lin_listview_form).setVisibility(View.GONE);
			
		}
		else if(findViewById(R.id.lin_form).getVisibility() == View.VISIBLE)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(R.string.menu_search);
			// Returns to the start panel from the form search.
			findViewById(R.id.lin_search).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_form).setVisibility(View.GONE);
		}
		else if(findViewById(R.id.lin_subject).getVisibility() == View.VISIBLE)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(R.string.menu_search);
			// Returns to the start panel from the subject chooser.
			findViewById(R.id.lin_search).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_subject).setVisibility(View.GONE);
		}
		else if(findViewById(R.id.lin_buttons).getVisibility() == View.VISIBLE)
		{
			// From the button bar the user goes back to the sublist that led there.
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_buttons).setVisibility(View.GONE);
			
			// The room, price, meter and location pickers replace the adapter and the item listener
			// on listViewData, so the subject's adapter and listener are put back before the list is
			// shown again. Only subjects 1, 2 and 4 show the buttons.
			listViewData.setAdapter(defaultAdapter);
			listViewData.setOnItemClickListener(subjectIndex == 1 ? new SubjectOneItemClickListener(this) : subjectIndex == 2 ? new SubjectTwoItemClickListener(this) : new SubjectFourItemClickListener(this));
			// Clearing the selection means a further back goes to the subject chooser.
			selectedIndex = 0;
			
			// Each line overrides the previous value for its own index. For example, subjectIndex
			// 4 yields subject4, and an index outside 1 to 4 leaves the title text empty after the
			// separator.
			String subjectTitle = subjectIndex == 1 ? getString(R.string.subject1) : "";
			subjectTitle = subjectIndex == 2 ? getString(R.string.subject2) : subjectTitle;
			subjectTitle = subjectIndex == 3 ? getString(R.string.subject3) : subjectTitle;
			subjectTitle = subjectIndex == 4 ? getString(R.string.subject4) : subjectTitle;
			((TextView) findViewById(R.id.txt_header_title)).setText(getString(R.string.search2) + " » " + subjectTitle);
		}
		else if(findViewById(R.id.lin_enter_code).getVisibility() == View.VISIBLE)
		{
			// Code entry goes back to the button bar, not to the list.
			findViewById(R.id.lin_buttons).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_enter_code).setVisibility(View.GONE);
		}
		else
		{
			// Outside subject mode, or with the list hidden, the activity closes through the
			// default back.
			if(findViewById(R.id.lin_listview_data).getVisibility() == View.VISIBLE && searchMode == 2)
			{
				// Subject 3 with a selection re-runs the subject 3 tap, which reloads the same
				// sublist and sets selectedIndex back to 0, instead of showing the buttons.
				if(subjectIndex == 3 && selectedIndex != 0)
				{
					findViewById(R.id.txt_subject3).performClick();
					return;
				}
				else if(selectedIndex != 0)
				{
					// Other subjects with a selection go back to the button bar.
					findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
					findViewById(R.id.lin_buttons).setVisibility(View.VISIBLE);
					return;
				}
				else if(selectedIndex == 0)
				{
					((TextView) findViewById(R.id.txt_header_title)).setText(R.string.search2);
					// With no selection, back leaves the list for the subject chooser.
					findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
					findViewById(R.id.lin_subject).setVisibility(View.VISIBLE);
					return;
				}
			}
			
			// Reached only when no panel above handled the press.
			super.onBackPressed();
		}
	}
	
	/**
	 * Dispatches every tap on this screen by view id; each branch either switches panels, updates
	 * a filter field or starts another activity.
	 */
	public void onClick(View view)
	{
		if(view.getId() == R.id.img_back)
		{
			// The header's back image behaves like the hardware back key, including every panel
			// step.
			this.onBackPressed();
		}
		else if(view.getId() == R.id.txt_search)
		{
			// Only filters that were actually set become extras, so HomeActivity sees no key at
			// all for an unset filter.
			Intent intent = new Intent(this, HomeActivity.class);
			
			if(sublistIndex != 0)
			{
				intent.putExtra("sublist", sublistIndex);
			}
			
			if(locationIndex != 0)
			{
				intent.putExtra("location_index", locationIndex);
			}
			
			if(vamFilter.length() != 0)
			{
				intent.putExtra("vam", vamFilter);
			}
			if(elevatorFilter.length() != 0)
			{
				intent.putExtra("asansor", elevatorFilter);
			}
			
			if(age.length() != 0)
			{
				intent.putExtra("age", age);
			}
			if(unit.length() != 0)
			{
				intent.putExtra("unit", unit);
			}
			
			if(floor.length() != 0)
			{
				intent.putExtra("tabaghe", floor);
			}
			if(room.length() != 0)
			{
				intent.putExtra("room", room);
			}
			

			// A range is sent as "min~max", for example meterMin "80" and meterMax "120" give
			// "80~120". If only one end is filled, the whole range is dropped.
			if(price2Min.length() != 0 && price2Max.length() != 0)
			{
				intent.putExtra("price2", price2Min + "~" + price2Max);
			}
			if(price1Min.length() != 0 && price1Max.length() != 0)
			{
				intent.putExtra("price1", price1Min + "~" + price1Max);
			}
			if(meterMin.length() != 0 && meterMax.length() != 0)
			{
				intent.putExtra("meter", meterMin + "~" + meterMax);
			}
			
			startActivity(intent);
		}
		else if(view.getId() == R.id.txt_advanced)
		{
			// Rebuilding clears every value entered in the basic form, but the house kind is put
			// back, as buildForm resets it to 0.
			int tabSublist = sublistIndex;
			buildForm(true);
			sublistIndex = tabSublist;
			// buildForm makes txt_advanced visible, so it is hidden only after the call.
			findViewById(R.id.txt_advanced).setVisibility(View.GONE);
		}
		else if(view.getId() == R.id.chk_vam)
		{
			if(((CheckBox) findViewById(R.id.chk_vam)).isChecked())
			{
				vamFilter = "1";
			}
			else
			{
				vamFilter = "0";
			}
		}
		else if(view.getId() == R.id.chk_asansor)
		{
			if(((CheckBox) findViewById(R.id.chk_asansor)).isChecked())
			{
				elevatorFilter = "1";
			}
			else
			{
				elevatorFilter = "0";
			}
		}
		else if(view.getId() == R.id.txt_form1)
		{
			// All three tabs are first set to gray, then the tapped one is set to red, so exactly
			// one tab looks selected.
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form3).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_red);
			formType = 49;
			// buildForm resets sublistIndex to 0, so the default house kind is set only after it
			// returns: the first sublist, by kindex, whose parent is formType.
			buildForm(false);
			
			sublistIndex = Main.database.loadSublists("where (parent_sublist='" + formType + "') order by kindex asc").get(0).index;
		}
		else if(view.getId() == R.id.txt_form2)
		{
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form3).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_red);
			formType = 50;
			buildForm(false);
			
			sublistIndex = Main.database.loadSublists("where (parent_sublist='" + formType + "') order by kindex asc").get(0).index;
		}
		else if(view.getId() == R.id.txt_form3)
		{
			findViewById(R.id.txt_form1).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form2).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form3).setBackgroundResource(R.drawable.button_gray);
			findViewById(R.id.txt_form3).setBackgroundResource(R.drawable.button_red);
			formType = 79;
			buildForm(false);
			
			sublistIndex = Main.database.loadSublists("where (parent_sublist='" + formType + "') order by kindex asc").get(0).index;
		}
		else if(view.getId() == R.id.txt_search1)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(R.string.search1);
			// Opens the form search by simulating a tap on the first tab, which builds the type 49
			// form.
			searchMode = 1;
			selectedIndex = 0;
			findViewById(R.id.lin_form).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_search).setVisibility(View.GONE);
			
			// buildForm, reached through the tab click below, makes all of these except
			// lin_checkbox visible again.
			findViewById(R.id.lin_sublist_data).setVisibility(View.GONE);
			findViewById(R.id.txt_advanced).setVisibility(View.GONE);
			findViewById(R.id.lin_checkbox).setVisibility(View.GONE);
			findViewById(R.id.txt_search).setVisibility(View.GONE);
			
			findViewById(R.id.txt_form1).performClick();
		}
		else if(view.getId() == R.id.txt_search2)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(R.string.search2);
			// Subject search starts at the subject chooser; the list opens only after a subject is
			// picked.
			searchMode = 2;
			findViewById(R.id.lin_search).setVisibility(View.GONE);
			findViewById(R.id.lin_subject).setVisibility(View.VISIBLE);
		}
		else if(view.getId() == R.id.txt_search3)
		{
			// Hands the search over to HomeActivity with the "show_search" action and nothing
			// else.
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("action", "show_search");
			startActivity(intent);
		}
		else if(view.getId() == R.id.txt_subject1)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(getString(R.string.search2) + " » " + getString(R.string.subject1));
			selectedIndex = 0;
			subjectIndex = 1;
			
			// Only the items of defaultAdapter change here, and the list's current adapter is then
			// notified; back restores defaultAdapter before the list is shown again.
			defaultAdapter.items = Main.database.loadSublists("where (parent_sublist='49') order by kindex asc");
			
			listViewData.setOnItemClickListener(new SubjectOneItemClickListener(this));
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_subject).setVisibility(View.GONE);
		}
		else if(view.getId() == R.id.txt_subject2)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(getString(R.string.search2) + " » " + getString(R.string.subject2));
			selectedIndex = 0;
			subjectIndex = 2;
			// Subjects 2 and 3 load the same sublists, those with parent 50, but attach different
			// item listeners.
			defaultAdapter.items = Main.database.loadSublists("where (parent_sublist='50') order by kindex asc");
			
			listViewData.setOnItemClickListener(new SubjectTwoItemClickListener(this));
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_subject).setVisibility(View.GONE);
		}
		else if(view.getId() == R.id.txt_subject3)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(getString(R.string.search2) + " » " + getString(R.string.subject3));
			selectedIndex = 0;
			subjectIndex = 3;
			// Unlike the other subjects, subject 3 reattaches defaultAdapter first, because
			// onBackPressed also reaches this branch through performClick.
			listViewData.setAdapter(defaultAdapter);
			defaultAdapter.items = Main.database.loadSublists("where (parent_sublist='50') order by kindex asc");
			
			listViewData.setOnItemClickListener(new SubjectThreeItemClickListener(this));
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_subject).setVisibility(View.GONE);
		}
		else if(view.getId() == R.id.txt_subject4)
		{
			((TextView) findViewById(R.id.txt_header_title)).setText(getString(R.string.search2) + " » " + getString(R.string.subject4));
			selectedIndex = 0;
			subjectIndex = 4;
			// Subject 4 lists three fixed sublists chosen by kindex (80, 81 and 82), in kindex
			// order.
			defaultAdapter.items = Main.database.loadSublists("where ((kindex='80') or (kindex='81') or (kindex='82')) order by kindex asc");
			
			listViewData.setOnItemClickListener(new SubjectFourItemClickListener(this));
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_subject).setVisibility(View.GONE);
		}
		else if(view.getId() == R.id.txt_see_all)
		{
			Intent intent = new Intent(context, HomeActivity.class);
			// Sends whatever selectedIndex holds, including 0 when nothing is selected.
			intent.putExtra("sublist", selectedIndex);
			startActivity(intent);
		}
		else if(view.getId() == R.id.btn_search_code)
		{
			String code = ((EditText) findViewById(R.id.edittext_code)).getText().toString();
			
			// An empty code, or one that is no int such as "12345678901", does nothing.
			if(code.length() != 0)
			{
				int myCode;
				try
				{
					// Integer.valueOf also accepts a leading minus, so "-5" is sent as -5.
					myCode = Integer.valueOf(code);
				}
				catch(NumberFormatException e)
				{
					return;
				}
				
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("code", myCode);
				startActivity(intent);
			}
		}
		else if(view.getId() == R.id.txt_search_code)
		{
			// Replaces the button bar with the code entry; back reverses this.
			findViewById(R.id.lin_buttons).setVisibility(View.GONE);
			findViewById(R.id.lin_enter_code).setVisibility(View.VISIBLE);
		}
		else if(view.getId() == R.id.txt_search_room)
		{
			// The room, price and meter pickers follow the same steps: build TextEntry items from
			// a comma-separated string resource, put a fresh adapter with argument 1 on
			// listViewData, show the list and swap the item listener.
			adapter = new TextEntryListAdapter(context, 1);
			List<TextEntry> items = new ArrayList<TextEntry>(0);
			// String.split drops trailing empty strings, so a resource such as "a,b," gives two
			// entries, not three.
			String[] array = getString(R.string.room_array).split(",");
			
			for(int i = 0; i < array.length; i++)
			{
				items.add(new TextEntry(array[i]));
			}
			
			adapter.items = items;
			listViewData.setAdapter(adapter);
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_buttons).setVisibility(View.GONE);
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			
			listViewData.setOnItemClickListener(new RoomPickItemClickListener(this));
		}
		else if(view.getId() == R.id.txt_search_price)
		{
			// Price picker; it uses the same steps as the room picker, with its own resource and
			// listener.
			adapter = new TextEntryListAdapter(context, 1);
			List<TextEntry> items = new ArrayList<TextEntry>(0);
			String[] array = getString(R.string.price_array).split(",");
			
			for(int i = 0; i < array.length; i++)
			{
				items.add(new TextEntry(array[i]));
			}
			
			adapter.items = items;
			listViewData.setAdapter(adapter);
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_buttons).setVisibility(View.GONE);
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			
			listViewData.setOnItemClickListener(new PricePickItemClickListener(this));
		}
		else if(view.getId() == R.id.txt_search_meter)
		{
			// Meter picker; only the resource and the listener differ from the room picker.
			adapter = new TextEntryListAdapter(context, 1);
			List<TextEntry> items = new ArrayList<TextEntry>(0);
			String[] array = getString(R.string.meter_array).split(",");
			
			for(int i = 0; i < array.length; i++)
			{
				items.add(new TextEntry(array[i]));
			}
			
			adapter.items = items;
			listViewData.setAdapter(adapter);
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_buttons).setVisibility(View.GONE);
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
			
			listViewData.setOnItemClickListener(new MeterItemClickListener(this));
		}
		else if(view.getId() == R.id.txt_search_location)
		{
			// Lists every location whose parent_location is not '0', ordered by kindex, through
			// its own adapter and listener.
			locationAdapter = new ItemListAdapter(context);
			locationAdapter.items = Main.database.loadLocations("where (parent_location<>'0') order by kindex asc");
			listViewData.setAdapter(locationAdapter);
			((BaseAdapter) listViewData.getAdapter()).notifyDataSetChanged();
			
			findViewById(R.id.lin_buttons).setVisibility(View.GONE);
			findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);

			listViewData.setOnItemClickListener(new SublistItemClickListener2(this));
		}
		else if(view.getId() == R.id.lin_my_adver)
		{
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("action", "adver");
			startActivity(intent);
		}
		else if(view.getId() == R.id.lin_contact)
		{
			Intent intent = new Intent(context, ViewPostActivity.class);
			// Opens ViewPostActivity at a fixed post index.
			intent.putExtra("extra_news_index", 28);
			startActivity(intent);
		}
		else if(view.getId() == R.id.lin_show_search)
		{
			// Starts a new instance of this activity on top of the current one, with its own fresh
			// state.
			Intent intent = new Intent(context, SublistActivity.class);
			startActivity(intent);
		}
		else if(view.getId() == R.id.lin_add)
		{
			Intent intent = new Intent(context, AddAdverActivity.class);
			startActivity(intent);
		}
		else if(view.getId() == R.id.lin_okazion)
		{
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("okazion", 1);
			startActivity(intent);
		}
	}
	
	@Override
	public void onDestroy()
	{
		// The field is cleared before the superclass teardown runs.
		context = null;
		super.onDestroy();
	}
}

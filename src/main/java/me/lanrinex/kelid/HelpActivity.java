/*
 * Shows help topics in a list, starting with the root topics whose parent_help is 0, ordered by
 * kindex. A non-zero depth makes back reload the root topics instead of closing the screen. When
 * no root topics are stored and the device is online, HelpLoadTask is started.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class HelpActivity extends Activity
{
	HelpAdapter adapter = null;
	ListView listView = null;
	Context context = this;
	/**
	 * Zero means the root topics are showing; any other value makes back return to the root.
	 */
	int depth = 0;

	@Override
	public void onBackPressed() 
	{
		if(depth != 0)
		{
			depth = 0;
			// The adapter's list is replaced, and notifyDataSetChanged is needed to redraw the
			// ListView with it.
			adapter.items = Main.database.loadHelps("where (parent_help='0') order by kindex asc");
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
		else
		{
			super.onBackPressed();
		}

	}

	public void onClick(View v)
	{
		if(v.getId()==R.id.img_back) { onBackPressed(); }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);

		findViewById(R.id.progress).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview_help);

		adapter = new HelpAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HelpItemClickListener(this));

		AppUtils.applyFont(AppUtils.collectViews(listView), AppUtils.getFont(this));
		adapter.items = Main.database.loadHelps("where (parent_help='0') order by kindex asc");
	    // The fetch is attempted only when the local list is empty and the device is online.
	    if(adapter.items.size()==0 && AppUtils.isOnline(context))
	    {
	    	new HelpLoadTask(this).execute(0);
	    }
	}
	@Override
	public void onDestroy()
	{
		context = null;
		super.onDestroy();
	}
}

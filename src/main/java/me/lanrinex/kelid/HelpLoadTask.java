/*
 * Fetches all help entries from the server in the background, stores each one in the local
 * database and then shows the top level. The progress view is shown before the request and hidden
 * afterwards. The list is filled from the database rather than from the reply, so entries stored
 * earlier appear even when the reply is empty.
 */
package me.lanrinex.kelid;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class HelpLoadTask extends AsyncTask<Object, Object, Object>
{
	final HelpActivity activity;
	
	HelpLoadTask(final HelpActivity activity)
	{
		this.activity = activity;
	}
	
	protected final Object doInBackground(final Object... params)
	{
		final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "help"));
		
		final String result = AppUtils.post(nameValuePairs);
			
		if(result.length() > 0)
		{
			// Each line is one record with fields separated by tildes; lines whose tag is not help
			// are skipped.
			final String[] lines = result.split("\n");
			
			for(int i = 0; i < lines.length; i++)
			{
				final String[] resultArr = lines[i].split("~");
				
				if(resultArr[0].equals("help"))
				{
					final HelpItem helpItem = new HelpItem();
					
					// Field order is type, title, subtitle, index; for example help~0~Basics~~3
					// gives a folder titled Basics with an empty subtitle and index 3.
					helpItem.type = Integer.valueOf(resultArr[1]);
					helpItem.title = resultArr[2];
					helpItem.subtitle = resultArr[3];
					helpItem.index = Integer.valueOf(resultArr[4]);
					
					Main.database.insertHelp(helpItem);
				}
			}
		}
			
		// Always returns true, and onPostExecute does not read the result.
		return(true);
	}
	
	protected final void onPostExecute(final Object result)
	{
		if(activity.context != null)
		{
			activity.findViewById(R.id.progress).setVisibility(View.GONE);
			
			// parent_help 0 selects the root level.
			activity.adapter.items = Main.database.loadHelps("where (parent_help='0') order by kindex asc");
			((BaseAdapter)activity.listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	protected final void onPreExecute()
	{
		activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		
		super.onPreExecute();
	}
}

/*
 * Fetches the next page of adverts for HomeActivity, caches each advert in the local database and
 * appends it to the list on screen. onPreExecute shows the spinner and hides the "not found"
 * panel. doInBackground claims the activity's isLoading flag, builds the request from the paging,
 * location, filter, category and search state, and parses the reply line by line. onPostExecute
 * releases the flag, appends the rows and starts one AdverImageTask for each new row. The offline
 * case is reported as a toast through onProgressUpdate.
 */
package me.lanrinex.kelid;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class AdverLoadTask extends AsyncTask
{
	final HomeActivity activity;
	/**
	 * When true, the progress view is shown before loading and hidden after it.
	 */
	private boolean showProgress = false;
	
	public AdverLoadTask(HomeActivity activity, boolean showProgress)
	{
		this.activity = activity;
		this.showProgress = showProgress;
	}
	
	@Override
	protected final void onPreExecute()
	{
		if (showProgress) 
		    activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		
		if (activity.adapter.items.size() == 0)
	        activity.findViewById(R.id.lin_not_found).setVisibility(View.GONE);
		
		super.onPreExecute();
	}
	
	@Override
    protected final Object doInBackground(Object ... params)
    {
		// A null return makes onPostExecute add no rows. isLoading is claimed here, so a task
		// started while another is loading returns at once.
		if (activity.context == null)
			return null;
		else if (activity.isLoading) 
            return null;
		else
		    activity.isLoading = true;
        
        if (!AppUtils.isOnline(activity.context))
        { 
        	// 0 is the only progress code; onProgressUpdate turns it into the no-internet toast on
        	// the UI thread.
        	publishProgress(new Integer[] {0});
        	return null;
        }
        
		List<AdverItem> list = new ArrayList<AdverItem>(0);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "adver"));
        
        // The paging cursor is the index of the last loaded advert, and 0 is sent when the list is
        // empty. For example, if the last row has index 512, the request carries kindex=512.
        int kindex = 0;
        if (activity.adapter.items.size() > 0)
       	    kindex = activity.adapter.items.get(activity.adapter.items.size() - 1).index;
        
        pairs.add(new BasicNameValuePair("kindex", String.valueOf(kindex)));
        pairs.add(new BasicNameValuePair("location_index", String.valueOf(activity.locationIndex)));
        
        // filterValues is read at indexes 0 to 31: [0] is image, [1] is okazion, and dataK reads
        // slot K + 1, so data1 reads filterValues[2] and data30 reads filterValues[31].
        if (activity.hasFilter)
        {
        	pairs.add(new BasicNameValuePair("image", activity.filterValues[0]));
        	pairs.add(new BasicNameValuePair("okazion", activity.filterValues[1]));
        	
        	for (int k = 1 ; k <= 30 ; k ++)
        		pairs.add(new BasicNameValuePair("data" + k, activity.filterValues[k + 1]));
        }
        
        pairs.add(new BasicNameValuePair("sublist", String.valueOf(activity.sublistIndex)));
        pairs.add(new BasicNameValuePair("selected_kindex", String.valueOf(activity.codeIndex)));
        
        EditText edittext = (EditText)activity.findViewById(R.id.edittext_search);
        pairs.add(new BasicNameValuePair("search", edittext.getText().toString()));
        
        // The reply is newline-separated records with '~'-separated fields. An empty reply still
        // returns a non-null, empty list.
        String result = AppUtils.post(pairs);
        if (result.length() > 0)
        {
        	String[] lines = result.split("\n");
        	
        	// adver carries over between lines, so an "image" line attaches its ids to the advert
        	// of the most recent "adver" line before it.
        	Adver adver = new Adver();
        	String[] items;

            for (int i = 0 ; i < lines.length ; i ++)
            {
            	if (activity.context == null)
        			return null;
        			
                    items = lines[i].split("~");
                    
                    // Fields 1 to 11 are scalars, fields 12 to 41 fill data[0..29] and fields 42
                    // to 48 follow, so a line needs at least 49 fields.
                    if (items[0].equals("adver"))
                    {
                    	adver = new Adver();
                    	
                    	adver.locationIndex = Integer.valueOf(items[1]);
                    	adver.title = items[2];
                    	adver.sublist = Integer.valueOf(items[3]);
                    	adver.phone = items[4];
                    	adver.price = Double.valueOf(items[5]);
                    	adver.imageIndex = Integer.valueOf(items[6]);
                    	adver.visit = Integer.valueOf(items[7]);
                    	adver.okazion = Integer.valueOf(items[8]);
                    	adver.cdate = items[9];
                    	adver.userIndex = Integer.valueOf(items[10]);
                    	adver.latitude = Double.valueOf(items[11]);
                    	
                    	for (int k = 0 ; k < 30 ; k ++)
                            adver.data[k] = items[k + 12];
                    	
                    	adver.index = Integer.valueOf(items[42]);
                    	adver.status = Integer.valueOf(items[43]);
                    	adver.email = items[44];
                    	adver.name = items[45];
                    	adver.address = items[46];
                    	adver.description = items[47];
                    	adver.mobile = items[48];
                    	
                    	UserRecord user = new UserRecord();
                    	user.email = adver.email;
                    	user.mobile = adver.mobile;
                    	user.kindex = adver.userIndex;
                    	
                	    list.add(activity.buildItem(adver));
                    	              	
                    	// Deleting by kindex before inserting leaves one cached row per advert,
                    	// and one per user, when the same record arrives again.
                    	Main.database.execSql("delete from adver where (kindex='" + adver.index + "')");
                    	Main.database.insertAdver(adver);
                    	
                    	Main.database.execSql("delete from user where (kindex='" + user.kindex + "')");
                    	Main.database.insertUser(user);
                    }
                    else if (items[0].equals("image"))
                    {
                    	// The advert's cached images are replaced as a whole: all old rows are
                    	// deleted, then one row is inserted for each id in fields 1 onward.
                    	Main.database.execSql("delete from image where (adver_index='" + adver.index + "')");
                    	
                    	for (int j = 1 ; j < items.length ; j ++)
                    	{
                    		ImageRecord image = new ImageRecord();
                    		image.adverIndex = adver.index;
                    		image.imageId = Integer.valueOf(items[j]);
                    		
                    		Main.database.insertImage(image);
                    	}
                    }
            }
        }
        
		return list;
    }
	
	@SuppressWarnings("unchecked")
	@Override
    protected final void onPostExecute(Object ret)
    {
		// ret is null when the task stopped early or had no connection. In that case the spinner
		// and flag are still reset, but the rows and the empty-state panel are left alone.
		List<AdverItem> list = (List<AdverItem>)ret;
		
		if (activity.context != null)
		{
			if (showProgress)
	            activity.findViewById(R.id.progress).setVisibility(View.GONE);
			
			activity.isLoading = false;
	
	        if (list != null)
	        {
	            for (int i = 0 ; i < list.size() ; i ++)
	            {
	        	    activity.adapter.items.add(list.get(i));
	            	// The row is added before its task is built, so the task is keyed by the row's
	            	// final position in the adapter.
	            	AdverImageTask task = new AdverImageTask(activity, activity.adapter.items.size() - 1);
	            	task.execute(new Integer[] {0});
	            		
	            	activity.pendingTasks.add(task);
	            }
	            
	            // The panel that onPreExecute hid comes back only when nothing at all is loaded.
	            if (activity.adapter.items.size() == 0)
	                activity.findViewById(R.id.lin_not_found).setVisibility(View.VISIBLE);
	            
	            // An empty page past the end changes nothing: laying the list out again would scroll
	            // it and start the next load, without end.
	            if (list.size() > 0 || activity.adapter.items.size() == 0)
	            {
	                ((BaseAdapter)activity.adverListView.getAdapter()).notifyDataSetChanged();
	            }
	        }
		}
    }

    @Override
    protected final void onProgressUpdate(Object ... values)
    {
        Integer[] progresses = (Integer[])values;
        if (progresses[0] == 0)
        	Main.showToast(activity.activity, activity.getString(R.string.no_internet));
    }
}

/*
 * Loads the thumbnail for one row of the home list in the background, stores it on that row and
 * refreshes the list. doInBackground reuses a cached "_resize.jpg" file under the media directory
 * when one exists and downloads it otherwise. onPostExecute runs on the UI thread and touches the
 * row only if the activity context is still set.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.io.File;

final class AdverImageTask extends AsyncTask
{
	final HomeActivity activity;
	/**
	 * Index into activity.adapter.items, looked up again in the background and on completion
	 * rather than keeping the item itself.
	 */
	private int position;
	
	public AdverImageTask(HomeActivity activity, int position)
	{
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected final void onPreExecute()
	{
	}

	@Override
    protected final Object doInBackground(Object ... params)
    {
		if (activity.context == null)
			return null;
		
        Bitmap result = null;
        boolean isOnline = AppUtils.isOnline(activity.context);
        
        // When offline the result stays null, so onPostExecute leaves the row untouched.
        if (isOnline)
        {
        	File file = new File(Main.mediaDir + "/adver/" + activity.adapter.items.get(position).imageId + "_resize.jpg");
        	if (!file.exists())
            	AppUtils.download("http://www.adverts.example/admin/adver/" + activity.adapter.items.get(position).imageId + "_resize.jpg", file.getAbsolutePath(), null);
            
            result = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
        }
        
		return result;
    }

    @Override
    protected final void onPostExecute(Object ret)
    {
    	Bitmap result = (Bitmap)ret;
    	if (activity.context != null)
    	{
    		if (result != null)
	        {
    			activity.adapter.items.get(position).image = result;
	        	
	        	BaseAdapter adapter = (BaseAdapter)activity.adverListView.getAdapter();
	    		adapter.notifyDataSetChanged();
	        }
    	}
    }
}

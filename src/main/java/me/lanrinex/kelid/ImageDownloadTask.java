/*
 * Downloads the full-size image whose id is passed as the first Integer parameter, decodes it and
 * shows it in the given ImageView, keeping a progress view visible while it runs.
 * ImagePagerAdapter starts it for pages whose file is not cached.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

final class ImageDownloadTask extends AsyncTask
{
	final ImagePagerAdapter adapter;
	private ImageView imageView;
	private View progressView;
	
	public ImageDownloadTask(ImagePagerAdapter pagerAdapter, ImageView imageView, View progressView)
	{
        this.adapter = pagerAdapter;
        this.imageView = imageView;
        this.progressView = progressView;
	}
	
	@Override
	protected final void onPreExecute()
	{
		progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
	
	@Override
	protected final Object doInBackground(Object ... values)
	{
		// execute must be given an Integer[]; params[0] is the image id, used both for the file
		// name and for the download path.
		Integer[] params = (Integer[])values;
		if (adapter.context == null)
			return null;
		
		Bitmap result = null;
		boolean isOnline = AppUtils.isOnline(adapter.context);
		
		if (isOnline)
		{
			File file = new File(Main.mediaDir + "/adver/" + params[0] + ".jpg");
        	// This task downloads every time, without checking whether the file already exists.
        	AppUtils.download("http://www.adverts.example/admin/adver/" + params[0] + ".jpg", file.getAbsolutePath(), null);
        	result = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
		}
		
		return result;
	}
	
	@Override
    protected final void onPostExecute(Object ret)
    {
		Bitmap result = (Bitmap)ret;
		if (adapter.context != null)
		{
			// The spinner is hidden even when decoding fails, which leaves the placeholder image
			// in place.
			progressView.setVisibility(View.GONE);
			if (result != null)
	        {
	    	    imageView.setImageBitmap(result);
	        }
		}
    }
}

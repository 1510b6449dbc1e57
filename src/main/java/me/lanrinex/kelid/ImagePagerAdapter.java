/*
 * Pager adapter that shows one page per image id. Each page is inflated fresh in instantiateItem.
 * It is filled from the cached "<id>.jpg" file under the media directory when that file exists;
 * otherwise it gets a placeholder and an ImageDownloadTask that fills it later. destroyItem
 * removes the page view again.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public final class ImagePagerAdapter extends PagerAdapter
{
	/**
	 * ImageDownloadTask reads this field and does no work when it is null.
	 */
	Context context;
	
    private int[] imageIds;
    private LayoutInflater inflater;
    
    /**
     * Holds the last page inflated; each instantiateItem call overwrites it.
     */
    private View currentView;
    
    public ImagePagerAdapter(Context context, int[] imageIds)
    {
   	    this.imageIds = imageIds;
   	    this.context = context;
   	    
        inflater = LayoutInflater.from(context);
    }
    
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return imageIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
        currentView = inflater.inflate(R.layout.image_adapter, container, false);
        
        ImageView imageView = (ImageView)currentView.findViewById(R.id.image);
        final View progress = currentView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        
        // An id of 0 keeps the layout's default image and starts no download.
        if (imageIds[position] != 0)
        {
        	File file = new File(Main.mediaDir + "/adver/" + imageIds[position] + ".jpg");
        	
        	if (file.exists())
        	{
	       		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        	}
        	else if (!file.exists())
        	{
        		imageView.setImageResource(R.drawable.pic_large);
        		ImageDownloadTask task = new ImageDownloadTask(this, imageView, progress);
        		task.execute(new Integer[] {imageIds[position]});
        	}
        }
        
        container.addView(currentView, 0);
        return currentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page view itself is the key object returned by instantiateItem, so identity of the
		// view decides ownership.
		return view.equals(object);
	}
}

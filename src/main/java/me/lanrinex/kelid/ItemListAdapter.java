/*
 * List adapter that renders LocationItem titles in reused row views, truncating long titles and
 * hiding the subtitle. Views are recycled through the ItemViewHolder stored as each row's tag, so
 * the view lookups and the font call run only when a row is first inflated.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends BaseAdapter
{
	/**
	 * Layout-style:
	 * 0: R.layout.row
	 * 1: R.layout.row_blue
	*/
	
	public List<LocationItem> items = new ArrayList<LocationItem>(0);
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Picks the row layout in getView according to the table above; the constructor always sets it
	 * to 1.
	 */
	private int layoutStyle = 0;
	
	public ItemListAdapter(Context context)
	{
	    this.context = context;
	    this.layoutStyle = 1;
	    
	    inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public final int getCount()
	{
	    return items.size();
	}

	@Override
    public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ItemViewHolder holder;
		LocationItem item = items.get(position);
		
		if (convertView == null)
		{
			holder = new ItemViewHolder(this);
			
			if (layoutStyle == 0)
				convertView = inflater.inflate(R.layout.row, null);
			else if (layoutStyle == 1)
				convertView = inflater.inflate(R.layout.row_blue, null);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.txt_subtitle);
			
		    // Only the title gets the custom font. It is applied once per inflated row and carries
		    // over when the row is reused.
		    AppUtils.applyFont(context, holder.titleView);
		    
	        convertView.setTag(holder);
		}
		else
			holder = (ItemViewHolder)convertView.getTag();
        
        String titleText = item.title;
        // Titles longer than 35 characters keep their first 35 characters plus "...", so a
        // 40-character title is shown as 38 characters.
        if (titleText.length() > 35)
    	    titleText = titleText.substring(0, 35) + "...";
        
        holder.titleView.setText(titleText);
        holder.subtitleView.setVisibility(View.GONE);
        
        return convertView;
	}
}

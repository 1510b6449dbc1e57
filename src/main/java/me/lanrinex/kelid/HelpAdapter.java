/*
 * List adapter for help entries. getView shows each HelpItem's title in a row, inflating the row
 * layout only when no recycled view is given and keeping its views in a HelpViewHolder tag.
 * Callers replace the public items list and then call notifyDataSetChanged.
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

public final class HelpAdapter extends BaseAdapter
{	
	/**
	 * Public and reassigned by HelpLoadTask and HelpItemClickListener; it stays empty until the
	 * first load.
	 */
	public List<HelpItem> items = new ArrayList<HelpItem>(0);
	private LayoutInflater inflater = null;
	private Context context = null;
	
	public HelpAdapter(final Context context)
	{
		this.context = context;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final int getCount()
	{
		return(items.size());
	}
	
	public final Object getItem(final int position)
	{
		return(items.get(position));
	}
	
	public final long getItemId(final int position)
	{
		// The row id is simply the position.
		return(position);
	}
	
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		final HelpItem helpItem = items.get(position);
		HelpViewHolder holder = null;
					
		// Only new rows are inflated and get the font; recycled rows reuse the holder stored in
		// their tag.
		if(convertView == null)
		{
			holder = new HelpViewHolder(this);
			
	      	convertView = inflater.inflate(R.layout.row, null);
	   
	      	holder.title = (TextView)convertView.findViewById(R.id.txt_title);
	      	holder.subtitle = (TextView)convertView.findViewById(R.id.txt_subtitle);
	    
	      	// Only the title gets the custom font, once for each inflated row.
	      	AppUtils.applyFont(context, holder.title);
	      	
	      	convertView.setTag(holder);
		}
	   	else
	   	{
	      	holder = (HelpViewHolder)convertView.getTag();
	   	}
		
		holder.title.setText(helpItem.title);
		// The subtitle is hidden for every row, so HelpItem.subtitle is not shown by this adapter.
		holder.subtitle.setVisibility(View.GONE);
		
		return(convertView);
	}
}

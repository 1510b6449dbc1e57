/*
 * Click handler for one category field of AddAdverActivity. It splits that field's "::"-separated
 * option string into entries, shows them in the activity's shared list view, and routes item
 * clicks to an OptionItemClickListener for the same field and view.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class CategoryClickListener implements View.OnClickListener
{
    final AddAdverActivity activity;
	private final int index;
    private final View view;
    
    CategoryClickListener(AddAdverActivity activity, int index, View view)
    {
        this.activity = activity;
        this.index = index;
        this.view = view;
    }
    
    @Override
    public final void onClick(View v)
    {
        // For example, "a::b::c" yields three entries, and a value without "::" yields one.
        String[] list = activity.fields.get(index).value.split("::");
        List<TextEntry> items = new ArrayList<TextEntry>(0);
        
        for (int i = 0 ; i < list.length ; i ++)
      	  items.add(new TextEntry(list[i]));
        
        activity.adapter.items = items;
      	
      	((BaseAdapter)activity.listView.getAdapter()).notifyDataSetChanged();
      	activity.listView.setOnItemClickListener(new OptionItemClickListener(this, index, view));
      	activity.findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
    }
}

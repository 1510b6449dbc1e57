/*
 * Caches the title and subtitle views of one help row so HelpAdapter can skip view lookups on
 * recycled rows.
 */
package me.lanrinex.kelid;

import android.widget.TextView;

final class HelpViewHolder
{
	final HelpAdapter adapter;
	TextView title;
	TextView subtitle;
	
	HelpViewHolder(final HelpAdapter adapter)
	{
		this.adapter = adapter;
	}
}

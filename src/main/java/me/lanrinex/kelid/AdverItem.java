/*
 * Carries what one list row shows, plus its click listeners, which stay null until set; the tests
 * read index back as the advert's kindex.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One row of AdverListAdapter2.
 */
public final class AdverItem {
	public CharSequence title = "";
	public CharSequence description = "";
	public String cdate = "";
	public String label = "";
	public Bitmap image = null;
	public boolean bookmarked = false;
	public boolean okazion = false;
	public boolean optionsVisible = false;
	public View.OnClickListener deleteListener = null;
	public View.OnClickListener shareListener = null;
	public int index = 0;
	public int imageId = 0;
}

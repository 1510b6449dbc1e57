/*
 * Plain mutable record; fields start as empty text, zeros and no image.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;

public final class ListItem {
	public String text = "";
	public int index = 0;
	public int rank = 0;
	public Bitmap image = null;
}

/*
 * Holds one advert's columns as public mutable fields with defaults, so no text field reads null.
 * The constructor fills all 30 data slots with empty strings; only image starts null.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;

/**
 * One row of the adver table. Every text column is not null, so strings start empty.
 */
public final class Adver {
	public int index = 0;
	public String title = "";
	public int locationIndex = 0;
	public String description = "";
	public int userIndex = 0;
	public String cdate = "";
	public double latitude = 0;
	public double longitude = 0;
	public int okazion = 0;
	public int status = 0;
	public int sublist = 0;
	public int imageIndex = 0;
	public double price = 0;
	public String email = "";
	public String mobile = "";
	public int visit = 0;
	public String phone = "";
	public String name = "";
	public String address = "";
	/**
	 * Sized 30 here and in the constructor loop, so the two counts must change together.
	 */
	public String[] data = new String[30];
	public Bitmap image = null;
	/**
	 * Starts as an empty array, not null, so callers can loop over it without a check.
	 */
	public int[] imageIds = new int[0];

	public Adver() {
		for (int itemIndex = 0; itemIndex < 30; itemIndex++) data[itemIndex] = "";
	}
}

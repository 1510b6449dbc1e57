package me.lanrinex.kelid;

/**
 * One row of the news table. d1 and d3 are image file names.
 */
public final class News {
	public int index = 0;
	public String note = "";
	public String des = "";
	public String d1 = "";
	public String d3 = "";
}

package me.lanrinex.kelid;

/**
 * One field definition of a sublist (the sublist_data table). kind is 0 text, 1 number,
 * 2 options; important is 0 hidden, 1 required, others shown and optional.
 */
public final class AdverParam {
	public int index = 0;
	public String title = "";
	public int sublistIndex = 0;
	public int important = 0;
	public String value = "";
	public int kind = 0;
	public String prefix = "";
	public String hint = "";
}

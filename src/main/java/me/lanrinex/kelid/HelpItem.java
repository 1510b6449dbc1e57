/*
 * Plain data record for one help entry, filled from server lines and database queries.
 */
package me.lanrinex.kelid;

public final class HelpItem
{
	public String title = "";
	public String subtitle = "";
	public int index = 0;
	public int type = 0;
}

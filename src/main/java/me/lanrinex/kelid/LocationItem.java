/*
 * Location record with a title, its own index and a parent index.
 */
package me.lanrinex.kelid;

public final class LocationItem
{
	public String title = "";
	public int parentIndex = 0;
	public int index = 0;
}

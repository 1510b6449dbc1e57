/*
 * Pair of int bounds, start and end, both defaulting to 0.
 */
package me.lanrinex.kelid;

public final class Range
{
	public int start = 0;
	public int end = 0;
}

/*
 * A mutable pair of ints, both of which start at 0.
 */
package me.lanrinex.kelid;

public final class IntPair {
  public int first = 0;
  public int second = 0;
}

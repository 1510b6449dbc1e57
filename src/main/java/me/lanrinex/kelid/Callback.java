/*
 * Callback with one no-argument method, onFinished, for signalling completion.
 */
package me.lanrinex.kelid;

public interface Callback
{
	void onFinished();
}

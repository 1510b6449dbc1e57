/*
 * Callback that receives a selected index as its single Integer argument.
 */
package me.lanrinex.kelid;

interface IndexCallback
{
	void onSelected(Integer index);
}

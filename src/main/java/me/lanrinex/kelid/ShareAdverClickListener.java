/*
 * Click handler bound to one advert that passes it, with the activity context, to
 * AppUtils.shareAdver.
 */
package me.lanrinex.kelid;

import android.view.View;

final class ShareAdverClickListener implements View.OnClickListener
{
	final HomeActivity activity;
	private final Adver adver;
	
	ShareAdverClickListener(final HomeActivity activity, final Adver adver)
	{
		this.activity = activity;
		this.adver = adver;
	}
	
	public final void onClick(final View view)
	{
		AppUtils.shareAdver(activity.context, adver);
	}
}

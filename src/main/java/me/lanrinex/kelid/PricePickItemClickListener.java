/*
 * Handles a tap in the price list. It takes the code at the same position in the comma-split
 * price_array_code and starts HomeActivity with it as "price1", plus the selected sublist index as
 * "sublist".
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PricePickItemClickListener implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	PricePickItemClickListener(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		String[] price_array_code = activity.getString(R.string.price_array_code).split(",");
		Intent intent = new Intent(activity.context, HomeActivity.class);
		intent.putExtra("sublist", activity.selectedIndex);
		intent.putExtra("price1", price_array_code[position]);
		activity.startActivity(intent);
	}
}

/*
 * Shows a list of adverts, building one row per AdverItem and reusing recycled row views. The
 * first time a row view is made, its child views are looked up once and kept in an AdverViewHolder
 * stored as the view's tag. Later calls read the holder back from the tag instead. Because a
 * recycled row still shows the last item's state, getView resets every visible property on each
 * call: text, icon, border, label, bookmark, okazion badge and options.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdverListAdapter2 extends BaseAdapter {
  /**
   * Read directly by getCount, getItem and getView, so callers can replace or fill it. It starts
   * empty, so getCount returns 0 until items are added.
   */
  public List<AdverItem> items = new ArrayList<AdverItem>(0);
  private Context context;
  private LayoutInflater inflater;

  public AdverListAdapter2(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public final int getCount() {
    return items.size();
  }

  public final Object getItem(int position) {
    return items.get(position);
  }

  public final long getItemId(int position) {
    // The id is just the position, so an item's id changes when rows before it are added or
    // removed.
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    AdverViewHolder holder;
    AdverItem item = items.get(position);
    // A new row is inflated only when there is no view to recycle. The child lookups and the font
    // setup below run once per row view, not once per bind.
    if (convertView == null) {
      holder = new AdverViewHolder(this);
      convertView = inflater.inflate(R.layout.adver_row, null);
      holder.border = (LinearLayout) convertView.findViewById(R.id.lin_border);
      holder.options = (LinearLayout) convertView.findViewById(R.id.lin_options);
      holder.optionsLine = (LinearLayout) convertView.findViewById(R.id.lin_options_line);
      holder.title = (TextView) convertView.findViewById(R.id.txt_title);
      holder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
      holder.label = (TextView) convertView.findViewById(R.id.txt_label);
      holder.cdate = (TextView) convertView.findViewById(R.id.txt_cdate);
      holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
      holder.share = (ImageView) convertView.findViewById(R.id.img_share);
      holder.delete = (ImageView) convertView.findViewById(R.id.img_delete);
      holder.okazion = (ImageView) convertView.findViewById(R.id.img_okazion);
      holder.bookmark = (ImageView) convertView.findViewById(R.id.img_bookmark);
      // The font is set only when the row is created, because a recycled view keeps its typeface.
      AppUtils.applyFont(context, holder.title);
      AppUtils.applyFont(context, holder.cdate);
      AppUtils.applyFont(context, holder.desc);
      AppUtils.applyFont(context, holder.label);
      convertView.setTag(holder);
    } else {
      holder = (AdverViewHolder) convertView.getTag();
    }
    holder.title.setText(item.title);
    holder.desc.setText(item.description);
    holder.cdate.setText(item.cdate);
    // An item without a bitmap gets the placeholder drawable, so a recycled row never keeps the
    // previous item's picture.
    if (item.image != null) {
      holder.icon.setImageBitmap(item.image);
    } else {
      if (item.image == null) {
        holder.icon.setImageResource(R.drawable.pic);
      }
    }
    // The last row hides its border line. For example, with 3 items only position 2 hides it;
    // every other position turns it back on.
    if (position == (items.size() - 1)) {
      holder.border.setVisibility(View.GONE);
    } else {
      holder.border.setVisibility(View.VISIBLE);
    }
    // The label is hidden first and shown only for non-empty text. item.label must not be null,
    // because length() is called on it.
    holder.label.setVisibility(View.GONE);
    if (item.label.length() > 0) {
      holder.label.setText(item.label);
      holder.label.setVisibility(View.VISIBLE);
    }
    if (item.bookmarked) {
      holder.bookmark.setImageResource(R.drawable.bookmark);
    } else {
      holder.bookmark.setImageResource(R.drawable.bookmark_border);
    }
    if (item.okazion) {
      holder.okazion.setVisibility(View.VISIBLE);
    } else {
      holder.okazion.setVisibility(View.GONE);
    }
    // The options strip is hidden first and shown only for items that ask for it. Click listeners
    // are reassigned only in that case.
    holder.options.setVisibility(View.GONE);
    holder.optionsLine.setVisibility(View.GONE);
    if (item.optionsVisible) {
      holder.options.setVisibility(View.VISIBLE);
      holder.optionsLine.setVisibility(View.VISIBLE);
      // A null listener is set when the item has none, so a recycled row does not keep the
      // previous item's delete or share handler.
      if (item.deleteListener != null) {
        holder.delete.setOnClickListener(item.deleteListener);
      } else {
        holder.delete.setOnClickListener(null);
      }
      if (item.shareListener != null) {
        holder.share.setOnClickListener(item.shareListener);
      } else {
        holder.share.setOnClickListener(null);
      }
    }
    return convertView;
  }
}

package me.lanrinex.kelid;

import android.view.View;
import android.widget.LinearLayout;

final class ImageRemoveListener implements View.OnClickListener {
    final AddAdverActivity owner;
    private final View itemView;
    private final ImageRecord record;

    ImageRemoveListener(AddAdverActivity activity, View view, ImageRecord imageRecord) {
        this.owner = activity;
        this.itemView = view;
        this.record = imageRecord;
    }

    /**
     * Only the row view is removed here. The image record is queued in the owner's removedImages rather
     * than deleted.
     */
    @Override
    public final void onClick(View v) {
        ((LinearLayout) owner.findViewById(R.id.lin_images)).removeView(itemView);
        owner.removedImages.add(record);
    }
}

/*
 * Removes a picked image before submission, both from the on-screen image strip and from the list
 * of files AdverSubmitTask uploads.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

final class RemoveImageListener implements View.OnClickListener {
  final AddAdverActivity activity;
  private final View view;
  private final File file;

  RemoveImageListener(AddAdverActivity addAdverActivity, View view, File file) {
    activity = addAdverActivity;
    this.view = view;
    this.file = file;
  }

  /**
   * Only the first file whose absolute path matches is removed, so the loop stops there, and any
   * duplicate entries stay in imageFiles.
   */
  public final void onClick(View v) {
    ((LinearLayout) activity.findViewById(R.id.lin_images)).removeView(view);
    for (int i = 0; i < activity.imageFiles.size(); i++) {
      if (((File) activity.imageFiles.get(i)).getAbsolutePath().equals(file.getAbsolutePath())) {
        activity.imageFiles.remove(i);
        break;
      }
    }
  }
}

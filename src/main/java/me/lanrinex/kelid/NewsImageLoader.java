/*
 * Loads one news image by file name in the background. It uses the copy in the news media folder
 * if present; otherwise, when online, it downloads the file there first. The decoded bitmap is
 * handed to onPostExecute, which puts it into the given ImageView.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

final class NewsImageLoader extends AsyncTask {
  final ViewNewsActivity activity;
  private ImageView imageView;

  public NewsImageLoader(ViewNewsActivity viewNewsActivity, ImageView imageView) {
    activity = viewNewsActivity;
    this.imageView = imageView;
  }

  /**
   * Takes the file name from the first parameter. It returns null when the resolved path falls
   * outside the news folder, when the file is missing and the device is offline, or when decoding
   * fails.
   */
  protected final Object doInBackground(Object[] imageName) {
    String[] filename = (String[]) imageName;
    File importedFile = new File(Main.mediaDir + "/news/" + filename[0]);
    Bitmap myBitmap = null;
    if (!isInside(new File(Main.mediaDir + "/news/"), importedFile)) {
      return null;
    }
    if (importedFile.exists()) {
      myBitmap = BitmapFactory.decodeFile(importedFile.getAbsolutePath(), null);
    } else if (AppUtils.isOnline(activity.context)) {
      importedFile =
          new File(Main.mediaDir + "/news/" + filename[0]);
      if (!isInside(new File(Main.mediaDir + "/news/"), importedFile)) {
        return null;
      }
      AppUtils.download("http://www.classifieds.example/images/news/" + filename[0],
          importedFile.getAbsolutePath(), null);
      myBitmap = BitmapFactory.decodeFile(importedFile.getAbsolutePath(), null);
    }

    return myBitmap;
  }

  /**
   * Compares canonical paths, so ".." segments and symlinks are resolved first. A separator is
   * added to the base so that a sibling such as "news2" does not pass as inside "news". For
   * example, base "/m/news" becomes "/m/news/", and "/m/news/../x.jpg" resolves to "/m/x.jpg" and
   * is rejected. Any IOException counts as outside.
   */
  private static boolean isInside(File base, File file) {
    try {
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * The image is shown only when the activity's context is still set and a bitmap was produced;
   * otherwise the view is left as it was.
   */
  protected final void onPostExecute(Object result) {
    Bitmap myBitmap = (Bitmap) result;
    if ((activity.context != null) && (myBitmap != null)) {
      imageView.setImageBitmap(myBitmap);
      imageView.setVisibility(View.VISIBLE);
    }

  }
}

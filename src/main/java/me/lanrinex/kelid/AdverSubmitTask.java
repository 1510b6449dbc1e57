/*
 * Submits the advert form held by AddAdverActivity to the server in the background. Only when the
 * server replies "ok" does it store the advert locally, drop removed image rows, save the email,
 * upload new images and pick the cover image, in that order. Progress codes 1 and 2 become toasts
 * on the UI thread. onPostExecute then opens either the advert view or sign-in, depending on
 * whether a mobile number is already stored in Main.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * A raw AsyncTask: its params are ignored, progress values are Integer[] codes and the result is a
 * Boolean.
 */
final class AdverSubmitTask extends AsyncTask {
  final AddAdverActivity activity;

  AdverSubmitTask(AddAdverActivity addAdverActivity) {
    activity = addAdverActivity;
  }

  /**
   * Returns true only when the first "~"-separated field of the server reply is "ok". Any other
   * reply leaves the local data untouched and returns false.
   */
  private Boolean submitAdver() {
    List nameValuePairs = new ArrayList();
    nameValuePairs.add(new BasicNameValuePair("action", "add"));
    nameValuePairs.add(new BasicNameValuePair("password_code", Main.passwordCode));
    nameValuePairs.add(new BasicNameValuePair("name", activity.name));
    nameValuePairs.add(new BasicNameValuePair("kindex", String.valueOf(activity.adverIndex)));
    nameValuePairs
        .add(new BasicNameValuePair("longitude", String.valueOf(activity.form.longitude)));
    nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(activity.form.latitude)));
    nameValuePairs.add(new BasicNameValuePair("location_index",
        String.valueOf(activity.form.locationIndex)));
    nameValuePairs.add(new BasicNameValuePair("price", String.valueOf(activity.form.price)));
    nameValuePairs.add(new BasicNameValuePair("okazion", String.valueOf(activity.form.okazion)));
    nameValuePairs.add(new BasicNameValuePair("sublist", String.valueOf(activity.form.sublist)));
    // Sends fields data1 to data30 from form.data[0] to form.data[29], so form.data must hold at
    // least 30 entries.
    for (int i = 1; i <= 30; i++) {
      nameValuePairs.add(new BasicNameValuePair(
          "data" + i, activity.form.data[(i - 1)]));
    }

    nameValuePairs.add(new BasicNameValuePair("description", activity.form.description));
    nameValuePairs.add(new BasicNameValuePair("email", activity.form.email));
    nameValuePairs.add(new BasicNameValuePair("mobile", activity.form.mobile));
    nameValuePairs.add(new BasicNameValuePair("title", activity.form.title));
    // Joins the ids of removed images with "~". For example, ids 5 and 9 give "5~9", and no
    // removed images gives an empty string.
    String deleted_images = "";
    for (int i = 0; i < activity.removedImages.size(); i++) {
      if (deleted_images.length() > 0) {
        deleted_images = deleted_images + "~";
      }
      deleted_images = deleted_images + ((ImageRecord) (activity.removedImages.get(i))).imageId;
    }
    nameValuePairs.add(new BasicNameValuePair("deleted_images", deleted_images));
    // Shows the "adding" toast through onProgressUpdate before the blocking post.
    publishProgress(new Integer[] {1});
    String content = AppUtils.post(nameValuePairs);
    // A successful reply must have at least three fields: "ok", the advert index (parsed as an
    // integer) and its creation date.
    String[] reply = content.split("~");
    if (reply[0].equals("ok")) {
      activity.form.index = Integer.valueOf(reply[1]);
      activity.form.cdate = reply[2];
      activity.form.status = 0;
      activity.form.userIndex = Main.userIndex;
      // A positive adverIndex means an existing advert is being edited. Its local row is deleted
      // before the insert so the advert is not stored twice.
      if (activity.adverIndex > 0) {
        Main.database.execSql("delete from adver where (kindex='" + activity.form.index + "')");
      }
      Main.database.insertAdver(activity.form);
      // Local image rows are deleted only after the server has accepted the advert.
      for (int i = 0; i < activity.removedImages.size(); i++) {
        Main.database.execSql(
            "delete from image where (kindex='" + ((ImageRecord) (activity.removedImages.get(i))).imageId + "')");
      }
      // The form's email is saved to preferences only when no email is stored yet, so an existing
      // one is never overwritten.
      if (activity.form.email.length() > 0) {
        if (Main.email.length() == 0) {
          Main.email = activity.form.email;
          SharedPreferences settings =
              activity.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          editor.putString("email", Main.email);
          editor.commit();
        }
      }
      // Only newly picked files are uploaded, each to an upload URL that carries the new advert
      // index and the password code.
      if (activity.imageFiles.size() > 0) {
        publishProgress(new Integer[] {2});
        URL url = null;
        try {
          url = new URL("http://www.classifieds.example/admin/server.php?action=upload&kindex="
              + activity.form.index + "&password_code=" + Main.passwordCode);
        } catch (Exception e) {

        }
        // Each upload reply is expected as "ok~imageId". On success the file is copied twice into
        // the adver media folder, as id.jpg and id_resize.jpg, and an image row is inserted. A
        // failed upload is skipped, and the method still returns true.
        for (int i = 0; i < activity.imageFiles.size(); i++) {
          String[] uploadReply =
              AppUtils.uploadFile(((File) (activity.imageFiles.get(i))).getAbsolutePath(), url)
                  .split("~");
          if (uploadReply[0].equals("ok")) {
            ImageRecord image = new ImageRecord();
            image.adverIndex = activity.form.index;
            image.imageId = Integer.valueOf(uploadReply[1]);
            Main.copyFile(
                ((File) (activity.imageFiles.get(i))).getAbsolutePath(),
                Main.mediaDir + "/adver/" + image.imageId + ".jpg");
            Main.copyFile(
                ((File) (activity.imageFiles.get(i))).getAbsolutePath(),
                Main.mediaDir + "/adver/" + image.imageId + "_resize.jpg");
            Main.database.insertImage(image);
          }
        }
      }
      // The cover image is the advert's image with the lowest kindex, or 0 when it has none.
      List<ImageRecord> images = Main.database
          .loadImages("where (adver_index='" + activity.form.index + "') order by kindex asc");
      int imageId = 0;
      if (images.size() > 0) {
        imageId = images.get(0).imageId;
      }
      Main.database.execSql("update adver set image='" + imageId + "' where (kindex='"
          + activity.form.index + "')");
      return true;
    }
    return false;
  }

  protected final Object doInBackground(Object[] params) {
    return Boolean.valueOf(submitAdver());
  }

  /**
   * Runs on the UI thread. When the activity's context is null, nothing is touched. On failure
   * only the progress indicator is hidden and the form stays open. On success the activity
   * finishes after starting the next screen.
   */
  protected final void onPostExecute(Object result) {
    Boolean success = (Boolean) result;
    if (activity.context != null) {
      activity.findViewById(R.id.progress).setVisibility(View.GONE);
      if (success) {
        if (Main.mobile.length() > 0) {
          Intent intent = new Intent(activity.context, ViewAdverActivity.class);
          intent.putExtra("extra_adver_index", activity.form.index);
          intent.putExtra("action", "manage");
          activity.startActivity(intent);
        } else if (Main.mobile.length() == 0) {
          Intent intent = new Intent(activity.context, SigninActivity.class);
          intent.putExtra("mobile", activity.form.mobile);
          activity.startActivity(intent);
        }

        activity.finish();
      }

    }

  }

  /**
   * Shows the progress indicator before the background work starts.
   */
  protected final void onPreExecute() {
    activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    super.onPreExecute();
  }

  /**
   * Code 1 shows the add-advert alert and code 2 the upload alert; other codes are ignored.
   */
  protected final void onProgressUpdate(Object[] progress) {
    Integer[] progressArr = (Integer[]) progress;
    if (progressArr[0].intValue() == 1) {
      Main.showToast(activity.activity, activity.getString(R.string.add_adver_alert));
    } else if (progressArr[0].intValue() == 2) {
      Main.showToast(activity.activity, activity.getString(R.string.upload_adver_alert));
    }
  }
}

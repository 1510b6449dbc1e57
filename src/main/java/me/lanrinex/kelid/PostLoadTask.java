/*
 * Fetches one post from the server with the "view" action and the given kindex. A news reply is
 * turned into a News object, and its note and description are shown in the activity's title and
 * description views. The progress indicator is visible while the request runs.
 */
package me.lanrinex.kelid;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class PostLoadTask extends AsyncTask {
  final ViewPostActivity activity;

  PostLoadTask(ViewPostActivity viewPostActivity) {
    activity = viewPostActivity;
  }

  /**
   * The kindex comes from the first parameter. A news reply is "news~note~des~d1~d3~index", and
   * "::" in the description becomes a line break. An empty reply, or any reply not starting with
   * "news", gives null.
   */
  protected final Object doInBackground(Object[] params) {
    Integer[] kindex = (Integer[]) params;
    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    postParameters.add(new BasicNameValuePair("action", "view"));
    postParameters.add(new BasicNameValuePair("kindex", String.valueOf(kindex[0])));
    String response = AppUtils.post(postParameters);
    if (response.length() > 0) {
      String[] responseArr = response.split("~");
      if (responseArr[0].equals("news")) {
        News item = new News();
        item.note = responseArr[1];
        item.des = responseArr[2];
        item.d1 = responseArr[3];
        item.d3 = responseArr[4];
        item.index = Integer.valueOf(responseArr[5]);
        item.des = (item.des).replace("::", "\n");
        return item;
      }

    }

    return null;
  }

  /**
   * The progress indicator is hidden whenever the activity's context is still set; the text views
   * are filled only when a post was parsed.
   */
  protected final void onPostExecute(Object result) {
    News item = (News) result;
    if (activity.context != null) {
      activity.findViewById(R.id.progress).setVisibility(View.GONE);
      if (item != null) {
        TextView titleView = (TextView) activity.findViewById(R.id.txt_title);
        TextView descView = (TextView) activity.findViewById(R.id.txt_desc);
        titleView.setText(item.note);
        descView.setText(item.des);
      }
    }
  }

  /**
   * Shows the progress indicator before the request starts.
   */
  protected final void onPreExecute() {
    activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    super.onPreExecute();
  }
}

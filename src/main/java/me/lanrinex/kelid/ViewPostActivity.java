/*
 * Shows a post: the kindex from the extra_news_index extra is passed to PostLoadTask, which runs
 * in the background after the layout is set.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ViewPostActivity extends Activity {
    Context context = this;

    public void onClick(View v) {
        if (v.getId() == R.id.img_back)
            onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_post_activity);
        // The index defaults to 0 when the extra is absent.
        int kindex = getIntent().getIntExtra("extra_news_index", 0);
        new PostLoadTask(this).execute(new Integer[]{Integer.valueOf(kindex)});

        AppUtils.applyFont(AppUtils.collectViews(this.findViewById(R.id.img_back)), AppUtils.getFont(this));
    }
}

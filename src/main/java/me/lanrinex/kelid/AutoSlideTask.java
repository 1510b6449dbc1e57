/*
 * Runs as a repeating ten-second slideshow over the activity's news list, sharing all state
 * (index, views, animations, handler) through the FirstActivity fields it reads. Each run moves to
 * the next item, wrapping to the start, and slides the new text in after sliding the old one out.
 * It then re-posts itself on the activity's handler. It returns without re-posting once the
 * activity's context is null, which ends the loop.
 */
package me.lanrinex.kelid;

import android.view.View;

final class AutoSlideTask implements Runnable {
    final FirstActivity activity;

    AutoSlideTask(FirstActivity firstActivity) {
        this.activity = firstActivity;
    }

    @Override
    public final void run() {
        if (this.activity.context == null)
            return;

        if (this.activity.newsList.size() > 0) {
            // Wraps around. With three items, index 2 becomes 3, which is reset to 0.
            this.activity.currentIndex += 1;
            if (this.activity.currentIndex >= this.activity.newsList.size())
                this.activity.currentIndex = 0;

            if (this.activity.newsLayout.getVisibility() == View.GONE)
                this.activity.newsLayout.setVisibility(View.VISIBLE);
            else if (this.activity.newsLayout.getVisibility() == View.VISIBLE) {
                this.activity.newsText.startAnimation(this.activity.pullOutToTopAnimation);
                this.activity.newsText.setVisibility(View.GONE);
            }

            // The tag carries the shown item's own index rather than its list position.
            this.activity.newsContentLayout.setTag(Integer.valueOf(this.activity.newsList.get(this.activity.currentIndex).index));
            this.activity.newsText.setText(this.activity.newsList.get(this.activity.currentIndex).note);
            this.activity.newsText.setVisibility(View.VISIBLE);
            this.activity.newsText.startAnimation(this.activity.pullInFromLeftAnimation);
        } else {
            this.activity.newsLayout.setVisibility(View.GONE);
        }
        // Re-posting also happens for an empty list, so news added later still gets shown.
        this.activity.handler.postDelayed(this, 10000L);
    }
}

/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer. A stand-in: it decodes no video. It shows
 * the cover with the title and a back and a play button; the play (fullscreen) button hands the
 * URL to whatever video app the device has.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final FrameLayout thumb;
    private final TextView title;
    private final ImageView back;
    private final ImageView fullscreen;
    private String url;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new FrameLayout(context);
        addView(thumb, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_media_play);
        addView(fullscreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Called by GSYVideoOptionBuilder.build. */
    public void setUp(String url, String videoTitle, View thumbImageView) {
        this.url = url;
        title.setText(videoTitle);
        thumb.removeAllViews();
        if (thumbImageView != null) {
            thumb.addView(thumbImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public TextView getTitleTextView() {
        return title;
    }

    public ImageView getBackButton() {
        return back;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** Nothing to play here: the cover stays. */
    public void startPlayLogic() {
    }

    public boolean isIfCurrentIsFullscreen() {
        return false;
    }

    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (url == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no video app on the device
        }
    }
}

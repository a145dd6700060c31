/*
 * A VideoView whose measured size keeps the aspect ratio given by videoWidth and videoHeight.
 * Callers set those two values through the setters or the public fields, usually followed by a
 * layout request, and onMeasure fits the view inside the size offered by its parent.
 */
package com.brineria.rjbczbdc.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView{

    public int videoWidth,videoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    // Shrinks one side so the view keeps the video's aspect ratio.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the video size only
        // when the spec is UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Until both sizes are positive, the view takes the parent-offered size unchanged.
        if (videoWidth > 0 && videoHeight > 0) {
            // With a 1920x1080 video in a 1000x1000 space, 1920*1000 exceeds 1000*1080, so the
            // height becomes 1000*1080/1920 = 562 after integer division, while the width stays
            // 1000.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        this.setMeasuredDimension(width, height);
    }
}

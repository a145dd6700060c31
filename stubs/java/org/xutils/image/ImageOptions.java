// Stand-in for xUtils3 ImageOptions: how x.image() shows a picture (size bound, corner radius,
// scale type, drawables while loading and on failure).
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
    int maxWidth;
    int maxHeight;
    int radius;
    ImageView.ScaleType scaleType;
    int loadingDrawableId;
    int failureDrawableId;

    private ImageOptions() {
    }

    /**
     * Offers five settings only; xUtils3's Builder also has setCircular, setCrop and others.
     */
    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setSize(int width, int height) {
            options.maxWidth = width;
            options.maxHeight = height;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setLoadingDrawableId(int id) {
            options.loadingDrawableId = id;
            return this;
        }

        public Builder setFailureDrawableId(int id) {
            options.failureDrawableId = id;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}

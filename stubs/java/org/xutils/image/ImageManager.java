// Stand-in for xUtils3 image loading (x.image()): fetches a picture from an http(s) URL or a local
// file on a background thread, decodes it and shows it in the ImageView on the main thread.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageManager {
    private final PriorityExecutor executor = new PriorityExecutor(3, false);
    // The latest bind of each view; an older load that ends later is not shown over it.
    private final Map<ImageView, Object> latestBind = new WeakHashMap<>();

    public void bind(final ImageView view, final String url, final ImageOptions options, final Callback.CommonCallback<Drawable> callback) {
        final Object bindToken = new Object();
        latestBind.put(view, bindToken);
        if (options.loadingDrawableId != 0) {
            view.setImageResource(options.loadingDrawableId);
        }
        // Nothing is cached: each bind downloads and decodes again, whereas xUtils3 keeps memory
        // and disk caches of loaded pictures.
        executor.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = shape(decode(url), options);
            } catch (Throwable e) {
                error = e;
            }
            final Bitmap result = bitmap;
            final Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                // An older load for the same view is not cancelled as in xUtils3; it runs to its
                // end, and its result is dropped here with no callback at all.
                if (latestBind.get(view) != bindToken) {
                    return;
                }
                try {
                    if (failure == null) {
                        Drawable drawable = new BitmapDrawable(view.getResources(), result);
                        if (options.scaleType != null) {
                            view.setScaleType(options.scaleType);
                        }
                        view.setImageDrawable(drawable);
                        if (callback != null) {
                            callback.onSuccess(drawable);
                        }
                    } else {
                        if (options.failureDrawableId != 0) {
                            view.setImageResource(options.failureDrawableId);
                        }
                        if (callback != null) {
                            callback.onError(failure, false);
                        }
                    }
                } finally {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        });
    }

    private static Bitmap decode(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no image url");
        }
        Bitmap bitmap;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("image " + url + ": HTTP " + code);
                }
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        } else {
            bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image " + url);
        }
        return bitmap;
    }

    // Scales the picture down into the size bound (keeping its proportions), then rounds its corners.
    private static Bitmap shape(Bitmap bitmap, ImageOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (options.maxWidth > 0 && options.maxHeight > 0 && (width > options.maxWidth || height > options.maxHeight)) {
            float scale = Math.min(options.maxWidth / (float) width, options.maxHeight / (float) height);
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (options.radius <= 0) {
            return bitmap;
        }
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, width, height), options.radius, options.radius, paint);
        return rounded;
    }
}

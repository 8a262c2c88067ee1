/*
 * Builds a share image by capturing a view and stacking the app's share footer below it, off the
 * main thread. captureStackedAsync runs the capture and compositing on a single background worker.
 * It then posts the result back to the main looper, where the callback receives the composed
 * bitmap, or null if any step threw.
 */
package com.belmevo.brpro.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BitmapStacker {
    /**
     * A single worker thread, so concurrent capture requests run one after another in submission
     * order.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Bitmap stackBitmaps(Bitmap top, Bitmap bottom, String backColor) {
        int maxWidth = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap finalBitmap = Bitmap.createBitmap(maxWidth, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor(backColor));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);

        if (top.getWidth() >= bottom.getWidth()) {
            canvas.drawBitmap(top, 0f, 0f, null);
            // The narrower bitmap is centred horizontally; for example, widths 1080 and 900 give
            // an offset of 90. The division is on ints, so an odd difference loses half a pixel.
            float leftOffset = (top.getWidth() - bottom.getWidth()) / 2;
            canvas.drawBitmap(bottom, leftOffset, top.getHeight(), null);
        } else {
            float leftOffset = (bottom.getWidth() - top.getWidth()) / 2;
            canvas.drawBitmap(top, leftOffset, 0f, null);
            canvas.drawBitmap(bottom, 0f, top.getHeight(), null);
        }

        return finalBitmap;
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public static void captureStackedAsync(View viewToCapture, Activity activity, BitmapCallback callback) {
        executorService.execute(() -> {
            Bitmap finalBitmap = null;
            try {
                Bitmap viewBitmap = AppUtils.captureView(viewToCapture);
                Bitmap footerBitmap = AppUtils.getShareFooterBitmap(activity);
                finalBitmap = stackBitmaps(viewBitmap, footerBitmap, "#090a0c");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An effectively final copy so the posted lambda can capture it; it stays null when an
            // exception was caught above.
            Bitmap finalResult = finalBitmap;
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onBitmapReady(finalResult);
                }
            });
        });
    }
}

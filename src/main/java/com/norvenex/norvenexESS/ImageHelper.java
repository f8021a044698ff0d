package com.norvenex.norvenexESS;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Shrinks attachment photos before PdfGenerator puts them into the claim PDF, which has a size
 * limit: the more images share the PDF, the smaller each one becomes.
 */
public class ImageHelper {

    /** Longest side, in pixels, of a single image. */
    private static final int MAX_SIDE = 1280;
    /** Longest side never goes below this, however many images there are. */
    private static final int MIN_SIDE = 480;
    private static final int JPEG_QUALITY = 70;

    /**
     * Decodes the image at path scaled so that its longest side is at most
     * max(MIN_SIDE, MAX_SIDE / imageCount), then JPEG-compresses it. Returns null when the file
     * cannot be decoded.
     */
    public Bitmap compressImage(String path, int imageCount) {
        int maxSide = Math.max(MIN_SIDE, MAX_SIDE / Math.max(1, imageCount));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxSide) {
            float scale = (float) maxSide / longest;
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
        return compressed != null ? compressed : bitmap;
    }
}

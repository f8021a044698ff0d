package com.norvenex.norvenexESS.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.ImageHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfGenerator {

    /**
     * Builds one PDF page per image path, in list order, and returns the written file's path, or
     * null when the file can't be written. Each image is compressed with the total image count
     * passed in. An empty list starts no page.
     */
    public String generate(String fileName, List<String> imagePaths) {
        PdfDocument document = new PdfDocument();
        File file = null;
        PdfDocument.PageInfo pageInfo = null;
        boolean start = true;
        for (String path : imagePaths) {
            Bitmap bitmap = new ImageHelper().compressImage(path, imagePaths.size());
            if (start) {
                // page size is taken from the first image
                pageInfo =
                        new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
                start = false;
            }

            // Every page reuses the first image's page info, so later images are drawn at their
            // own size from the top-left corner without scaling.
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded as lossless PNG and decoded again before drawing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
            canvas.drawBitmap(bmp, 0, 0, null);
            document.finishPage(page);
        }

        try {
            file = FileUtils.createFile(fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs whether or not writing succeeded, so the document is always closed.
            document.close();
        }
        return file.getPath();
    }

}

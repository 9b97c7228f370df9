package com.sysalor.photolab.common.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Wrapper for {@link PdfRenderer} that implements synchronized rendering.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SyncedPdfRenderer {

    public PdfRenderer renderer;

    public SyncedPdfRenderer(File pdfFile) throws IOException {
        // The descriptor is opened read-only and owned by the PdfRenderer, so close() releases
        // both.
        renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    /**
     * See {@link PdfRenderer#close()}.
     */
    public synchronized void close() {
        renderer.close();
    }

    /**
     * See {@link PdfRenderer#getPageCount()}.
     */
    public int getPageCount() {
        return renderer.getPageCount();
    }

    /**
     * Render given page of PDF document into a bitmap that fits inside given bounds.
     * One side of the bounds is reduced so that the bitmap keeps the page aspect ratio.
     * @param width Width for internal representation of PDF.
     * @param height Height for internal representation of PDF.
     * @return Bitmap of given page inside given bounds.
     */
    public synchronized Bitmap renderPage(int pageNumber, int width, int height) {
        // renderPage is synchronized because PdfRenderer allows only one open page at a time, and
        // several PdfPageView tasks can render through the same instance at once. pageNumber is
        // 0-based.
        PdfRenderer.Page page = renderer.openPage(pageNumber);

        // Example: bounds 1000x1000 and page 612x792 give ratios 1.0 > 0.77, so width becomes
        // 612*1000/792 = 772 and the bitmap is 772x1000.
        float targetRatio = width * 1.0f / height;
        float documentRatio = page.getWidth() * 1.0f / page.getHeight();

        if (targetRatio > documentRatio) {
            // Target is more "landscaped" than document,
            // we should leave free space on left and right.
            width = (int) (page.getWidth() * (float) height / page.getHeight());
        } else {
            // Target is more "portraited" than document,
            // we should leave free space on top and bottom.
            height = (int) (page.getHeight() * (float) width / page.getWidth());
        }

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.render(image, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // The page has to be closed before the next openPage call on this renderer.
        page.close();
        return image;
    }
}

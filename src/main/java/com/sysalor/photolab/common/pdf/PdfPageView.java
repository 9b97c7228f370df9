/*
 * Shows one PDF page as a bitmap inside a zoomable scroll view, with an activity indicator visible
 * while the page renders. Each size change starts a render: the view size is read on the UI
 * thread, the shared renderer draws the page in the background, and the result is shown and the
 * zoom range set back on the UI thread.
 */
package com.sysalor.photolab.common.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sysalor.photolab.R;
import com.sysalor.photolab.common.PlScrollView;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PdfPageView extends FrameLayout {
    public int pageNumber;
    public SyncedPdfRenderer pdfRenderer;
    public ImageView imageView;
    public PlScrollView scrollView;
    public View activityIndicator;

    public PdfPageView(Context context, int pageNumber, SyncedPdfRenderer renderer) {
        super(context);
        this.pageNumber = pageNumber;
        this.pdfRenderer = renderer;
        initSubviews();
    }

    private void initSubviews() {
        inflate(getContext(), R.layout.pl_pdfview_page, this);
        imageView = (ImageView) findViewById(R.id.imageView);
        scrollView = (PlScrollView) findViewById(R.id.scrollView);
        activityIndicator = findViewById(R.id.activityIndicator);
    }

    /**
     * Each call starts a new task, so size changes in quick succession can run several renders;
     * they queue on the renderer's synchronized renderPage.
     */
    private void rerenderPage() {
        new AsyncTask<Void, Void, Bitmap>(){

            public int viewWidth;
            public int viewHeight;

            @Override
            public void onPreExecute() {
                // The size is captured here, on the UI thread, so the background step never
                // touches the view itself.
                viewWidth = getWidth();
                viewHeight = getHeight();
                activityIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public Bitmap doInBackground(Void... voids) {
                // Before the first layout a side can be zero, which would give a zero-sized
                // bitmap; the render is skipped and onPostExecute returns without changing the
                // image.
                if (0 == viewHeight || 0 == viewWidth)
                    return null;
                return pdfRenderer.renderPage(pageNumber, viewWidth, viewHeight);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (null == bitmap)
                    return;

                imageView.setImageBitmap(bitmap);
                activityIndicator.setVisibility(View.GONE);

                // Fit scales for showing the whole page, e.g. scroll view 1080x1920 and bitmap
                // 1080x1527 give 1.0 and about 1.257; the smaller, 1.0, becomes the minimum zoom,
                // 3.0 the maximum, and the starting zoom.
                float widthFitScale = scrollView.getWidth() * 1.0f / bitmap.getWidth();
                float heightFitScale = scrollView.getHeight() * 1.0f / bitmap.getHeight();
                float minScale = (Math.min(widthFitScale, heightFitScale));

                scrollView.setMinScale(minScale);
                scrollView.setMaxScale(minScale * 3);
                scrollView.setScale(minScale);
            }
        }.execute();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rerenderPage();
    }
}

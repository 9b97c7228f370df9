/*
 * Pages through a PDF file, one PdfPageView per page, with an "n/total" counter overlaid at the
 * bottom centre. A single SyncedPdfRenderer for pdfFile is opened when the view is attached, or at
 * once by setPdfFile if already attached, and is closed on detach. The adapter reads the page
 * count from that renderer and hands it to each page view it creates. The counter stays hidden
 * until setPdfFile or a page change first sets its text.
 */
package com.sysalor.photolab.common.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysalor.photolab.R;
import com.sysalor.photolab.utils.Util;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PdfView extends RelativeLayout {

    public ViewPager pager;
    public File pdfFile;
    public SyncedPdfRenderer pdfRenderer;
    public TextView pageIndicator;

    /**
     * The pager is added before the counter so that RelativeLayout draws the counter over the
     * pages.
     */
    private void createSubviews() {
        ViewPager newPager = new ViewPager(getContext());
        newPager.addOnPageChangeListener(new OnPageChangeListener());
        newPager.setAdapter(new PdfViewPageAdapter());
        addView(newPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager = newPager;

        TextView newPageIndicator = new TextView(getContext());
        newPageIndicator.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pl_page_indicator_background));
        newPageIndicator.setTextColor(getContext().getResources().getColor(R.color.pl_white));
        newPageIndicator.setPadding(Util.getPxFromDip(15), Util.getPxFromDip(2), Util.getPxFromDip(15), Util.getPxFromDip(2));
        newPageIndicator.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, Util.getPxFromDip(10));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(newPageIndicator, lp);
        pageIndicator = newPageIndicator;
    }

    private void setPageIndicatorText(int pageNumber) {
        // The total comes from the adapter, so it is 0 while no renderer is open; page 3 of 10
        // reads "3/10".
        pageIndicator.setText("" + pageNumber + "/" + pager.getAdapter().getCount());
        pageIndicator.setVisibility(VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Detaching closes the renderer, so it is reopened here and the pager told to recount
            // pages; on an IOException the error is only printed and the renderer stays null,
            // giving zero pages.
            restartRenderer();
            pager.getAdapter().notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != pdfRenderer) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
    }

    /**
     * The old renderer is closed before being replaced; with no file set, the renderer stays null.
     */
    public void restartRenderer() throws IOException {
        if (null != pdfRenderer) {
            pdfRenderer.close();
            pdfRenderer = null;
        }

        if (null != pdfFile) {
            pdfRenderer = new SyncedPdfRenderer(pdfFile);
        }
    }

    public void setPdfFile(File file) throws IOException {
        pdfFile = file;
        // getWindowId is null while the view is not attached; then only the file is stored and
        // onAttachedToWindow opens it later.
        if (null != getWindowId()) {
            restartRenderer();

            pager.getAdapter().notifyDataSetChanged();
            setPageIndicatorText(1);
        }
    }

    public PdfView(Context context) {
        super(context);
        createSubviews();
    }

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSubviews();
    }

    public class PdfViewPageAdapter extends PagerAdapter {

        private PdfViewPageAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Zero pages while no renderer is open, so the pager shows nothing.
            return (null != pdfRenderer) ? pdfRenderer.getPageCount() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The zero-based position is the page index passed to the renderer, and each page view
            // keeps the renderer current at creation.
            PdfPageView pageView = new PdfPageView(getContext(), position, pdfRenderer);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key matches only
            // that same view.
            return view.equals(object);
        }
    }

    public class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private OnPageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Pager positions are zero-based, while the counter shows one-based page numbers.
            setPageIndicatorText(position + 1);
        }
    }
}

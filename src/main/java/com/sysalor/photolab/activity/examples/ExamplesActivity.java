/*
 * Shows effect example images in a swipeable pager. onCreate reads a parcelable list of examples
 * and a starting index from the intent, then attaches ExamplesPagerAdapter. For each position the
 * adapter inflates a page, loads the image through the loader with the EXAMPLE cache type, and on
 * success fits the image into a zoomable scroll view. The adapter reads the activity's examples
 * field directly, so the list has to be set before the adapter is attached.
 */
package com.sysalor.photolab.activity.examples;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysalor.photolab.R;
import com.sysalor.photolab.common.BaseActivity;
import com.sysalor.photolab.common.PlImage;
import com.sysalor.photolab.common.PlImageView;
import com.sysalor.photolab.common.PlScrollView;
import com.sysalor.photolab.data.ImageCache;
import com.sysalor.photolab.data.imageloader.PFImageLoader;
import com.sysalor.photolab.data.imageloader.PFImageLoaderRequest;
import com.sysalor.photolab.data.imageloader.PFImageLoaderTarget;
import com.sysalor.photolab.data.model.EffectExample;

import java.util.ArrayList;

public class ExamplesActivity extends BaseActivity {
    /**
     * These are the intent extra keys: EXAMPLES holds the example list and SELECTED holds the
     * starting page index.
     */
    public static final String EXAMPLES = "examples";
    public static final String SELECTED = "selected";
    public ArrayList<EffectExample> examples;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.examples = getIntent().getParcelableArrayListExtra(EXAMPLES);
        // With no index given, the pager starts at the first example.
        int selected = getIntent().getIntExtra(SELECTED, 0);

        setContentView(R.layout.pl_examples_activity);

        requestPortraitForPhone();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.pl_example));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ExamplesPagerAdapter());
        // This runs after setAdapter so the index is checked against the adapter's count.
        viewPager.setCurrentItem(selected);

    }

    public class ExamplesPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {
            // There is no null check, so the intent has to carry the EXAMPLES list.
            return examples.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so matching is an
            // identity check.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final EffectExample example = examples.get(position);
            // The page is inflated without a parent and added to the container below.
            final View view = View.inflate(ExamplesActivity.this, R.layout.pl_examples_page, null);
            final PlImageView imageView = (PlImageView) view.findViewById(R.id.imageView);

            final PlScrollView scrollView = (PlScrollView) view.findViewById(R.id.scrollView);

            final View activityIndicator = view.findViewById(R.id.activityIndicator);
            // The spinner stays visible until the load finishes or fails.
            activityIndicator.setVisibility(View.VISIBLE);

            PFImageLoader.getInstance().executeRequest(
                    new PFImageLoaderRequest.Builder(example.getImagePath())
                                            .usingCacheType(ImageCache.Type.EXAMPLE)
                                            .addTarget(new PFImageLoaderTarget() {
                                                @Override
                                                public void onPFImageLoadingWillStart() {

                                                }

                                                @Override
                                                public void onPFImageLoadingFailed() {
                                                    activityIndicator.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onPFImageLoadingFinished(PlImage image) {
                                                    imageView.setImage(image);
                                                    activityIndicator.setVisibility(View.GONE);
                                                    // The smaller of the two ratios fits the whole image
                                                    // in the view. For example, a 1080x1920 view and a
                                                    // 2160x2160 image give min(0.5, 0.889) = 0.5. This
                                                    // relies on the scroll view already being laid out,
                                                    // since a zero width gives a zero scale.
                                                    float scale = Math.min((float)scrollView.getWidth() / image.getWidth(), (float)scrollView.getHeight() / image.getHeight());
                                                    scrollView.setMinScale(scale);
                                                    // Zooming can go up to three times the fit scale and
                                                    // never below it.
                                                    scrollView.setMaxScale(scale * 3);
                                                    scrollView.setScale(scale);
                                                }
                                            })
                                            .build());


            // The view has to be added and returned so that isViewFromObject and destroyItem can
            // match it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home closes the screen; the method returns true for every item, so none reaches the
        // superclass.
        if (itemId == android.R.id.home)
            finish();

        return true;
    }
}

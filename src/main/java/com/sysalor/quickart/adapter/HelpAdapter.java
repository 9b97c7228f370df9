/*
 * Serves a ViewPager one full-size ImageView for each drawable id in the list. Each page is built
 * when the pager asks for it and removed when the pager drops it. The page view itself is the key
 * object the pager tracks, so instantiateItem returns the view and isViewFromObject compares by
 * identity.
 */
package com.sysalor.quickart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sysalor.quickart.interfaces.AdapterCallback;

import java.util.List;

/** The help dialog's pages: one picture (a drawable id) a page. */
public class HelpAdapter extends PagerAdapter {
    private final Context context;
    private final List<Integer> pictures;
    public AdapterCallback callback;

    /** helpPos is the help topic (1001, 1002) that the pictures were picked for. */
    public HelpAdapter(Context context, List<Integer> pictures, int helpPos) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(pictures.get(position));
        // The page is added to the container before it is returned, as PagerAdapter requires;
        // MATCH_PARENT in both directions makes the picture fill the page.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

/*
 * Shows a full-screen, swipeable preview of a list of images. It opens on a chosen position with a
 * shared-element transition from the tapped view. start passes the URL list and start index as
 * intent extras, and init reads them back. init builds one zoomable Glide-loaded page per adapter
 * URL and hands the pages to a ViewPager.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.adapter.materialCenter.PicturePagerAdapter;
import com.sysalor.quickart.view.ZoomImageView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class PictureListViewActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    public ViewPager viewPager;

    public ArrayList<String> imageList;

    /**
     * The extra keys "ImageList" and "position" must match the ones read in init. The transition
     * name comes from a string resource, so the source view and the pager's layout need the same
     * name for the shared-element animation.
     */
    public static void start(Activity activity, View view, ArrayList<String> data, int pos) {
        Intent intent = new Intent(activity, PictureListViewActivity.class);
        intent.putExtra("ImageList", data);
        intent.putExtra("position", pos);
        ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(activity, view, activity.getString(R.string.transition_image));
        activity.startActivity(intent, optionsCompat.toBundle());
    }

    @Override
    public int pageName() {
        return R.string.materials_detail_picture_preview_activity;
    }

    @Override
    public void init() {
        // ButterKnife.bind looks up views in the activity's content view, so it depends on
        // setupContentView having already set the layout.
        ButterKnife.bind(this);
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("ImageList");
        PicturePagerAdapter adapter = new PicturePagerAdapter(imageList);
        // Both tap listeners close the preview, whether the tap lands inside or outside the photo.
        adapter.onOutsidePhotoTapListener = v -> onBackPressed();
        adapter.onPhotoTapListener = (view, x, y) -> onBackPressed();
        Context context = this.context;
        // One full-size zoomable page per image; any tap closes the preview
        for (String url : adapter.imageUrls) {
            ZoomImageView imageView = new ZoomImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnPhotoTapListener(adapter.onPhotoTapListener);
            imageView.setOnOutsidePhotoTapListener(adapter.onOutsidePhotoTapListener);
            Glide.with(context).load(url).into(imageView);
            adapter.imageViews.add(imageView);
        }
        viewPager.setAdapter(adapter);
        // Without a "position" extra the pager starts at index 0. Passing false jumps straight to
        // the page with no smooth-scroll animation.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_picture_list_view);
    }
}

/*
 * Shows a bottom sheet with two four-column grids of share targets and sends images or text to the
 * target the user taps. onViewCreated reads the arguments set by showShareDialog. An Rx chain then
 * builds an Intent for the share type on an io thread, maps it to items on the main thread and to
 * results on io again, and hands them to ShareSubscriber on the main thread. Both adapters report
 * taps to onItemClick, which starts an explicit-component intent or calls shareToApp and then
 * dismisses the sheet. compositeDisposable holds the chain and disposes it with the view.
 */
package com.sysalor.quickart.ui.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.analytics.AnalyticsMap;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ListUtil;
import com.sysalor.quickart.adapter.BottomShareAdapter;
import com.sysalor.quickart.bean.Share;
import com.sysalor.quickart.databinding.ShareDialogBinding;
import com.sysalor.quickart.extensions.ShareExtKt;
import com.sysalor.gallery.ui.fragment.ErrorConsumer;
import com.sysalor.quickarte.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DefaultItemAnimator;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements the item click callback so that both grids send taps to the same onItemClick.
 */
public class BottomShareDialog extends BottomSheetDialogFragment implements OnItemClickListener {

    public final static int defaultPosition = 0;
    /**
     * Overwritten from the intent_click_position argument and passed to AnalyticsMap.from to
     * choose the event name for each tap.
     */
    public int clickPosition = defaultPosition;
    public String shareTitle;

    /**
     * Holds a copy of clContent's constraints, taken in onViewCreated after the layout is bound.
     */
    public ConstraintSet gridHelper = new ConstraintSet();

    /**
     * Builds the dialog with its arguments; this entry always sets shareType to IMAGE, and since
     * showCommonlyShare is not put, onViewCreated falls back to true.
     */
    public static void showShareDialog(FragmentManager fragmentManager,
                                       ArrayList<GalleryImage> galleryImages,
                                       int clickPosition, String type, String shareName) {
        BottomShareDialog bottomShareDialog = new BottomShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("intent_click_position", clickPosition);
        bundle.putString("shareType", ShareType.IMAGE);
        bundle.putString("type", type);
        bundle.putParcelableArrayList("galleryImage", galleryImages);
        bundle.putString("share_title", shareName);
        bottomShareDialog.setArguments(bundle);
        bottomShareDialog.show(fragmentManager, "share");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The remove and the add are two separate transactions committed with commit(), which runs
        // them later on the main thread; if a commit throws, for example IllegalStateException
        // after the state was saved, the trace is printed and the dialog is not shown.
        try {
            manager.beginTransaction().remove(this).commit();
            manager.beginTransaction().add(this, tag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // A failure while dismissing is printed instead of thrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An annotation type used as a holder of MIME type strings; the values serve as Intent types
     * and as switch labels in onItemClick.
     */
    public @interface ShareType {
        String TEXT = "text/plain";
        String IMAGE = "image/*";
    }

    /**
     * Read from the arguments; it must be non-null when an item is tapped, since a switch on a
     * null String throws NullPointerException.
     */
    public String shareType;
    public ArrayList<GalleryImage> galleryImages = new ArrayList<>();

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A null item makes the tap do nothing, and the sheet is not dismissed.
        Share share = (Share) adapter.getItem(position);
        if (share != null) {
            AnalyticsExtKt.analysis(getContext(), AnalyticsMap.from(clickPosition), share.getLabelName(), getString(com.sysalor.common.R.string.anal_click));
            switch (shareType) {
                case ShareType.TEXT:
                    // Text sharing sends the name of the first entry of galleryImages as
                    // EXTRA_TEXT to the tapped app's launcher component; nothing is started when
                    // that name is empty, but the sheet is dismissed either way.
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName(share.getPkgName(), share.getLauncherClassName());
                    intent.setComponent(comp);
                    intent.setType(ShareType.TEXT);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With an empty galleryImages this get throws IndexOutOfBoundsException.
                    GalleryImage galleryImageUri = galleryImages.get(defaultPosition);
                    if (null != galleryImageUri) {
                        String text = galleryImageUri.getName();
                        if (!TextUtils.isEmpty(text)) {
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            startActivity(intent);
                        }
                    }
                    dismiss();
                    break;
                case ShareType.IMAGE:
                    // More than one image goes out as a single ACTION_SEND_MULTIPLE intent, and
                    // only when the target names both a package and a launcher class; for example,
                    // three images with one null Uri send two streams, and no intent starts when
                    // every Uri is null.
                    if (galleryImages.size() > 1) {
                        if (!TextUtils.isEmpty(share.getPkgName()) && !TextUtils.isEmpty(share.getLauncherClassName())) {
                            if (!ListUtil.isEmpty(galleryImages)) {
                                Intent shareIntent = new Intent();
                                ComponentName shareComponentName = new ComponentName(share.getPkgName(), share.getLauncherClassName());
                                shareIntent.setComponent(shareComponentName);
                                shareIntent.setType(ShareType.IMAGE);
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ArrayList<Uri> imageList = new ArrayList<>();
                                for (int i = 0; i < galleryImages.size(); i++) {
                                    GalleryImage galleryImage = galleryImages.get(i);
                                    if (null != galleryImage.getUri()) {
                                        Uri imageUri = galleryImage.getUri();
                                        if (imageUri != null) {
                                            imageList.add(imageUri);
                                        }
                                    }
                                }
                                if (!ListUtil.isEmpty(imageList)) {
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                                    startActivity(shareIntent);
                                }
                            }
                        }
                    } else {
                        // One image, or an empty list, lands here; an empty list throws at get(0),
                        // while a single image is handed to shareToApp with its Uri.
                        Uri uri = galleryImages.get(0).getUri();
                        ShareExtKt.shareToApp(requireActivity(), share, uri);
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Adapters for the community grid and the commonly-used grid; both start with a null list and
     * both report taps to this dialog.
     */
    public BottomShareAdapter shareAdapter;
    public BottomShareAdapter commonlyShareAdapter;

    /**
     * Holds the share-target chain and is disposed in onDestroyView.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    public boolean showCommonlyShare = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments, shareType stays null and the field defaults remain; with arguments,
        // missing keys fall back to true for showCommonlyShare, an empty title and position 0.
        if (getArguments() != null) {
            shareType = getArguments().getString("shareType");
            galleryImages = getArguments().getParcelableArrayList("galleryImage");
            getArguments().getString("type");
            showCommonlyShare = getArguments().getBoolean("showCommonlyShare", true);
            shareTitle = getArguments().getString("share_title", "");
            clickPosition = getArguments().getInt("intent_click_position", defaultPosition);
        }
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(shareTitle)) {
            binding.tvShareTitle.setText(shareTitle);
        }

        // Cloned after onCreateView has bound the view, so the copy reflects the inflated layout's
        // constraints.
        gridHelper.clone(binding.clContent);
        binding.rvCommunity.setLayoutManager(new GridLayoutManager(getContext(), 4));
        binding.rvCommunity.setItemAnimator(new DefaultItemAnimator());
        shareAdapter = new BottomShareAdapter(R.layout.share_item, null);
        shareAdapter.setOnItemClickListener(this);
        binding.rvCommunity.setAdapter(shareAdapter);


        binding.rvCommonlyUse.setLayoutManager(new GridLayoutManager(getContext(), 4));
        binding.rvCommonlyUse.setItemAnimator(new DefaultItemAnimator());
        commonlyShareAdapter = new BottomShareAdapter(R.layout.share_item, null);
        binding.rvCommonlyUse.setAdapter(commonlyShareAdapter);
        commonlyShareAdapter.setOnItemClickListener(this);

        //分享类型设置
        CompositeDisposable disposables = compositeDisposable;
        String type = shareType;
        Map<String, Integer> typeMap = ShareTypeMap.typeMap;
        ShareTypeSource shareTypeSource = new ShareTypeSource(type);
        // ShareTypeSource is wrapped as an Observable of Intent for the chosen share type and
        // subscribed on the io scheduler.
        Observable<Intent> source = new ObservableCreate<>(shareTypeSource);
        Scheduler ioScheduler = Schedulers.io();
        // The chain switches threads three times: ItemMapper runs on the main thread,
        // ShareResultMapper on io and ShareSubscriber on the main thread; both flatMaps have no
        // concurrency limit and do not delay errors, so the first error ends the chain and goes to
        // ErrorConsumer.
        disposables.add(source
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ItemMapper(this), false, Integer.MAX_VALUE)
                .observeOn(ioScheduler)
                .flatMap(ShareResultMapper.INSTANCE, false, Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ShareSubscriber(this),
                        ErrorConsumer.INSTANCE,
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                ));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_share_dialog, container, false);
        // missingId is set before each lookup so the exception names the first view the layout
        // lacks; the root must be a CoordinatorLayout for the cast below.
        int missingId = com.hilyfux.gles.R.id.content;
        ConstraintLayout content = (ConstraintLayout) view.findViewById(com.hilyfux.gles.R.id.content);
        if (content != null) {
            missingId = R.id.rv_commonly_use_recycler_view;
            RecyclerView rvCommonlyUse = (RecyclerView) view.findViewById(R.id.rv_commonly_use_recycler_view);
            if (rvCommonlyUse != null) {
                missingId = R.id.rv_community;
                RecyclerView rvCommunity = (RecyclerView) view.findViewById(R.id.rv_community);
                if (rvCommunity != null) {
                    missingId = R.id.tv_share_title;
                    TextView tvShareTitle = (TextView) view.findViewById(R.id.tv_share_title);
                    if (tvShareTitle != null) {
                        CoordinatorLayout root = (CoordinatorLayout) view;
                        binding = new ShareDialogBinding(root, content, rvCommonlyUse, rvCommunity, tvShareTitle);
                        return root;
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Assigned in onCreateView and read in onViewCreated, which the fragment lifecycle calls
     * afterwards.
     */
    public ShareDialogBinding binding;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ends the share-target chain, so its results are not delivered to a
        // destroyed view.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Shows locally stored materials of one type as a list that grows one page at a time, and lets the
 * user delete an entry through a dialog or apply it. The repository's material list is split into
 * pages and turned into a buffered Flowable. The subscriber asks for one page when it subscribes,
 * and each load-more callback asks for one more through the shared subscription field. The first
 * page to arrive can trigger a one-off swipe that reveals a row's delete menu. Applying a material
 * either hands its id back to the calling activity in select mode or opens the gallery.
 */
package com.sysalor.quickart.ui.fragment.materialcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.util.AppUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.materialCenter.MaterialManagementAdapter;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.base.BaseFragment;
import com.sysalor.quickart.ui.dialog.DeleteDialog;
import com.sysalor.quickart.view.BaseQuickLoadMoreView;
import com.sysalor.common.view.easyswipelayout.EasySwipeMenuLayout;
import com.sysalor.common.view.easyswipelayout.State;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.repositories.LocalMaterialRepository;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickart.utils.RxUtilKt;
import com.sysalor.quickart.viewmodel.materialcenter.MaterialManagementViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;


public class MaterialManagementFragment extends BaseFragment {

    @BindView(R.id.RecyclerView)
    public RecyclerView mRecyclerView;

    public MaterialManagementViewModel viewModel;
    public MaterialManagementAdapter adapter;

    /**
     * Stored in onSubscribe so the load-more listener can request the next page and onDestroy can
     * cancel the stream; it stays null until the stream subscribes.
     */
    public Subscription subscription;

    /**
     * Set to the row last tapped in onItemChildClick, for either the delete or the apply button.
     */
    public MaterialBean selectedMaterial;

    /**
     * Read from the arguments in init; showDeleteTip clears it after the hint has run once.
     */
    public boolean showDelete;

    /**
     * Both arguments are read back in init under the same keys; a missing type falls back to an
     * empty string there.
     */
    public static MaterialManagementFragment newInstance(String materialType, boolean showDelete) {
        Bundle bundle = new Bundle();
        bundle.putString("material_type", materialType);
        bundle.putBoolean("show_delete", showDelete);

        MaterialManagementFragment fragment = new MaterialManagementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_management, container, false);
    }

    @Override
    public void init() {
        ButterKnife.bind(this, requireView());

        // Take the view model from the store, creating it with the default factory if it is missing
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(MaterialManagementViewModel.class);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MaterialManagementAdapter(R.layout.item_material_management, null);
        adapter.getLoadMoreModule().setLoadMoreView(new BaseQuickLoadMoreView(0));
        // Pages flow only on demand: each load-more event requests exactly one more page. The null
        // check covers a load-more event that fires before onSubscribe has stored the
        // subscription.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (subscription != null) {
                subscription.request(1);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Only taps on these two child views reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_apply);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        showDelete = getArguments().getBoolean("show_delete", false);

        String materialType = getArguments().getString("material_type", "");

        // Each page is one emission. BUFFER holds pages produced ahead of demand, because flatMap
        // emits them all at once while the subscriber requests them one at a time. The work runs
        // on the IO scheduler and results are applied on the main thread.
        getDisposables().add(LocalMaterialRepository.getMaterials(materialType)
                .map(LocalMaterialRepository::toPages)
                .flatMap(Observable::fromIterable, false, Integer.MAX_VALUE)
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // An empty page ends paging. A non-empty page is appended and the load-more
                    // footer is reset so it can fire again.
                    if (!ListUtil.isEmpty(data)) {
                        // True only when the adapter held nothing before this page, so the delete
                        // hint runs for the first non-empty page alone.
                        boolean loadMore = ListUtil.isEmpty(adapter.getData());
                        adapter.addData(data);
                        adapter.getLoadMoreModule().loadMoreComplete();
                        if (loadMore) {
                            showDeleteTip();
                        }
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                }, throwable -> {
                    // A failure or a normal completion also ends paging and keeps the rows already
                    // added.
                    adapter.getLoadMoreModule().loadMoreEnd();
                }, () -> {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }, subscription -> {
                    this.subscription = subscription;
                    // Demands the first page at once; later pages wait for load-more.
                    subscription.request(1);
                }));
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialBean item = (MaterialBean) adapter.getItem(position);

        // Rows with no applist entries are ignored, and only the first entry drives the type, the
        // id and both actions.
        if (item == null || ListUtil.isEmpty(item.getApplist())) {
            return;
        }

        MaterialBean.ApplistBean applistBean = item.getApplist().get(0);

        // The type comes from the entry's category id and feeds the id, the dialog text and the
        // apply switch.
        String materialType = MaterialUtil.getMaterialType(applistBean.getCategoryid());
        String materialId = MaterialUtil.getMaterialId(applistBean.getId(), materialType);

        selectedMaterial = item;

        switch (view.getId()) {
            case R.id.iv_delete:
                DeleteDialog deleteDialog = new DeleteDialog();
                // The message is the mall_2 format string filled with the localized name of this
                // material's type.
                deleteDialog.msgText = String.format(
                        getString(com.sysalor.common.R.string.mall_2),
                        getString(MaterialUtil.getMaterialNameRes(MaterialUtil.getMaterialType(applistBean.getCategoryid())))
                );
                deleteDialog.onSelectDeleteListener =
                        new DeleteMaterialListener(this, materialId, adapter, position, applistBean, materialType);
                deleteDialog.show(getFragmentManager(), "deleteDialog");
                break;
            case R.id.tv_apply:
                int materialShow;
                // Maps the type string to a code: each of the eight known types gets a value from
                // 0 to 7, and any other string gets -1.
                switch (materialType) {
                    case "frame":
                        materialShow = 5;
                        break;
                    case "sticker":
                        materialShow = 3;
                        break;
                    case "pip":
                        materialShow = 1;
                        break;
                    case "fusion":
                        materialShow = 4;
                        break;
                    case "template":
                        materialShow = 2;
                        break;
                    case "filter":
                        materialShow = 0;
                        break;
                    case "texture":
                        materialShow = 6;
                        break;
                    case "font":
                        materialShow = 7;
                        break;
                    default:
                        materialShow = -1;
                }
                // Codes 0 to 7 all take the same path, so an unknown type (-1) makes the apply tap
                // do nothing.
                switch (materialShow) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        // If the view model no longer finds the material, the user sees a toast
                        // and the row is removed from the list.
                        if (!viewModel.isMaterialExist(applistBean.getId(), materialType)) {
                            ToastUtil.longBottom(getContext(), com.sysalor.common.R.string.material_does_not_exist);
                            adapter.removeAt(position);
                            return;
                        }
                        // In select mode the chosen id is returned with RESULT_OK and the activity
                        // closes through its back handling; otherwise the gallery opens.
                        if (App.getApp().isSelectMode()) {
                            Intent intent = new Intent();
                            intent.putExtra("intent_total_id", applistBean.getId());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().onBackPressed();
                        } else {
                            openGallery();
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Starts GalleryActivity from the host activity with camera and album shown, using request
     * code 777.
     */
    public final void openGallery() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putBoolean("sysalor.gallery.showCameraAndAlbum", true);
        intent.putExtra("intent_click_position", 10009);
        Activity act = getActivity();
        intent.setClass(act, GalleryActivity.class);
        intent.putExtras(extras);
        act.startActivityForResult(intent, 777);
    }

    /**
     * Runs only while showDelete is set. After a one-second delay it opens the first row's swipe
     * menu, toward the left in right-to-left layouts and toward the right otherwise. It then
     * clears the flag and stores false under a preferences key.
     */
    public final void showDeleteTip() {
        if (showDelete) {
            getDisposables().add(Observable.timer(1L, TimeUnit.SECONDS)
                    .compose(RxUtilKt.io2main())
                    .subscribe(aLong -> {
                        EasySwipeMenuLayout easySwipeMenuLayout = (EasySwipeMenuLayout) adapter.getViewByPosition(0, R.id.content);
                        // The first row may not be laid out yet; in that case no menu opens, but
                        // the flag is still cleared and saved.
                        if (easySwipeMenuLayout != null) {
                            if (AppUtil.INSTANCE.isRtl()) {
                                easySwipeMenuLayout.handlerSwipeMenu(State.LEFTOPEN);
                            } else {
                                easySwipeMenuLayout.handlerSwipeMenu(State.RIGHTOPEN);
                            }
                        }
                        showDelete = false;
                        SPUtil.setSP("sp_show_mall_management_delete", Boolean.FALSE);
                    }, throwable -> {

                    }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 777 is read, and the chosen image is taken
        // from the extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 777) {
            GalleryImage galleryImage = data.getParcelableExtra("sysalor.gallery.image");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the page stream so no more pages are requested or delivered after destruction.
        if (subscription != null) {
            subscription.cancel();
        }
    }
}

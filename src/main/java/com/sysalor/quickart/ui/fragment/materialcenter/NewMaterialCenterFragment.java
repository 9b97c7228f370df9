/*
 * Shows remote material-center packages of one type in a six-column grid, fetched four per page,
 * with pull-to-refresh and load-more. Each loadPage call sends a query, then flattens and filters
 * the returned packages into one list of multi-type rows. It hands that list on the main thread to
 * onDataLoaded or onLoadError. The page field holds the page last requested: init, refresh and the
 * retry button reset it to 1 so the result replaces the list, while load-more increments it and
 * appends. Four exclusive panels (list, loading, no network and retry) are switched by a network
 * check and by what the first page returns.
 */
package com.sysalor.quickart.ui.fragment.materialcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.common.api.NetApi;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.NetWorkUtil;
import com.sysalor.common.util.ViewUtil;
import com.sysalor.quickart.adapter.materialCenter.MaterialCenterNewAdapter;
import com.sysalor.quickart.bean.MaterialCenterMultipleEntiry;
import com.sysalor.editor.bean.ThemePkg;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.base.BaseFragment;
import com.sysalor.quickart.view.BaseQuickLoadMoreView;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.repositories.ThemePkgRepository;
import com.sysalor.quickart.utils.RxUtilKt;
import com.sysalor.quickart.viewmodel.materialcenter.MaterialCenterViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;

public class NewMaterialCenterFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    public MaterialCenterViewModel viewModel;

    @BindView(R.id.srl)
    public SwipeRefreshLayout srl;
    @BindView(R.id.rv)
    public RecyclerView rv;

    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;

    @BindView(com.sysalor.common.R.id.cl_no_net)
    public ConstraintLayout clNoNet;

    @BindView(R.id.cl_retry)
    public ConstraintLayout clRetry;

    /**
     * Taken from the arguments, defaults to shop_hot when absent, and is sent as the type query
     * parameter.
     */
    public String materialType;

    public MaterialCenterNewAdapter adapter;

    /**
     * The page number last requested; it starts at 1.
     */
    public int page = 1;
    /**
     * Sent as showCount, so each request asks for four packages.
     */
    public int pageSize = 4;

    /**
     * Holds in-flight requests so onDestroy can clear them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static NewMaterialCenterFragment newInstance(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_type", name);

        NewMaterialCenterFragment newMaterialCenterFragment = new NewMaterialCenterFragment();
        newMaterialCenterFragment.setArguments(bundle);
        return newMaterialCenterFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_center, container, false);
    }

    @Override
    public void init() {
        ButterKnife.bind(this, requireView());

        // Take the view model from the store, creating it with the default factory if it is missing
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(MaterialCenterViewModel.class);
        materialType = getArguments().getString("bundle_type", "shop_hot");

        // Before the first request, shows the loading panel when a network is available and the
        // no-network panel otherwise. The list stays hidden until data arrives.
        if (NetWorkUtil.isNetWorkAvailable(requireActivity())) {
            ViewUtil.gone(rv);
            ViewUtil.visible(clLoading);
            ViewUtil.gone(clNoNet);
            ViewUtil.gone(clRetry);
        } else {
            ViewUtil.gone(rv);
            ViewUtil.gone(clLoading);
            ViewUtil.visible(clNoNet);
            ViewUtil.gone(clRetry);
        }

        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(R.color.home_yellow_new);

        rv.setLayoutManager(new GridLayoutManager(getContext(), 6));
        adapter = new MaterialCenterNewAdapter(new ArrayList<>(), (BaseActivity) requireActivity());
        adapter.getLoadMoreModule().setLoadMoreView(new BaseQuickLoadMoreView(0));
        // The pre-increment stores the new page number before requesting it: after page 1, the
        // first load-more requests page 2.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadPage(++page));
        // With a span count of 6, style 4 takes 3 spans (two per row) and style 5 takes 2 (three
        // per row). Every other row spans the full width, including items whose type is not 1 and
        // items without a package.
        adapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> {
            MaterialCenterMultipleEntiry materialCenterMultipleEntiry =
                    adapter.getItem(position);

            if (materialCenterMultipleEntiry == null) {
                return 6;
            }

            if (materialCenterMultipleEntiry.getItemType() != 1) {
                return 6;
            }

            ThemePkg.DataBean.ThemePackageListBean themePackageListBean =
                    materialCenterMultipleEntiry.getThemePackageListBean();
            if (themePackageListBean == null) {
                return 6;
            }

            int themePackageStyle = themePackageListBean.getThemePackageStyle();
            switch (themePackageStyle) {
                case 4:
                    return 3;
                case 5:
                    return 2;
                default:
                    return 6;
            }
        });
        rv.setAdapter(adapter);

        // Resets the page counter so the first result replaces the list instead of appending to
        // it.
        page = 1;
        loadPage(1);
    }

    /**
     * Parameters are sent as strings, with default parameters added by NetApi. toList gathers
     * every package that passes the filter into one list, so each call yields one emission that is
     * converted into rows.
     */
    public final void loadPage(int pageNo) {
        Timber.tag(NewMaterialCenterFragment.class.getSimpleName())
                .d(
                        "pageNo:%s, materialApi:%s",
                        pageNo, materialType
                );
        HashMap<String, String> map = new HashMap<>();
        map.put("type", materialType);
        map.put("currentPage", "" + pageNo);
        map.put("showCount", "" + pageSize);
        NetApi.addDefaultNetParams(map);
        disposables.add(
                ThemePkgRepository.getInstance().api.getThemePkg101(map)
                        .flatMap(ThemePkgRepository::toThemePackageList, false, Integer.MAX_VALUE)
                        .flatMap(Observable::fromIterable, false, Integer.MAX_VALUE)
                        .filter(ThemePkgRepository::filterThemePackage)
                        .toList()
                        .map(ThemePkgRepository::toMultipleEntities)
                        .toObservable()
                        .compose(RxUtilKt.io2main())
                        .subscribe(
                                data -> onDataLoaded(
                                        pageNo,
                                        (List<MaterialCenterMultipleEntiry>) data
                                ),
                                throwable -> onLoadError(pageNo, (Throwable) throwable),
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                        )
        );
    }

    public void onDataLoaded(int pageNo,
                             List<MaterialCenterMultipleEntiry> data)
            throws Exception {
        // Stops the refresh spinner whether or not data came back.
        srl.setRefreshing(false);
        if (ListUtil.isEmpty(data)) {
            try {
                // An empty first page leaves nothing to show, so it picks the retry panel when
                // online and the no-network panel when offline. The activity check skips this once
                // the fragment is detached. Empty later pages only end load-more.
                if (pageNo == 1 && getActivity() != null) {
                    if (NetWorkUtil.isNetWorkAvailable(getActivity())) {
                        ViewUtil.gone(rv);
                        ViewUtil.gone(clLoading);
                        ViewUtil.gone(clNoNet);
                        ViewUtil.visible(clRetry);
                    } else {
                        ViewUtil.gone(rv);
                        ViewUtil.gone(clLoading);
                        ViewUtil.visible(clNoNet);
                        ViewUtil.gone(clRetry);
                    }
                }
            } catch (Exception e) {

            }
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            // Page 1 replaces the list, which is how refresh and retry reset the content; later
            // pages are appended.
            if (pageNo == 1) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            adapter.getLoadMoreModule().loadMoreComplete();
            ViewUtil.visible(rv);
            ViewUtil.gone(clLoading);
            ViewUtil.gone(clNoNet);
            ViewUtil.gone(clRetry);
        }
    }

    public void onLoadError(int pageNo, Throwable throwable)
            throws Exception {
        srl.setRefreshing(false);
        // Any failure ends load-more. Only a failed first page swaps the list for the retry or
        // no-network panel, so rows from earlier pages stay visible.
        adapter.getLoadMoreModule().loadMoreEnd();
        if (pageNo == 1) {
            try {
                if (getActivity() != null) {
                    if (NetWorkUtil.isNetWorkAvailable(getActivity())) {
                        ViewUtil.gone(rv);
                        ViewUtil.gone(clLoading);
                        ViewUtil.gone(clNoNet);
                        ViewUtil.visible(clRetry);
                    } else {
                        ViewUtil.gone(rv);
                        ViewUtil.gone(clLoading);
                        ViewUtil.visible(clNoNet);
                        ViewUtil.gone(clRetry);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing disposes pending requests so their callbacks no longer reach the views after
        // destruction.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; onDataLoaded then replaces the list and stops the spinner.
        page = 1;
        loadPage(1);
    }
}

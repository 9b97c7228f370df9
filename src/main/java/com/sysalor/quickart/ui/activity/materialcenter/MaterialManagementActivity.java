/*
 * Shows the materials for one mall type as icon tabs. init maps the mall-type extra to a Material
 * key with toMaterialType, sets the title from it and asks MaterialManagementRepository for the
 * matching data through RxUtilKt.io2main; showTabs then builds one MaterialManagementFragment per
 * entry. Pages change only by tab, activity results are passed to the current fragment, and the
 * subscription is disposed in onDestroy.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.quickart.adapter.MaterialManagementPagerAdapter;
import com.sysalor.quickart.bean.ManagementDataBean;
import com.sysalor.quickart.interfaces.material.Material;
import com.sysalor.quickart.repositories.MaterialManagementRepository;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.fragment.materialcenter.MaterialManagementFragment;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickart.viewmodel.materialcenter.MaterialManagementViewModel;
import com.sysalor.quickarte.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;


public class MaterialManagementActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R.id.tv_title)
    public AppCompatTextView tvCenter;
    @BindView(R.id.tl)
    public TabLayout tl;
    @BindView(R.id.vp)
    public ViewPager2 vp;

    public Unbinder unbinder;

    public MaterialManagementViewModel viewModel;
    public String mallType;
    /**
     * fragments and icons are parallel lists: index i of each belongs to the same data entry, and
     * the tab callback reads icons by tab position.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<Integer> icons = new ArrayList<>();
    /**
     * Owned by this activity and disposed in onDestroy, separately from any base-class
     * disposables.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts without a result; startForResult delivers the result to the caller under requestCode.
     */
    public static void start(Context context, String mallType) {
        Intent intent = new Intent(context, MaterialManagementActivity.class);
        intent.putExtra("intent_mall_type", mallType);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String mallType, int requestCode) {
        Intent intent = new Intent(activity, MaterialManagementActivity.class);
        intent.putExtra("intent_mall_type", mallType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init() {
        unbinder = ButterKnife.bind(this);
        ButterKnife.bind(this);
        // An empty extra, as sent from the "shop_hot" path of MaterialCenterActivity, maps to ""
        // in toMaterialType.
        mallType = getIntent().getStringExtra("intent_mall_type");
        tvCenter.setText(MaterialUtil.getMaterialTitle(toMaterialType(mallType)));

        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(MaterialManagementViewModel.class);


        // Errors are swallowed, so a failed load leaves the pager empty; each emitted list is
        // passed to showTabs.
        disposables.add(MaterialManagementRepository.getManagementData(toMaterialType(mallType)).compose(com.sysalor.quickart.utils.RxUtilKt.io2main()).subscribe(this::showTabs, throwable -> { }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    @Override
    public int pageName() {
        return R.string.materials_management_activity;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_material_management);
    }

    /**
     * Maps a mall-type code to a Material key, e.g. "tiezhi" gives Material.Sticker.getName(),
     * which is "sticker"; unknown codes and "" give "". The String switch needs a non-null
     * argument.
     */
    public final String toMaterialType(String mallType) {
        switch (mallType) {
            case "filter":
                return Material.Filter.getName();
            case "tiezhi":
                return Material.Sticker.getName();
            case "ronghe":
                return Material.Fusion.getName();
            case "wenli":
                return Material.Texture.getName();
            case "xiangkuang":
                return Material.Frame.getName();
            case "huazhonghua":
                return Material.Pip.getName();
            case "haibaomoban":
                return Material.Template.getName();
            case "tihuanbeijing":
                return Material.Background.getName();
            case "font":
                return Material.Font.getName();
            default:
                return "";
        }
    }

    public void showTabs(List<ManagementDataBean> datas) throws Exception {
        // Defaults to true when the preference has never been written.
        boolean showDelete = SPUtil.getSP("sp_show_mall_management_delete", true);
        // Exactly one entry hides the tab strip; an empty list or several entries show it.
        if (!ListUtil.isEmpty(datas) && datas.size() == 1) {
            tl.setVisibility(View.GONE);
        } else {
            tl.setVisibility(View.VISIBLE);
        }
        // Only the first fragment gets the tip flag, and only with more than one entry: three
        // entries with the preference on give true, false, false; a single entry gives false.
        boolean hasTip = datas.size() > 1 && showDelete;
        for (int i = 0; i < datas.size(); i++) {
            ManagementDataBean bean = datas.get(i);
            fragments.add(MaterialManagementFragment.newInstance(bean.getMaterialType(), i == 0 && hasTip));
            icons.add(bean.getIcon());
        }
        MaterialManagementPagerAdapter vpAdapter = new MaterialManagementPagerAdapter(this, fragments);
        vp.setAdapter(vpAdapter);
        // Swiping is off, so pages change only through tab clicks.
        vp.setUserInputEnabled(false);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tl, vp,
                (tab, position) -> {
                    // Each tab gets a custom view whose image comes from icons at the same
                    // position as its fragment.
                    tab.setCustomView(R.layout.layout_material_management_tab);
                    ((AppCompatImageView) tab.getCustomView().findViewById(R.id.iv)).setImageResource(icons.get(position));
                });
        tabLayoutMediator.attach();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The index check covers an empty pager: current item 0 with no fragments skips
        // forwarding.
        if (vp.getCurrentItem() < fragments.size()) {
            fragments.get(vp.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.iv_back})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
        }
    }


    @Override
    public void onDestroy() {
        // Disposing first stops a late showTabs call from touching views after they are unbound.
        disposables.dispose();
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}

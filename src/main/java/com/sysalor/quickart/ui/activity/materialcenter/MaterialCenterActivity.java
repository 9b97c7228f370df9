/*
 * Material-center screen whose tabs depend on the api type passed to start. init reads the extras,
 * loads a map of tabs from MaterialCenterRepository off the main thread and, on the main thread,
 * fills the fragment list, binds it to the ViewPager2 and gives each tab a text title. For
 * "shop_hot" each map entry becomes a tab; any other type yields one tab. The management button
 * opens MaterialManagementActivity, and VIP users open it for result 2004 so a chosen item id can
 * flow back through onActivityResult to this screen's caller.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.common.util.ViewUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.repositories.MaterialCenterRepository;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.fragment.materialcenter.NewMaterialCenterFragment;
import com.sysalor.quickart.viewmodel.materialcenter.MaterialCenterViewModel;
import com.sysalor.quickarte.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialCenterActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R.id.tv_title)
    public AppCompatTextView tvCenter;
    @BindView(R.id.iv_my_management)
    public AppCompatImageView ivMyDownload;
    @BindView(R.id.tl)
    public TabLayout tl;
    @BindView(R.id.vp)
    public ViewPager2 vp;
    public Unbinder unbinder;

    /**
     * Filled once in the subscribe callback and read by the adapter by position, so its order is
     * the tab order.
     */
    public List<Fragment> fragments;

    public MaterialCenterViewModel viewModel;
    public String mallType;
    /**
     * Copied from the intent in init; left null when init returns early.
     */
    public String apiType;

    /**
     * Results come back to the caller's onActivityResult under requestCode; the api type extra
     * decides which tabs init builds.
     */
    public static void start(Activity activity, String from, String mallType, String apiType, int requestCode) {
        Intent intent = new Intent(activity, MaterialCenterActivity.class);
        intent.putExtra("intent_click_position", 10009);
        intent.putExtra("download_from", from);
        intent.putExtra("intent_mall_type", mallType);
        intent.putExtra("intent_api_type", apiType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void init() {
        unbinder = ButterKnife.bind(this);

        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(MaterialCenterViewModel.class);

        // Without an intent or a non-empty api type, init stops here and no adapter or tabs are
        // set up.
        if (null == getIntent()) {
            return;
        }
        // This local shadows the field with the same extra value; the subscribe lambda switches on
        // the local.
        String apiType = getIntent().getStringExtra("intent_api_type");
        if (TextUtils.isEmpty(apiType)) {
            return;
        }
        mallType = getIntent().getStringExtra("intent_mall_type");
        this.apiType = getIntent().getStringExtra("intent_api_type");

        // Only "shop_hot" makes the tab strip visible; other types leave it as the layout declares
        // it.
        if (this.apiType.equals("shop_hot")) {
            ViewUtil.visible(tl);
        }

        fragments = new ArrayList<>();
        List<Integer> titles = new ArrayList<>();
        // The repository call runs on the io scheduler and the result is handled on the main
        // thread; the subscription goes into the base activity's disposables, and errors go to
        // RxJava's global error handler via ON_ERROR_MISSING.
        getDisposables().add(Single.fromCallable(MaterialCenterRepository.getInstance()::getMaterialCenterTabs)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringMap -> {
                    switch (apiType) {
                        case "shop_hot":
                            // Each entry's key is a string resource id used as the tab title and
                            // its value is the api type handed to that tab's fragment; tab order
                            // follows the map's iteration order.
                            for (Map.Entry<Integer, String> entry : stringMap.entrySet()) {
                                fragments.add(NewMaterialCenterFragment.newInstance(entry.getValue()));
                                titles.add(entry.getKey());
                            }
                            break;
                        default:
                            // Any other api type gets a single tab showing that type, titled with
                            // home_2.
                            fragments.add(NewMaterialCenterFragment.newInstance(apiType));
                            titles.add(com.sysalor.common.R.string.home_2);
                            break;
                    }
                    FragmentStateAdapter vpAdapter = new FragmentStateAdapter(this) {
                        @Override
                        public Fragment createFragment(int position) {
                            return fragments.get(position);
                        }

                        @Override
                        public int getItemCount() {
                            return fragments.size();
                        }
                    };
                    vp.setAdapter(vpAdapter);
                    vp.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    // The configure callback is empty because titles are set afterwards; attach
                    // creates one tab per adapter item, which the loop below relies on through
                    // getTabAt.
                    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tl, vp, (tab, position) -> {
                    });
                    tabLayoutMediator.attach();

                    //对titles操作
                    for (int i = 0; i < titles.size(); i++) {
                        TabLayout.Tab tab = tl.getTabAt(i);
                        if (null != tab) {
                            tab.setCustomView(R.layout.layout_material_center_tab);
                            if (null != tab.getCustomView()) {
                                AppCompatTextView tv = tab.getCustomView().findViewById(R.id.tv);
                                tv.setText(titles.get(i));
                                // The first tab and the v_line view are marked selected by hand,
                                // since the listener added below only reacts to later selection
                                // changes.
                                if (i == 0) {
                                    tv.setSelected(true);
                                    findViewById(R.id.v_line).setSelected(true);
                                }
                            }
                        }
                    }

                    tl.addOnTabSelectedListener(new MaterialCenterTabListener(this));
                }, Functions.ON_ERROR_MISSING));

    }


    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_material_center);
    }

    @Override
    public int pageName() {
        return R.string.materials_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; 2003 passes OK on and closes, while 2004 closes only when the
        // result carries a non-empty intent_total_id, forwarding that id.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2003:
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
                case 2004:
                    if (data == null || TextUtils.isEmpty(data.getStringExtra("intent_total_id"))) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("intent_total_id", data.getStringExtra("intent_total_id"));
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;
                default:
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_my_management})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_my_management:
                // For "shop_hot" the management screen gets an empty mall type, otherwise this
                // screen's mallType; non-VIP users start it without waiting for a result.
                switch (apiType) {
                    case "shop_hot":
                        if (App.getApp().isVip()) {
                            MaterialManagementActivity.startForResult(this, "", 2004);
                        } else {
                            MaterialManagementActivity.start(context, "");
                        }
                        break;
                    default:
                        if (App.getApp().isVip()) {
                            MaterialManagementActivity.startForResult(this, mallType, 2004);
                        } else {
                            MaterialManagementActivity.start(context, mallType);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Views are unbound before super.onDestroy runs.
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}

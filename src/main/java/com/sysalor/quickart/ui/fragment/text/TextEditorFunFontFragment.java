/*
 * Shows a paged list of fonts and reports the chosen typeface to styleCallback. init merges the
 * local font source with the downloaded font list, splits the result into pages and streams them
 * as a Flowable that emits one page per request. The first page is requested on subscribe, and
 * each load-more event of the adapter requests one more. selectedMaterialId is shared by the tap
 * handler, the material-center result (request code 2004) and the page handler, which marks the
 * matching row as pages arrive. onDestroy cancels the page stream.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.util.FileUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.text.TextFontAdapter;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.bean.text.FontBean;
import com.sysalor.quickart.material.LocalFontSource;
import com.sysalor.quickart.util.MaterialDownloader;
import com.sysalor.quickart.repository.emoticons.EmoticonsRepository;
import com.sysalor.quickart.repository.text.FontMaterialRepository;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialCenterActivity;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickart.view.BaseQuickLoadMoreView;
import com.sysalor.quickarte.R;
import com.google.gson.Gson;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TextEditorFunFontFragment extends TextEditorFunFrament {
    @BindView(R.id.rv_font)
    public RecyclerView      rvFont;
    @BindView(R.id.cl_root)
    public ConstraintLayout  clRoot;

    public TextFontAdapter adapter;

    /**
     * True only while a page is being applied in the subscriber. onItemClick ignores taps while it
     * or the adapter's load-more state is set.
     */
    public boolean loadingMore;
    /**
     * Id of the chosen font. While it is null or empty, arriving pages keep the select flags they
     * were built with.
     */
    public String selectedMaterialId;
    /**
     * Set in onSubscribe and null until then, so a load-more event that comes earlier requests
     * nothing.
     */
    public Subscription subscription;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font;
    }

    @Override
    public void init() {
        ButterKnife.bind(this, requireView());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvFont.setLayoutManager(layoutManager);
        rvFont.setHasFixedSize(true);
        // The adapter starts with no data. The first non-empty page is installed with
        // setNewInstance below.
        adapter = new TextFontAdapter(R.layout.item_text_font, null);
        adapter.getLoadMoreModule().setLoadMoreView(new BaseQuickLoadMoreView(0));
        rvFont.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
        // The adapter hands over a font bean, and FontMaterialRepository turns it into the
        // Typeface sent to the text. Without a callback the choice is dropped.
        adapter.fontSelectListener = font -> {
            if (styleCallback != null) {
                styleCallback.onTypefaceChanged(FontMaterialRepository.getInstance().getTypeface(font));
            }
        };

        // Requesting exactly one item pulls one more page through the buffered Flowable. Pages not
        // yet requested wait in the buffer.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (subscription != null){
                subscription.request(1);
            }
        });

        // Fonts arrive page by page; each load-more request pulls the next page
        getDisposables().add(Observable.zip(Observable.create(LocalFontSource.INSTANCE),
                        MaterialDownloader.getMaterialsByType("font", "DESC"), EmoticonsRepository::mergeFonts)
                .map(EmoticonsRepository::splitPages)
                .flatMap(Observable::fromIterable)
                .toFlowable(BackpressureStrategy.BUFFER)
                .delay(1L, TimeUnit.SECONDS)
                .map(EmoticonsRepository::toFontBeans)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(materialBeans -> {
                    // Runs on the main thread once per page; each page has already been delayed by
                    // one second and converted to font beans.
                    loadingMore = true;
                    // An empty page marks the list as finished, and load-more stops asking for
                    // pages.
                    if (ListUtil.isEmpty(materialBeans)) {
                        adapter.getLoadMoreModule().loadMoreEnd();
                        loadingMore = false;
                        return;
                    }

                    // With a chosen id, every bean in the page is re-flagged: only the one whose
                    // material id equals it stays selected.
                    if (!TextUtils.isEmpty(selectedMaterialId)) {
                        for (int i = 0; i < materialBeans.size(); i++) {
                            if (selectedMaterialId.equals(materialBeans.get(i).getMaterialId())) {
                                materialBeans.get(i).setSelect(true);
                            } else {
                                materialBeans.get(i).setSelect(false);
                            }
                        }
                    }


                    // New beans are added only if no listed item has the same non-empty id.
                    // Example: listed ids [a, b], page [b, c, null] → b is skipped, c is added,
                    // and the null-id bean is added because every comparison sets contains to
                    // false. Beans added earlier from the same page count as listed, so a repeated
                    // id in one page is added once.
                    List<FontBean> tempList = new ArrayList<>(materialBeans);
                    if (!ListUtil.isEmpty(adapter.getData())) {
                        for (int i = 0; i < tempList.size(); i++) {
                            boolean contains = true;
                            for (FontBean data : adapter.getData()) {
                                String existingId = data.getMaterialId();
                                String newId = tempList.get(i).getMaterialId();

                                if (TextUtils.isEmpty(existingId) || TextUtils.isEmpty(newId) || !existingId.equals(newId)) {
                                    contains = false;
                                } else {
                                    contains = true;
                                    break;
                                }
                            }
                            if (!contains) {
                                adapter.addData(tempList.get(i));
                            }
                        }
                    } else {
                        // First page, or an empty list: the copied page becomes the adapter's
                        // data.
                        adapter.setNewInstance(tempList);
                    }

                    // Marking the load as complete lets the next load-more event fire and request
                    // another page.
                    adapter.getLoadMoreModule().loadMoreComplete();
                    loadingMore = false;
                }, eee -> {
                    // An error ends the stream, so no further pages come. The list is marked
                    // finished so the load-more view stops.
                    Timber.tag("TextEditorFont").e(eee);
                    adapter.getLoadMoreModule().loadMoreEnd();
                    loadingMore = false;
                },
                        () -> {},
                        s -> {
                    // A subscriber that supplies its own onSubscribe must request items itself.
                    // Without this first request, no page would ever be emitted.
                    subscription = s;
                    subscription.request(1);
                }
                ));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // 2004 is the request code passed to MaterialCenterActivity.start in onItemClick.
            if (requestCode == 2004) {
                // The id is stored before the view checks, so pages that arrive later still mark
                // this font even when the list cannot be updated now.
                selectedMaterialId = intent.getStringExtra("intent_total_id");
                if (viewModel == null || adapter == null || rvFont == null) {
                    return;
                }
                boolean contains = false;
                int position = 0;
                // The material's data.txt, read as UTF-8, holds its JSON description. If parsing
                // fails, materialBean stays null and the list is left unchanged.
                StringBuilder builder = FileUtil.readFile(MaterialUtil.getMaterialDir(selectedMaterialId, "font") + "data.txt", "UTF-8");
                Gson gson = new Gson();
                MaterialBean materialBean = null;
                try {
                    materialBean = gson.fromJson(builder.toString(), MaterialBean.class);
                } catch (Exception ignore) {
                }



                // Only the first app entry and its first picture are used, so the applist must
                // have at least one entry with a non-empty piclist.
                if (materialBean != null && !ListUtil.isEmpty(materialBean.getApplist())) {
                    List<MaterialBean.ApplistBean> appBeans = materialBean.getApplist();
                    MaterialBean.ApplistBean appBean = appBeans.get(0);
                    List<FontBean> data = adapter.getData();
                    FontBean fontBean = new FontBean();
                    fontBean.setTitle(materialBean.getSubjectBaoDescription());
                    fontBean.setMaterialSourceType(3);
                    fontBean.setVipMaterial(materialBean.isVipMaterial());
                    fontBean.setMaterialId(appBean.getId());
                    List<MaterialBean.ApplistBean.PicBean> piclist = appBean.getPiclist();

                    MaterialBean.ApplistBean.PicBean picBean = piclist.get(0);
                    String pathName = MaterialUtil.getFileName(picBean.getPic());
                    String rootPath = MaterialUtil.getMaterialDir(appBean.getId(), "font");

                    // The picture path is switched to the downloaded copy in the material's font
                    // directory when that file exists. Otherwise it keeps the value from the JSON.
                    if(FileUtil.isFileExist(rootPath+pathName)){
                        picBean.setPic(rootPath + pathName);
                    }


                    // Font type 2 is the type whose font path onItemClick checks for a file on
                    // disk.
                    fontBean.setFontType(2);
                    fontBean.setFontPath(picBean.getPic());

                    // Looks for a row already carrying the returned id. position keeps the first
                    // match.
                    for (int i = 0; i < data.size(); i++) {
                        String existingId = data.get(i).getMaterialId();
                        if (!TextUtils.isEmpty(existingId) && !TextUtils.isEmpty(selectedMaterialId)
                                && existingId.equals(selectedMaterialId)) {
                            contains = true;
                            position = i;
                            break;
                        }
                    }
                    // A font not yet listed is inserted at index 2 and selected there. It returns
                    // without scrolling.
                    if (!contains) {
                        adapter.addData(2, fontBean);
                        adapter.selectItem(2);
                        return;
                    }
                    // A font already listed is selected and scrolled into view instead of being
                    // added twice.
                    adapter.selectItem(position);

                    rvFont.scrollToPosition(position);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getApp().openMaterialFromTextEditor = false;
        // Cancelling stops the buffered and delayed pages from reaching the adapter after the
        // fragment is gone.
        if (subscription != null) {
            subscription.cancel();
        }

    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored while a page is loading or being applied.
        if (this.adapter.getLoadMoreModule().isLoading() || loadingMore) {
            return;
        }
        FontBean fontBean = (FontBean) adapter.getItem(position);
        if (fontBean == null) {
            return;
        }

        // A type-2 font whose file is missing is removed from the list, and row 1 is selected
        // instead of applying it.
        if (fontBean.getFontType() == 2 && !FileUtil.isFileExist(fontBean.getFontPath())) {
            this.adapter.remove(position);
            this.adapter.selectItem(1);
            return;
        }

        // A source-type-5 row opens the material center instead of being selected. The id of the
        // row selected now is kept first, so it is still the selection if no result comes back.
        if (fontBean.getMaterialSourceType() == 5) {
            List<FontBean> data = this.adapter.getData();
            for (FontBean bean : data) {
                if (bean.isSelect()) {
                    selectedMaterialId = bean.getMaterialId();
                    break;
                }
            }
            App.getApp().openMaterialFromTextEditor = true;
            MaterialCenterActivity.start(getActivity(), "textEditor", "font", "font_newtype", 2004);
        } else {
            // Any other row becomes the chosen font by id and is selected in the adapter.
            selectedMaterialId = fontBean.getMaterialId();
            this.adapter.selectItem(position);
        }
    }
}

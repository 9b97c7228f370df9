/*
 * Shows one effect's detail screen, driven by the key, title and EffectsBean passed in the
 * starting intent. On create it loads the stored user info (favorite flag, visit count) from the
 * database. Only if that succeeds does it load the effect itself, which in turn fills the prompts
 * fragment, labels and preview image. The Done button checks the prompt values, builds a Request
 * and starts ProcessActivity. The favorite button updates both the database flag and a JSON
 * favorites list kept in shared preferences. effectInfo stays null until loading finishes, and
 * preview taps and validation check it first.
 */
package com.sysalor.photolab.activity.effect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.BaseContext;
import com.sysalor.common.util.ListUtil;
import com.sysalor.photolab.Iphotolab;
import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.effect.labels.EffectLabelsView;
import com.sysalor.photolab.activity.effect.models.RequestGenerator;
import com.sysalor.photolab.activity.examples.ExamplesActivity;
import com.sysalor.photolab.activity.process.ProcessActivity;
import com.sysalor.photolab.common.BaseActivity;
import com.sysalor.photolab.common.PlImage;
import com.sysalor.photolab.data.DataLoader;
import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.db.DBHelper;
import com.sysalor.photolab.data.imageloader.PFImageLoaderTarget;
import com.sysalor.photolab.data.model.EffectInfo;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.EffectUserInfo;
import com.sysalor.photolab.data.model.EffectsBean;
import com.sysalor.photolab.data.model.PhotoLabBean;
import com.sysalor.photolab.data.model.Request;
import com.sysalor.photolab.utils.BitmapUtil;
import com.sysalor.photolab.utils.PhotoLabSpUtil;
import com.sysalor.photolab.utils.Util;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 特效详情页
 */

public class EffectInfoActivity extends BaseActivity implements EffectPreviewView.EffectPreviewViewDelegate {

    public static final String EFFECT_TITLE = "EFFECT_TITLE";
    public static final String EFFECT_KEY = "EFFECT_KEY";
    /**
     * The EffectsBean extra is required: loadEffectInfo and updateFavorite use effectsBean
     * directly.
     */
    public static final String EFFECT_BEAN = "EFFECT_EBAN";
    /**
     * Request code used when starting ProcessActivity; any results come back through
     * onActivityResult.
     */
    public static final int REQUEST_RESULT = 1;


    public String effectKey;
    public EffectsBean effectsBean;
    /**
     * Mirrors the stored favorite flag: set from the loaded user info, then flipped by addToFav
     * and removeFromFav.
     */
    public boolean isFav = false;
    /**
     * Null until loadEffectInfo succeeds.
     */
    public EffectInfo effectInfo;
    public AppCompatImageView ivDone;
    public AppCompatImageView ivImage;
    public AppCompatImageView ivFav;
    public EffectPromptsFragment promptsFragment;
    /**
     * Visit count read from the user info, raised by one on each successful effect load and then
     * written back.
     */
    public int visitCount;
    public TextView descriptionText;
    public View activityIndicator;
    public View previewScroll;

    /**
     * Image loader target that turns a loaded image into a blurred JPEG in the cache directory and
     * stores its path for go() to pass on to ProcessActivity.
     */
    public class ProcessActivityBackgroundCreator implements PFImageLoaderTarget {
        public ProcessActivityBackgroundCreator() {
        }


        @Override
        public void onPFImageLoadingWillStart() {

        }

        @Override
        public void onPFImageLoadingFinished(final PlImage image) {

            // The blur, compression and file write run off the UI thread; a null bitmap skips
            // everything and leaves the path as it was.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... aVoid) {
                    if (image.getBitmap() != null) {
                        Bitmap blurredBitmap = BitmapUtil.blurBitmap(image.getBitmap());

                        File file = Util.generateUniqueFile(Iphotolab.getPFCacheDir());
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            blurredBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        } catch (IOException e) {
                            // On a write failure the path field is not updated, so go() sends no
                            // background for this image.
                            return null;
                        }

                        // Assigned only after the JPEG has been fully written, so a non-null path
                        // always points at a finished file.
                        filePathForProcessBackground = file.getAbsolutePath();

                    }


                    return null;
                }
            };
            task.execute();
        }

        @Override
        public void onPFImageLoadingFailed() {
        }
    }


    public String filePathForProcessBackground;

    public AppCompatTextView tvTitle;

    public AppCompatImageView ivBack;

    public EffectLabelsView labelsView;

    /**
     * Results are passed on to the prompts fragment as well, so the fragment sees the results of
     * activities started from this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (promptsFragment != null) {
            promptsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        effectKey = getIntent().getStringExtra(EFFECT_KEY);
        String title = getIntent().getStringExtra(EFFECT_TITLE);

        effectsBean = (EffectsBean) getIntent().getSerializableExtra(EFFECT_BEAN);

        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.pl_effect_info_activity);


        requestPortraitForPhone();


        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        ivDone = findViewById(R.id.iv_done);
        ivImage = findViewById(R.id.iv_image);
        previewScroll = findViewById(R.id.preview_scroll);
        labelsView = findViewById(R.id.labelsList);
        descriptionText = findViewById(R.id.descriptionText);
        activityIndicator = findViewById(R.id.activityIndicator);

        ivFav = findViewById(R.id.iv_fav);
        // Disabled until loadEffectUserInfo has read the real favorite state, so a tap cannot
        // toggle an unknown isFav.
        ivFav.setEnabled(false);

        promptsFragment = (EffectPromptsFragment) getSupportFragmentManager().findFragmentById(R.id.prompts_fragment);

        tvTitle.setText(title);

        ivBack.setOnClickListener(view -> {
            onBackPressed();

        });
        // the preview opens the examples (onPreviewTapped), once the effect is loaded
        ivImage.setOnClickListener(view -> {
            if (effectInfo != null) onPreviewTapped();
        });

        ivDone.setOnClickListener(view -> {

            AnalyticsExtKt.analysis(EffectInfoActivity.this, R.string.anal_photo_lab, R.string.anal_photo_lab_preview, R.string.anal_next, R.string.anal_click);

            go();
        });

        // Toggles based on the current isFav; each branch updates the icon right away and writes
        // the database in the background.
        ivFav.setOnClickListener(view -> {
            AnalyticsExtKt.analysis(EffectInfoActivity.this, R.string.anal_photo_lab, R.string.anal_photo_lab_preview, R.string.anal_collect, R.string.anal_click);

            if (isFav) {
                removeFromFav();
            } else {
                addToFav();
            }
        });


        // Starts with the preview visible; loadEffectUserInfo shows the indicator itself in
        // onPreExecute.
        setLoadingModeEnabled(false);
        loadEffectUserInfo(effectKey);

        AnalyticsExtKt.analysis(EffectInfoActivity.this, R.string.anal_photo_lab, R.string.anal_photo_lab_preview, R.string.anal_page_start);

    }

    @Override
    public void onExampleTapped(int i) {
        showExamples(i);
    }

    @Override
    public void onPreviewTapped() {
        showExamples(0);
    }

    /**
     * Passes a copy of the effect's examples plus the index to select; effectInfo must already be
     * loaded.
     */
    private void showExamples(int i) {
        Intent intent = new Intent(this, ExamplesActivity.class);
        intent.putParcelableArrayListExtra(ExamplesActivity.EXAMPLES, new ArrayList<>(effectInfo.getExamples()));
        intent.putExtra(ExamplesActivity.SELECTED, i);
        startActivity(intent);
    }

    private void go() {
        // Values are keyed by prompt key and are checked against the effect's prompts before any
        // request is built.
        HashMap<String, Object> values = promptsFragment.detachPromptsValues();
        if (isAllValuesValid(values)) {
            Request request = new RequestGenerator().generate(effectInfo, values);
            Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("request", request);
            // The background path is optional; it is set only once the blurred background file has
            // been written.
            if (filePathForProcessBackground != null) {
                intent.putExtra("BACKGROUND_IMAGE_PATH", filePathForProcessBackground);
            }
            startActivityForResult(intent, REQUEST_RESULT);
        }
    }

    /**
     * 判断所有的值是否合法
     */
    private boolean isAllValuesValid(HashMap<String, Object> values) {
        // Returns false when the effect isn't loaded yet. It stops at the first required prompt
        // that is empty and shows the tips dialog. Example: a required text prompt with "" fails;
        // a required image prompt passes with any non-null value.
        EffectInfo effectInfo = this.effectInfo;
        if (effectInfo == null) {
            return false;
        }
        for (EffectPrompt prompt : effectInfo.getPrompts()) {
            if (prompt.getRequired()) { //判断必填
                Object value = values.get(prompt.getKey());   //获取用户的值
                // Empty means no value at all, or an empty string for a non-image prompt;
                // non-image values are cast to String, so they must be strings.
                boolean isPromptValueEmpty = (values.get(prompt.getKey()) == null) || (!prompt.isImage() && (value != null && ((String) value).length() == 0));
                if (isPromptValueEmpty) {
                    TipsDialog.newInstance().show(getSupportFragmentManager(), "tipsDialog");//弹出提示框
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 异步加载数据
     */
    final void loadEffectInfo(final String effectKey) {
        // Reads the effect from the database first and fetches it from the server only if it is
        // missing; completion reports whether an effect was obtained.
        executeWithFailView(new TaskForFailView() {
            @Override
            public void runWithCompletion(final TaskForFailViewCompletion completion) {
                //加载数据库中的数据
                AsyncTask<Void, Void, EffectInfo> task = new AsyncTask<Void, Void, EffectInfo>() {
                    @Override
                    public EffectInfo doInBackground(Void... voids) {
                        EffectInfo effectInfo = EffectInfoLoader.effectInfoFromDb(EffectInfoActivity.this, effectKey); //加载特效
                        if (effectInfo == null) {  //如果为null说明数据库中没有数据
                            // Display an activity indicator, loading the effect info from the server and try again
                            Handler handler = new Handler(EffectInfoActivity.this.getMainLooper());
                            // doInBackground runs off the UI thread, so showing the indicator is
                            // posted to the main looper.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadingModeEnabled(true);  //显示加载小圆圈
                                }
                            });

                            try {
                                // The server fetch stores the effect in the database and it is
                                // then read back, so both paths build EffectInfo the same way. A
                                // DataLoadingException, or a row still missing, gives null and a
                                // failed completion.
                                DataLoader.getInstance().loadEffectInfoFromServerToDb(EffectInfoActivity.this, effectKey);
                                return EffectInfoLoader.effectInfoFromDb(EffectInfoActivity.this, effectKey);
                            } catch (DataLoadingException ex) {
                                ex.printStackTrace();
                                return null;
                            }
                        } else {
                            return effectInfo;
                        }
                    }

                    @Override
                    public void onPostExecute(EffectInfo result) {
                        if (result == null) {
                            completion.complete(false);
                        } else {
                            // A non-empty preview URL from the passed-in bean replaces the preview
                            // path read from the database.
                            if (!TextUtils.isEmpty(effectsBean.getPreviewUrl())) {//如果特效预览图不为null，就加载特效预览图
                                result.setPreviewPath(effectsBean.getPreviewUrl());
                            }

                            // Counts the visit only when loading succeeded, before the UI is
                            // filled.
                            increaseVisitCount();
                            effectInfo = result;
                            fillUIWithEffectInfo(result);  //加载数据
                            setLoadingModeEnabled(false); //隐藏小圆圈
                            completion.complete(true);
                        }
                    }
                };
                task.execute();
            }
        });
    }

    /**
     * 加载特效UI
     */
    private void fillUIWithEffectInfo(final EffectInfo info) {
        promptsFragment.setEffectInfo(info);   //加载Prompt
        labelsView.setLabelString(info.getLabels());//加载标签

        try {
            // Any exception from Glide is ignored, leaving the preview image empty.
            Glide.with(BaseContext.Companion.getInstance().getContext()).load(info.getPreviewPath()).into(ivImage); //加载预览图
        } catch (Exception ignore) {
        }
    }

    /**
     * 异步加载用户数据
     */
    private void loadEffectUserInfo(final String effectKey) {
        // First step of the loading chain. On success it sets the favorite icon and visit count,
        // then calls loadEffectInfo. On failure the effect is not loaded and completion reports
        // false.
        executeWithFailView(completion -> {
            AsyncTask<Void, Void, EffectUserInfo> task = new AsyncTask<Void, Void, EffectUserInfo>() {
                @Override
                public void onPreExecute() {
                    setLoadingModeEnabled(true);
                }

                @Override
                public EffectUserInfo doInBackground(Void... voids) {
                    return DBHelper.getEffectUserInfo(EffectInfoActivity.this, effectKey, true);
                }

                @Override
                public void onPostExecute(EffectUserInfo result) {
                    // The indicator is hidden here, but loadEffectInfo may show it again if it has
                    // to fetch from the server.
                    setLoadingModeEnabled(false);
                    if (result == null) {
                        completion.complete(false);
                    } else {
                        isFav = result.isFav();
                        ivFav.setImageResource(isFav ? R.mipmap.pl_ic_fav : R.mipmap.pl_ic_un_fav);
                        ivFav.setEnabled(true);

                        visitCount = result.getVisitCount();
                        loadEffectInfo(effectKey);
                        completion.complete(true);
                    }
                }
            };
            task.execute();
        });
    }

    /**
     * 增加点击数
     */
    private void increaseVisitCount() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                // Runs on the main thread before the write, so the new count is what gets stored:
                // a count of 4 is saved as 5.
                visitCount++;
            }

            @Override
            public Void doInBackground(Void... voids) {
                DBHelper.setEffectVisitCount(EffectInfoActivity.this, effectKey, visitCount);
                return null;
            }

            @Override
            public void onPostExecute(Void Void) {

            }
        };
        task.execute();
    }

    private void addToFav() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                // The preferences list, flag and icon change at once on the main thread; only the
                // database write runs in the background.
                updateFavorite(true);
                isFav = true;
                ivFav.setImageResource(isFav ? R.mipmap.pl_ic_fav : R.mipmap.pl_ic_un_fav);
            }

            @Override
            public Void doInBackground(Void... voids) {
                DBHelper.setEffectFav(EffectInfoActivity.this, effectKey, true);
                return null;
            }
        };
        task.execute();
    }

    private void removeFromFav() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                updateFavorite(false);
                isFav = false;
                ivFav.setImageResource(isFav ? R.mipmap.pl_ic_fav : R.mipmap.pl_ic_un_fav);
            }

            @Override
            public Void doInBackground(Void... voids) {
                DBHelper.setEffectFav(EffectInfoActivity.this, effectKey, false);
                return null;
            }
        };
        task.execute();
    }


    /**
     * 设置加载标识
     */
    final void setLoadingModeEnabled(boolean enabled) {
        // The indicator and the preview scroll are always shown one at a time.
        if (enabled) {
            activityIndicator.setVisibility(View.VISIBLE);
            previewScroll.setVisibility(View.GONE);
        } else {
            activityIndicator.setVisibility(View.GONE);
            previewScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The preferences key holds a PhotoLabBean in JSON form whose response effects list is the
     * favorites list. Adding either creates a new wrapper holding just this bean, or parses the
     * stored one and appends to it. Removing drops the first entry whose key matches effectKey and
     * saves the list again. Any exception is logged and skipped, so the preferences may stay
     * unchanged even though the database flag still changes.
     */
    private void updateFavorite(boolean add) {
        try {
            String key = "photo_lab_favorite";
            String photo_like = PhotoLabSpUtil.getSP(key, "");

            if (add) {
                if (TextUtils.isEmpty(photo_like)) {
                    PhotoLabBean.ResponseBean bean = new PhotoLabBean.ResponseBean();
                    List<EffectsBean> list = new ArrayList<>();
                    list.add(effectsBean);
                    bean.setEffects(list);
                    PhotoLabBean photoLabBean = new PhotoLabBean();
                    photoLabBean.setResponse(bean);
                    PhotoLabSpUtil.setSP(key, new Gson().toJson(photoLabBean));
                } else {
                    Gson gson = new Gson();
                    PhotoLabBean datasBean = gson.fromJson(photo_like, PhotoLabBean.class);
                    // Assumes the stored JSON has a response object; if it doesn't, the exception
                    // is caught below and nothing is saved.
                    List<EffectsBean> effects = datasBean.getResponse().getEffects();
                    if (effects == null) {
                        effects = new ArrayList<>();
                    }
                    effects.add(effectsBean);
                    datasBean.getResponse().setEffects(effects);
                    PhotoLabSpUtil.setSP(key, gson.toJson(datasBean));
                }
            } else {
                if (!TextUtils.isEmpty(photo_like)) {
                    Gson gson = new Gson();
                    PhotoLabBean datasBean = gson.fromJson(photo_like, PhotoLabBean.class);
                    List<EffectsBean> effects = datasBean.getResponse().getEffects();
                    if (!ListUtil.isEmpty(effects)) {
                        for (EffectsBean dataBean : effects) {
                            if (dataBean.getKey().equals(effectKey)) {
                                effects.remove(dataBean);
                                // Stopping right after the removal matters, because the for-each
                                // loop would throw if it went on after the list was changed.
                                break;
                            }
                        }
                    }
                    datasBean.getResponse().setEffects(effects);
                    PhotoLabSpUtil.setSP(key, gson.toJson(datasBean));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

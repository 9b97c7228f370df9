/*
 * Shows one processed result in one of several server-provided sizes and lets the user export it.
 * The response comes from the launch intent. The size spinner and a call posted in onCreate both
 * go through displayResult, which shows the cached file for a size or downloads it in the
 * background first. Images go into a zoomable scroll view and PDFs into a PDF view. Saving is
 * gated: VIP users save at once, others earn a reward ad or go to a VIP promotion. Saving then
 * checks storage permission, copies activeFile to a public directory and passes the Uri to the
 * export service. activeSize and activeFile are the state shared between showing and saving.
 */
package com.sysalor.photolab.activity.result;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.util.AnalyticsUtil;
import com.sysalor.common.util.ImageUtilKt;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap;
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap;
import com.sysalor.photolab.Iphotolab;
import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.process.ProgressIndicator;
import com.sysalor.photolab.common.BaseActivity;
import com.sysalor.photolab.common.EdgeInsets;
import com.sysalor.photolab.common.PlImage;
import com.sysalor.photolab.common.PlImageView;
import com.sysalor.photolab.common.PlScrollView;
import com.sysalor.photolab.common.pdf.PdfView;
import com.sysalor.photolab.data.DataLoader;
import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.model.json.EffectRequestResponseJson;
import com.sysalor.photolab.data.model.json.EffectRequestResponseSizeJson;
import com.sysalor.common.util.DimenUtil;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlCantCreateFileException;
import com.sysalor.photolab.utils.exceptions.PlDataWritingException;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import kotlin.Unit;

import com.sysalor.photolab.ad.AdExpansionKt;

public class ResultActivity extends BaseActivity {

    /**
     * Intent extra key for the parcelable response; onCreate dereferences the result, so the extra
     * is required.
     */
    public static final String RESPONSE = "response";
    /**
     * Bundle key that carries the active size key across recreation.
     */
    public static final String SIZE_KEY = "size";
    /**
     * Format value that sends a size to the PDF view instead of the image view, and to Downloads
     * instead of Pictures.
     */
    public static final String PDF = "pdf";
    /**
     * Request code used by both the reward dialog and the VIP promotion screen; onActivityResult
     * resumes saving only for this code.
     */
    public static final int REQUEST_CODE_PAY = 999;

    public PlImageView imageView;
    /**
     * File now on screen, which performSave copies; it is set only through setActiveFile once a
     * cached file exists.
     */
    public File activeFile;
    public EffectRequestResponseJson response;
    /**
     * Size chosen last. It is set before its file is ready so a repeated request for the same key
     * does nothing, and it is cleared again if that download fails.
     */
    public EffectRequestResponseSizeJson activeSize;
    public Spinner sizePickerSpinner;
    public LinearLayout llProgress;
    /**
     * Holds the subscriptions passed to the reward dialog; cleared in onDestroy.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MenuItem shareItem;
    public ProgressIndicator progressBar;
    public TextView percentTextView;
    public TextView tvStatue;
    public PlScrollView scrollView;
    public View pdfViewContainer;
    /**
     * Reset to false after each export and on every activity result.
     */
    public boolean locked = false;
    public ShareActionProvider shareActionProvider;

    /**
     * Set when a rewarded ad succeeds; later save taps in this activity skip the ad.
     */
    public boolean hasRewarded = false;
    /**
     * Overlay shown during downloads and saves; onCreate gives it a touch listener that consumes
     * every touch, blocking the screen beneath.
     */
    public View background;

    public ResultActivity() {
    }

    /**
     * Deletes each entry directly inside the results cache folder, ignoring delete results, and
     * returns quietly when the folder cannot be created.
     */
    public static void clearResultsCache() {
        File cacheFolder;
        try {
            cacheFolder = getCacheFolder();
        } catch (PlCantCreateFileException e) {
            return;
        }
        if (cacheFolder.isDirectory() && cacheFolder.exists()) {
            // list() can return null on an I/O error, hence the check.
            String[] temps = cacheFolder.list();
            if (temps != null) {
                for (String temp : temps) {
                    //noinspection ResultOfMethodCallIgnored
                    new File(cacheFolder, temp).delete();
                }
            }
        }
    }

    /**
     * Fits the image below a 50dp top inset and sets the zoom range. Example: a 1080x1920 view
     * with a 150px inset and a 540x800 image gives factors 2.0 and 2.2125, so scale 2.0, min 2.0,
     * max 6.0. A 270x400 image gives 4.0, which exceeds 2 on a phone, so scale drops to 1 and
     * small images show at natural size (2x on tablets) instead of blown up.
     */
    private void displayImage(PlImage image) {
        int multiplier = isTablet() ? 2 : 1;

        PlScrollView scrollView = this.scrollView;

        EdgeInsets edgeInsets = new EdgeInsets(DimenUtil.dp2px(this, 50), 0, 0, 0);
        scrollView.setEdgeInsets(edgeInsets);

        imageView.setImage(image);

        // The smaller of the width and height ratios keeps the whole image visible.
        float zoomFactor1 = (float) scrollView.getWidth() / image.getWidth();
        float zoomFactor2 = (scrollView.getHeight() - (float) scrollView.getEdgeInsets().top) / image.getHeight();
        float scale = Math.min(zoomFactor1, zoomFactor2);

        if (scale > multiplier * 2) {
            scale = multiplier;
        }

        // The starting scale is also the minimum, so the user cannot zoom out past the fit, and
        // can zoom in three times further.
        scrollView.setMinScale(scale);
        scrollView.setScale(scale);
        scrollView.setMaxScale(scale * 3);
    }

    /**
     * Needs a measured scroll view, because displayImage derives its scale from the view size. It
     * returns early for an unmeasured view, for a key that is already active, or for a key the
     * response lacks.
     */
    private void displayResult(String key) {
        int w = scrollView.getWidth();
        int h = scrollView.getHeight();
        // Before layout the size is 0, which would give a zero fit scale; onCreate posts a call
        // that runs after layout.
        if (w == 0 || h == 0) {
            return;
        }
        // Spinner selection and the posted call in onCreate can both ask for the same key; the
        // later one stops here.
        if (activeSize != null && activeSize.getKey().equals(key)) return;

        EffectRequestResponseSizeJson size = response.getImages().get(key);
        if (size == null) return;
        this.activeSize = size;

        if (!tryToDisplayFromCache(size)) {
            downloadResult(size);
        }
    }

    /**
     * The progress overlay spins until the loader reports progress. The file is loaded into the
     * shared temp path and only then renamed to its key.format cache path. Because of that order,
     * a file under the final name comes from a finished download.
     */
    private void downloadResult(final EffectRequestResponseSizeJson size) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                llProgress.setVisibility(View.VISIBLE);
                background.setVisibility(View.VISIBLE);
                tvStatue.setText(getString(R.string.pl_prcessing));
                setProgressSpinning(true);
            }

            @Override
            public Boolean doInBackground(Void... params) {
                try {
                    File file = new File(filePathForTemp());
                    DataLoader.getInstance().loadDataToFile(size.getUrl(), file, new DataLoader.LoadDataCallback() {
                        @Override
                        public void onProgressChanged(double progress) {
                            setProgressPercent(progress);
                            setProgressSpinning(false);
                        }
                    });
                    file.renameTo(new File(filePathForSize(size)));
                    return true;
                } catch (PlCantCreateFileException e) {

                } catch (DataLoadingException e) {

                } catch (FileNotFoundException e) {

                } catch (PlDataWritingException e) {

                }
                // Any create, load or write failure ends here. Progress is hidden and an error is
                // shown.
                return false;
            }

            @Override
            public void onPostExecute(Boolean result) {
                llProgress.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                // Back to spinning mode, which also hides the percent text for the next use.
                setProgressSpinning(true);
                if (result) {
                    tryToDisplayFromCache(size);
                } else {
                    // Clears activeSize only if no other size was picked meanwhile, so the same
                    // key can be retried later.
                    if (activeSize == size) {
                        activeSize = null;
                    }
                    Util.showErrorAlert(ResultActivity.this, getString(R.string.pl_unknow), null);
                }
            }
        }.execute();
    }

    /**
     * Returns false when the cache path cannot be built or the file is missing. Otherwise it marks
     * the file active, shows it and returns true, even when decoding fails and an error alert is
     * shown instead.
     */
    private boolean tryToDisplayFromCache(EffectRequestResponseSizeJson size) {
        File file;
        try {
            file = new File(filePathForSize(size));
        } catch (PlCantCreateFileException e) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        setActiveFile(file);

        if (size.getFormat().equals(PDF)) {
            scrollView.setVisibility(View.GONE);
            pdfViewContainer.setVisibility(View.VISIBLE);
            try {
                PdfView view = findViewById(R.id.pdfView);
                view.setPdfFile(file);
            } catch (IOException e) {
                Util.showErrorAlert(this, getString(R.string.pl_unknow), null);
                e.printStackTrace();
            }
        } else {
            scrollView.setVisibility(View.VISIBLE);
            pdfViewContainer.setVisibility(View.GONE);
            PlImage image;
            try {
                // A null decode result leaves the previous image and shows no alert.
                image = PlImage.decodeFile(file);
                if (image != null) {
                    displayImage(image);
                }
            } catch (IOException e) {
                Util.showErrorAlert(this, getString(R.string.pl_unknow), null);
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Cache name is key.format, e.g. key "regular" with format "jpg" gives results/regular.jpg.
     * Each key maps to one file, which stays until clearResultsCache runs.
     */
    public static String filePathForSize(EffectRequestResponseSizeJson size) throws PlCantCreateFileException {
        String fileName = size.getKey() + "." + size.getFormat();
        return new File(getCacheFolder(), fileName).getAbsolutePath();
    }

    /**
     * One fixed temp name shared by every download.
     */
    public static String filePathForTemp() throws PlCantCreateFileException {
        String fileName = "result_sfile.tmp";
        return new File(getCacheFolder(), fileName).getAbsolutePath();
    }

    /**
     * Creates the results folder under the app cache dir when needed. An existing folder is
     * returned as is, and a failed mkdirs throws.
     */
    @NonNull
    public static File getCacheFolder() throws PlCantCreateFileException {
        File folder = new File(Iphotolab.getPFCacheDir(), "results");
        if (folder.exists() || folder.mkdirs()) {
            return folder;
        } else {
            throw new PlCantCreateFileException("Can't create folder " + folder);
        }
    }

    /**
     * PhotoLab subfolder of the public directory chosen by format, created when needed.
     */
    @NonNull
    public static File getResultsFolder(String format) throws PlCantCreateFileException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(getPublicDirectoryTypeForFormat(format)), "PhotoLab");
        if (folder.exists() || folder.mkdirs()) {
            return folder;
        } else {
            throw new PlCantCreateFileException("Can't create folder " + folder);
        }
    }

    @NonNull
    public static String getPublicDirectoryTypeForFormat(String format) {
        if (format.equals(PDF)) {
            return Environment.DIRECTORY_DOWNLOADS;
        } else {
            return Environment.DIRECTORY_PICTURES;
        }
    }

    /**
     * Sorting by key gives the spinner a stable order whatever order the response map has.
     */
    private ArrayList<EffectRequestResponseSizeJson> getSizesArray(EffectRequestResponseJson response) {
        ArrayList<EffectRequestResponseSizeJson> array = new ArrayList<>(response.getImages().values());
        Collections.sort(array, (it1, it2) -> it1.getKey().compareTo(it2.getKey()));
        return array;
    }

    /**
     * One successful reward unlocks saving for the rest of this activity's life.
     */
    private void pay() {
        if (hasRewarded) {
            save();
            return;
        }

        // The same position value is passed to the export service in share.
        showRewardDialog(10041);
    }

    /**
     * Without the permission it only requests it with code 0; onRequestPermissionsResult here just
     * delegates to the superclass and does not resume the save.
     */
    private void save() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            performSave();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Copies activeFile to a public directory in the background, so a file must already be shown.
     * Any exception yields null, and then nothing is shared.
     */
    private void performSave() {
        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                llProgress.setVisibility(View.VISIBLE);
                background.setVisibility(View.VISIBLE);
                tvStatue.setText(getResources().getString(R.string.pl_prcessing));
                setProgressSpinning(true);
            }

            @Override
            public String doInBackground(Void... params) {
                try {
                    Uri uri = ImageUtilKt.copyImageToPublicDirectory(ResultActivity.this, activeFile.getAbsolutePath());
                    return uri.toString();
                } catch (Exception e) {
                    Log.e("doInBackground", e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(String uri) {
                background.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                setProgressSpinning(true);
                activeSize.getFormat();

                // The copy failed; there is nothing to share
                if (uri != null) {
                    share(Uri.parse(uri));
                }
            }
        }.execute();
    }

    /**
     * The share menu item may not exist yet, hence the null check.
     */
    private void setActiveFile(File file) {
        activeFile = file;
        if (shareItem != null) {
            shareItem.setEnabled(true);
        }
    }

    /**
     * Progress is a fraction; e.g. 0.456 sets the bar and shows "45 %" because the cast truncates.
     */
    private void setProgressPercent(double progress) {
        progressBar.setProgress(progress);
        int progressInt = (int) (progress * 100);
        percentTextView.setText(progressInt + " %");
    }

    /**
     * Spinning mode hides the percent text; percent mode shows it.
     */
    private void setProgressSpinning(boolean spinning) {
        percentTextView.setVisibility(spinning ? View.GONE : View.VISIBLE);
        progressBar.setInfiniteMode(spinning);
    }

    private void share(Uri uri) {
        ExportImageServiceImplWrap.INSTANCE.exportImage(this, 10041, uri);
        locked = false;
    }

    /**
     * With no cached ad for "photolab_save" it opens the VIP promotion instead. Otherwise it shows
     * the reward dialog, whose success callback logs the unlock, sets hasRewarded and saves. The
     * other two callbacks do nothing.
     */
    private void showRewardDialog(int position) {
        if (!AdExpansionKt.hasCacheAd("photolab_save")) {
            SubscriptionVipServiceImplWrap.INSTANCE.toVipPromotionActivity(this, position, REQUEST_CODE_PAY);
            return;
        }

        String actionName = AnalyticsUtil.INSTANCE.getFromAction(position);

        AdServiceWrap.INSTANCE.showAdRewardDialog(
                actionName,
                position,
                this,
                getString(R.string.vip_lib_watch_one_ad_save_image),
                "",
                "photolab_save",
                REQUEST_CODE_PAY,
                compositeDisposable,
                () -> getEmptyM(),
                (consumer) -> {
                    // True only when the reward was granted; false leaves the user locked.
                    boolean enable = consumer;
                    if (enable) {
                        AnalyticsExtKt.analysis(ResultActivity.this, new String[]{getString(R.string.anal_reward), actionName, getString(R.string.anal_unlock_success)});
                        hasRewarded = true;
                        save();
                    }
                    return null;
                },
                () -> getNullFallback());
    }

    // Empty callbacks for the reward dialog
    public static Unit getEmptyM() {
        return null;
    }

    public static Unit getNullFallback() {
        return null;
    }

    /**
     * Resets locked for any result. Returning from the promotion with RESULT_OK for
     * REQUEST_CODE_PAY saves only if the user is now VIP.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        locked = false;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PAY) {
                if (Iphotolab.isVip()) {
                    save();
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_result_activity);

        AnalyticsExtKt.analysis(this, new int[]{R.string.anal_photo_lab, R.string.anal_photo_lab_work_preview, R.string.anal_page_start});
        response = getIntent().getParcelableExtra(RESPONSE);

        pdfViewContainer = findViewById(R.id.pdfViewContainer);
        imageView = findViewById(R.id.imageView);
        scrollView = findViewById(R.id.scrollView);
        llProgress = findViewById(R.id.status_view);
        tvStatue = findViewById(R.id.progress_status);
        progressBar = findViewById(R.id.progressBar);
        percentTextView = findViewById(R.id.progress_percent);
        background = findViewById(R.id.background);
        background.setOnTouchListener((v, event) -> true);

        AppCompatImageView ivBack = findViewById(R.id.iv_back);
        AppCompatImageView ivDownload = findViewById(R.id.iv_download);

        ivBack.setOnClickListener((v) -> {
            AnalyticsExtKt.analysis(ResultActivity.this, new int[]{R.string.anal_photo_lab, R.string.anal_photo_lab_work_preview, R.string.anal_back, R.string.anal_click});
            onBackPressed();
        });
        ivDownload.setOnClickListener((v) -> {
            if (TouchUtil.isFastClick(2000)) {
                return;
            }
            AnalyticsExtKt.analysis(ResultActivity.this, new int[]{R.string.anal_photo_lab, R.string.anal_photo_lab_work_preview, R.string.anal_export_click});
            if (Iphotolab.isVip()) {
                save();
            } else {
                pay();
            }
        });

        // The restored key is used first, else "regular".
        final String selectedSizeKey;
        if (savedInstanceState != null && savedInstanceState.containsKey(SIZE_KEY)) {
            selectedSizeKey = savedInstanceState.getString(SIZE_KEY);
        } else {
            selectedSizeKey = "regular";
        }

        sizePickerSpinner = findViewById(R.id.size_picker);
        SizePickerAdapter adapter = new SizePickerAdapter(this, getSizesArray(response));
        sizePickerSpinner.setAdapter(adapter);
        sizePickerSpinner.setSelection(adapter.getPosition(selectedSizeKey));
        sizePickerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every spinner item is a size entry from getSizesArray.
                EffectRequestResponseSizeJson size = (EffectRequestResponseSizeJson) parent.getItemAtPosition(position);
                displayResult(size.getKey());
                String sizeStr = size.getWidth() + "*" + size.getHeight() + "(" + size.getTitle() + ")";
                AnalyticsExtKt.withAnalytics().setEvent(getString(R.string.anal_photo_lab)).setLabel(getString(R.string.anal_photo_lab_size))
                        .addParams("尺寸", sizeStr)
                        .apply(ResultActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With one size or none there is nothing to pick.
        if (response.getImages().size() <= 1) {
            sizePickerSpinner.setEnabled(false);
        }

        // Posting defers the first display until the scroll view has been laid out and has a size.
        scrollView.post(() -> displayResult(selectedSizeKey));
        pdfViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the active key so onCreate reselects that size after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (activeSize != null) {
            outState.putString(SIZE_KEY, activeSize.getKey());
        }
    }

    @Override
    public void onDestroy() {
        // Disposes the reward dialog subscriptions before the activity goes away.
        compositeDisposable.clear();
        super.onDestroy();
    }
}

/*
 * Runs one effect request from start to finish behind a progress screen. onCreate shows an
 * optional background image, starts the upload, and loads a native ad into flAdContent. The upload
 * task sends the Request through ServerAccessor. Its onPostExecute either shows an error alert
 * that finishes the activity or starts a second task that downloads the "regular" result image.
 * After a successful download ResultActivity is opened, three seconds later if an ad view was
 * added. activeAsyncTask keeps only the latest task for cancellation in onDestroy, and disposable
 * holds the delay timer.
 */
package com.sysalor.photolab.activity.process;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ads.sdk.core.nativead.adapter.AdViewHolder;
import ads.sdk.core.nativead.adapter.NativeAdAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.result.ResultActivity;
import com.sysalor.photolab.common.BaseActivity;
import com.sysalor.photolab.data.DataLoader;
import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.model.Request;
import com.sysalor.photolab.data.model.json.EffectRequestResponseJson;
import com.sysalor.photolab.data.model.json.EffectRequestResponseSizeJson;
import com.sysalor.photolab.data.server.ProcessingException;
import com.sysalor.photolab.data.server.ServerAccessor;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlCantCreateFileException;
import com.sysalor.photolab.utils.exceptions.PlDataWritingException;

import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit.RetrofitError;

import com.sysalor.photolab.ad.AdExpansionKt;

public class ProcessActivity extends BaseActivity  {
    /**
     * Intent extra keys: REQUEST carries the parcelable Request to process, and
     * BACKGROUND_IMAGE_PATH carries an optional image file shown behind the progress ring.
     */
    public static final String REQUEST = "request";
    public static final String BACKGROUND_IMAGE_PATH = "BACKGROUND_IMAGE_PATH";

    /**
     * This holds the task started most recently; each executeAsyncTask call replaces it.
     */
    public AsyncTask<Void, Void, ?> activeAsyncTask;
    public ImageView backgroundImageView;
    public ProgressIndicator progressBar;
    public View statusView;
    public TextView statusTextView;
    public TextView percentTextView;
    public Request _request;

    public FrameLayout flAdContent;

    public CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_process_activity);
        requestPortraitForPhone();

        this.statusView = findViewById(R.id.status_view);
        this.statusTextView = (TextView)findViewById(R.id.progress_status);
        this.progressBar = (ProgressIndicator) findViewById(R.id.progressBar);
        this.percentTextView = (TextView)findViewById(R.id.progress_percent);
        this.backgroundImageView = (ImageView)findViewById(R.id.background);
        _request = (Request) getIntent().getParcelableExtra(REQUEST);

        flAdContent = findViewById(R.id.fl_ad_content);

        String bgPath  = getIntent().getStringExtra(BACKGROUND_IMAGE_PATH);
        // Without a background path, a plain black color is shown instead.
        if (bgPath != null) {
            // BitmapFactory.decodeFile returns null for an unreadable file, and in that case the
            // view shows no image.
            backgroundImageView.setImageBitmap(BitmapFactory.decodeFile(bgPath));
        } else {
            backgroundImageView.setBackgroundColor(getResources().getColor(R.color.pl_black));
        }

        upload();

        HomeBottomAdAdapter homeBottomAdAdapter = new HomeBottomAdAdapter(this, R.layout.pl_ad_layout_admob_native);

        // The callback puts the loaded ad view into flAdContent, and the success path checks for
        // that child to decide whether to wait before leaving.
        AdExpansionKt.loadNativeAdView(homeBottomAdAdapter.getAdView(), "loading_native", view -> {
            AdExpansionKt.addAdView(flAdContent, view);
            return null;
        });

        AdExpansionKt.previewAd(this, "photolab_save");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
        // onPostExecute, so no alert or navigation follows destruction.
        this.activeAsyncTask.cancel(false);

        // Disposing cancels a pending three-second timer, so ResultActivity is not started after
        // this activity is gone.
        disposable.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void upload() {
        executeAsyncTask(new AsyncTask<Void, Void, EffectRequestResponseJson>() {

            // Set on the worker thread and read in onPostExecute to pick the error message.
            public ProcessingException processingError = null;

            @Override
            public void onPreExecute() {
                statusTextView.setText(getResources().getString(R.string.pl_transit));
                setProgressSpinning(true);
            }

            @Override
            public EffectRequestResponseJson doInBackground(Void... params) {
                try {
                    // Blocks the background thread until the server answers; progress is reported
                    // through the handler below.
                    return ServerAccessor.getInstance().uploadRequest(_request, new ServerAccessor.UploadFileProgressHandler() {
                        @Override
                        public void onProgressChanged(final double progress) {
                            // Above 0.99 the upload counts as done and the server is working, so
                            // the spinner shows; at 0.5, for example, the ring fills halfway and
                            // reads 50 %.
                            if (progress > 0.99) {
                                statusTextView.setText(R.string.pl_prcessing);
                                setProgressSpinning(true);
                            } else {
                                setProgressSpinning(false);
                                setProgressPercent(progress);
                            }
                        }
                    });
                } catch (RetrofitError e) {
                    // Network and data loading failures leave processingError null, so the user
                    // sees the generic unknown-error text.
                    processingError = null;
                } catch (DataLoadingException e) {
                    processingError = null;
                } catch (ProcessingException e) {
                    // Only a ProcessingException carries a message shown to the user.
                    processingError = e;
                }
                return null;
            }

            @Override
            public void onPostExecute(EffectRequestResponseJson response) {
                // A null response stands for any failure, since every catch branch ends in return
                // null.
                if(response == null) {
                    statusView.setVisibility(View.GONE);
                    setProgressSpinning(true);
                    String errorMessage = processingError != null ? processingError.getMessage()
                                                                  : getString(R.string.pl_unknow);
                    // The listener finishes this activity when the alert is closed.
                    Util.showErrorAlert(ProcessActivity.this, errorMessage, new Util.FinishOnCloseListener(ProcessActivity.this));
                }
                else {
                    downloadRegularImage(response);
                }
            }
        });
    }

    private void downloadRegularImage(EffectRequestResponseJson response) {
        executeAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {

                // Only the "regular" entry of the response's images is downloaded.
                final EffectRequestResponseSizeJson size = response.getImages().get("regular");
                if (size == null) {
                    // The results cache is cleared in both branches, so old results are removed
                    // even when no regular image is present.
                    ResultActivity.clearResultsCache();
                    // No regular-size image to download: report failure instead of crashing
                    return false;
                } else {
                    ResultActivity.clearResultsCache();
                }

                try {
                    // The image is written to the path ResultActivity.filePathForSize gives for
                    // this size entry.
                    DataLoader.getInstance().loadDataToFile(
                            size.getUrl(),
                            new File(ResultActivity.filePathForSize(size)),
                            new DataLoader.LoadDataCallback() {
                                @Override
                                public void onProgressChanged(final double progress) {
                                    // Each progress update sets the status text and switches the
                                    // ring to percent mode.
                                    statusTextView.setText(R.string.pl_downloading);
                                    setProgressSpinning(false);
                                    setProgressPercent(progress);
                                }
                            } );

                    return true;
                } catch (DataLoadingException e) {
                    return false;
                } catch (FileNotFoundException e) {
                    return false;
                } catch (PlCantCreateFileException e) {
                    return false;
                } catch (PlDataWritingException e) {
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {

                    // Give a loaded ad some time on screen before leaving
                    if (flAdContent.getChildCount() > 0) {
                        // The timer emits on the main thread; the error consumer is empty, and
                        // adding it to disposable lets onDestroy cancel it.
                        disposable.add(Observable.timer(3, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(l -> {
                                    startResultActivityAndFinishThis(response);
                                }, e -> {

                                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
                    } else {
                        startResultActivityAndFinishThis(response);
                    }

                } else {
                    Util.showErrorAlert(ProcessActivity.this, getString(R.string.pl_unknow), new Util.FinishOnCloseListener(ProcessActivity.this));
                }
            }
        });
    }

    private void startResultActivityAndFinishThis(EffectRequestResponseJson response) {
        Intent intent = new Intent(ProcessActivity.this, ResultActivity.class);
        // The response has to implement Parcelable, or this cast throws.
        intent.putExtra("response", (Parcelable) response);

        // Finishing first keeps this activity off the back stack, so Back from the result does not
        // return here.
        finish();
        startActivity(intent);
    }

    private void executeAsyncTask(AsyncTask<Void, Void, ?> task) {
        // The upload task has already finished by the time the download task replaces it, since
        // the download starts from its onPostExecute.
        activeAsyncTask = task;
        task.execute();
    }

    private void setProgressSpinning(boolean spinning) {
        // The percent text is hidden while the ring spins and shown in percent mode.
        percentTextView.setVisibility(spinning ? View.GONE : View.VISIBLE);
        progressBar.setInfiniteMode(spinning);
    }

    private void setProgressPercent(double progress) {
        progressBar.setProgress(progress);

        // The value is truncated, not rounded: 0.756 shows as "75 %".
        percentTextView.setText((int)(progress*100) + " %");
    }

    /**
     * Binds the title, description, call-to-action, media container and root views of the native
     * ad layout to the ad view.
     */
    public class HomeBottomAdAdapter extends NativeAdAdapter {

        public HomeBottomAdAdapter(@NotNull Context context, int adLayoutId) {
            super(context, adLayoutId);
        }

        @Override
        public void setAdViewConvert(@NotNull AdViewHolder viewHolder) {
            getAdView().setTitleView(viewHolder.getView(R.id.tv_ad_title));

            getAdView().setTitleDescView(viewHolder.getView(R.id.tv_ad_title_desc));

            getAdView().setCallActionView(viewHolder.getView(R.id.btn_call_action));

            getAdView().setContentView(viewHolder.rootView);

            getAdView().setMediaViewContent((ViewGroup) viewHolder.getView(R.id.fl_media_view_content));
        }
    }
}

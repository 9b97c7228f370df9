package com.sysalor.photolab.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sysalor.photolab.Iphotolab;
import com.sysalor.photolab.R;
import com.sysalor.photolab.data.ImageCache;

/**
 * The photo lab's screens: portrait on phones, the image cache's folders (under the photo lab's
 * cache folder) before a screen loads a picture, and tasks that, when they fail, offer the
 * user to try again or to leave the screen.
 */
public class BaseActivity extends AppCompatActivity {

    public interface TaskForFailViewCompletion {
        void complete(boolean success);
    }

    public interface TaskForFailView {
        void runWithCompletion(TaskForFailViewCompletion completion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageCache.getInstance().setBasePath(Iphotolab.getPFCacheDir());
    }

    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public void requestPortraitForPhone() {
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void executeWithFailView(final TaskForFailView task) {
        task.runWithCompletion(success -> {
            if (!success && !isFinishing()) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.pl_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.pl_retry, (dialog, which) -> executeWithFailView(task))
                        .setNegativeButton(R.string.pl_close, (dialog, which) -> finish())
                        .show();
            }
        });
    }
}

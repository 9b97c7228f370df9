package com.sysalor.photolab.common;

import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sysalor.photolab.R;

/**
 * The photo lab's screens: portrait on phones, and tasks that, when they fail, offer the user to
 * try again or to leave the screen.
 */
public class BaseActivity extends AppCompatActivity {

    public interface TaskForFailViewCompletion {
        void complete(boolean success);
    }

    public interface TaskForFailView {
        void runWithCompletion(TaskForFailViewCompletion completion);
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

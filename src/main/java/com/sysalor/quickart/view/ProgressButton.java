package com.sysalor.quickart.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickarte.R;

/**
 * A material page's download button: it offers the download, shows its progress in percent, then
 * offers the material's use; a click tells the listener which of these the user asked for.
 */
public class ProgressButton extends AppCompatTextView {
    public interface OnDownloadClickListener {
        void onDownloadClick();

        void onUseClick();

        void onProgressClick();

        void onFailedClick();
    }

    private enum ButtonState { DOWNLOAD, PROGRESS, COMPLETED, FAILED }

    private ButtonState state = ButtonState.DOWNLOAD;
    private OnDownloadClickListener onDownloadClickListener;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> performDownloadClick());
        showDownload();
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        onDownloadClickListener = listener;
    }

    /** Does what a click does in the button's present state. */
    public void performDownloadClick() {
        if (onDownloadClickListener == null) {
            return;
        }
        switch (state) {
            case DOWNLOAD:
                onDownloadClickListener.onDownloadClick();
                break;
            case PROGRESS:
                onDownloadClickListener.onProgressClick();
                break;
            case COMPLETED:
                onDownloadClickListener.onUseClick();
                break;
            default:
                onDownloadClickListener.onFailedClick();
                break;
        }
    }

    /** A progress of 100 ends the download: the button then offers the material's use. */
    public void setProgress(int progress) {
        if (progress >= 100) {
            showCompleted();
            return;
        }
        state = ButtonState.PROGRESS;
        setText(getContext().getString(R.string.materials_downloading, progress));
    }

    public void showDownload() {
        state = ButtonState.DOWNLOAD;
        setText(R.string.materials_download);
    }

    public void showCompleted() {
        state = ButtonState.COMPLETED;
        setText(R.string.materials_use);
    }
}

/*
 * Base for the text editor tabs. It gets the emoticons and color view models scoped to the host
 * activity, inflates the layout each tab names in getLayoutId, and holds the style callback and
 * the text layer that callers set.
 */
package com.sysalor.quickart.ui.fragment.text;

import com.sysalor.quickart.viewmodel.TextColorViewModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.sysalor.quickart.listener.text.TextTemplateListener;
import com.sysalor.quickart.ui.base.BaseFragment;
import com.sysalor.quickart.view.text.TextLayer;
import com.sysalor.quickart.viewmodel.EmoticonsViewModel;

public abstract class TextEditorFunFrament extends BaseFragment {

    public EmoticonsViewModel viewModel;
    public TextColorViewModel colorViewModel;
    public TextTemplateListener styleCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models come from the activity's ViewModelProvider, so every tab in the same
        // activity shares one instance of each.
        viewModel = new ViewModelProvider(getActivity()).get(EmoticonsViewModel.class);
        colorViewModel = new ViewModelProvider(getActivity()).get(TextColorViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public abstract int getLayoutId();

    /** The text layer that the tab edits now (null: none is selected). */
    public TextLayer textLayer;

    /**
     * Only stores the reference; passing null means no layer is selected.
     */
    public void bindTextLayer(TextLayer textLayer) {
        this.textLayer = textLayer;
    }
}

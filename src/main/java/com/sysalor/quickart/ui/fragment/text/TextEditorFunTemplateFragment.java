/*
 * Shows the text templates in a four-column grid and passes a tapped template to
 * styleCallback.onTemplateSelected. The list is read from EmoticonsRepository.getTemplateList on
 * the io scheduler and handed to the adapter on the main thread.
 */
package com.sysalor.quickart.ui.fragment.text;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.quickart.adapter.text.TextTemplateAdapter;
import com.sysalor.quickarte.R;

import com.sysalor.common.view.itemDecoration.GridItemDecoration;
import com.sysalor.quickart.repository.emoticons.EmoticonsRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class TextEditorFunTemplateFragment extends TextEditorFunFrament {

    public TextTemplateAdapter templateAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_template;
    }

    @Override
    public void init() {
        // requireView() throws if the fragment has no view yet, so init must run only after the
        // layout has been inflated.
        RecyclerView rvTemplate = requireView().findViewById(R.id.rv_template);
        rvTemplate.setLayoutManager(new GridLayoutManager(getContext(), 4));
        templateAdapter = new TextTemplateAdapter(R.layout.item_text_template, null);
        // The first argument, 4, matches the span count of the GridLayoutManager above, so the
        // spacing is laid out per column of the same grid.
        rvTemplate.addItemDecoration(new GridItemDecoration(4, (int) getResources().getDimension(com.sysalor.common.R.dimen.x2),false));
        rvTemplate.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (styleCallback != null) {
                // The position comes from the adapter that was clicked, so getItem returns the
                // template shown in the tapped cell.
                styleCallback.onTemplateSelected(templateAdapter.getItem(position));
            }
        });
        // The error consumer does nothing, so if loading fails the grid keeps the empty data it
        // was built with. The Disposable is kept in getDisposables() so the load can be cancelled
        // along with the fragment's other subscriptions.
        getDisposables().add(Observable.fromCallable(EmoticonsRepository::getTemplateList)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> templateAdapter.setNewInstance(list),throwable -> {},Functions.EMPTY_ACTION,Functions.emptyConsumer()));
    }



}

/*
 * Shared setup for a tab's colour row. bind makes the list horizontal, loads the tab's
 * colorViewModel colours off the main thread into the adapter, and on a tap redraws the affected
 * rows and passes the tapped colour to onColor.
 */
package com.sysalor.quickart.ui.fragment.text;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.quickart.adapter.text.TextColorAdapter;
import com.sysalor.quickarte.R;

import java.util.function.IntConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The preset colour row of the background, colour and strike-through tabs: a tap selects and applies a colour. */
final class TextColorRows {
    private TextColorRows() {
    }

    static TextColorAdapter bind(TextEditorFunFrament tab, RecyclerView rvColors, IntConsumer onColor) {
        rvColors.setLayoutManager(new LinearLayoutManager(tab.getContext(), RecyclerView.HORIZONTAL, false));
        TextColorAdapter adapter = new TextColorAdapter(R.layout.item_text_color, null);
        rvColors.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The position findCurrentPosition returns is redrawn together with the tapped one.
            int old = tab.colorViewModel.findCurrentPosition(adapter.getData(), position);
            a.notifyItemChanged(position);
            a.notifyItemChanged(old);
            onColor.accept(adapter.getData().get(position).getColor());
        });
        // Kept in the tab's disposables so the load ends with the tab.
        tab.getDisposables().add(tab.colorViewModel.getColors()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setNewInstance, e -> { }));
        return adapter;
    }
}

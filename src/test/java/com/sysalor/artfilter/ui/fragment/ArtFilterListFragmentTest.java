/*
 * Drives the art filter list fragment inside a bare FragmentActivity against the local material
 * server. It checks that when a later page request fails, the load-more module ends in Fail rather
 * than End. An adapter data observer stops the server as soon as the first page is listed, so the
 * request for the next page finds no server. The test then pumps the main looper until the status
 * settles on Fail or End.
 */
package com.sysalor.artfilter.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.sysalor.artfilter.R;
import com.sysalor.backend.MaterialServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The art filter list pages through the material server's art filters. */
@RunWith(RobolectricTestRunner.class)
public class ArtFilterListFragmentTest {
    /**
     * A class rule, so one server runs for every test of the class and is stopped once after the
     * last of them.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void aLaterPageThatFailsIsMarkedFailedNotEnded() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArtFilterListFragment page = new ArtFilterListFragment();
        // commitNow attaches the fragment synchronously, so requireView and its recycler view
        // exist on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.requireView().findViewById(R.id.recycler_view)).getAdapter();
        // the network drops once the first page is listed, before the list asks for the next
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Runs on the main thread when the adapter reports a whole-data change, as the
                // first page's listing does; every later request to the server then fails.
                server.get().stop();
            }
        });
        BaseLoadMoreModule more = adapter.getLoadMoreModule();
        // Up to 500 rounds of 20 ms, about 10 s. The loop exits on either Fail or End, so an End
        // result still reaches the assertion and fails it plainly.
        for (int i = 0; i < 500 && more.getLoadMoreStatus() != LoadMoreStatus.Fail && more.getLoadMoreStatus() != LoadMoreStatus.End; i++) {
            // Idling runs the main-thread callbacks that deliver the network results, and the real
            // sleep gives the background request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(LoadMoreStatus.Fail, more.getLoadMoreStatus()); // its footer offers a retry
    }
}

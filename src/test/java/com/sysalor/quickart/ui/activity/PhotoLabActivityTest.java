/*
 * Opens the photo lab from home's link and checks its effects lists against the material server
 * that the class rule runs. The first test waits for the first effect's file, taps it, and checks
 * that EffectInfoActivity receives the effect and that the server counts one type-4 report. The
 * favorites tests write the stored JSON first, then check that page 1 lists it, opens it, and
 * keeps one entry after a pause and resume. The last test breaks the base address as soon as the
 * first page is listed, so the next page fails. It then restores the address and retries from the
 * footer.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.util.GotoUtil;
import com.sysalor.net.NetConfig;
import com.sysalor.photolab.activity.effect.EffectInfoActivity;
import com.sysalor.photolab.data.model.EffectsBean;
import com.sysalor.photolab.utils.PhotoLabSpUtil;
import com.sysalor.quickart.adapter.photolab.PhotoLabEffectsAdapter;
import com.sysalor.quickarte.R;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home's photo-lab link opens the photo lab; it lists the effects that the material server offers,
 * and a tap opens the effect's screen with the effect read from its file, reporting the effect's
 * use (4, applied) to the material server through the app's ARouter service.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoLabActivityTest {
    /**
     * As a class rule, the server wraps all tests of the class and is reached through
     * server.get().
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void homesLinkListsTheServersEffectsAndATapOpensTheEffect() throws Exception {
        PhotoLabActivity lab = openFromHome();
        RecyclerView effects = lab.findViewById(R.id.view_pager).findViewById(R.id.rv_photo_lab_effects);
        // the list has bound its first effect and fetched that effect's file (a tap while the list is still writing it finds it empty)
        await(() -> effects.getChildCount() > 0 && ((PhotoLabEffectsAdapter) effects.getAdapter()).getData().get(0).getLocalEffectPath() != null);
        assertEquals("Poster", ((TextView) effects.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        effects.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        await(() -> (started[0] = shadowOf(lab).getNextStartedActivity()) != null);
        assertEquals(EffectInfoActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("poster", started[0].getStringExtra(EffectInfoActivity.EFFECT_KEY));
        EffectsBean effect = (EffectsBean) started[0].getSerializableExtra(EffectInfoActivity.EFFECT_BEAN);
        assertEquals("theme-ai-art-poster", effect.getThemeId());
        // Waits until the server has recorded exactly one type-4 report for this effect's theme.
        await(() -> server.get().analysisCount("theme-ai-art-poster", 4) == 1);
    }

    /** The favorites tab lists what the effect screen saved under "photo_lab_favorite"; a tap opens the effect. */
    @Test
    public void theFavoritesTabListsTheSavedEffectsAndATapOpensOne() throws Exception {
        // The favorites are stored before the lab opens, so the page reads them when it is
        // created.
        PhotoLabSpUtil.setSP("photo_lab_favorite",
                "{\"response\":{\"effects\":[{\"key\":\"mono\",\"title\":\"Mono\",\"icons\":{\"medium\":{\"url\":\"\"}}}]}}");
        PhotoLabActivity lab = openFromHome();
        ViewPager2 pager = lab.findViewById(R.id.view_pager);
        // Switches to page 1 without animation, so the page is created without waiting for a
        // scroll.
        pager.setCurrentItem(1, false);
        await(() -> {
            // ViewPager2's fragment adapter tags its pages "f" plus the item id, so with default
            // ids "f1" is page 1.
            androidx.fragment.app.Fragment page = lab.getSupportFragmentManager().findFragmentByTag("f1");
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_photo_lab_effects);
            return list != null && list.getChildCount() > 0
                    && "Mono".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        });
        RecyclerView favorites = lab.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.rv_photo_lab_effects);
        favorites.getChildAt(0).performClick();
        Intent started = shadowOf(lab).getNextStartedActivity();
        assertEquals(EffectInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mono", started.getStringExtra(EffectInfoActivity.EFFECT_KEY));
    }

    /** Coming back to the favorites tab lists each saved effect once. */
    @Test
    public void theFavoritesTabListsEachEffectOnceAfterComingBack() throws Exception {
        PhotoLabSpUtil.setSP("photo_lab_favorite",
                "{\"response\":{\"effects\":[{\"key\":\"mono\",\"title\":\"Mono\",\"icons\":{\"medium\":{\"url\":\"\"}}}]}}");
        ActivityController<PhotoLabActivity> controller = openFromHomeController();
        ((ViewPager2) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Reads the adapter's data fresh on every call, and gives an empty list while the page or
        // its view is not there yet.
        java.util.function.Supplier<java.util.List<?>> favorites = () -> {
            androidx.fragment.app.Fragment page = controller.get().getSupportFragmentManager().findFragmentByTag("f1");
            return page == null || page.getView() == null ? java.util.Collections.emptyList()
                    : ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.rv_photo_lab_effects)).getAdapter()).getData();
        };
        await(() -> favorites.get().size() > 0);
        // Pausing and resuming runs the page's resume path again, as when coming back from another
        // screen.
        controller.pause().resume(); // back from another screen
        await(() -> favorites.get().size() > 0);
        // Drains the looper for a while longer, so a second load that would duplicate the entry
        // has time to land before the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, favorites.get().size());
    }

    /** A later page of effects that fails is marked failed, and a tap on the footer asks for it again. */
    @Test
    public void aLaterEffectsPageThatFailsIsAskedForAgainFromTheFooter() throws Exception {
        // The controller is built but not yet set up, so the callbacks are registered before any
        // page creates its view. Passing true also covers fragments in child managers.
        ActivityController<PhotoLabActivity> controller = linkFromHome();
        // the network drops once the effects page has listed its first page, before the list asks for the next
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                RecyclerView list = v.findViewById(R.id.rv_photo_lab_effects);
                // onChanged fires when the adapter reports that its whole data changed, such as
                // the first page being listed. From then on every request goes to a port where
                // nothing listens, so the next-page request fails.
                if (list != null && list.getAdapter() instanceof PhotoLabEffectsAdapter) list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        NetConfig.INSTANCE.setBaseUrl("http://127.0.0.1:1/"); // no server answers there
                    }
                });
            }
        }, true);
        RecyclerView effects = controller.setup().get().findViewById(R.id.view_pager).findViewById(R.id.rv_photo_lab_effects);
        BaseLoadMoreModule more = ((PhotoLabEffectsAdapter) effects.getAdapter()).getLoadMoreModule();
        await(() -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
        // Restores the server's real address before the retry.
        NetConfig.INSTANCE.setBaseUrl(server.get().baseUrl()); // the network is back
        // In the Fail state a tap on the load-more footer asks for the page again.
        effects.findViewHolderForAdapterPosition(more.getLoadMoreViewPosition()).itemView.performClick();
        // The server has no second page, so the retry ends the list instead of failing.
        await(() -> more.getLoadMoreStatus() == LoadMoreStatus.End); // the server has no second page
    }

    private static PhotoLabActivity openFromHome() {
        return openFromHomeController().get();
    }

    private static ActivityController<PhotoLabActivity> openFromHomeController() {
        return linkFromHome().setup();
    }

    /**
     * Starts the link from a home activity and checks that the manifest resolves it to
     * PhotoLabActivity, returning the controller before setup.
     */
    private static ActivityController<PhotoLabActivity> linkFromHome() {
        Activity home = Robolectric.buildActivity(BasicActivity.class).setup().get();
        GotoUtil.openActivityByUri(home, "quickart://home.example/photoLabEffects", R.string.device_does_not_support);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoLabActivity.class.getName(), link.resolveActivity(home.getPackageManager()).getClassName());
        return Robolectric.buildActivity(PhotoLabActivity.class, link);
    }

    /**
     * Each round idles first and returns as soon as the condition holds, otherwise sleeps 20 ms.
     * After 500 rounds, about ten seconds, it throws AssertionError.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}

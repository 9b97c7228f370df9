/*
 * Checks the VIP table's rules through the repository singleton. The Suspending interface and the
 * await helper run each suspend call inside runBlocking. The test builds up rows and checks isVip,
 * isAccountHoldStatus and the hold-tip flag after each insert: an empty table is not VIP, and a
 * month row with status 2 still is not. A year row with status 1 and notification 5 makes the user
 * VIP and on hold. Reinserting the same product keeps the stored tip flag while the notification
 * stays 5 and clears it once the notification changes to 4.
 */
package com.sysalor.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;
import com.sysalor.googlepay.db.repository.GooglePayDbRepository;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIP table's rules: one active product makes a VIP; the account-hold tip flag stays only on hold. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayDbRepositoryTest {
    private final GooglePayDbRepository repository = GooglePayDbRepository.Companion.getInstance();

    /** A suspend call of the repository, given its continuation. */
    private interface Suspending {
        /**
         * The raw Continuation type lets Java lambdas hand the coroutine's continuation straight
         * to the repository's suspend functions.
         */
        @SuppressWarnings("rawtypes")
        Object call(Continuation continuation);
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Suspending call) throws InterruptedException {
        // runBlocking returns whatever the suspend call produced; the unchecked cast to T means a
        // wrong type argument only fails where the value is used.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.call(continuation));
    }

    private void insert(String id, int vipStatus, int notificationType, boolean tipShown) throws InterruptedException {
        GooglePayVipInfoBean bean = new GooglePayVipInfoBean();
        bean.setProductId(id);
        // The order id and token are derived from the product id, so reinserting a product writes
        // the same values apart from status, notification and flag.
        bean.setOrderId("order-" + id);
        bean.setPurchaseToken("token-" + id);
        bean.setVipStatus(vipStatus);
        bean.setNotificationType(notificationType);
        bean.setHasShowAccountHoldTips(tipShown);
        await(c -> repository.insertProductInfo(bean, c));
    }

    private boolean tipShown(String id) throws InterruptedException {
        List<GooglePayVipInfoBean> all = await(c -> repository.queryAllVipInfo(c));
        // findFirst().get() throws if no row has this product id, which fails the test at this
        // point.
        return all.stream().filter(b -> b.getProductId().equals(id)).findFirst().get().getHasShowAccountHoldTips();
    }

    @Test
    public void vipAndAccountHoldFollowTheStoredProducts() throws InterruptedException {
        // The explicit <Boolean> type argument gives await a concrete result type to cast to
        // before unboxing into assertFalse.
        assertFalse(GooglePayDbRepositoryTest.<Boolean>await(c -> repository.isVip(c)));
        insert("month", 2, 0, false);
        assertFalse(GooglePayDbRepositoryTest.<Boolean>await(c -> repository.isVip(c)));
        insert("year", 1, 5, true);
        assertTrue(GooglePayDbRepositoryTest.<Boolean>await(c -> repository.isVip(c)));
        assertTrue(GooglePayDbRepositoryTest.<Boolean>await(c -> repository.isAccountHoldStatus(c)));
        // Two distinct product ids give two rows.
        assertEquals(2, GooglePayDbRepositoryTest.<List<GooglePayVipInfoBean>>await(c -> repository.queryAllVipInfo(c)).size());

        // still on hold: the stored flag is carried over; off hold: it is cleared
        insert("year", 1, 5, false);
        assertTrue(tipShown("year"));
        insert("year", 1, 4, true);
        assertFalse(tipShown("year"));
        assertFalse(GooglePayDbRepositoryTest.<Boolean>await(c -> repository.isAccountHoldStatus(c)));
    }
}

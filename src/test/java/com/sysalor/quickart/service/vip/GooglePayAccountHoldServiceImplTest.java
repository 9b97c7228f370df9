/*
 * Checks GooglePayAccountHoldWrap over the purchase table of GooglePayDbRepository. A reported
 * purchase is stored, and verifying against the store's current purchase list deletes rows that
 * the list no longer contains. A row that counts as on hold is taken off hold, and its VIP status
 * changes, when it can't be verified. Every suspend call runs through runBlocking from Java, and
 * the table is emptied before and after each test.
 */
package com.sysalor.quickart.service.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;
import com.sysalor.googlepay.db.repository.GooglePayDbRepository;
import com.sysalor.quickart.service.vip.wrap.GooglePayAccountHoldWrap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's purchase record that GooglePayManager keeps through GooglePayAccountHoldWrap: a
 * reported purchase is kept, one the store no longer lists is dropped, and a purchase that can't be
 * verified (no pay server here) is no longer on hold and no longer VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayAccountHoldServiceImplTest {
    /**
     * Builds a purchase whose order id and token are derived from the product id, with VIP status
     * 1 and the given notification type.
     */
    private static GooglePayVipInfoBean purchase(String productId, int notificationType) {
        GooglePayVipInfoBean bean = new GooglePayVipInfoBean();
        bean.setProductId(productId);
        bean.setOrderId("GPA." + productId);
        bean.setPurchaseTime(1700000000000L);
        bean.setPurchaseToken("token-" + productId);
        bean.setVipStatus(1);
        bean.setNotificationType(notificationType);
        return bean;
    }

    private static List<GooglePayVipInfoBean> stored() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> GooglePayDbRepository.Companion.getInstance().queryAllVipInfo(c));
    }

    private static boolean onHold() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> GooglePayAccountHoldWrap.INSTANCE.isAccountHoldStatus(c));
    }

    /** The table outlives a test (one database a process): each test starts and ends with it empty. */
    @Before
    @After
    public void emptyTheStore() throws Exception {
        // Rows are deleted one by one from a list read first, so the deletes don't change what is
        // being iterated.
        for (GooglePayVipInfoBean bean : stored()) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> GooglePayDbRepository.Companion.getInstance().deleteVip(bean, c));
        }
    }

    @Test
    public void reportedPurchaseIsKeptUntilTheStoreStopsListingIt() throws Exception {
        GooglePayVipInfoBean bought = purchase("vip_month", 0);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> GooglePayAccountHoldWrap.INSTANCE.enjoyPurchaseReport(bought, c));
        assertEquals(1, stored().size());
        assertEquals("GPA.vip_month", stored().get(0).getOrderId());
        assertFalse(onHold());

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                GooglePayAccountHoldWrap.INSTANCE.verifyPurchaseAccountHoldStatus(new ArrayList<>(), c));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void anUnverifiedPurchaseLeavesTheHoldAndVip() throws Exception {
        GooglePayVipInfoBean held = purchase("vip_year", 5);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> GooglePayDbRepository.Companion.getInstance().insertProductInfo(held, c));
        assertTrue(onHold());

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                GooglePayAccountHoldWrap.INSTANCE.verifyPurchaseAccountHoldStatus(
                        new ArrayList<>(Collections.singletonList(held)), c));
        assertFalse(onHold());
        // The failed verification rewrites the row: its VIP status goes from 1 to 2, and it no
        // longer counts as on hold.
        assertEquals(2, stored().get(0).getVipStatus());
    }
}

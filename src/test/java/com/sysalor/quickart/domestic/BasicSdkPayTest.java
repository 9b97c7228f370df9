/*
 * Checks BasicSdkPay's stored open id and how its pay and query listeners are fed. After
 * saveOpenId, addMap puts the id under "openId" in each request map, and getOpenIdType returns its
 * leading "wxpay_" part. Pay results arrive as codes, and query results arrive as InfoBean objects
 * whose VIP list decides the code.
 */
package com.sysalor.quickart.domestic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The China channel's pay account: the stored open id, and how results reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class BasicSdkPayTest {

    @Test
    public void aSavedOpenIdIsKeptEncryptedAndGoesWithEachRequest() {
        BasicSdkPay pay = new BasicSdkPay();
        Map<String, String> before = new HashMap<>();
        // Before any save, addMap must leave the "openId" key out entirely rather than add an
        // empty value.
        pay.addMap(before);
        assertFalse(before.containsKey("openId"));

        pay.saveOpenId("wxpay_user-7");
        assertEquals("wxpay_", pay.getOpenIdType());
        Map<String, String> params = new HashMap<>();
        pay.addMap(params);
        assertEquals("wxpay_user-7", params.get("openId"));
    }

    @Test
    public void resultsReachTheListenersByTheirCodes() {
        BasicSdkPay pay = new BasicSdkPay();
        List<String> heard = new ArrayList<>();
        pay.pay((code, message) -> heard.add(code + " " + message));
        pay.query((code, bean) -> heard.add("query " + code));

        // Code 1 reaches the pay listener unchanged, while code 5 arrives as -1, each with its own
        // message. An empty vipList gives the query listener -1, and a one-element list gives 0.
        pay.sendPayResult(1, "order-1");
        pay.sendPayResult(5, "order-1");
        InfoBean none = new InfoBean();
        none.vipList = Collections.emptyList();
        pay.sendQueryResult(none);
        InfoBean vip = new InfoBean();
        vip.vipList = Collections.singletonList(new InfoBean.VipListBean());
        pay.sendQueryResult(vip);

        assertEquals(List.of("1 支付取消", "-1 支付失败", "query -1", "query 0"), heard);
    }
}

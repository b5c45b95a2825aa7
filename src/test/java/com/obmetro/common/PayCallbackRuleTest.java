/*
 * Checks OkCommonSdk.CommonPayCallBack, the wrapper that sits between a pay flow and the game's
 * OkCallBackEcho. Each test wraps a recording callback through wrap, fires success and fail
 * results at the wrapper in a chosen order, and then reads what the recorder collected. The first
 * test pins that a wrapper forwards one result and drops every later one. The second pins that the
 * order object is passed on only when the game's callback declares OkPayOrderEntity as its type
 * argument.
 */
package com.obmetro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** OkCommonSdk hands the game one pay result, and the order only to a callback typed with it. */
public class PayCallbackRuleTest extends SdkTestCase {

    /**
     * Records both kinds of result in one list, the order itself for success and the string "fail"
     * for failure, so a single list shows how many results arrived and which came first.
     */
    private static class OrderEcho implements OkCallBackEcho<OkPayOrderEntity> {
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(OkPayOrderEntity order) {
            results.add(order);
        }

        @Override
        public void onFail() {
            results.add("fail");
        }
    }

    /**
     * Overrides only onSuccess, so OkCallBackEcho must supply a default onFail for this class to
     * compile.
     */
    private static class StringEcho implements OkCallBackEcho<String> {
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(String value) {
            results.add(value);
        }
    }

    private OkCommonSdk.CommonPayCallBack wrap(OkCallBackEcho<?> game) {
        // CommonPayCallBack is an inner class, so each wrapper is bound to the OkCommonSdk
        // singleton as well as to the game callback and the test activity.
        return OkCommonSdk.getInstance().new CommonPayCallBack(game, activity);
    }

    @Test
    public void onlyTheFirstResultReachesTheGame() {
        OkPayOrderEntity order = new OkPayOrderEntity("10001", "OK1");
        OrderEcho paid = new OrderEcho();
        OkCommonSdk.CommonPayCallBack callback = wrap(paid);
        callback.onSuccess(order);
        // Both calls after the first success must be ignored; the size check of 1 below fails if
        // either one gets through.
        callback.onFail();
        callback.onSuccess(new OkPayOrderEntity("10001", "OK2"));
        assertEquals(1, paid.results.size());
        assertSame(order, paid.results.get(0));

        OrderEcho failed = new OrderEcho();
        // A fresh wrapper is needed here because the first one has already delivered its single
        // result.
        callback = wrap(failed);
        callback.onFail();
        callback.onSuccess(order);
        callback.onFail();
        assertEquals(1, failed.results.size());
        assertEquals("fail", failed.results.get(0));
    }

    @Test
    public void onlyACallbackTypedWithTheOrderGetsIt() {
        OkPayOrderEntity order = new OkPayOrderEntity("10001", "OK1");
        StringEcho other = new StringEcho();
        // The result still reaches the String callback as one null entry, rather than being
        // dropped or cast to a String.
        wrap(other).onSuccess(order);
        assertEquals(1, other.results.size());
        assertNull(other.results.get(0));

        // A raw callback, as the old OkCallback overload passes on, gets null too.
        List<Object> raw = new ArrayList<>();
        wrap(new OkCallBackEcho() {
            @Override
            public void onSuccess(Object value) {
                raw.add(value);
            }
        }).onSuccess(order);
        assertEquals(1, raw.size());
        assertNull(raw.get(0));
    }
}

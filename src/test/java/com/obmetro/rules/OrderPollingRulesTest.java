/*
 * Tests the pay-order poller: orders are stored through OkPayOrderDBHandler, work() polls the
 * order-state endpoint for the stored rows, and delivered orders go to the callback set on the
 * singleton. The stub first answers with a body that is not JSON and then with a state per order.
 * This shows that rows stay until a real answer comes and that only state 2 is delivered.
 */
package com.obmetro.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The order poller: what counts as the server's answer, and which orders it reports delivered. */
public class OrderPollingRulesTest extends SdkTestCase {

    /**
     * Key the stub uses to record order-state queries.
     */
    private static final String STATE_KEY = "api.sdkservice.example/sdk/?ct=extend&ac=orderState";

    /**
     * Success answer echoing the request's uid and cno with the given state.
     */
    private static String state(int state, String uid, String cno) throws Exception {
        return StubServer.ok(new JSONObject().put("state", state).put("uid", uid).put("cno", cno));
    }

    @Test
    public void rowsStayUntilTheServerAnswersAndOnlyPaidOnesAreDelivered() {
        OkPayOrderDBHandler db = new OkPayOrderDBHandler(activity);
        db.insertPayOrder(new OkPayOrderEntity("10001", "OK-PAID"));
        db.insertPayOrder(new OkPayOrderEntity("10001", "OK-UNPAID"));
        AtomicBoolean answering = new AtomicBoolean();
        // Until answering is set the body is "busy", which is not JSON; after that OK-PAID gets
        // state 2 and any other order gets 0.
        server.route(STATE_KEY, r -> !answering.get() ? "busy"
                : state("OK-PAID".equals(r.param("cno")) ? 2 : 0, r.param("uid"), r.param("cno")));
        List<OkPayOrderEntity> delivered = new CopyOnWriteArrayList<>();
        OkPayOrderStatusHandler poller = OkPayOrderStatusHandler.getInstance(activity);
        // The callback is set before work() so that no delivery comes before it; failures are
        // ignored here.
        poller.setOkCallback(new OkCallback<OkPayOrderEntity>() {
            @Override
            public void onSuccess(OkPayOrderEntity order) {
                delivered.add(order);
            }

            @Override
            public void onFail(OkError error) {
            }
        });
        poller.work();

        // Three tries per order and pass: a seventh request means a second pass over both rows.
        await(() -> server.requests(STATE_KEY).size() > 6);
        // Both rows remain and nothing is delivered while the answers are unreadable.
        assertEquals(2, db.getAllPayOrder().size());
        assertTrue(delivered.isEmpty());

        answering.set(true);
        // Both rows leave the table once answered, but only the state-2 order reaches onSuccess.
        await(() -> db.getAllPayOrder().isEmpty());
        assertEquals(1, delivered.size());
        assertEquals("OK-PAID", delivered.get(0).getCno());
    }
}

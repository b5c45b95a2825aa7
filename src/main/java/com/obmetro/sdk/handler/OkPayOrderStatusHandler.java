/*
 * Reports stored pay orders to the server until the local database is empty. work starts a
 * background thread that runs working. working reads every saved order, asks the server for each
 * one's state, deletes those that got an answer, and repeats. An order whose server state is 2 is
 * passed to the callback, so setOkCallback should be called before work.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.os.SystemClock;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.request.OrderStateRequest;
import com.obmetro.sdk.entity.response.PayOrderResponse;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;

import java.util.List;

public class OkPayOrderStatusHandler {

    private OkPayOrderDBHandler mDBHelper;
    private Context mCtx;
    private List<OkPayOrderEntity> mAllPayOrders;
    private volatile boolean isWorking;
    private static volatile OkPayOrderStatusHandler sInstance;
    private OkCallback<OkPayOrderEntity> okCallback;

    private OkPayOrderStatusHandler(Context ctx) {
        mCtx = ctx;
        mDBHelper = new OkPayOrderDBHandler(mCtx);
    }

    /**
     * Double-checked lazy singleton; only the context of the first call is kept and later ones are
     * ignored.
     */
    public static OkPayOrderStatusHandler getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (OkPayOrderStatusHandler.class) {
                if (sInstance == null) {
                    sInstance = new OkPayOrderStatusHandler(ctx);
                }
            }
        }

        return sInstance;
    }


    private boolean isServerResponse(OkPayOrderEntity payOrder) {
        String responseStr = HttpRequestHelper.getInstance().execute(new OrderStateRequest(mCtx, payOrder.getUid(), payOrder.getCno()));
        PayOrderResponse response = new PayOrderResponse(responseStr);
        // Any code other than -1 counts as an answer, so the order is deleted even when its state
        // is not 2 and no callback fires.
        boolean isResponse = response.getCode() != -1;
        if (isResponse) {
            if (response.getOrderState() == 2) {
                okCallback.onSuccess(response.getPayResult());
            }
        }
        return isResponse;
    }


    final synchronized void working() {
        OkLogger.d("OkPayOrderStatusHandler working() called");

        if (isWorking) {
            OkLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }

        isWorking = true;
        // The first pass starts after a 10-second wait, with the lock held.
        SystemClock.sleep(10 * 1000);

        while (true) {
            mAllPayOrders = mDBHelper.getAllPayOrder();
            if (mAllPayOrders != null && mAllPayOrders.size() >= 1) {
                OkLogger.d("some pay orders in the db, so notify sdk server");
                boolean isSleep = false;
                // Example: with three orders and the server answering two, those two are deleted,
                // the loop sleeps 60 seconds, and the next pass sees one order.
                for (OkPayOrderEntity payOrder : mAllPayOrders) {
                    if (isServerResponse(payOrder)) {
                        // if sdk server responses, then delete the recorder.
                        // need not to sleep.
                        mDBHelper.deletePayOrder(payOrder);
                    } else {
                        // sdk server doesn't respond. so sleep later ...
                        isSleep = true;
                    }
                }

                // if one of requests doesn't response, then sleep to request later...
                if (isSleep) {
                    SystemClock.sleep(60 * 1000);
                }
            } else {
                OkLogger.d("no pay order in the db, so stop");
                break;
            }
        }

        isWorking = false;
    }

    public void setOkCallback(OkCallback<OkPayOrderEntity> okCallback) {
        this.okCallback = okCallback;
    }

    public void work() {
        // Because working is synchronized and checks the flag too, a second call that slips past
        // this check only blocks until the first run ends, then runs a new pass.
        if (isWorking) {
            OkLogger.d("OkPayOrderStatusHandler is working");
            return;
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                working();
            }
        });

        thread.start();
    }

}

/*
 * Runs one HTTP request per model object off the main thread and brings the reply back to the UI
 * thread for parsing. Building any subclass submits its request at once, so callers never call
 * execute themselves. The background call fetches the reply string and deliverResult posts it to
 * the UI thread. There parseResponse builds a response object that is given this model, and
 * onSuccess and onError forward to the presenter when one was supplied.
 */
package com.obmetro.sdk.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;
import com.obmetro.sdk.utils.helper.Holder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseModel2 implements BaseModel {
    protected BaseRequest request;
    protected BasePresenter presenter;
    protected Future task;
    /**
     * Static and single-threaded, so requests from every model run one at a time in submission
     * order, and a slow request delays all later ones.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public BaseModel2(BasePresenter presenter, BaseRequest request) {
        this.presenter = presenter;
        this.request = request;
        execute();
    }

    public BaseModel2(BaseRequest request) {
        this.request = request;
        execute();
    }

    /**
     * Runs on Holder's activity, or on the main looper before one is held. A reply that is no JSON
     * object ("" or "Exception:..." on a transport failure) reaches onError as a network error
     * (-3000), as does one that BaseResponseData fails to parse; an exception that escapes
     * parseResponse is only printed.
     */
    final void deliverResult(final String data) {
        Runnable parse = new Runnable() {
            @Override
            public void run() {
                try {
                    if (data == null || !data.trim().startsWith("{")) {
                        // A cancelled task has already been reported as cancelled.
                        if (task == null || !task.isCancelled()) {
                            onError(new OkError(-3000, "网络异常"));
                        }
                        return;
                    }
                    parseResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Activity activity = Holder.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(parse);
        } else {
            new Handler(Looper.getMainLooper()).post(parse);
        }
    }

    private Callable newCallable() {
        return new Callable() {
            @Override
            public Object call() {
                String result = HttpRequestHelper.getInstance().execute(request);
                deliverResult(result);
                return true;
            }
        };
    }

    /**
     * 将请求加入到线程池执行
     */
    @Override
    public void execute() {
        // Replaces any earlier future, so a second execute sends the request again and only the
        // newest can be cancelled.
        task = executor.submit(newCallable());
    }

    @Override
    public boolean cancel() {
        // Safe from a null task because the constructor always executes; returns false once the
        // request has finished.
        return task.cancel(true);
    }

    @Override
    public boolean isRunning() {
        // Turns false as soon as the background call returns, which is after the reply is posted
        // but can be before parseResponse has run.
        return task != null && !task.isDone();
    }

    @Override
    public void onError(OkError error) {
        // Models built with the request-only constructor have no presenter, so their results stop
        // here unless a subclass overrides the callback.
        if (presenter != null)
            presenter.onModelFail(error);
    }

    @Override
    public void onSuccess(BaseResponseData data) {
        if (null != presenter) {
            presenter.onModelSuccess(data);
        }
    }

    // 用于解析数据
    protected abstract void parseResponse(String result);
}

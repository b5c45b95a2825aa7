package com.obmetro.sdk.present;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obmetro.sdk.dialog.OkLoadingView;
import com.obmetro.sdk.view.OkBaseView;

/**
 * The content of a dialog that a presenter drives. The owning dialog calls onCreate once its
 * fields are set (the constructor does not build the view) and onDestroy when it goes away.
 */
public abstract class BaseLayout implements OkBaseView, View.OnClickListener {

    protected Activity mGameAct;
    protected Context mCtx;

    private OkLoadingView mLoadingView;

    public BaseLayout(Activity activity) {
        mGameAct = activity;
        mCtx = activity;
    }

    /** Builds the view, then attaches the presenter. */
    public void onCreate() {
        initView();
        initPresenter();
    }

    public void onDestroy() {
        saveState();
        dismissLoading();
    }

    protected abstract void initView();

    protected abstract void initPresenter();

    /** The user cancelled the loading spinner with the back key. */
    protected abstract void onLoadingDialogCancel();

    protected abstract void saveState();

    protected abstract void restoreState();

    @Override
    public void showLoading() {
        if (mGameAct.isFinishing()) {
            return;
        }
        if (mLoadingView == null) {
            mLoadingView = OkLoadingView.create(mGameAct, dialog -> onLoadingDialogCancel());
        }
        if (!mLoadingView.isShowing()) {
            mLoadingView.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }
}

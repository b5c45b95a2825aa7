/*
 * Runs three requests, query, submit and report, each through its own model that reports back to
 * this presenter. The single taskCode field is set by whichever start method ran last and tags
 * every success or error sent to the view, so overlapping tasks are reported under the latest
 * code. cancelTask cancels by code and sends USER_CANCEL_ERROR only when the model's cancel
 * returned true.
 */
package com.obmetro.sdk.present;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.HasNewMessageRequest;
import com.obmetro.sdk.entity.request.MessageDetailRequest;
import com.obmetro.sdk.entity.request.MessageListRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.RoleQueryModel;
import com.obmetro.sdk.model.RoleReportModel;
import com.obmetro.sdk.model.RoleSubmitModel;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 用来处理消息列表的获取和消息的查看的类
 */
public class RoleDataPresenter implements BasePresenter{


    private Context context;
    private OkBaseView view;

    //查看消息的请求对象
    private BaseModel queryTask;

    //获取消息列表的请求对象
    private BaseModel submitTask;

    //查看到消息之后需要发起的上报请求对象
    private BaseModel reportTask;

    private int taskCode;
    //查询任务，包括查询的消息
    public static final int TASK_QUERY = 6000;

    //获取消息列表
    public static final int TASK_SUBMIT = 6001;

    //消息弹出后的上报
    public static final int TASK_REPORT = 6002;

    public RoleDataPresenter(Context context) {
        this.context = context;
    }

    //请求后台，查看是否有新的消息需要弹出
    public void startQuery(String uid) {
        taskCode = TASK_QUERY;
        HasNewMessageRequest requestData = new HasNewMessageRequest(context,uid);
        // Keeping the model lets cancelTask(TASK_QUERY) reach it; a second startQuery replaces the
        // reference, so only the newest query can be cancelled.
        queryTask = new RoleQueryModel(this,requestData);
    }


    //将别点中的消息id上报给服务器
    public void startReport(String message_id,int message_type,int message_model){
        this.taskCode = TASK_REPORT;
        // Type and model are sent as their decimal text, for example message_type 2 becomes "2".
        MessageDetailRequest requestData = new MessageDetailRequest(context,message_id,String.valueOf(message_type),String.valueOf(message_model));
        reportTask = new RoleReportModel(this,requestData);
    }
    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }


    public void startSubmit(String userid){
        this.taskCode = TASK_SUBMIT;
        MessageListRequest requestData = new MessageListRequest(context,userid);
        submitTask = new RoleSubmitModel(this,requestData);
    }

    @Override
    public void detachView(OkBaseView view) {
        // Detaching clears whatever view is held, whichever view argument is passed.
        if (null != this.view) {
            this.view = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return (this.view != null);
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        if (isViewAttached()) {
            view.onPresentSuccess(taskCode, data);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        if (isViewAttached()) {
            view.onPresentError(taskCode, error);
        }
    }

    @Override
    public void cancelTask(int taskCode) {
        boolean isWorking = false;
        // Codes other than the three task constants match no case, so isWorking stays false and
        // nothing is reported.
        switch (taskCode) {
            case TASK_QUERY:
                if (null != queryTask) {
                    isWorking = queryTask.cancel();
                }
                break;
            case TASK_SUBMIT:
                if (null != submitTask) {
                    isWorking = submitTask.cancel();
                }
                break;
            case TASK_REPORT:
                if (null != reportTask) {
                    isWorking = reportTask.cancel();
                }
                break;
        }

        // 强制停止网络请求数据情况
        if (isViewAttached() && isWorking) {
            view.onPresentError(taskCode, OkConstants.USER_CANCEL_ERROR);
        }
    }
}

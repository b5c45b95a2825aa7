/*
 * Shows the user's messages as a list of titles and opens one in an alert. The constructor
 * requests the list for the cached user id, and the reply fills two lists in step: message objects
 * here and titles in the adapter. A tap keeps that message's title and reports its id, type and
 * model. The reply's content then appears under that title. Both replies arrive in
 * onPresentSuccess and are told apart by RoleDataPresenter's task codes.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.RoleDataPresenter;
import com.obmetro.sdk.utils.DialogUtil;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.OkBaseView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's messages: the list comes from RoleDataPresenter.startSubmit, and tapping one reports
 * it with startReport, whose reply holds the content shown.
 */
public class OkMessageListDialog extends Dialog implements OkBaseView, AdapterView.OnItemClickListener {

    private Activity activity;
    private RoleDataPresenter presenter;
    private ListView listView;
    /**
     * Kept in the same order as the adapter's titles, so a list position indexes this list
     * directly.
     */
    private List<JSONObject> messages = new ArrayList<>();
    /**
     * Title of the last tapped message, needed because the report reply carries only the content.
     */
    private String openedTitle;

    public OkMessageListDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.activity = activity;
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_user_center_message_list_layout"));
        setContentView(view);

        ResourceUtils.findViewByName(view, "user_center_news_list_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) ResourceUtils.findViewByName(view, "user_center_news_list_view");
        listView.setOnItemClickListener(this);

        presenter = new RoleDataPresenter(activity);
        presenter.attachView(this);
        // The list is requested as soon as the dialog is constructed, not when it is shown.
        presenter.startSubmit(DataCacheHandler.getUserId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject message = messages.get(position);
        openedTitle = message.optString("title");
        // A missing message_id is sent as "0", since optInt falls back to 0.
        presenter.startReport(String.valueOf(message.optInt("message_id")), message.optInt("message_type"),
                message.optInt("message_model"));
    }

    private void showList(JSONArray list) {
        messages.clear();
        List<String> titles = new ArrayList<>();
        // A null list gives an empty adapter. Entries that are not objects are skipped for both
        // lists, so positions stay aligned.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject message = list.optJSONObject(i);
            if (message != null) {
                messages.add(message);
                titles.add(message.optString("title"));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(activity,
                ResourceUtils.getLayoutId(activity, "ok_user_center_message_item"), titles));
    }

    private void showContent(String content) {
        HashMap<String, Object> configs = new HashMap<>(3);
        configs.put("alertTitle", openedTitle);
        configs.put("alertMessage", content);
        configs.put("blockCancel", true);
        // Both button listeners are empty, so neither alert button starts any further work here.
        DialogUtil.showAlertDialog(activity, configs, new DialogUtil.AlertDialogClickListener() {
            @Override
            public void onDialogPositiveClicked(View dialog) {
            }

            @Override
            public void onDialogCancelClicked(View dialog) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView(this);
    }

    /**
     * No spinner is shown for either request.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseResponseData data) {
        // A reply without a data JSON is ignored for both tasks.
        JSONObject json = data.getDataJSON();
        if (json == null) {
            return;
        }
        if (requestCode == RoleDataPresenter.TASK_SUBMIT) {
            showList(json.optJSONArray("list"));
        } else if (requestCode == RoleDataPresenter.TASK_REPORT) {
            showContent(json.optString("content"));
        }
    }

    @Override
    public void onPresentError(int requestCode, OkError error) {
        // Errors from either task get the same tip, and the list stays as it is.
        OkErrorTip.show(activity, error);
    }
}

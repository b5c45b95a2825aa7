/*
 * Shows the rebate center and keeps it current against the shared rebate info held by
 * RebateManager. The constructor fills the balance and total from that info, show() asks the
 * server for the item list, and the adapter draws each row and sends a tap on a claimable row to
 * claim(). A successful claim or exchange writes the new total money into the shared info as the
 * balance, then re-reads it into the label; a claim also reloads the list. The rules and share
 * buttons each fetch their content first and then open a dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.rebate.RebateItem;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.rebate.request.RebateInfoResponse;
import com.obmetro.sdk.entity.rebate.response.RebateExchangeResponse;
import com.obmetro.sdk.entity.rebate.response.RebateListResponse;
import com.obmetro.sdk.entity.response.ResponseNotice;
import com.obmetro.sdk.entity.response.ResponseRebateDownload;
import com.obmetro.sdk.present.rebate.RebateDataPresent;
import com.obmetro.sdk.present.rebate.RebateListPresent;
import com.obmetro.sdk.present.rebate.RebateOrderPresent;
import com.obmetro.sdk.present.rebate.RebateSummaryPresent;
import com.obmetro.sdk.utils.DialogUtil;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rebate center: balance from the rebate info, the list of rebate items (claim the ones that can
 * be claimed), exchange of the balance, the rules and the share link.
 */
public class OkRebateCenterDialog extends Dialog implements View.OnClickListener {

    /**
     * The activity passed to super, reused for resource lookups, presenters, messages and the
     * child dialogs.
     */
    private Activity activity;
    /**
     * Created with the dialog and bound to the list view in the constructor; it starts empty and
     * is refilled by each successful list load.
     */
    private RebateAdapter adapter = new RebateAdapter();

    public OkRebateCenterDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.activity = activity;
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_rb_center"));
        setContentView(view);

        // Read once here; a null info leaves both labels as the layout set them, while the list
        // still loads in show().
        RebateInfoResponse info = RebateManager.getInstance().getRebateInfo();
        if (info != null) {
            ((TextView) ResourceUtils.findViewByName(view, "ok_rb_rebate_count")).setText(info.getBalance());
            ((TextView) ResourceUtils.findViewByName(view, "ok_rb_rebate_total_count")).setText(info.getDisplayTotalGainedMoney());
        }
        ((ListView) ResourceUtils.findViewByName(view, "ok_rb_rebate_list_view")).setAdapter(adapter);
        // All four buttons share onClick, which tells them apart by resource id.
        ResourceUtils.findViewByName(view, "ok_rb_rebate_center_close").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "id_rb_privated_rebate_exchange").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "ok_rb_rebate_privated_rule").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "ok_rb_rebate_share").setOnClickListener(this);
    }

    @Override
    public void show() {
        // Each show, including a later re-show of the same dialog, requests the list again after
        // the window is up.
        super.show();
        loadList();
    }

    /**
     * Asks for the list of the first activity type in the rebate info; without one, act_type is
     * left out and the server picks.
     */
    private void loadList() {
        String actType = null;
        RebateInfoResponse info = RebateManager.getInstance().getRebateInfo();
        // The null and empty checks keep get(0) from failing; e.g. a type list of [3, 5] sends act
        // type "3" and ignores 5.
        if (info != null && info.getTypeList() != null && !info.getTypeList().isEmpty()) {
            actType = String.valueOf(info.getTypeList().get(0));
        }
        new RebateDataPresent(activity, actType, new OkCallBackEcho<RebateListResponse>() {
            @Override
            public void onSuccess(RebateListResponse data) {
                // Replaces the whole list; a null list from the response becomes an empty one
                // inside setItems.
                adapter.setItems(data.getRebateItems());
            }

            // A failed load keeps whatever rows were shown before.
            @Override
            public void onFail() {
            }
        });
    }

    private void claim(RebateItem item) {
        // Sends the tapped item's act type and id; the row's button is only enabled for status 1.
        new RebateOrderPresent(activity, item.getActType(), item.getId(), new OkCallBackEcho<RebateExchangeResponse>() {
            @Override
            public void onSuccess(RebateExchangeResponse data) {
                MessageUtils.showMessage(activity, "领取成功");
                RebateInfoResponse info = RebateManager.getInstance().getRebateInfo();
                if (info != null) {
                    // The response's total money becomes the balance in the shared info, so the
                    // exchange dialog and later readers see it too; a null info skips this and the
                    // label keeps its text.
                    info.setBalance(data.getTotalMoney());
                }
                showBalance();
                // Reloading lets the server's new status for the claimed item redraw its button.
                loadList();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /** The balance label shows the rebate info's balance, which claims and exchanges keep current. */
    private void showBalance() {
        // Looks the label up through the dialog each time rather than keeping a reference from the
        // constructor.
        RebateInfoResponse info = RebateManager.getInstance().getRebateInfo();
        if (info != null) {
            ((TextView) findViewById(ResourceUtils.getId(activity, "ok_rb_rebate_count"))).setText(info.getBalance());
        }
    }

    private void showRules() {
        new RebateSummaryPresent(activity, new OkCallBackEcho<ResponseNotice>() {
            @Override
            public void onSuccess(ResponseNotice data) {
                // The alert takes its title, message and blockCancel flag from this map, sized for
                // those three entries.
                HashMap<String, Object> configs = new HashMap<>(3);
                configs.put("alertTitle", "返利规则");
                configs.put("alertMessage", data.getContent());
                configs.put("blockCancel", true);
                // Both buttons do nothing extra, so the alert only shows the rules text.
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
            public void onFail() {
            }
        });
    }

    private void share() {
        new RebateListPresent(activity, new OkCallBackEcho<ResponseRebateDownload>() {
            @Override
            public void onSuccess(ResponseRebateDownload data) {
                // The share dialog gets the response's URL as is and opens over this one.
                new OkRebateShareDialog(activity, data.getUrl()).show();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(activity, "ok_rb_rebate_center_close")) {
            // Closing only dismisses; the shared rebate info stays as it is.
            dismiss();
        } else if (id == ResourceUtils.getId(activity, "id_rb_privated_rebate_exchange")) {
            OkRebateExchangeDialog exchange = new OkRebateExchangeDialog(activity);
            // The exchange dialog writes the new balance into the shared info before dismissing,
            // so this listener redraws the label on any close, whether an exchange happened or
            // not.
            exchange.setOnDismissListener(dialog -> showBalance());
            exchange.show();
        } else if (id == ResourceUtils.getId(activity, "ok_rb_rebate_privated_rule")) {
            showRules();
        } else if (id == ResourceUtils.getId(activity, "ok_rb_rebate_share")) {
            share();
        }
    }

    /**
     * Rows of ok_rb_item_rebate. The button shows the item's status: 0 not done, 1 claim, 2
     * claimed; only 1 can be tapped.
     */
    private class RebateAdapter extends BaseAdapter {

        /**
         * Never null: setItems swaps null for an empty list, so getCount is 0 when there is no
         * data.
         */
        private List<RebateItem> items = new ArrayList<>();

        void setItems(List<RebateItem> items) {
            this.items = items == null ? new ArrayList<RebateItem>() : items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; rows are not tracked by item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused as is, so every text, background and listener below is set
            // again on each bind.
            if (row == null) {
                row = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_rb_item_rebate"));
            }
            final RebateItem item = items.get(position);
            ((TextView) ResourceUtils.findViewByName(row, "ok_rb_item_rebate_condition_desc")).setText(item.getDesc());
            ((TextView) ResourceUtils.findViewByName(row, "ok_rb_item_rebate_money")).setText(item.getMoney());
            TextView btn = (TextView) ResourceUtils.findViewByName(row, "ok_rb_item_rebate_btn");
            String background;
            // Any status other than 1 or 2, not only 0, falls to the not-done branch; e.g. status
            // 3 shows 未完成.
            if (item.getStatus() == 1) {
                btn.setText("领取");
                background = "ok_rb_item_rebate_action_receviceing_bg";
            } else if (item.getStatus() == 2) {
                btn.setText("已领取");
                background = "ok_rb_item_rebate_action_done_bg";
            } else {
                btn.setText("未完成");
                background = "ok_rb_item_rebate_action_not_complete_bg";
            }
            btn.setBackgroundResource(ResourceUtils.getDrawable(activity, background));
            // Only status 1 enables the button, so the listener set below on every row fires only
            // for claimable items.
            btn.setEnabled(item.getStatus() == 1);
            // A new listener per bind captures this position's item, so a recycled row never
            // claims the item it showed before.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claim(item);
                }
            });
            return row;
        }
    }
}

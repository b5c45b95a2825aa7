/*
 * Builds the floating button over the game's activity: a small view that expands into a menu view,
 * with both added to the decor view at the same spot. The four static fields are shared state:
 * show() replaces the two views, removeFloatView() clears them together with the cached total pay,
 * and updateTotalPay() fills the total pay that the user center and customer service read. show()
 * and openUserCenter() each start a ProfileModel request. A menu tap collapses the menu, then
 * opens the user center, customer service, rebate center or message list.
 */
package com.obmetro.sdk.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmetro.sdk.dialog.OkMessageListDialog;
import com.obmetro.sdk.dialog.OkRebateCenterDialog;
import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.request.UserDetailRequest;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.login.ProfileModel;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtils;

/**
 * The floating button over the game's activity, its menu, the user center and customer service.
 * The float lives in the activity's decor view, so it needs no overlay permission.
 */
public class NotificationHelper {

    /**
     * The collapsed float; it is null when no float is shown.
     */
    private static View smallView;
    /**
     * The expanded menu; it starts GONE, and setExpanded shows it in place of smallView.
     */
    private static View bigView;
    /**
     * The last user center opened, kept so that a total pay arriving later can update it while it
     * shows.
     */
    private static OkUserCenterDialog userCenterDialog;
    /**
     * Null until a total pay arrives, and null again after removeFloatView.
     */
    private static String totalPay;

    private NotificationHelper() {
    }

    /**
     * Adds the floating button (after login) and fetches the total pay for customer service and
     * the user center. A float already shown is replaced.
     */
    public static void show(final Activity activity) {
        // Any earlier float is removed first, so repeated calls do not stack two buttons in the
        // decor.
        removeFloatView(activity);
        OkLogger.d("NotificationHelper show float");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        smallView = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_floating_window_small_view"));
        ImageView icon = (ImageView) ResourceUtils.findViewByName(smallView, "floating_small_vip");
        // The icon's drawable name comes from the cached response data, so that data must be
        // present before show().
        icon.setImageResource(ResourceUtils.getDrawable(activity, DataCacheHandler.getResponseData().getIconName()));

        bigView = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_floating_window_big_view"));
        bigView.setVisibility(View.GONE);
        View rebate = ResourceUtils.findViewByName(bigView, "floating_big_rb_open");
        // The rebate entry shows only when the OK_REBATE_ENABLE meta-data switch is on.
        rebate.setVisibility(MetadataHelper.isRebateEnable(activity) ? View.VISIBLE : View.GONE);

        smallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(true);
            }
        });
        // One listener serves every menu item: it collapses the menu, then matches the view id by
        // resource name. The back item matches no branch, so it only collapses.
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                int id = v.getId();
                if (id == ResourceUtils.getId(activity, "floating_big_user_center")) {
                    openUserCenter(activity);
                } else if (id == ResourceUtils.getId(activity, "floating_big_customer_service")) {
                    openCustomerService(activity);
                } else if (id == ResourceUtils.getId(activity, "floating_big_rb_open")) {
                    new OkRebateCenterDialog(activity).show();
                } else if (id == ResourceUtils.getId(activity, "floating_big_new_msg_iv")) {
                    new OkMessageListDialog(activity).show();
                }
            }
        };
        ResourceUtils.findViewByName(bigView, "floating_big_icon_back").setOnClickListener(itemListener);
        ResourceUtils.findViewByName(bigView, "floating_big_user_center").setOnClickListener(itemListener);
        ResourceUtils.findViewByName(bigView, "floating_big_customer_service").setOnClickListener(itemListener);
        rebate.setOnClickListener(itemListener);
        ResourceUtils.findViewByName(bigView, "floating_big_new_msg_iv").setOnClickListener(itemListener);

        // Both views get the same start and vertical-center params, so only their visibility
        // decides which one shows.
        decor.addView(smallView, floatParams());
        decor.addView(bigView, floatParams());

        new ProfileModel(new UserDetailRequest(activity));
    }

    private static FrameLayout.LayoutParams floatParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    private static void setExpanded(boolean expanded) {
        // Taps that arrive after removeFloatView has nulled the views do nothing.
        if (smallView == null || bigView == null) {
            return;
        }
        smallView.setVisibility(expanded ? View.GONE : View.VISIBLE);
        bigView.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the float (logout); the cached total pay belongs to the old user and goes too.
     */
    public static void removeFloatView(Context context) {
        // Each view is detached from its current parent, whichever activity that parent belongs
        // to.
        removeFromParent(smallView);
        removeFromParent(bigView);
        smallView = null;
        bigView = null;
        totalPay = null;
    }

    private static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Opens the user center and fetches the total pay it shows.
     */
    public static void openUserCenter(Activity activity) {
        // A new dialog is built each time and replaces the stored reference; it shows the cached
        // total pay, which may be null, until the fetch below updates it.
        userCenterDialog = new OkUserCenterDialog(activity);
        userCenterDialog.setTotalPay(totalPay);
        userCenterDialog.show();
        new ProfileModel(new UserDetailRequest(activity));
    }

    public static void openCustomerService(Activity activity) {
        // Passes the cached total pay, which is null when none has arrived yet.
        OkQiyuSdk.getInstance().showCustomerServiceWindow(activity, totalPay);
    }

    /**
     * A customer-service notification was tapped: open customer service.
     */
    public static void handleNotification(Activity activity) {
        openCustomerService(activity);
    }

    /**
     * Caches the total pay (from ProfileModel) and shows it in the open user center.
     */
    public static void updateTotalPay(Activity activity, String totalPay) {
        NotificationHelper.totalPay = totalPay;
        // The pay is cached even when no user center is open, and a dialog that is not showing is
        // left untouched.
        if (userCenterDialog != null && userCenterDialog.isShowing()) {
            userCenterDialog.setTotalPay(totalPay);
        }
    }
}

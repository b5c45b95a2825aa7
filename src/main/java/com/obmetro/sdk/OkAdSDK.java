/*
 * Plays video ads from a local cache. init fetches the ad configuration through AdPresenter; on
 * success it stores the AdResponse and creates an HttpProxyCacheServer. After that, each adInfo
 * string is parsed by that AdResponse into an AdItem. loadAd downloads the video through the proxy
 * on a background thread, isAdReady asks the proxy whether the video is fully cached, and showAd
 * plays it through the proxy URL in a VideoAdDialog. Events go to OkAdDot as strings starting with
 * AD_STATE_PREFIX. Until init succeeds, loadAd does nothing, isAdReady returns false and showAd
 * fails.
 */
package com.obmetro.sdk;

import android.app.Activity;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.HttpUrlSource;
import com.danikula.videocache.ProxyCacheException;
import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.ad.dialog.VideoAdDialog;
import com.obmetro.sdk.ad.present.AdPresenter;
import com.obmetro.sdk.ad.response.AdResponse;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.OkLogger;

public class OkAdSDK {

    /**
     * Every tracking string sent through adDot starts with this prefix, followed by an event key
     * such as initSuccess, showAdOk or gameAd.
     */
    public static final String AD_STATE_PREFIX = "OkAdSDK&ad_state=";
    private final String TAG = "OkAdSDK";
    HttpProxyCacheServer proxyServer;
    AdResponse adResponse;
    OkAdDot adDot;

    private void log(String msg) {
        OkLogger.d(TAG + " : " + msg);
    }

    private boolean isInitialized() {
        // Both fields are assigned only in the init success callback, so this is true only after
        // at least one successful init.
        return proxyServer != null && adResponse != null;
    }

    public void init(Activity activity, OkCallBackEcho<Void> okInitCallBack) {
        initAdModule(activity, okInitCallBack);
    }

    public boolean isAdReady(String adInfo) {
        if (!isInitialized()) return false;
        AdItem adItem = adResponse.parseBody(adInfo);
        String videoUrl = adItem.getUrl();
        // Ready means the proxy holds the whole video; a partly downloaded file counts as not
        // ready.
        return proxyServer.isCached(videoUrl);
    }

    public void loadAd(String adInfo) {
        if (!isInitialized()) {
            return;
        }
        AdItem adItem = adResponse.parseBody(adInfo);
        cacheVideo(adItem);
    }

    public void logAd(String adInfo) {
        if (adDot == null) {
            OkLogger.e("logAd Fail" + adInfo);
        } else {
            // adInfo is appended as-is; for example, adInfo "a=1" sends
            // "OkAdSDK&ad_state=gameAd&a=1".
            adDot.executeTask(AD_STATE_PREFIX + "gameAd&" + adInfo);
        }
    }

    public void showAd(final Activity activity, String adInfo, OkCallBackEcho<String> callback) {
        log("showAd is call ");
        if (isInitialized()) {
            AdItem adItem = adResponse.parseBody(adInfo);
            // The showAdOk event carries the item's ad id and node and is sent before the dialog
            // opens, so it is recorded even if playback fails later.
            adDot.executeTask(AD_STATE_PREFIX + "showAdOk&ad_adid=" + adItem.getAdId() + "&ad_node=" + adItem.getNode());
            showAdDialog(activity, adItem, callback);
        } else {
            // The not-initialised message goes to onFailed and is also shown as a toast.
            log("还没初始化成功，showAd不能调用");
            if (callback != null)
                callback.onFailed("还没初始化成功，showAd不能调用");
            MessageUtils.showMessage(activity, "还没初始化成功，showAd不能调用");
        }
    }

    private void showAdDialog(Activity activity, AdItem item, OkCallBackEcho<String> callback) {
        log("开始播放视频: " + item);
        // Playing through the proxy URL means a video cached by loadAd is read locally, while an
        // uncached one is fetched during playback.
        new VideoAdDialog(activity, proxyServer.getProxyUrl(item.getUrl()), item, adDot, callback).play();
    }

    private void initAdModule(Activity activity, OkCallBackEcho<Void> okInitCallBack) {
        // Replaced on every init call and created before the request, so logAd can report during
        // and after a failed init.
        adDot = new OkAdDot(activity, true);
        log("OkAdSDK init is call");
        new AdPresenter(activity, new OkCallBackEcho<AdResponse>() {
            @Override
            public void onFail() {
                log("OkAdSDK init onFail");
                // okInitCallBack is used without a null check on both paths, so callers must pass
                // a callback.
                okInitCallBack.onFail();
            }

            @Override
            public void onSuccess(AdResponse adResponse) {
                // The proxy server is kept across repeated init calls. adResponse is replaced by
                // the newest response.
                if (proxyServer == null) {
                    proxyServer = new HttpProxyCacheServer(activity);
                }
                OkAdSDK.this.adResponse = adResponse;
                log("OkAdSDK init onSuccess");
                adDot.executeTask(AD_STATE_PREFIX + "initSuccess");
                okInitCallBack.onSuccess(null);
            }
        });
    }

    private void cacheVideo(AdItem item) {
        log("cacheVideo is call ");
        log("开始缓存视频: " + item);
        String videoUrl = item.getUrl();
        String proxyUrl = proxyServer.getProxyUrl(videoUrl);
        boolean fullyCached = proxyServer.isCached(videoUrl);
        // A fully cached video starts no thread; otherwise each loadAd call for that video starts
        // its own download thread.
        if (!fullyCached) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reading the whole stream through the proxy makes it store the video
                    HttpUrlSource httpUrlSource = new HttpUrlSource(proxyUrl);
                    try {
                        httpUrlSource.open(0);
                        // The bytes read are discarded and the loop stops at -1 (end of stream);
                        // an exception only prints a stack trace, so a failed download leaves the
                        // video not ready.
                        byte[] buff = new byte[1024];
                        while (httpUrlSource.read(buff) != -1) ;
                    } catch (ProxyCacheException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Closing in finally releases the connection whether the read finished
                            // or threw.
                            httpUrlSource.close();
                        } catch (ProxyCacheException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
}

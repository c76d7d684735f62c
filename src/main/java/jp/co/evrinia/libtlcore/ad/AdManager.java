/*
 * A static facade that the native game side calls to drive three ad kinds: an AdMob banner, an
 * AdMob interstitial and a rewarded video. Every view and SDK call is posted to the UI thread
 * through Cocos2dxHelper.getActivity().runOnUiThread, and results go back to native code on the GL
 * thread through runOnGLThread. Each kind expects its setup method, then its preload, then its
 * show. State lives in shared static fields: bannerView, interstitialAd with interstitialLoaded,
 * and videoIntent, videoPlaying and videoLoadFailures. For video, the SponsorPay listener stores
 * an offer intent and onActivityResult reports the outcome and reloads. canShowVideo and showVideo
 * instead go through a BmobData flag, the application handler and CSJAdUtil.
 */
package jp.co.evrinia.libtlcore.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.naodianzi.jie.bd.BmobData;
import com.naodianzi.jie.bd.CSJAdUtil;
import com.naodianzi.jie.bd.MyApplication;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageClientStatusListener.SPBrandEngageClientStatus;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdManager {

    // バナー広告
    public static AdView bannerView = null;

    // インタースティシャル広告
    public static InterstitialAd interstitialAd = null;
    /**
     * Set true only by the interstitial's onAdLoaded, and cleared by setupInterstitial and by
     * every preloadInterstitial; canShowInterstitial reads it.
     */
    public static boolean interstitialLoaded = false;

    // 動画広告
    public static int videoLoadFailures = 0;
    /**
     * Created lazily by preloadVideo on its first run, then reused for every later request.
     */
    public static SPBrandEngageRequestListener videoRequestListener = null;
    /**
     * Only ever set to false in this class; isVideoPlaying reports it.
     */
    public static boolean videoPlaying = false;
    /**
     * A non-null value means an offer is already held, which makes preloadVideo return without a
     * new request; onActivityResult clears it before reloading.
     */
    public static Intent videoIntent = null;

    /**
     * Starts at 1, so canShowVideo sees 1, 2, 3, … and takes its every-third branch first on the
     * third call.
     */
    public static int videoShowCount=1;
    /**
     * onActivityResult ignores any result whose request code differs from this value.
     */
    public static int requestCode = 300001;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private AdManager() {
    }

    /**
     * バナー広告を設定します。
     *
     * @param unitId 広告ユニットID
     */
    public static void setupBanner(final String unitId) {
        Log.i("ceshi", String.format("Called setupBanner method. unitId = %s", unitId));

        // The AdView is built and attached inside the UI-thread runnable, so bannerView stays null
        // until that runnable has run, and the other banner methods do nothing until then.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                AdView view = new AdView(Cocos2dxHelper.getActivity());
                view.setAdUnitId(unitId);
                view.setAdSize(AdSize.BANNER);
                // Added invisible so the banner takes its place in the layout but is not seen
                // until showBanner.
                view.setVisibility(View.INVISIBLE);
                // The banner listener only logs; no load state is tracked for the banner, so
                // showBanner does not wait for a loaded ad.
                view.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i("ceshi", String.format("Banner listener called onAdLoaded."));
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.i("ceshi", String.format("Banner listener called onAdFailedToLoad. errorCode = %s", errorCode));
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("ceshi", String.format("Banner listener called onAdOpened."));
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("ceshi", String.format("Banner listener called onAdClosed."));
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("ceshi", String.format("Banner listener called onAdLeftApplication."));
                    }
                });
                // addContentView lays the banner over the game's view, anchored at bottom centre
                // until showBanner changes its gravity.
                Cocos2dxHelper.getActivity().addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

                bannerView = view;
            }
        });
    }

    /**
     * バナー広告をプリロードします。
     */
    public static void preloadBanner() {

        Log.i("ceshi", "Called preloadBanner method.");

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Returns quietly when setupBanner's runnable has not yet run.
                if (null == bannerView) {
                    return;
                }

                AdRequest request = new AdRequest.Builder().build();
                bannerView.loadAd(request);
            }
        });
    }

    /**
     * バナー広告を表示します。<br />
     * ※プリロード後に利用してください。
     *
     * @param position 表示位置(0:画面上部中央、1:画面下部中央)
     */
    public static void showBanner(final int position) {

        Log.i("ceshi", String.format("Called showBanner method. position = %s", position));

        // This null check runs on the caller's thread before anything is posted, so a banner still
        // being created on the UI thread is not shown.
        if (null == bannerView) {
            return;
        }

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                // Position 0 moves the banner to top centre and 1 to bottom centre; any other
                // value keeps the current placement but still makes the banner visible.
                switch (position) {
                    // 上部中央
                    case 0:
                        bannerView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                        break;
                    // 下部中央
                    case 1:
                        bannerView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                        break;
                    default:
                        break;
                }

                bannerView.setVisibility(View.VISIBLE);
                // requestLayout makes the new gravity take effect on the next layout pass.
                bannerView.requestLayout();
            }
        });
    }

    /**
     * バナー広告を非表示にします。
     */
    public static void hideBanner() {
        Log.i("ceshi", String.format("Called hideBanner method."));

        if (null == bannerView) {
            return;
        }

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                bannerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * インタースティシャル広告を設定します。
     *
     * @param unitId 広告ユニットID
     */
    public static void setupInterstitial(final String unitId) {

        Log.i("ceshi", String.format("Called setupInterstitial method. unitId = %s", unitId));

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd ad = new InterstitialAd(Cocos2dxHelper.getActivity());
                ad.setAdUnitId(unitId);
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i("ceshi", String.format("InterstitialAd listener called onAdLoaded."));
                        // The only place that marks an interstitial as ready to show.
                        interstitialLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.i("ceshi", String.format("InterstitialAd listener called onAdFailedToLoad. errorCode = %s", errorCode));
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("ceshi", String.format("InterstitialAd listener called onAdOpened."));
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("ceshi", String.format("InterstitialAd listener called onAdClosed."));
                        // After a close the next ad is requested at once, and the native side then
                        // gets result 1 on the GL thread.
                        preloadInterstitial();

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeCallbackInterstitialAd(1);
                            }
                        });
                    }
                });

                interstitialAd = ad;
                // A freshly created ad has nothing loaded yet, so the flag starts false.
                interstitialLoaded = false;
            }
        });

        // Applovin SDK 初始化
        AppLovinSdk.initializeSdk(Cocos2dxHelper.getActivity());
    }

    /**
     * インタースティシャル広告をプリロードします。
     */
    public static void preloadInterstitial() {

        Log.i("ceshi", "Called preloadInterstitial method.");

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null == interstitialAd) {
                    return;
                }

                // Cleared before loadAd so canShowInterstitial reports false until the new ad's
                // onAdLoaded fires.
                interstitialLoaded = false;

                // インタースティシャル広告のロード(Admob)
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }
        });
    }

    /**
     * インタースティシャル広告を表示します。<br />
     * ※プリロード後に利用してください。
     *
     */
    public static void showInterstitial() {

        Log.i("ceshi", String.format("Called showInterstitial method."));

        // If no ad is ready, the native side gets 0 at once; if one is shown, its result 1 arrives
        // later from onAdClosed.
        if (canShowInterstitial() == true) {
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // interstitialLoaded is not cleared here; it stays true until onAdClosed calls
                    // preloadInterstitial.
                    interstitialAd.show();
                }
            });
        } else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeCallbackInterstitialAd(0);
                }
            });
        }
    }

    /**
     * インタースティシャル広告が表示可能かどうかを取得します。
     *
     * @return true:表示可能、false:表示不可
     */
    public static boolean canShowInterstitial() {
        Log.i("ceshi", String.format("Called canShowInterstitial method."));

        // False before setupInterstitial's runnable has created the ad, and otherwise the loaded
        // flag.
        if (null == interstitialAd) {
            return false;
        }

        return interstitialLoaded;
    }


    /**
     * 動画広告を設定します。
     *
     * @param appId         アプリID
     * @param securityToken セキュリティトークン
     */
    public static void setupVideo(final String appId, final String securityToken) {

        Log.i("ceshi", String.format("Called setupVideo method. appId=%s", appId));

        // メインスレッドで実行
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns off the SDK's own reward notification.
                SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);

                // Starts SponsorPay with the app id and security token, passing null as the second
                // argument.
                SponsorPay.start(appId, null, securityToken, Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * 動画広告をプリロードします。
     */
    public static void preloadVideo() {
        Log.i("ceshi", "Called preloadVideo method.");

        // メインスレッドで実行
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An offer already held stops a new request, so repeated preload calls don't
                // replace it.
                if (null != videoIntent) {
                    return;
                }

                if (null == videoRequestListener) {
                    initVideoRequestListener();
                }

                // 広告表示可能かリクエストする
                SponsorPayPublisher.getIntentForMBEActivity(Cocos2dxHelper.getActivity(), videoRequestListener);
            }
        });
    }

    /**
     * 動画広告のリクエストリスナーを初期化します。
     */
    public static void initVideoRequestListener() {

        // Offers available stores the intent and resets the failure count; not available only
        // resets the count; an error counts a failure and may retry.
        videoRequestListener = new SPBrandEngageRequestListener() {
            // 広告読み込み完了
            @Override
            public void onSPBrandEngageOffersAvailable(Intent intent) {
                Log.i("ceshi", String.format("VideoAd listener video ad is available."));

                videoIntent = intent;
                videoLoadFailures = 0;
            }

            // 広告表示不可
            @Override
            public void onSPBrandEngageOffersNotAvailable() {
                Log.i("ceshi", String.format("VideoAd listener video ad is not available."));
                videoLoadFailures = 0;
            }

            // 広告読み込みエラー
            @Override
            public void onSPBrandEngageError(String errorCode) {
                Log.i("ceshi", String.format("VideoAd listener video ad has an error. errorCode=%s", errorCode));

                // The increment's return value is ignored and the updated field is checked, so
                // errors one, two and three each trigger a new preload and a fourth stops. The
                // count resets only when a request succeeds or reports no offers.
                incrementVideoLoadFailures();

                // 最大で３回までプリロードを行う。
                if (videoLoadFailures <= 3) {
                    preloadVideo();
                }
            }
        };
    }

    /**
     * 動画広告が表示可能かどうかを取得します。
     *
     * @return 常に true
     */
    public static boolean canShowVideo() {
        Log.i("ceshi", String.format("Called canShowVideo method."));
        // Always returns true, whatever videoIntent holds. On every third call, when
        // getcJiLiShiPin returns "1", it posts message 33 to the application handler and loads a
        // reward video through CSJAdUtil.
        // 3回に1回リワード動画を読み込む
        if(videoShowCount%3==0){
            // Both branches increment the counter, so with it at 3 this call logs 3 and leaves 4,
            // while the other branch logs the value after incrementing.
            Log.i("ceshi", "canShowVideo: a = "+videoShowCount);
            videoShowCount++;
            if(BmobData.getBmobData().getcJiLiShiPin().equals("1")) {
                // Message what 33 is sent to MyApplication's handler before CSJAdUtil starts
                // loading the reward video.
                Message msg = new Message();
                msg.what = 33;
                MyApplication.instance.getmHandler().sendMessage(msg);
                CSJAdUtil.getInstance().loadRewardVideo();
            }
        }else {
            videoShowCount++;
            Log.i("ceshi", "canShowVideo: a = "+videoShowCount);
        }
        return true;
    }

    /**
     * 動画広告を表示します。<br />
     * ※プリロード後に利用してください。
     *
     */
    public static void showVideo() {
        // Neither videoIntent nor videoPlaying is used here; the same flag-gated handler message
        // and reward-video load as in canShowVideo run on every call, without the every-third
        // counter.
        if(BmobData.getBmobData().getcJiLiShiPin().equals("1")) {
            Message msg = new Message();
            msg.what = 33;
            MyApplication.instance.getmHandler().sendMessage(msg);
            CSJAdUtil.getInstance().loadRewardVideo();
        }

        Log.i("ceshi", String.format("Called showVideo method."));

    }

    /**
     * 動画広告が再生中かどうかを取得します。
     *
     * @return true:再生中、false;未再生
     */
    public static boolean isVideoPlaying() {
        Log.i("ceshi", String.format("Called isVideoPlaying method."));

        // Returns the stored flag, which this class only ever sets to false.
        return videoPlaying;
    }

    /**
     *  アクティビティの戻り値を受け取るハンドラー
     *
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data 入力インテント
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i("ceshi", String.format("Called onActivityResult method. requestCode=%s resultCode=%s", requestCode, resultCode));

        // 広告表示イベント以外のコールなら取り合わない
        if (requestCode != getRequestCode()) {
            return;
        }

        // A null data intent skips the status check and falls through to the failure report below.
        if (data != null) {
            SPBrandEngageClientStatus clientStatus = SPBrandEngageClientStatus.valueOf(data.getStringExtra("ENGAGEMENT_STATUS"));
            Log.i("ceshi", String.format("VideoAd play finished. clientStatus=%s", clientStatus.toString()));

            // Only CLOSE_FINISHED is acted on here; any other status breaks out to the failure
            // path after the switch.
            switch (clientStatus)
            {
                // 動画再生が終了した時
                case CLOSE_FINISHED:
                    // 再生成功
                    if (resultCode == Activity.RESULT_OK) {
                        // A finished close with RESULT_OK is the only outcome reported to native
                        // code as success (1).
                        Log.i("ceshi", String.format("VideoAd play finished. resultCode=%s", resultCode));
                        Log.i("ceshi", String.format("VideoAd play successed."));
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeCallbackVideoAd(1);
                            }
                        });
                    }
                    // 再生失敗
                    else {
                        // A finished close with any other result code is reported as 0.
                        Log.i("ceshi", String.format("VideoAd play failed."));

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeCallbackVideoAd(0);
                            }
                        });
                    }

                    // State is cleared and a new offer requested, and the return keeps the failure
                    // path below from reporting a second result.
                    videoPlaying = false;
                    videoIntent = null;

                    // 再生が終了したのでプリロードする
                    preloadVideo();
                    return;

                default:
                    break;
            }
        }

        // Reached when data is null or the status is not CLOSE_FINISHED, so the native side gets
        // 0.
        Log.i("ceshi", String.format("VideoAd play failed."));

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallbackVideoAd(0);
            }
        });

        // The same reset and reload as after a finished close, so the next video can be requested.
        videoPlaying = false;
        videoIntent = null;

        // 再生が終了したのでプリロードする
        preloadVideo();
    }

    /**
     * 動画広告のreadエラーカウントを１インクリメントします。
     *
     * @return インクリメント前の値
     */
    static int incrementVideoLoadFailures() {
        // Post-increment returns the value before adding one; for example 2 is returned and the
        // field becomes 3.
        return videoLoadFailures++;
    }

    /**
     * 動画広告のリクエストコードを取得します。
     *
     * @return リクエストコード
     */
    public static int getRequestCode() {
        // Returns the shared requestCode field that onActivityResult compares against.
        return requestCode;
    }

    /**
     * インタースティシャル広告のコールバック
     *
     * @param result 1:成功
     */
    static native void nativeCallbackInterstitialAd(int result);

    /**
     * 動画広告のコールバック
     *
     * @param result 1:成功
     */
    static native void nativeCallbackVideoAd(int result);



}

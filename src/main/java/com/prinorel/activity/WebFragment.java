/*
 * Hosts one retained WebView that loads a site whose comma-separated address list comes either
 * from WebLiveData or, when that delivers null, from a Firebase Remote Config key, with the
 * address stored in SpUtil used as a fallback after a 2-second timer. The list is split into
 * webUrl, and loadWebUrl starts at index 0. onReceivedError moves to the next entry when a
 * main-frame load of the current one fails. The WebViewClient checks each finished URL to log
 * AppsFlyer login and deposit events, and starts HTML polling to detect a completed registration.
 * Listed external links go to other apps, and page file uploads travel through mFilePathCallback
 * between onShowFileChooser and onActivityResult.
 */
package com.prinorel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lxj.xpopup.XPopup;
import com.prinorel.ViewModel.TokenLiveData;
import com.prinorel.ViewModel.WebLiveData;
import com.prinorel.base.MvpFragment;
import com.prinorel.common.mvp.contract.IWeb;
import com.prinorel.common.mvp.model.ApiModel;
import com.prinorel.common.mvp.presenter.IWebPresenter;
import com.prinorel.common.utils.AppCacheUtils;
import com.prinorel.common.utils.SpUtil;
import com.prinorel.dialog.BaseWindow;
import com.prinorel.tiktop.tha789bet.R;
import com.prinorel.utils.DateUtils;
import com.prinorel.utils.HandlerUtils;
import com.prinorel.utils.NotificationUtils;
import com.prinorel.utils.PermissionUtil;
import com.prinorel.utils.VersionUtil;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends MvpFragment<IWeb.IView, IWebPresenter> implements IWeb.IView, HandlerUtils.OnReceiveMessageListener {

    /**
     * Built once in onCreateView and reused on every later view creation, because the fragment
     * instance is retained; it is destroyed only in onDestroy.
     */
    public WebView mWebView;
    /**
     * Set by onShowFileChooser and cleared once onActivityResult answers it, so only one pending
     * chooser is tracked; a new request replaces the old callback.
     */
    public ValueCallback<Uri[]> mFilePathCallback; // H5文件选择回调
    /**
     * Starts at 0, so the first back press at the start of history always falls outside the 3000
     * ms window and shows the toast.
     */
    public long mClickBackTime = 0;// 记录上一次按下返回键的时间
    /**
     * Set by onReceivedError and read, then reset, in onPageFinished, so a page that reports an
     * error keeps the loading indicator visible.
     */
    public boolean isError = false;
    /**
     * Holds the last URL passed to shouldOverrideUrlLoading.
     */
    public String currentUrl = "";

    /**
     * Candidate site addresses produced by splitting the configured string on commas; entries may
     * still contain newlines, which the error handler strips before comparing and loading.
     */
    public String[] webUrl;
    /**
     * Position in webUrl of the address being tried; loadWebUrl resets it to 0 and a matching
     * main-frame failure increments it.
     */
    public int index;
    /**
     * Becomes true through showAddToken, and from then on the WebLiveData observer stops resending
     * the stored push token.
     */
    public boolean isAddToken;
    /**
     * Created lazily on the Remote Config path; it delivers the delayed message 1 to
     * handlerMessage.
     */
    public HandlerUtils.HandlerHolder handlerHolder;
    /**
     * Stays null until the first null WebLiveData value, and the null check keeps later null
     * values from adding a second update listener.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Most recent polled HTML after spaces, backslashes and quotes have been removed.
     */
    public String lastHtml = "";

    /**
     * Set when a login or register page finishes and cleared when the login redirect is seen; it
     * keeps polling from starting twice and gates the login event.
     */
    public boolean isOpenLogin = false;

    @NonNull
    @Override
    public IWebPresenter createPresenter() {
        // The presenter receives this fragment as its view and an ApiModel built from getContext,
        // which this class overrides to return the activity.
        return new IWebPresenter(this, new ApiModel(getContext()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mWebView alive across configuration changes, which is why
        // onCreateView first checks whether it already exists.
        setRetainInstance(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds and configures the WebView and registers the observers; later
        // calls just re-register the back handler and return the same view.
        if (mWebView == null) {
            mWebView = new WebView(getActivity());
            WebSettings webSettings = mWebView.getSettings();
            // JavaScript and DOM storage are needed by the page itself, by the evaluateJavascript
            // polling and by the "Android" bridge.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            initWebViewClient();
            initWebChromeClient();
            initJavaScriptInterface();
            // Every token emitted is sent to the presenter with the fixed package name; the
            // observer is bound to the activity's lifecycle, not to the fragment view.
            TokenLiveData.getInstance().observe(requireActivity(), token -> getPresenter().addToken(token, "com.prinorel.tiktop.tha789bet"));
            // The indicator stays on until onPageFinished runs with no error recorded.
            showLoading(true);
            NotificationUtils.createChannel(getActivity());
            // A non-null bean supplies the address directly; a null bean switches to Remote
            // Config, with the stored address as fallback.
            WebLiveData.getInstance().observe(requireActivity(), webBean -> {
                if (webBean != null) {
                    // Persisted so that handlerMessage and the Remote Config error path can load
                    // it later.
                    SpUtil.getInstance().setStringValue("WEB_ADDRESS", webBean.getDomainName());
                    // The stored token is resent only until the presenter confirms it was added;
                    // the empty default means no token has been stored yet.
                    if (!isAddToken) {
                        String tokenGoogle = SpUtil.getInstance().getStringValue("GOOGLE_MSG_TOKEN", "");
                        if (!tokenGoogle.isEmpty()) {
                            getPresenter().addToken(tokenGoogle, "com.prinorel.tiktop.tha789bet");
                        }
                    }
                    if (webBean.getDomainName() != null) {
                        // For example "a.example,b.example" yields two entries, and loadWebUrl
                        // loads "a.example" first.
                        webUrl = webBean.getDomainName().split(",");
                        loadWebUrl(webBean.getDomainName());
                    }
                    long nowTime = System.currentTimeMillis();
                    // pushTime is compared with currentTimeMillis, so it is read as epoch
                    // milliseconds; once that moment has passed, VersionUtil.appDownload is called
                    // with the bean's version and url.
                    if (webBean.getPushTime() != null && nowTime > webBean.getPushTime()) {
                        VersionUtil.appDownload(getActivity(), webBean.getVersion(), webBean.getUrl());
                    }
                } else {
                    if (mFirebaseRemoteConfig == null) {
                        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                        // Remote fetches are throttled to at most one every 1200 seconds (20
                        // minutes).
                        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                                .setMinimumFetchIntervalInSeconds(1200)
                                .build();
                        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                        if (handlerHolder == null) {
                            handlerHolder = new HandlerUtils.HandlerHolder(this);
                        }
                        // After 2000 ms, message 1 loads the stored address unless a config update
                        // has removed the message first.
                        index = 0;
                        handlerHolder.sendEmptyMessageDelayed(1, 2000);
                        mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                            @Override
                            public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                                // The literal contains no "prinorel_", so replaceAll leaves it
                                // unchanged, and the key becomes "domainName_" plus the lowercased
                                // literal: "domainName_tha_789bet_tiktop".
                                String key = "domainName_" + "tha_789Bet_tiktop".replaceAll("prinorel_", "").toLowerCase();
                                // Updates that do not touch this key are ignored and leave the
                                // 2-second fallback pending.
                                if (configUpdate.getUpdatedKeys().contains(key)) {
                                    // The value is read after activate completes, so getString
                                    // returns the newly activated string; the fallback message is
                                    // then cancelled so the stored address does not replace it.
                                    mFirebaseRemoteConfig.activate().addOnCompleteListener(task -> {
                                        String domain = mFirebaseRemoteConfig.getString(key);
                                        SpUtil.getInstance().setStringValue("WEB_ADDRESS", domain);
                                        webUrl = domain.split(",");
                                        loadWebUrl(domain);
                                        handlerHolder.removeMessages(1);
                                    });
                                }
                            }

                            @Override
                            public void onError(@NonNull FirebaseRemoteConfigException error) {
                                // If the listener fails, the stored address is loaded when it is
                                // non-empty; the pending message 1 can still fire and load the
                                // same address again.
                                String storedDomain = SpUtil.getInstance().getStringValue("WEB_ADDRESS");
                                if (storedDomain != null && !storedDomain.equals("")) {
                                    webUrl = storedDomain.split(",");
                                    loadWebUrl(storedDomain);
                                }
                            }
                        });
                    }
                }
            });
        }

        // Registered with the activity as lifecycle owner on every onCreateView call.
        requireActivity().getOnBackPressedDispatcher().addCallback(getActivity(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first steps through WebView history; the exit logic runs only when there is
                // nothing to go back to.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    long nowTime = System.currentTimeMillis();
                    // For example, a press at t=10000 shows the toast and stores 10000; a press at
                    // 12000 gives 2000 < 3000 and finishes the activity, while a press at 14000
                    // gives 4000 and shows the toast again.
                    if (nowTime - mClickBackTime < 3000) {
                        requireActivity().finish();
                    } else {
                        Toast.makeText(getContext(), "Bấm lần nữa để thoát", Toast.LENGTH_SHORT).show();
                        mClickBackTime = nowTime;
                    }
                }
            }
        });
        // The WebView itself is the fragment's root view.
        return mWebView;
    }

    public final void initWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The indicator is hidden only when no error was reported for this load; the flag
                // is then cleared for the next page.
                if (!isError) showLoading(false);
                isError = false;
                Log.i("WebView_HTML", url);

                // Either capitalization of the supplier login path, or any URL containing
                // "Register", starts polling, and isOpenLogin prevents a second poller while one
                // cycle is active.
                if ((url.contains("Account/LoginToSupplier?supplierType") ||
                        url.contains("Account/LoginToSupplier?SupplierType") ||
                        url.contains("Register"))
                        && !isOpenLogin) {
                    isOpenLogin = true;
                    startHtmlMonitoring();
                }
                // Matching is by substring, so any listed payment page prefix with any query tail
                // logs the deposit event, stamped with the current date string.
                if (url.contains("https://pay-one.example/r/t/")
                        || url.contains("https://pay-two.example/ext_info")
                        || url.contains("https://pay-three.example/p/1/")
                        || url.contains("https://pay-four.example/?oid")
                        || url.contains("https://pay-five.example/?orderNo=")
                        || url.contains("https://pay-six.example/index/pay/thqr/pms/")
                        || url.contains("https://pay-seven.example/?oid=")
                        || url.contains("https://pay-eight.example/Index/paymain?")
                        || url.contains("https://pay-nine.example/Index/paymain?oid")
                ) {
                    Log.i("AppsFlyerLib", "打开存款1111");
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("time_deposit", DateUtils.getCurrentDateToString());
                    AppsFlyerLib.getInstance().logEvent(
                            getContext(),
                            "打开存款(เปิดบัญชีเงินฝาก)",
                            eventValue);
                }
                // A login redirect carrying the URL-encoded LoginToSupplier target, seen after
                // detection was armed, logs the login event and resets isOpenLogin so the next
                // login page arms it again.
                if (isOpenLogin && (url.contains("Account/Login?loginToGame=%2FAccount%2FLoginToSupplier%3FSupplierType%3D")
                        || url.contains("Account/Login?loginToGame=%2FAccount%2FLoginToSupplier%3FsupplierType%3D"))) {
                    Log.i("WebView_HTML1", "提交登录事件");
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("time_login", DateUtils.getCurrentDateToString());
                    AppsFlyerLib.getInstance().logEvent(getContext(), "登录(เข้าสู่ระบบ)", eventValue);
                    isOpenLogin = false;

                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Any failing request, including subresources, marks the load as failed and so
                // keeps the loading indicator up.
                isError = true;
                Log.i("onReceivedErrors", (webUrl != null) + "----" + request.isForMainFrame());
                if (webUrl != null && webUrl.length > index) Log.i("onReceivedErrors222", request.getUrl().toString() + "----" + webUrl[index].replaceAll("\n", ""));
                // 当前域名主页面加载失败时切换到下一个备用域名
                if (webUrl != null && webUrl.length > index && request.isForMainFrame() && request.getUrl().toString().contains(webUrl[index].replaceAll("\n", ""))) {
                    // Only a main-frame failure whose URL contains the current entry advances.
                    // With three entries, a failure on entry 0 loads entry 1, and a failure on
                    // entry 2 sets index to 3 and loads nothing further.
                    index++;
                    if (webUrl.length > index) {
                        Log.i("onReceivedErrors333", webUrl[index].replaceAll("\n", ""));
                        webView.loadUrl(webUrl[index].replaceAll("\n", ""));
                    }
                }
            }

            // Legacy error signature with an empty body, so all error handling happens in the
            // request-based overload above.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
                // Only logs host and realm; the handler is not called here.
                Log.i("WebView_JS", "host:" + host + "----realm:" + realm);
            }

            @Override
            public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
                // Default handling runs first, then both messages are logged.
                super.onFormResubmission(webView, dontResend, resend);
                Log.d("WebView_JS","用户名: " + dontResend.toString()  + "---message1:"+resend.toString());
            }

            /**
             * @return true 表示由应用以外部方式打开该链接，false 表示交给 WebView 加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i("loadWebUrls", ":" + url);
                currentUrl = url;
                // This exact page link is checked before the broader "m.me" substring below so
                // that it stays inside the WebView.
                if (url.contains("https://m.me/samplepage")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else if (url.contains("https://t.me")
                        || url.contains("https://www.facebook")
                        || url.contains("https://daily-channel.example")
                        || url.contains("https://play.google")
                        || url.contains("https://www.youtube")
                        || url.contains("tel:")
                        || url.contains("mailto:")
                        || url.contains("sms:")
                        || url.contains("facebook.com")
                        || url.contains("m.facebook.com")
                        || url.contains("skype")
                        || url.contains("m.me")
                        || url.contains("browser")
                        || url.contains(".apk")
                        || url.contains("lin.ee")
                        || url.contains("zalo.me")
                        || url.contains("wa.me")
                ) {
                    // Matched links, including tel:, mailto:, sms:, .apk and any URL containing
                    // "browser", open through ACTION_VIEW; if no app can handle one, the error is
                    // swallowed and true still stops the WebView from loading it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Any request whose URL contains the marker "debugdebug" is answered from a fixed
                // local file instead of the network; if the file cannot be opened, the response is
                // built with a null stream.
                if (request.getUrl().toString().contains("debugdebug")) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(new File("/sdcard/1.png"));

                    } catch (Exception e) {
                    }
                    return new WebResourceResponse("image/*", "utf-8", inputStream);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    public final void initWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer this callback, which
                // happens later in onActivityResult.
                mFilePathCallback = filePathCallback;
                // Multiple selection is requested only when the page asks for MODE_OPEN_MULTIPLE.
                openFileChooseProcess(fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // The request is granted without being remembered (retain=false), and only when
                // PermissionUtil reports location permission; otherwise the callback is never
                // invoked.
                if (PermissionUtil.verifyLocationPermissions(activity)) {
                    callback.invoke(origin, true, false);
                }
            }
        });
        // Logs the stored push token when the chrome client is installed.
        Log.i("onShowFileChoosers", SpUtil.getInstance().getStringValue("GOOGLE_MSG_TOKEN"));
    }

    // 每 2 秒轮询一次页面 HTML，检测是否注册完成
    public final void startHtmlMonitoring() {
        // Bound to the looper of the calling thread, so each poll and every re-post run there, two
        // seconds apart.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the loop once the fragment is destroyed, because onDestroy has already
                // destroyed mWebView.
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                // 使用 evaluateJavascript 获取 HTML 数据
                mWebView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();", htmlContent -> {
                    // 仅在 HTML 内容发生变化时执行解析
                    if (!htmlContent.equals(lastHtml)) {
                        // 去掉不需要的字符
                        lastHtml = htmlContent;
                        lastHtml = lastHtml.replace(" ", "")
                                .replace("\\", "")
                                .replace("/\"", "")
                                .replace("\"", "");
                        Log.i("WebView_HTML", lastHtml);
                        // On detection the event is logged and the method returns without
                        // re-posting, which ends polling for this cycle.
                        if (isRegister(lastHtml)) {
                            // 用户注册成功
                            Log.i("WebView_HTML", "注册成功");
                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("time_register", DateUtils.getCurrentDateToString());
                            AppsFlyerLib.getInstance().logEvent(getContext(), "注册(ลงทะเบียน)", eventValue);
                            return;
                        }
                    }
                    // Reached when the snapshot is unchanged or registration was not detected, so
                    // polling continues every 2000 ms until detection or destruction.
                    handler.postDelayed(this, 2000);
                });

            }
        });

    }

    /**
     * True only when the stripped HTML contains both fixed fragments, the root tag prefix and the
     * long head section; any change to that page's head markup makes the check fail.
     */
    public final boolean isRegister(String lastHtml) {
        return lastHtml.contains("u003Chtmlclass=cdk-global-scrollblocklang=enstyle=--vh") &&
                lastHtml.contains(">u003Chead>nu003Cmetacharset=utf-8>nu003Cbasehref=>nu003Cmetaname=viewportcontent=width=device-width,height=device-height,user-scalable=no,initial-scale=1,minimum-scale=1,maximum-scale=1,viewport-fit=cover>nu003Cmetaname=googlecontent=notranslate>nu003Cmetaname=mobile-web-app-capablecontent=yes>nu003Cmetaname=apple-mobile-web-app-capablecontent=yes>nu003Cmetaname=apple-mobile-web-app-status-bar-stylecontent=black>nu003C!--1start-->nu003C!--TitleTag-->nu003Ctitle>SampleBrand\u0e40\u0e27\u0e47\u0e1a\u0e44\u0e0b\u0e15\u0e4c\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e25\u0e47\u0e2d\u0e01\u0e2d\u0e34\u0e19|\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e23\u0e31\u0e1a\u0e42\u0e1a\u0e19\u0e31\u0e2a100%u003C/title>nu003C!--MetaTags-->nu003Cmetaname=apple-mobile-web-app-titlecontent=SampleBrand>nu003Cmetaname=robotscontent=follow,index,max-snippet:-1,max-video-preview:-1,max-image-preview:large>nu003Cmetaname=descriptioncontent=SampleBrand\u0e40\u0e27\u0e47\u0e1a\u0e15\u0e23\u0e07\u0e2d\u0e31\u0e19\u0e14\u0e31\u0e1a1\u0e40\u0e2d\u0e40\u0e0a\u0e35\u0e22\u0e23\u0e31\u0e1a\u0e1b\u0e23\u0e30\u0e01\u0e31\u0e19\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e41\u0e15\u0e01\u0e07\u0e48\u0e32\u0e22\u0e04\u0e23\u0e1a\u0e27\u0e07\u0e08\u0e23\u0e2a\u0e25\u0e47\u0e2d\u0e15\u0e22\u0e34\u0e07\u0e1b\u0e25\u0e32\u0e04\u0e32\u0e2a\u0e34\u0e42\u0e19\u0e2a\u0e14\u0e1a\u0e2d\u0e25\u0e2b\u0e27\u0e22\u0e1d\u0e32\u0e01-\u0e16\u0e2d\u0e19\u0e14\u0e49\u0e27\u0e22\u0e23\u0e30\u0e1a\u0e1a\u0e2d\u0e2d\u0e42\u0e15\u0e49\u0e21\u0e35\u0e41\u0e2d\u0e14\u0e21\u0e34\u0e19\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e15\u0e25\u0e2d\u0e1424\u0e0a\u0e31\u0e48\u0e27\u0e42\u0e21\u0e07.>nu003Cmetaname=keywordscontent=samplebrand,\u0e17\u0e32\u0e07\u0e40\u0e02\u0e49\u0e32samplebrand,samplebrand\u0e40\u0e02\u0e49\u0e32\u0e2a\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a,samplebrand\u0e17\u0e32\u0e07\u0e40\u0e02\u0e49\u0e32,samplebrand\u0e40\u0e04\u0e23\u0e14\u0e34\u0e15\u0e1f\u0e23\u0e35,samplebrandvip\uff0csamplebrand>nu003C!--OpenGraphMetaTags-->nu003Cmetaproperty=og:localecontent=th_TH>nu003Cmetaproperty=og:typecontent=website>nu003Cmetaproperty=og:titlecontent=SampleBrand\u0e40\u0e27\u0e47\u0e1a\u0e44\u0e0b\u0e15\u0e4c\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e25\u0e47\u0e2d\u0e01\u0e2d\u0e34\u0e19|\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e23\u0e31\u0e1a\u0e42\u0e1a\u0e19\u0e31\u0e2a100%>nu003Cmetaproperty=og:descriptioncontent=SampleBrand\u0e40\u0e27\u0e47\u0e1a\u0e15\u0e23\u0e07\u0e2d\u0e31\u0e19\u0e14\u0e31\u0e1a1\u0e40\u0e2d\u0e40\u0e0a\u0e35\u0e22\u0e23\u0e31\u0e1a\u0e1b\u0e23\u0e30\u0e01\u0e31\u0e19\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e41\u0e15\u0e01\u0e07\u0e48\u0e32\u0e22\u0e04\u0e23\u0e1a\u0e27\u0e07\u0e08\u0e23\u0e2a\u0e25\u0e47\u0e2d\u0e15\u0e22\u0e34\u0e07\u0e1b\u0e25\u0e32\u0e04\u0e32\u0e2a\u0e34\u0e42\u0e19\u0e2a\u0e14\u0e1a\u0e2d\u0e25\u0e2b\u0e27\u0e22\u0e1d\u0e32\u0e01-\u0e16\u0e2d\u0e19\u0e14\u0e49\u0e27\u0e22\u0e23\u0e30\u0e1a\u0e1a\u0e2d\u0e2d\u0e42\u0e15\u0e49\u0e21\u0e35\u0e41\u0e2d\u0e14\u0e21\u0e34\u0e19\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e15\u0e25\u0e2d\u0e1424\u0e0a\u0e31\u0e48\u0e27\u0e42\u0e21\u0e07.>nu003Cmetaproperty=og:urlcontent=https://brand-home.example>nu003Cmetaproperty=og:site_namecontent=SampleBrand>nu003Cmetaproperty=og:imagecontent=https://assets.example/system-assets/PortalManagement/Image/Announcement/fd3682af178b48dea1e260c6a080824f.png>nu003Cmetaproperty=og:image:secure_urlcontent=https://assets.example/system-assets/PortalManagement/Image/Announcement/fd3682af178b48dea1e260c6a080824f.png>nu003Cmetaproperty=og:image:typecontent=image/jpeg>nu003Cmetaproperty=og:image:widthcontent=256>nu003Cmetaproperty=og:image:heightcontent=256>nu003Cmetaproperty=article:published_timecontent=2025-01-14T08:30:00+08:00>nu003Cmetaproperty=article:modified_timecontent=2025-01-14T08:30:00+08:00>nu003C!--TwitterMetaTags-->nu003Cmetaname=twitter:cardcontent=summary_large_image>nu003Cmetaname=twitter:titlecontent=SampleBrand\u0e40\u0e27\u0e47\u0e1a\u0e44\u0e0b\u0e15\u0e4c\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e25\u0e47\u0e2d\u0e01\u0e2d\u0e34\u0e19|\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e23\u0e31\u0e1a\u0e42\u0e1a\u0e19\u0e31\u0e2a100%>nu003Cmetaname=twitter:descriptioncontent=SampleBrand\u0e40\u0e27\u0e47\u0e1a\u0e15\u0e23\u0e07\u0e2d\u0e31\u0e19\u0e14\u0e31\u0e1a1\u0e40\u0e2d\u0e40\u0e0a\u0e35\u0e22\u0e23\u0e31\u0e1a\u0e1b\u0e23\u0e30\u0e01\u0e31\u0e19\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e41\u0e15\u0e01\u0e07\u0e48\u0e32\u0e22\u0e04\u0e23\u0e1a\u0e27\u0e07\u0e08\u0e23\u0e2a\u0e25\u0e47\u0e2d\u0e15\u0e22\u0e34\u0e07\u0e1b\u0e25\u0e32\u0e04\u0e32\u0e2a\u0e34\u0e42\u0e19\u0e2a\u0e14\u0e1a\u0e2d\u0e25\u0e2b\u0e27\u0e22\u0e1d\u0e32\u0e01-\u0e16\u0e2d\u0e19\u0e14\u0e49\u0e27\u0e22\u0e23\u0e30\u0e1a\u0e1a\u0e2d\u0e2d\u0e42\u0e15\u0e49\u0e21\u0e35\u0e41\u0e2d\u0e14\u0e21\u0e34\u0e19\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e15\u0e25\u0e2d\u0e1424\u0e0a\u0e31\u0e48\u0e27\u0e42\u0e21\u0e07.>nu003Cmetaname=twitter:imagecontent=https://assets.example/system-assets/PortalManagement/Image/Announcement/fd3682af178b48dea1e260c6a080824f.png>nu003Cmetaname=twitter:label1content=\u0e1c\u0e39\u0e49\u0e40\u0e02\u0e35\u0e22\u0e19>nu003Cmetaname=twitter:data1content=SampleBrandOfficial>nu003Cmetaname=twitter:label2content=\u0e40\u0e27\u0e25\u0e32\u0e43\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e48\u0e32\u0e19>nu003Cmetaname=twitter:data2content=5\u0e19\u0e32\u0e17\u0e35>nu003C!--CanonicalLink-->nu003Clinkrel=canonicalhref");
    }

    // 打开文件选择器
    public final void openFileChooseProcess(boolean isNeedMultiFile) {
        // Accepts any MIME type; request code 100 is how onActivityResult recognises the reply.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setType("*/*");
        if (isNeedMultiFile) {
            // 设置多选
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(Intent.createChooser(i, "FileChooser"), 100);
    }

    // 把选择的文件交给 H5，取消时交 null
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or arriving when no page callback is pending, are
        // ignored.
        if (requestCode != 100 || mFilePathCallback == null) {
            return;
        }
        // Stays null on cancel or when no data came back, so the page's callback is still answered
        // and the page can ask again.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Several picked files arrive in ClipData and a single one in getData; for example,
            // three selected files give a three-element array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(results);
        // Cleared so a later result cannot answer a callback that has already been used.
        mFilePathCallback = null;
    }

    public final void initJavaScriptInterface() {
        // Exposes the annotated methods to page scripts under the name "Android".
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void openDebugX5() {
            }

            @JavascriptInterface
            public void openQRCodeScan() {
                // The scanner is started from the hosting activity, so its result is delivered to
                // the activity rather than to this fragment.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.initiateScan();
            }


            @JavascriptInterface
            public void openWebkit() {
                // Starts MainActivity on top of the current activity.
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        }, "Android");
    }

    @Override
    public void onDestroy() {
        // Cache cleanup runs only if a WebView was built; history and form data are cleared and
        // the view destroyed before the base class finishes teardown.
        if (mWebView != null) {
            AppCacheUtils.clearAllCache(getActivity());
            AppCacheUtils.cleanInternalCache(getActivity());
            AppCacheUtils.cleanDatabases(getActivity());
            AppCacheUtils.cleanExternalCache(getActivity());
            AppCacheUtils.cleanFiles(getActivity());
            AppCacheUtils.clearIntExtCache(getActivity());
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    public final void loadWebUrl(String web) {
        // Callers assign webUrl just before calling, so it must not be null here. Splitting a
        // non-empty string always gives at least one entry, so the web fallback is used only for a
        // string made of commas alone; "a,b" loads "a".
        index = 0; // 新的域名列表从头开始
        if (webUrl.length > 0) {
            mWebView.loadUrl(webUrl[index]);
        } else {
            mWebView.loadUrl(web);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Delegates to the base fragment's loadingProgress.
        loadingProgress(isLoading);
    }

    @Override
    public void showError(String message, String code) {
        // Only the no-permission message with code "0000" opens a popup whose action leads to this
        // app's notification settings; every other error is ignored.
        if (message != null && code != null) {
            if (message.equals(getString(R.string.no_permission)) && code.equals("0000")) {
                new XPopup.Builder(getContext())
                        .maxWidth((int) getContext().getResources().getDimension(R.dimen.x1080))
                        .asCustom(new BaseWindow(getActivity(), v -> {
                            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                            startActivity(intent);
                        }))
                        .show();
            }
        }
    }

    @Override
    public void checkPermissionsSuccessful(String... permission) {
        // Only the first granted permission is examined; granting POST_NOTIFICATIONS initialises
        // Firebase, turns on messaging auto-init and creates the Analytics instance.
        switch (permission[0]) {
            case Manifest.permission.POST_NOTIFICATIONS:
                FirebaseApp.initializeApp(getContext());
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                // Obtain the FirebaseAnalytics instance.
                FirebaseAnalytics.getInstance(getContext());
                break;
        }
    }

    @Override
    public void showAddToken() {
        // Called by the presenter once the token has been added; see isAddToken.
        isAddToken = true;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Message 1 is the 2-second Remote Config fallback, which loads the stored address if one
        // is saved; other message codes are ignored.
        switch (msg.what) {
            case 1:
                String domain = SpUtil.getInstance().getStringValue("WEB_ADDRESS");
                if (domain != null && !domain.isEmpty()) {
                    webUrl = domain.split(",");
                    loadWebUrl(domain);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {

    }
}

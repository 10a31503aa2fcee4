/*
 * Hosts a top-up web page in a WebView and reports the outcome to a caller's callback. start
 * stores the callback in a static field and launches the activity with the order. onCreateView
 * turns the order into a JSON string of role fields, configures the WebView, registers a
 * JavaScript bridge and loads the page. Whenever a page finishes loading, loadData hands that JSON
 * to the page's getSDKUserInfo function. The page ends the flow through the bridge's
 * handleSDKViewClose, which reports success with the role JSON. Backing out with no web history
 * left reports a cancel, and reportPayResult clears the static callback so only the first result
 * is delivered.
 */
package com.evrania.sdk.tpp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.base.BaseActivity;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2OrderInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class R2WebActivity extends BaseActivity {

  /**
   * Page scripts reach the bridge object under this global name, for example
   * rtsdkobj.handleSDKViewClose().
   */
  private static final String INTERFACE_NAME = "rtsdkobj";
  private static final String ORDER_INFO = "orderInfo";
  public static final String USER_AGENT = "/r2game_mobile_android_sdk";
  public static final String WEB_URL = "https://topup.example/nap";
  public static final String TAG = R2WebActivity.class.getSimpleName();
  private R2OrderInfo mOrderInfo;
  private ProgressBar mPB;
  WebView mWebView;
  /**
   * Stays empty until getStartIntent builds the role JSON, and stays empty if that build throws.
   */
  private String mRoleInfo = "";

  /**
   * Static so the activity, which is created from an Intent, can reach the callback the caller
   * passed to start.
   */
  public static R2Callback<String> mPayCallback;

  public static void start(Context context, R2OrderInfo orderInfo, R2Callback<String> callback) {
    mPayCallback = callback;
    Intent intent = new Intent(context, R2WebActivity.class);
    intent.putExtra(ORDER_INFO, orderInfo);
    // NEW_TASK allows the launch from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public View onCreateView() {
    // Must run before loadingUrl so that mRoleInfo is ready by the time onPageFinished calls
    // loadData.
    getStartIntent();
    View view = this.inflateViewByXML("activity_webview");
    mPB = (ProgressBar) this.findViewByName(view, "progressBar_top");
    mWebView = (WebView) this.findViewByName(view, "webView");
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setAppCacheEnabled(true);
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    mWebView.getSettings().setLoadWithOverviewMode(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.getSettings().setDatabaseEnabled(true);

    String ua = mWebView.getSettings().getUserAgentString();
    // The default user agent gets the marker and the app version name appended; for example,
    // version name 1.0.3 adds "/r2game_mobile_android_sdk1.0.3".
    mWebView.getSettings().setUserAgentString(ua + USER_AGENT + DeviceUtil.getAppVersionName(getBaseContext()));
    R2Logger.d(TAG,"当前浏览器的ua：" + ua + USER_AGENT + DeviceUtil.getAppVersionName(getBaseContext()));

    if (getJsCallJavaInterface() != null) {
      // Only methods annotated with @JavascriptInterface on the registered object can be called
      // from page scripts.
      mWebView.addJavascriptInterface(getJsCallJavaInterface(), INTERFACE_NAME);
    }
    mWebView.setWebViewClient(wvClient);
    mWebView.setWebChromeClient(wcClient);
    loadingUrl();
    return view;
  }

  private void getStartIntent() {
    Intent intent = this.getIntent();
    if (intent == null) {
      finish();
      return;
    }
    mOrderInfo = (R2OrderInfo)intent.getSerializableExtra(ORDER_INFO);
    if (mOrderInfo == null) {
      finish();
      return;
    }
    R2Logger.d(TAG,"mOrderInfo----:" + mOrderInfo);

    // These order fields form the object that loadData passes to the page's getSDKUserInfo, and
    // handleSDKViewClose returns the same object as the success result.
    JSONObject roleJson = new JSONObject();
    try {
      roleJson.put("userId", mOrderInfo.getUserId());
      roleJson.put("serverId", mOrderInfo.getServerId());
      roleJson.put("roleId", mOrderInfo.getRoleId());
      roleJson.put("product_id", mOrderInfo.getProduct_id());
      roleJson.put("roleName", mOrderInfo.getRoleName());
      roleJson.put("roleLevel", mOrderInfo.getRoleLevel());

      mRoleInfo = roleJson.toString();
      R2Logger.d(TAG,"mRoleInfo----:" + mRoleInfo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  private void loadingUrl() {
    mWebView.loadUrl(WEB_URL);

  }
  @Override
  public String getR2Title() {
    return "";
  }

  @SuppressLint("NewApi")
  public WebViewClient wvClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      R2Logger.d(TAG,"加载的url----》》" + url);
      boolean result;
      switch (Uri.parse(url).getScheme()) {
        case "http":
        case "https":
          result = false;
          break;
        default:
          // 非 http/https 链接交给系统处理
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Returns true even when starting the external activity fails, so the WebView never
          // tries to load the scheme itself.
          result = true;
      }
      return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      R2Logger.d(TAG,"页面加载开始:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      R2Logger.d(TAG,"finish loading - " + url);

      if (mPB != null) {
        mPB.setVisibility(View.GONE);
      }

      // Runs after every finished page load, so each page loaded in this WebView receives the role
      // JSON again.
      loadData();
    }

    @Override
    public void onReceivedError(
            WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      mPB.setVisibility(View.GONE);
      R2Logger.e(TAG,"页面加载失败");
    }
  };

  //监听进度条的变化，根据进度条的变化显示Progressbar
  public WebChromeClient wcClient = new WebChromeClient() {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      R2Logger.i(TAG,"当前加载进度:" + newProgress);
      //加载完成后，隐藏进度条
      if (newProgress == 100) {
        mPB.setVisibility(View.GONE);
      } else {
        //当前进度不为100时，显示进度条
        if (mPB.getVisibility() == View.GONE) {
          mPB.setVisibility(View.VISIBLE);
        }
        //设置进度值
        mPB.setProgress(newProgress);
      }
      // Progress 40, for example, makes the bar visible and sets it to 40, while 100 hides it.
      super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      String msg = consoleMessage.message();
      R2Logger.i(TAG,"onConsoleMessage = " + msg);
      // Returning true marks the message as handled, so it only goes to R2Logger.
      return true;
    }
  };

  /**
   * Overridable hook that creates a new bridge object on every call. A null return skips bridge
   * registration.
   */
  public JSCallJavaInterface getJsCallJavaInterface() {
    return new MyJavaScript();
  }

  public interface JSCallJavaInterface {

  }

  private class MyJavaScript implements JSCallJavaInterface {

    @JavascriptInterface
    public void handleSDKViewClose() {
      // Reports success before finishing, so the caller receives the role JSON.
      reportPayResult(true);
      R2WebActivity.this.finish();
    }
    @JavascriptInterface
    public void handleSDKNavHide() {
      // Hides the activity's own title bar when the page asks for it.
      R2WebActivity.this.setR2TitleVisibility(false);
    }
  }

  // The page closing itself ends the payment with the order it was given; leaving by back cancels it.
  private void reportPayResult(boolean closedByPage) {
    // The callback is taken and the static field cleared before any call, so a later back press
    // after a page close finds null and reports nothing.
    R2Callback<String> callback = mPayCallback;
    mPayCallback = null;
    if (callback != null && closedByPage) {
      callback.onSuccess(mRoleInfo);
    } else if (callback != null) {
      callback.onCancel();
    }
  }

  private String buildParam(String key, String value) {
    String param = "";
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      try {
        param = "&" + key + "=" + URLEncoder.encode(value, "utf-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return param;
  }

  private void loadData() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The role JSON is inserted as a JavaScript object literal, for example
      // getSDKUserInfo({"userId":"u1",…}). With an empty mRoleInfo the page function is called
      // with no argument.
      mWebView.evaluateJavascript("javascript:getSDKUserInfo" + "(" + mRoleInfo + ")",
              new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String receiveValue) {
                  R2Logger.e(TAG," loadData onReceiveValue:" + receiveValue);
                }

              });
    } else {
      // Below KitKat, evaluateJavascript is not available, so loading a javascript: URL runs the
      // same call without returning a value.
      mWebView.loadUrl("javascript:getSDKUserInfo" + "(" + mRoleInfo + ")");
    }

  }
  @Override
  public void onBackPressed() {
    // Back first moves through the web history. Only when no history is left does it report a
    // cancel and close.
    if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
      mWebView.goBack();
      return;
    }
    reportPayResult(false);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    if (mWebView != null) {
      try {
        // History is cleared and the view is detached from its parent before destroy, and the
        // field is set to null so later code sees no WebView.
        mWebView.clearHistory();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onDestroy();
  }
}

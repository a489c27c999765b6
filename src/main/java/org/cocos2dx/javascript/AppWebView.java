/*
 * Shows the URL from the launching intent's "url" extra in a full-screen Cocos2dxWebView and keeps
 * navigation inside that view, apart from close links and other schemes. onCreate sets the static
 * actInstance, adds a FrameLayout and enables the action bar's up arrow, then calls
 * displayWebView. displayWebView builds the view on the UI thread. updateURL and removeWebView
 * also post to the UI thread and act on the m_webView that displayWebView created, so they depend
 * on it having run first.
 */
package org.cocos2dx.javascript;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxWebView;

public class AppWebView extends Activity {
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    /**
     * Matched exactly, and case-sensitively, against the text before the first '?' to mark a URL
     * as a possible close request.
     */
    private static final String[] EventCloseWebView = new String[]{"ak://codaPay","ak://webView"};

    private FrameLayout m_webLayout;
    protected ActionBar m_actionBar;
    private WebView m_webView;
    /**
     * Set in every onCreate, so it always holds the most recently created instance, and cleared
     * when that instance is destroyed. The web clients use it to finish the activity or launch
     * intents.
     */
    public static Activity actInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before displayWebView runs, because its runnable and web clients use
        // actInstance as the context, to start intents and to finish.
        actInstance = this;
        m_webLayout = new FrameLayout(this);
        actInstance.addContentView(m_webLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        Intent intent = getIntent();

        m_actionBar = getActionBar();
        m_actionBar.setDisplayHomeAsUpEnabled(true);
        // The 'home' button is treated as global navigation, but here it's
        // functioning as 'up'. Here we configure the navigation icon so the
        // user will understand the 'up' behavior
        m_actionBar.setHomeButtonEnabled(true);

        // An empty url extra makes displayWebView finish the activity at once.
        displayWebView(0, 0, 0, 0, intent.getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // This check stops an older instance, when destroyed, from clearing a reference that a
        // newer instance has already set.
        if (actInstance == this) {
            actInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iItemId = item.getItemId();
        // The up arrow follows the same path as the system back key, and returning true marks it
        // handled. Other items go to the superclass.
        if (iItemId == android.R.id.home) {

            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void displayWebView(final int x, final int y, final int width,
                               final int height, final String openUrl) {
        if (openUrl.isEmpty()) {
            finish();
            return;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Built here on the UI thread, with actInstance as its context, then sized to fill
                // m_webLayout.
                m_webView = new Cocos2dxWebView(actInstance);
                m_webLayout.addView(m_webView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) m_webView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
                m_webView.setLayoutParams(layoutParams);
                m_webView.setBackgroundColor(android.graphics.Color.WHITE);
                m_webLayout.setBackgroundColor(android.graphics.Color.WHITE);
                m_webView.getSettings().setSupportMultipleWindows(false);
                m_webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(final WebView view,
                                                  final boolean isDialog, final boolean isUserGesture,
                                                  final Message resultMsg) {

                        // Even with multiple windows turned off, the chrome client answers window
                        // requests. It passes the page a new WebView with a default client through
                        // the transport message, and that view is never added to the layout.
                        WebView newWebView = new WebView(view.getContext());
                        newWebView.setWebViewClient(new WebViewClient());
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(newWebView);
                        resultMsg.sendToTarget();
                        return true;
                    }
                });

                // Enabled before the first loadUrl, so the first page already runs scripts.
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        Log.d("view ", " shouldOverrideUrlLoading" + url);

                        try {
                            // A close link (EventCloseWebView with close=1 or a=1) finishes the
                            // activity. http, https and tg URLs stay in this web view; any other
                            // non-empty scheme is handed to the system through ACTION_VIEW and not
                            // loaded here.
                            if (url.length() <= 0) {

                            } else {
                                //关闭页面操作
                                String[] actions = url.split("\\?");
                                if (actions.length > 0) {
                                    boolean isInsideEvent = false;
                                    for (String event : EventCloseWebView) {
                                        if (actions[0].equals(event)) {
                                            isInsideEvent = true;
                                            break;
                                        }
                                    }
                                    if (isInsideEvent && actions[1].length() > 0) {
                                        String[] actionParams = actions[1].split("&");
                                        if (actionParams.length > 0) {
                                            for (String actionParam : actionParams) {
                                                // A pair with no '=' or an empty value, such as
                                                // "a=", splits into fewer than two parts and is
                                                // skipped.
                                                String[] keyValue = actionParam.split("=");
                                                if (keyValue.length < 2) {
                                                    continue;
                                                } else if ((keyValue[0].equals("close") || keyValue[0].equals("a")) && keyValue[1].equals("1")) {
                                                    actInstance.finish();
                                                    return true;
                                                }

                                            }
                                        }
                                    }
                                }
                                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("tg://")) {
                                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    actInstance.startActivity(openLinkIntent);
                                    return true;
                                }
                            }

                        } catch (Exception e) {
                            // An exception in parsing or in startActivity, such as no app handling
                            // the scheme, is printed, and returning true drops the navigation.
                            e.printStackTrace();
                            return true;
                        }

                        // Loading by hand and returning true keeps the remaining URLs in this same
                        // view rather than letting the system pick an app.
                        view.loadUrl(url);
                        return true;
                    }
                });
                Log.d("displayWebView openUrl",  openUrl);
                m_webView.loadUrl(openUrl);

            }
        });
    }

    public void updateURL(final String url) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Posted to the UI thread because a WebView must be used on that thread. It needs
                // displayWebView's runnable to have assigned m_webView first.
                m_webView.loadUrl(url);
            }
        });

    }
    public void removeWebView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaches the view from the layout before destroy releases it.
                m_webLayout.removeView(m_webView);
                m_webView.destroy();
            }
        });
    }

}

/*
 * These are Robolectric tests of AppWebView, which shows the "url" extra in a WebView. open starts
 * it from an intent, and webView takes the WebView out of its layout. follow plays a link click by
 * calling the client's shouldOverrideUrlLoading, which must claim each link tested.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWebViewTest {
    private static AppWebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWebView.class).putExtra("url", url);
        return Robolectric.buildActivity(AppWebView.class, intent).setup().get();
    }

    private static WebView webView(AppWebView page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // Relies on the layout nesting: the content view's first child is a container whose first
        // child is the WebView, so a changed layout breaks this cast.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The page's link to url, as the web view's client sees it. */
    private static void follow(AppWebView page, String url) {
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means AppWebView handled the link itself; each test then checks whether it was
        // loaded, sent out or closed the page.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
    }

    @Test
    public void pageLoadsAndLinksStayInsideOrGoToTheSystem() {
        AppWebView page = open("https://example.com/pay");
        assertEquals("https://example.com/pay", shadowOf(webView(page)).getLastLoadedUrl());

        follow(page, "https://example.com/next");
        // An https link loads in the same WebView and starts no activity.
        assertEquals("https://example.com/next", shadowOf(webView(page)).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        follow(page, "market://details?id=com.ak.poker");
        // A market: link leaves the app as an ACTION_VIEW intent carrying the link.
        Intent system = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("market://details?id=com.ak.poker", system.getDataString());

        page.updateURL("https://example.com/receipt");
        assertEquals("https://example.com/receipt", shadowOf(webView(page)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void closeLinksFinishThePage() {
        for (String link : new String[]{"ak://webView?close=1", "ak://codaPay?a=1"}) {
            AppWebView page = open("https://example.com/pay");
            follow(page, link);
            assertTrue(link, page.isFinishing());
            assertNull(shadowOf(page).getNextStartedActivity());
        }
        AppWebView page = open("https://example.com/pay");
        follow(page, "ak://webView?close=0");
        assertFalse(page.isFinishing());
        assertEquals("ak://webView?close=0", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyUrlFinishesAtOnceAndHomeActsAsBack() {
        // An empty url finishes the page during setup, and the home item finishes it as back
        // would.
        assertTrue(open("").isFinishing());

        AppWebView page = open("https://example.com/pay");
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }
}

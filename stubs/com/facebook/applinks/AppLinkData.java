/*
 * Stand-in for the Facebook SDK (its sign-in, Graph and share services can't be had here): only the
 * members the project calls. Sign-in happens at once with a token and user id made here.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** The deferred app link that the host gives, as Facebook would for the install's ad click. */
    private static AppLinkData deferred = null;

    private final Uri targetUri;
    private final String ref;

    private AppLinkData(Uri targetUri, String ref) {
        this.targetUri = targetUri;
        this.ref = ref;
    }

    /** For the host: the deferred link that the next fetches answer; a null target gives none. */
    public static void setDeferredAppLink(Uri targetUri, String ref) {
        deferred = targetUri == null ? null : new AppLinkData(targetUri, ref);
    }

    /** Answers off the main thread, with the host's deferred link or with none. */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final AppLinkData data = deferred;
        new Thread(() -> completionHandler.onDeferredAppLinkDataFetched(data)).start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getRef() {
        return ref;
    }
}

package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.HashMap;
import java.util.Map;

/**
 * Invite links through Firebase Dynamic Links: the links carry the game's deep link under the
 * domain that the game sets, with the social and campaign parameters it configures.
 */
public class FirebaseHelper {
    private static final String TAG = "FirebaseHelper";

    private static FirebaseHelper instance;

    static FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    public AppActivity mContent = null;
    private String mUrl = "";
    /** type ("social" or "google") to its key/value pairs. */
    private final Map<String, Map<String, String>> mSocialParams = new HashMap<>();

    public void init(AppActivity app) {
        Log.d(TAG, "init");
        mContent = app;
        FirebaseApp.initializeApp(app);
    }

    /**
     * type "social": title, description, imageUrl (the link's preview);
     * type "google": source, medium, campaign, term, content (the campaign the link counts for).
     */
    public void setSocialParam(String type, String key, String value) {
        Map<String, String> params = mSocialParams.get(type);
        if (params == null) {
            params = new HashMap<>();
            mSocialParams.put(type, params);
        }
        params.put(key, value);
    }

    public void setUrl(String hostDomain) {
        mUrl = hostDomain;
    }

    /** The long dynamic link for the deep link, built on the device. */
    public Uri buildDeepLink(Uri deepLink, int minVersion) {
        return newLink(deepLink, minVersion).buildDynamicLink().getUri();
    }

    /** Shortens the long link, with the title and image as its preview, and offers it to share. */
    public void buildShortDeepLink(Uri deepLink, final String title, String imgUrl) {
        Uri longLink = deepLink.buildUpon().appendQueryParameter("st", title)
                .appendQueryParameter("si", imgUrl).build();
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(longLink).buildShortDynamicLink()
                .addOnSuccessListener(result -> {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, result.getShortLink().toString());
                    mContent.startActivity(Intent.createChooser(intent, title));
                })
                .addOnFailureListener(e -> Log.e(TAG, "buildShortDeepLink: " + e));
    }

    /** Answers the callback with the short link for the player: 1,"<link>", or 0. */
    public void getShortDeepLink(String playerId, final String callbackName) {
        newLink(Uri.parse(playerId), 0).buildShortDynamicLink()
                .addOnSuccessListener(result ->
                        mContent.callJS(callbackName, "1,\"" + result.getShortLink() + "\""))
                .addOnFailureListener(e -> {
                    Log.e(TAG, "getShortDeepLink: " + e);
                    mContent.callJS(callbackName, "0");
                });
    }

    /** The deep link of the dynamic link that opened the game ("" when none did). */
    public void getDataUrl(final OnSuccessListener<String> onSuccess, final OnFailureListener onFailure) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(mContent.getIntent())
                .addOnSuccessListener(data ->
                        onSuccess.onSuccess(data == null || data.getLink() == null ? "" : data.getLink().toString()))
                .addOnFailureListener(e -> {
                    Log.e(TAG, "getDataUrl: " + e);
                    if (onFailure != null) {
                        onFailure.onFailure(e);
                    }
                });
    }

    private DynamicLink.Builder newLink(Uri deepLink, int minVersion) {
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDomainUriPrefix(mUrl)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(mContent.getPackageName())
                        .setMinimumVersion(minVersion).build());
        Map<String, String> social = mSocialParams.get("social");
        if (social != null) {
            DynamicLink.SocialMetaTagParameters.Builder tags = new DynamicLink.SocialMetaTagParameters.Builder();
            if (social.containsKey("title")) tags.setTitle(social.get("title"));
            if (social.containsKey("description")) tags.setDescription(social.get("description"));
            if (social.containsKey("imageUrl")) tags.setImageUrl(Uri.parse(social.get("imageUrl")));
            builder.setSocialMetaTagParameters(tags.build());
        }
        Map<String, String> google = mSocialParams.get("google");
        if (google != null) {
            builder.setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setSource(google.get("source")).setMedium(google.get("medium"))
                    .setCampaign(google.get("campaign")).setTerm(google.get("term"))
                    .setContent(google.get("content")).build());
        }
        return builder;
    }
}

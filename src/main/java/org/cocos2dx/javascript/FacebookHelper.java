/*
 * init must run first: it keeps the activity and creates the CallbackManager that login, share and
 * invite register their callbacks on, and the activity must pass its results to onActivityResult
 * for those callbacks to fire. Those three methods build their callbacks with answerWith and then
 * open a Facebook screen, while the two Graph methods answer from their own async completion. Each
 * of these five reports to the game through answer, which turns a string, or null for failure,
 * into the argument passed to callJS.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook sign-in, Graph requests, sharing and game requests for the game. Every result goes back
 * to the callback the game names: 1,"<data>" with the data (JSON) encoded by
 * AppActivity.eventDataEncode, or 0 on cancel or error.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";

    private static FacebookHelper instance;

    static FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /** Makes the data sent to the game out of a successful result. */
    private interface ResultData<T> {
        Map<String, Object> of(T result);
    }

    /**
     * Both stay null until init, so any method but isLoggedIn and logout throws
     * NullPointerException if called earlier.
     */
    private AppActivity mContent = null;
    private CallbackManager mCallbackManager = null;

    public void init(AppActivity app) {
        Log.d(TAG, "init");
        mContent = app;
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the login, share and invite callbacks never run, and the game
        // never gets its answer.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login(String jsCallbackName) {
        LoginManager.getInstance().registerCallback(mCallbackManager,
                answerWith(jsCallbackName, (LoginResult result) -> {
                    Map<String, Object> data = new HashMap<>();
                    data.put("token", result.getAccessToken().getToken());
                    data.put("userId", result.getAccessToken().getUserId());
                    return data;
                }));
        // The friend list that getFriendProfiles asks for needs the user_friends permission
        // requested here.
        LoginManager.getInstance().logInWithReadPermissions(mContent, Arrays.asList("public_profile", "user_friends"));
    }

    public boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void getMeProfiles(final String jsCallbackName) {
        // With no current token the game gets 0 at once and no request is made.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            answer(jsCallbackName, null);
            return;
        }
        // executeAsync returns at once; the callback later sends the user object's JSON, or 0 when
        // the response carries no object.
        GraphRequest.newMeRequest(token, (object, response) ->
                answer(jsCallbackName, object == null ? null : object.toString())).executeAsync();
    }

    public void getFriendProfiles(final String jsCallbackName) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            answer(jsCallbackName, null);
            return;
        }
        // Works as getMeProfiles does, but the data sent is a JSON array's text rather than an
        // object.
        GraphRequest.newMyFriendsRequest(token, (objects, response) ->
                answer(jsCallbackName, objects == null ? null : objects.toString())).executeAsync();
    }

    /** jsonSharePostAction: {"contentUrl": "...", "quote": "..."}. */
    public void share(String jsonSharePostAction, String jsCallbackName) {
        try {
            // A missing contentUrl or malformed JSON throws JSONException, which is answered with
            // 0; a missing quote becomes "" through optString.
            JSONObject action = new JSONObject(jsonSharePostAction);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(action.getString("contentUrl")))
                    .setQuote(action.optString("quote"))
                    .build();
            ShareDialog dialog = new ShareDialog(mContent);
            dialog.registerCallback(mCallbackManager, answerWith(jsCallbackName, (Sharer.Result result) -> {
                Map<String, Object> data = new HashMap<>();
                data.put("postId", result.getPostId());
                return data;
            }));
            dialog.show(content);
        } catch (JSONException e) {
            Log.e(TAG, "share: " + e);
            answer(jsCallbackName, null);
        }
    }

    /** jsonInviteAction: {"message": "...", "title": "...", "recipients": ["id", ...]}. */
    public void invite(String jsonInviteAction, String jsCallbackName) {
        try {
            JSONObject action = new JSONObject(jsonInviteAction);
            List<String> recipients = new ArrayList<>();
            JSONArray to = action.optJSONArray("recipients");
            // Testing to for null in the loop condition turns an absent recipients key into an
            // empty list.
            for (int i = 0; to != null && i < to.length(); i++) {
                recipients.add(to.getString(i));
            }
            // message is required, as contentUrl is in share; title, like quote, falls back to "".
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(action.getString("message"))
                    .setTitle(action.optString("title"))
                    .setRecipients(recipients)
                    .build();
            GameRequestDialog dialog = new GameRequestDialog(mContent);
            dialog.registerCallback(mCallbackManager, answerWith(jsCallbackName, (GameRequestDialog.Result result) -> {
                Map<String, Object> data = new HashMap<>();
                data.put("requestId", result.getRequestId());
                // Wrapped in a JSONArray so the recipient ids serialise as an array inside the
                // result object.
                data.put("recipients", new JSONArray(result.getRequestRecipients()));
                return data;
            }));
            dialog.show(content);
        } catch (JSONException e) {
            Log.e(TAG, "invite: " + e);
            answer(jsCallbackName, null);
        }
    }

    /**
     * This is the callback shape shared by login, share and invite. Success sends resultData's map
     * as a JSON object. Cancel and error both send 0, so the game cannot tell them apart, and
     * errors are only logged.
     */
    private <T> FacebookCallback<T> answerWith(final String jsCallbackName, final ResultData<T> resultData) {
        return new FacebookCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer(jsCallbackName, new JSONObject(resultData.of(result)).toString());
            }

            @Override
            public void onCancel() {
                answer(jsCallbackName, null);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, jsCallbackName + ": " + error);
                answer(jsCallbackName, null);
            }
        };
    }

    /** data null answers 0. */
    private void answer(String jsCallbackName, String data) {
        // Example: data {"postId":"12"} is sent as 1 followed by the quoted eventDataEncode of
        // that text, while null sends the bare argument 0.
        mContent.callJS(jsCallbackName, data == null ? "0" : "1,\"" + AppActivity.eventDataEncode(data) + "\"");
    }
}

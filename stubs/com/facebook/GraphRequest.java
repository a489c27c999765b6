/*
 * Stand-in for the Facebook SDK (its sign-in, Graph and share services can't be had here): only the
 * members the project calls. Sign-in happens at once with a token and user id made here.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final Runnable answer;

    private GraphRequest(Runnable answer) {
        this.answer = answer;
    }

    /** Answers the signed-in user: the token's user id. */
    public static GraphRequest newMeRequest(final AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(
                new JSONObject(Collections.singletonMap("id", accessToken.getUserId())), new GraphResponse()));
    }

    /** Answers the user's friends who use the app: nobody else signs in here. */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(new JSONArray(), new GraphResponse()));
    }

    public void executeAsync() {
        answer.run();
    }
}

/*
 * Stand-in for the Facebook SDK (its sign-in, Graph and share services can't be had here): only the
 * members the project calls. Sign-in happens at once with a token and user id made here.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

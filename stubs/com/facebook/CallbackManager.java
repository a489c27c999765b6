/*
 * Stand-in for the Facebook SDK (its sign-in, Graph and share services can't be had here): only the
 * members the project calls. Sign-in happens at once with a token and user id made here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** The stand-in's dialogs answer at once, so no activity result is ever pending. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app as Android does and reads what the game was handed through the engine stand-in. */
final class Engine {
    private Engine() {
    }

    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The scripts handed to the game so far, once the engine's thread has run all queued ones. */
    static List<String> scripts() {
        CountDownLatch done = new CountDownLatch(1);
        AppActivity.getContext().runOnGLThread(done::countDown);
        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The scripts, once there are at least count of them, running the main looper while waiting. */
    static List<String> awaitScripts(int count) {
        long end = System.currentTimeMillis() + 10000;
        List<String> scripts = scripts();
        while (scripts.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            scripts = scripts();
        }
        return scripts;
    }

    /** The script that calls the game's function name with the given arguments. */
    static String call(String name, String params) {
        return "jsb[\"__REGFUN__\"][\"" + name + "\"].apply(null,[" + params + "]);";
    }
}

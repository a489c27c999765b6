/*
 * Checks the start-up sequence. Start shows a splash layout at full opacity over the game, creates
 * the default notification channel, and stores the version code as LAST_VER_CODE in the engine's
 * local storage. A stored code older than the build's makes the next start delete the hot-update
 * asset folder. nativeBootFinish fades the splash out and removes it, and nativeReboot brings it
 * back for another fade.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static View splash(AppActivity activity) {
        // The splash is taken as the second child of the content view's first child. It is null
        // once only the game view remains.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return frame.getChildCount() > 1 ? frame.getChildAt(1) : null;
    }

    private static String storedVersionCode() {
        // Opens local storage just for the read and destroys it afterwards, so the next init,
        // whether by the app or by this helper, starts from a closed store.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        String value = Cocos2dxLocalStorage.getItem("LAST_VER_CODE");
        Cocos2dxLocalStorage.destroy();
        return value;
    }

    @Test
    public void startShowsSplashCreatesChannelAndStoresVersionCode() {
        AppActivity activity = Engine.start();

        View splash = splash(activity);
        assertTrue(splash instanceof ConstraintLayout);
        assertTrue(splash.isShown());
        assertEquals(1f, splash.getAlpha(), 0f);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(activity.getString(com.ak.poker.R.string.default_notification_channel_id)));
        assertEquals("1", storedVersionCode());
    }

    @Test
    public void newVersionCodeDeletesHotUpdateAssets() throws Exception {
        Engine.start();
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        // Storing "0", which is below the build's code 1, makes the next start treat the run as an
        // upgrade.
        Cocos2dxLocalStorage.setItem("LAST_VER_CODE", "0");
        Cocos2dxLocalStorage.destroy();
        File assets = new File(Cocos2dxHelper.getWritablePath(), "blackjack-remote-asset");
        assertTrue(new File(assets, "src").mkdirs());
        assertTrue(new File(assets, "src/project.js").createNewFile());

        // This second start must delete blackjack-remote-asset under the writable path and store
        // "1".
        Engine.start();

        assertFalse(assets.exists());
        assertEquals("1", storedVersionCode());
    }

    @Test
    public void bootFinishFadesSplashOutAndRebootShowsItForAnotherFade() throws Exception {
        AppActivity activity = Engine.start();
        // Two rounds check that nativeReboot shows the splash again and that a second fade also
        // works.
        for (int round = 0; round < 2; round++) {
            View splash = splash(activity);
            assertNotNull("splash shown in round " + round, splash);

            AppActivity.nativeBootFinish();
            boolean fading = false;
            long end = System.currentTimeMillis() + 5000;
            // Sleeps in real time and idles the main looper until the splash is detached or 5 s
            // pass. Seeing an opacity strictly between 0 and 1 proves a gradual fade rather than
            // an instant removal.
            while (splash.getParent() != null && System.currentTimeMillis() < end) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idle();
                fading |= splash.getAlpha() > 0f && splash.getAlpha() < 1f;
            }
            assertTrue("alpha between 0 and 1 in round " + round, fading);
            assertNull(splash.getParent());
            assertNull(splash(activity));

            AppActivity.nativeReboot();
        }
    }
}

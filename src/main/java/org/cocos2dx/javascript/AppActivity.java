/*
 * Hosts the Cocos2d-x game in an Android activity and bridges the JavaScript side to native
 * services. onCreate sets up a GL surface, a splash overlay, the helper singletons, a notification
 * channel and deferred app-link attribution, and removes downloaded hot-update assets when the
 * installed version code changes. Many static methods reach the live activity through aContext, so
 * they depend on onCreate having run. Results go back to script through callJS, which evaluates
 * code on the GL thread. The splash fades out through a worker thread that lowers shared alpha
 * state and posts one message per step to a main-thread Handler, which redraws and finally
 * detaches the view.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ak.poker.R;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static methods here that call getContext use the one instance stored in aContext, not whichever
 * activity is currently in front.
 */
public class AppActivity extends Cocos2dxActivity {
    static final String TAG = "AppActivity";
    /**
     * Assigned only after onCreate passes the task-root check; until then getContext returns null,
     * and static helpers that dereference it either throw or drop into their own catch blocks.
     */
    private static AppActivity aContext = null;
    /**
     * Within this class the field is only read, by getFcmToken; it is separate from
     * MFirebaseMessagingService.Token, which getNewToken returns.
     */
    public static String mFcmToken = "";

    /**
     * Splash opacity on a 0 to 255 scale, lowered by updatelogoAlpha and read by
     * refreshSplashView. From 255 it drops by 8 per step: after 31 steps it is 7, and the 32nd
     * step clamps it to 0 and ends the fade.
     */
    int logo_alpha = 0XFF;
    /**
     * Written by the fade thread in updatelogoAlpha and read both by that thread's loop and by
     * refreshSplashView on the main thread; false means the splash should be detached on the next
     * refresh.
     */
    boolean isLogoShowing = true;
    /**
     * Created once in initLogo, which runs on the main thread, so the no-argument Handler binds to
     * the main looper and every message it handles runs there.
     */
    Handler mHandler = null;

    public static AppActivity getContext() {
        return aContext;
    }

    private ConstraintLayout mSplashView = null;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth buffer and an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips everything below, including the assignment of aContext, so static
        // calls keep using the instance that is already the task root.
        if (!isTaskRoot()) {
            // Android launched another instance of the root activity into an existing task
            // so just quietly finish and go away, dropping the user back into the activity
            // at the top of the stack (ie: the last state of this task)
            return;
        }

        // Gives the game surface input focus so key events reach it rather than the splash overlay
        // added next.
        getGLSurfaceView().requestFocus();

        // DO OTHER INITIALIZATION BELOW
        aContext = this;
        // Needs the frame layout that super.onCreate built, and must run before closeLogo can fade
        // anything, because closeLogo stops at once when mSplashView is null.
        initLogo();

        // The static wrappers further down only forward to these singletons, so they expect
        // onCreate to have handed each one this activity first.
        FacebookHelper.getInstance().init(this);
        GooglePayHelper.getInstance().init(this);
        PermissionUtil.getInstance().init(this);
        FirebaseHelper.getInstance().init(this);

        // Gives the messaging service a static reference to this activity.
        MFirebaseMessagingService.setAppActivity(this);


        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Creates the notification channel before any notification can be posted on API 26 and
        // above.
        InitFcm();

        //关闭安卓p的弹窗
        closeAndroidPDialog();

        // adjustInit calls isDebug, which goes through getContext, so it has to run after aContext
        // is assigned above.
        adjustInit();

        fbadupload();

        GoogleRewardedVideoAdHelper.getInstance().init(this);

        // Runs last; it opens the local storage and closes it again before returning.
        checkDelHotUpdate();

    }

    /**
     * Compares the version code recorded by the previous launch with the installed one. On the
     * first launch nothing is stored, so the code is only saved. If the stored "41" differs from
     * an installed 42, the remote-asset folder is deleted and "42" is stored. A downgrade takes
     * the same deletion path as an upgrade, because any difference counts.
     */
    private void checkDelHotUpdate() {
        // The storage is opened with this database file and table name and closed by destroy at
        // the end of the method, so no handle stays open afterwards.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        String key = "LAST_VER_CODE";
        String value = Cocos2dxLocalStorage.getItem(key);
        if (value == null) {
            Cocos2dxLocalStorage.setItem(key, String.valueOf(getVersionCode()));
        } else {
            // Any mismatch deletes downloaded assets, so files fetched for another build are never
            // loaded with this one.
            if (Integer.parseInt(value) != getVersionCode()) {
                deleteHotUpdateFile(Cocos2dxHelper.getWritablePath() + "/blackjack-remote-asset");
                Cocos2dxLocalStorage.setItem(key, String.valueOf(getVersionCode()));
            }
        }
        Cocos2dxLocalStorage.destroy();
    }

    private void deleteHotUpdateFile(String path) {
        File file = new File(path);
        deleteHotUpdateFile(file);
    }

    /**
     * Deletes depth first: children are removed before their directory, because File.delete fails
     * on a directory that still has entries. A path that does not exist is a no-op.
     */
    private void deleteHotUpdateFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteHotUpdateFile(files[i]);
            }
            // Only succeeds now that the recursive calls above have emptied the directory.
            file.delete();

        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void adjustInit() {
        // The environment comes from the debuggable flag of the installed app: a debuggable build
        // reports to "sandbox" and any other build to "production".
        String adEnv = isDebug() ? "sandbox" :
                "production";
        AdjustHelper.initActivity(this);
        AdjustHelper.init("YOUR_ADJUST_APP_TOKEN", adEnv, new Integer[0]);
    }

    //关闭安卓P的弹窗
    private void closeAndroidPDialog() {
        // Two independent try blocks, so a failure of the first reflection step is only printed
        // and the second step still runs.
        try {
            // Looks up a hidden nested platform class by name and makes its String constructor
            // accessible; nothing is constructed with it here.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the boolean field mHiddenApiWarningShown to true on that instance; any
            // reflection failure is logged and startup continues.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Log.i(TAG, "closeAndroidPDialog: faile" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to both helpers whatever its requestCode, so each helper has to
        // ignore codes it did not start.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        GooglePayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        Log.w(TAG, "onResume: ");
        super.onResume();
        // super runs before the helpers on resume and pause; on destroy GooglePayHelper is shut
        // down before super.onDestroy.
        GooglePayHelper.getInstance().onResume();
        AdjustHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdjustHelper.onPause();
        GooglePayHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        GooglePayHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    static void openWebView(final String link) {
        Log.d("openWebView", link);
        try {
            // An empty link is ignored. Any failure to start a viewer, such as no app handling the
            // URI, is logged and not rethrown.
            if (!link.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("openWebView ", e.toString());
        }
    }

    static void openAppMarket(String pkgName) {
        Log.d("openAppMarket", pkgName);
        try {
            String str = "market://details?id=" + pkgName;
            //instantiate Intent with action ACTION_VIEW
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //pass the url to intent data
            intent.setData(Uri.parse(str));
            // A chooser starts even when no app store takes the link; then the catch opens the web store.
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                throw new ActivityNotFoundException(str);
            }
            //start the activity
            getContext().startActivity(Intent.createChooser(intent, "SELECT"));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached both for the thrown ActivityNotFoundException and for any other failure
            // while starting the chooser.
            openWebView("https://play.google.com/store/apps/details?id=" + pkgName);
        }
    }

    //show logo while we enter in game screen////////////////
    //显示一个 welcome logo


    private void initLogo() {
        Log.d("appActivity", "onGameLoadInit");

        // An overlay still attached from an earlier show is reused instead of stacked;
        // refreshSplashView nulls the field once a fade ends, and only then is a fresh one
        // inflated.
        if (mSplashView == null) {

            mSplashView = (ConstraintLayout)
                    LayoutInflater.from(this).inflate(R.layout.splash_slogan, null);

            // Added after the GL view that super.onCreate placed in the layout, so it is drawn
            // over the game.
            mFrameLayout.addView(mSplashView);

        }

        // Resetting the flag and the alpha lets a later closeLogo run the fade again from opaque.
        isLogoShowing = true;
        logo_alpha = 0XFF;

        if (mHandler == null) {
            // Each message, whatever its content, triggers exactly one refreshSplashView, so the
            // fade thread just sends empty messages.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {

                        // Errors during a redraw are printed and swallowed so one failed step does
                        // not crash the main thread.
                        refreshSplashView();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            };
        }
    }

    void refreshSplashView() {

        // Each call follows one message posted by updatelogoAlpha. The last message is sent after
        // isLogoShowing turned false, so that call applies alpha 0 and then detaches the view.
        if (mSplashView != null) {
            // logo_alpha runs 255 down to 0; View.setAlpha takes 0 to 1.
            mSplashView.setAlpha(logo_alpha / 255f);
            mSplashView.invalidate();
        }

        // Removal happens on the UI thread here because updatelogoAlpha clears isLogoShowing from
        // the fade thread; the view must not be removed from that thread.
        if (!isLogoShowing) {
            mFrameLayout.removeView(mSplashView);
            mSplashView = null;
        }
    }

    static void nativeBootFinish() {
        Log.d("AppActivity", "nativeBootFinish finished");

        // Starts the splash fade on the instance held in aContext.
        getContext().closeLogo();
    }

    static void nativeReboot() {
        Log.d("AppActivity", "nativeReboot start");
        // Puts the splash back, fully opaque, through showLogo.
        getContext().showLogo();
    }

    public void showLogo() {
        Log.d("appActivity", "onGameReLoad");

        try {
            // initLogo inflates and adds views, so it is posted to the main thread; that lets
            // showLogo be called from any thread.
            AppActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("AppActivity", "show logo");

                    initLogo();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    public void closeLogo() {
        Log.d("appActivity", "onGameLoadComplete");

        try {
            // Each call starts a new thread. The loop ends when updatelogoAlpha clears
            // isLogoShowing, or at once if no overlay exists. With a 10 ms sleep per step and 32
            // steps from 255, a fade lasts at least about 320 ms.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    Log.d("AppActivity", "remove logo");

                    // fade the splash view out step by step until it is removed
                    while (isLogoShowing) {
                        if (mSplashView == null) {
                            break;
                        }

                        try {
                            // The sleep comes before each step, which sets the pace. An interrupt
                            // is only printed, and the loop carries on with the next step.
                            Thread.sleep(10);
                            updatelogoAlpha();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            t.start();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void updatelogoAlpha() {
        // Runs on the fade thread and changes only the shared values; the view itself is touched
        // solely from the main thread through the message. For example, 15 becomes 7, and then 7
        // minus 8 would be negative, so alpha is clamped to 0 and the fade is marked finished.
        if (logo_alpha - 8 >= 0) {
            logo_alpha -= 8;
        } else {
            logo_alpha = 0;
            isLogoShowing = false;
        }

        // A message is posted on every step, including the final one, so the main thread sees the
        // cleared flag and removes the view.
        if (mHandler != null) {
            Message m = mHandler.obtainMessage();
            mHandler.sendMessage(m);
        }
    }


    public static boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) Cocos2dxHelper.getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            // True only when there is an active network and it reports itself available; any
            // exception while getting the service gives false.
            if (net != null && net.isAvailable()) {
                bRet = true;
            }
        } catch (Exception e) {
            Log.w("networkReachable", "ConnectivityManager can not get");
        }

        return bRet;
    }

    // eventdata encode
    public static String eventDataEncode(String source) {
        // Null or empty input gives "". Other input is converted to bytes in the platform default
        // charset and Base64-encoded with NO_WRAP, so the result has no line breaks and can sit
        // inside a one-line JS string; for example "hi" becomes "aGk=".
        if (source == null || source.isEmpty()) {
            return "";
        }
        byte[] encoded = android.util.Base64.encode(source.getBytes(), android.util.Base64.NO_WRAP);
        return new String(encoded);
    }

    // eventdata decode
    public static String eventDataDecode(String source) {
        // Reverses eventDataEncode, with "" for null or empty input; text that is not valid Base64
        // makes the decoder throw IllegalArgumentException.
        if (source == null || source.isEmpty()) {
            return "";
        }
        byte[] decode = android.util.Base64.decode(source.getBytes(), android.util.Base64.NO_WRAP);
        return new String(decode);
    }

    // 事件回调
    public void dispatchNativeResultEvent(String eventtype, final int result, final String message,
                                          String data) {

        // Each Java "\\\"" puts a backslash and a quote into the script, so once the JS string
        // literal is parsed the user data is JSON text. For result 0, message "ok" and data "hi"
        // it reads {"result": 0, "message": "ok" , "data": "aGk="}. data is Base64 and cannot
        // break the quoting, but message and eventtype go in unescaped, so they must not contain
        // quotes or backslashes.
        String eventData = "{\\\"result\\\": " + result
                + ", \\\"message\\\": \\\"" + message
                + "\\\" , \\\"data\\\": \\\""
                + eventDataEncode(data) + "\\\"}";

        // The false argument creates a non-bubbling custom event, which cc.director then
        // dispatches to script listeners registered for eventtype.
        String activityEvent = "var event = new cc.Event.EventCustom(\"" + eventtype + "\", false);";
        activityEvent += "event.setUserData(\"" + eventData + "\");";
        activityEvent += "cc.director.dispatchEvent(event);";

        Log.d(TAG, activityEvent);

        callJS(activityEvent);
    }

    public void callJS(final String jsfn, JSONArray jsonParams) {
        // A null array becomes an empty one. Because the format wraps params in brackets again,
        // the array [1,2] arrives as apply(null,[[1,2]]), meaning the function receives one
        // argument that is the whole array.
        JSONArray convertParams = jsonParams == null ? new JSONArray() : jsonParams;

        callJS(jsfn, convertParams.toString());
    }

    public void callJS(final String jsfn, final String sJSData) {
        // MessageFormat parses only the pattern, so jsfn and the parameters go in whole; params are
        // inserted unquoted, so string arguments must arrive already quoted.
        String format =
                "jsb[\"__REGFUN__\"][\"{0}\"].apply(null,[{1}]);";
        // A null or empty sJSData gives apply(null,[]), a call with no arguments; callJS("onX",
        // "\"abc\"") gives jsb["__REGFUN__"]["onX"].apply(null,["abc"]);.
        String params = sJSData == null ? "" : sJSData;
        String activityEvent = MessageFormat.format(format, jsfn, params);

        callJS(activityEvent);
    }

    public void callJS(final String jscode) {
        // Posted to the GL thread, so callers on any thread can use it; evaluation errors are only
        // logged, and the caller learns nothing of them.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "JSCODE:" + jscode);
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(jscode);
                } catch (Exception e) {
                    Log.e(TAG, "RUN JSCODE ERROR: " + e.getMessage());
                }
            }
        });
    }

    public static String getVersionName() {
        // Returns "" when the package lookup fails or aContext is still null.
        String versionName = "";
        try {
            //获取packagemanager的实例
            PackageManager packageManager = AppActivity.getContext().getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            versionName = packInfo.versionName;

        } catch (Exception e) {
            return versionName;
        }

        return versionName;
    }

    public static int getVersionCode() {
        // Returns 0 on any failure; checkDelHotUpdate compares the stored code against this value,
        // so a failed lookup reads as version 0.
        int result = 0;
        try {
            //获取packagemanager的实例
            PackageManager packageManager = AppActivity.getContext().getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            result = packInfo.versionCode;

        } catch (Exception e) {

        }
        return result;
    }


    //facebook login
    public static void login(String jsCallbackName) {
        // These wrappers add no logic; each forwards straight to the FacebookHelper singleton that
        // onCreate initialised with this activity.
        FacebookHelper.getInstance().login(jsCallbackName);
    }

    public static boolean isLoggedIn() {
        return FacebookHelper.getInstance().isLoggedIn();
    }

    //facebook logout
    public static void logout() {
        FacebookHelper.getInstance().logout();
    }

    //get user profile
    public static void getMeProfiles(String jsCallbackName) {
        FacebookHelper.getInstance().getMeProfiles(jsCallbackName);
    }

    //GET invitable friends list
    public static void getFriendProfiles(String jsCallbackName) {
        FacebookHelper.getInstance().getFriendProfiles(jsCallbackName);
    }

    //分享
    public static void share(String jsonSharePostAction, String jsCallbackName) {
        FacebookHelper.getInstance().share(jsonSharePostAction, jsCallbackName);
    }

    //邀请
    public static void invite(String jsonInviteAction, String jsCallbackName) {
        FacebookHelper.getInstance().invite(jsonInviteAction, jsCallbackName);
    }

    public static String getTerminalInfo() {
        // Both device-info getters return whatever PermissionUtil produces.
        return PermissionUtil.getInstance().getTerminalInfo();
    }

    public static String getOtherDeviceInfo() {
        return PermissionUtil.getInstance().getOtherDeviceInfo();
    }

    /**
     * Holds the type passed to startAlbumSelection while a storage permission request is pending,
     * so a later grant can restart the selection with the same type.
     */
    static int sAlbumSelectionType;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request can come back with empty arrays, for example when it is interrupted; that case
        // is logged and every request code is ignored.
        if (permissions.length < 1 || grantResults.length < 1) {
            Log.d("PermissionsResult", "grantResults length is 0");
            return;
        }
        // Code 1 is the storage request from startAlbumSelection. On a grant the retry now passes
        // the permission check and opens AlbumActivity; on a denial script gets
        // onRequestPermissionsAlbumFail called with no arguments.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //  同意权限时

                startAlbumSelection(sAlbumSelectionType);
            } else {
                callJS("onRequestPermissionsAlbumFail", "");
            }
            return;
        }
        if (requestCode == 2) {
            int locationPermissions = grantResults[0];
        }

        // 请求多个权限
        if (requestCode == 3) {
            // All results must be granted: for [GRANTED, DENIED] the loop stops at index 1, and
            // script gets onRequestPermissionsFail.
            boolean success = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }
            if (success) {
                Log.d("PermissionsResult", "grantResults is success");
            } else {
                callJS("onRequestPermissionsFail", "");
                return;
            }

        }

    }

    public static void openSettingActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Log.d(TAG, "getPackageName(): " + AppActivity.getContext().getPackageName());
            // Builds a package:<this package name> URI so the system opens this app's own details
            // page in settings.
            intent.setData(Uri.fromParts("package", AppActivity.getContext().getPackageName(), null));
            AppActivity.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.d("openSettingActivity", "openSettingActivity Exception");
        }

    }

    public static int startAlbumSelection(int type) {
        try {
            Log.d("appActivity", "startAlbumSelection");
            // The runtime check applies only from API 23 up to, but not including, API 33. Below
            // 23 there are no runtime permissions, and from 33 on this storage permission is not
            // requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Returns 0 right after asking; the answer comes back later through
                // onRequestPermissionsResult with code 1, which reads the type stored on the next
                // line.
                getPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                sAlbumSelectionType = type;
                Log.d("appActivity", "startAlbumSelection if  : " + type);
                return 0;
            } else {
                Intent intent = new Intent(Cocos2dxHelper.getActivity(), AlbumActivity.class);
                intent.putExtra("type", type);

                Cocos2dxHelper.getActivity().startActivity(intent);
                Log.d("appActivity", "startAlbumSelection else  : " + type);
                // 1 means AlbumActivity was started with the type extra; 0 means a permission
                // request was made or an exception occurred.
                return 1;
            }

        } catch (Exception e) {
            Log.d("appActivity", "startAlbumSelection Exception : " + e.toString());
            return 0;
        }

    }

    public static void getPermissions(String[] permissions, int code) {
        try {
            // The outcome arrives asynchronously in onRequestPermissionsResult under the same
            // code.
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), permissions, code);
        } catch (Exception e) {
            Log.d("getPermissions", e.getMessage());
        }
    }

    //初始化 InviteSetSocialConfig
    public static void InviteSetSocialConfig(String type, String key, String value) {
        FirebaseHelper.getInstance().setSocialParam(type, key, value);
    }

    public static void InviteSetHostDoman(String hostDoman) {
        FirebaseHelper.getInstance().setUrl(hostDoman);
    }

    //Invite action function
    public static void InviteShowActivity(String playerId, String title, String imgUrl) {
        Log.w(TAG, "getDynamicLink startCreateLink1: " + playerId);
        // playerId is parsed as a URI and turned into a deep link, which FirebaseHelper then
        // shortens with the title and image. Nothing is returned to the caller here.
        Uri deepLink = FirebaseHelper.getInstance().buildDeepLink(Uri.parse(playerId), 0);
        FirebaseHelper.getInstance().buildShortDeepLink(deepLink, title, imgUrl);
    }

    public static void getShortDeepLink(String playerId, String callbackName) {
        Log.w(TAG, "getDynamicLink getShortDeepLink: " + playerId);
        FirebaseHelper.getInstance().getShortDeepLink(playerId, callbackName);
    }

    //获得data 传来的数据
    public static void InviteGetUrlData(final String type) {
        Log.d(TAG, "getDynamicLink InviteGetUrlData start");
        // Only the success path reports to script here: the event named by type carries result 0,
        // message "success", and the Base64-encoded result as data.
        FirebaseHelper.getInstance().getDataUrl(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getDynamicLink InviteGetUrlData type=" + type + ",ret=" + result);
                FirebaseHelper.getInstance().mContent.dispatchNativeResultEvent(type, 0, "success",
                        result);
            }
        }, null);
    }


    /**
     * 接受s2s数据
     */
    private void fbadupload() {
        // The fetch is asynchronous, so the referrer is built in the callback, after onCreate has
        // returned.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                Log.d("AppLinkData", "AppLinkData.fetchDeferredAppLinkData onDeferredAppLinkDataFetched");
                try {
                    if (appLinkData == null) {
                        Log.d("AppLinkData", "AppLinkData is null");
                    } else {
                        String ref = appLinkData.getRef();
                        String targetUrl = appLinkData.getTargetUri().toString();
                        int lastNum = targetUrl.indexOf("app://");
                        String referrer = "utm_source=facebook&utm_medium=cpc&utm_content=" + targetUrl.substring(lastNum + 6, targetUrl.length());
                        if (ref != null) {
                            referrer = referrer + "&fb_ref=" + ref;
                        }
                        s2sReferrerReceiver instance = s2sReferrerReceiver.getInstance();
                        // On first use the referrer is set before execute, so that run carries it;
                        // once the receiver is initialised, later callbacks only replace the
                        // stored referrer.
                        if (!instance.isInit()) {
                            instance.init(Cocos2dxHelper.getActivity());
                            instance.setReferrer(referrer);
                            instance.execute();
                        } else {
                            instance.setReferrer(referrer);
                        }


                        Log.d("AppLinkData", "AppLinkData ref:" + referrer);
                    }
                } catch (Exception ex) {
                    // Any failure, such as a missing target URI, is logged here and never reaches
                    // the caller.
                    Log.e("AppLinkData", "AppLinkData Exception:" + ex.toString());
                    ex.printStackTrace();
                }
            }
        });
    }

    public static String getFcmToken() {
        return mFcmToken;
    }

    public static String GetFcmData() {
        JSONObject bundleData = new JSONObject();
        try {
            // getIntent is the intent the activity was created with, because onNewIntent here does
            // not replace it. Each extra is copied into the JSON object, and no extras gives "{}".
            if (AppActivity.getContext().getIntent().getExtras() != null) {

                for (String key : AppActivity.getContext().getIntent().getExtras().keySet()) {
                    Object value = AppActivity.getContext().getIntent().getExtras().get(key);
                    Log.d(TAG, "FCM : Key: " + key + " Value: " + value);

                    bundleData.put(key, value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetFcmDataError: " + e.toString());
        }
        Log.d(TAG, "FCM GetFcmData JAVA RETURN: " + bundleData.toString());
        return bundleData.toString();
    }

    private void InitFcm() {
        // Notification channels exist only from API 26. Creating a channel again with the same id
        // on later launches leaves its importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建channel
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    //返回的Token
    public static String getNewToken() {
        Log.d(TAG, "JSCALL getNewToken!!" + "ret=" + MFirebaseMessagingService.Token);
        // Returns the token field kept by the messaging service, not mFcmToken.
        return MFirebaseMessagingService.Token;
    }

    public static void copyStrToClip(final String copyStr) {
        try {
            Log.i("copyStrToClip:", copyStr);
            // The clipboard is written on the main thread, with "mytext" as the clip's label.
            AppActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("mytext", copyStr);
                    cm.setPrimaryClip(mClipData);
                }
            });
        } catch (Exception e) {
            Log.e("copyStrToClip", e.toString());
        }
    }

    /**
     * The callback is called with the Base64 clipboard text when the first item is plain text, and
     * with no arguments in every other case: empty clipboard, non-text content, or an exception.
     * An empty callback name suppresses any call.
     */
    public static void getSysClipboardText(final String callBack) {
        try {
            AppActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        //如果没有复制过内容（一般新装APP），clipboard 会直接返回null（不会返回空字符串）
                        if (clipboard.hasPrimaryClip()
                                && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            ClipData cdText = clipboard.getPrimaryClip();
                            //当剪切板内容不为空时
                            if (cdText != null && cdText.getItemCount() > 0) {
                                // If the item has no text, getText returns null and toString
                                // throws; the catch below then calls the callback with no
                                // arguments.
                                String text = cdText.getItemAt(0).getText().toString();
                                String textData = "";
                                if (text != null) {
                                    textData = AppActivity.eventDataEncode(text);
                                }
                                Log.d("getSysClipboardText", "onResume: " + textData);
                                if (callBack.length() > 0) {
                                    // Base64 output has no quote characters, so wrapping it in
                                    // quotes forms one valid JS string argument; for "hi" the
                                    // callback receives "aGk=".
                                    AppActivity.getContext().callJS(callBack, "\"" + textData + "\"");
                                }
                                return;
                            }
                        }
                        if (callBack.length() > 0) {
                            AppActivity.getContext().callJS(callBack, "");
                        }
                    } catch (Exception e) {
                        Log.e("getSysClipboardText", "msg onLog" + e.toString());
                        if (callBack.length() > 0) {
                            AppActivity.getContext().callJS(callBack, "");
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("getSysClipboardText", e.toString());
            if (callBack.length() > 0) {
                AppActivity.getContext().callJS(callBack, "");
            }
        }
    }

    public static String getAdvertisingId() {
        // Returns "" when Play services are unavailable, otherwise the ad id or null if the lookup
        // failed.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Cocos2dxHelper.getActivity());
        Log.d("AppActivity", "checkPlayServices result " + result);
        if (result == ConnectionResult.SUCCESS) {

            AdvertisingIdClient.Info adInfo = null;
            try {
                // getAdvertisingIdInfo blocks and throws if called on the main thread; the failure
                // is printed and adInfo stays null.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String advId = null;

            try {
                // A null adInfo from a failed lookup makes getId throw, which is caught here and
                // leaves advId null.
                advId = adInfo.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            Log.d("AppActivity", " advertId : " + advId);
            return advId;
        }

        return "";
    }

    public static String getAndroidID() {
        String result = "";
        try {
            result = Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e("AppActivity", e.toString());
        }
        // Returns "" both when the lookup throws and when the setting is null.
        return result != null ? result : "";
    }

    public boolean isAppInstalled(String packageName) {
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            // Only whether the lookup throws matters. From API 30 on, a package hidden by
            // package-visibility rules also counts as not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startSMS(String number, String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + number));
            intent.putExtra("sms_body", body);

            String pkgname_mms = "com.android.mms";
            // With the listed messaging package present, the intent is started directly; otherwise
            // a chooser opens only if some app resolves smsto:. If neither applies, nothing
            // happens.
            if (AppActivity.getContext().isAppInstalled(pkgname_mms)) {
                Cocos2dxHelper.getActivity().startActivity(intent);
            } else if (intent.resolveActivity(Cocos2dxHelper.getActivity().getPackageManager()) != null) {
                Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(intent, "select sms app"));
            } // else do nothing
        } catch (Exception e) {
            Log.e("AppJniHelper", "openSms:" + e);
        }
    }

    public static String getPackageTypeByName() {
        String pkName = "";
        try {
            // Returns "" when aContext is unavailable.
            pkName = AppActivity.getContext().getPackageName();
        } catch (Exception e) {
            Log.e("AppJniHelper", "getPackageTypeByName err:" + e);
        }
        return pkName;
    }

    /**
     * 返回当前网络状态:0-当前未连接网络,1-当前网络为3G或GPRS,2-当前网络为wifi
     **/
    public static int getConnectStatus() {
        int retCode = 0;
        ConnectivityManager connectMgr = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        //mobile 3G Data Network
        NetworkInfo mobileInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Mobile is checked first, so a device with both mobile and Wi-Fi connected reports 1, not
        // 2.
        if (mobileInfo != null && android.net.NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
            Log.i("通知", "GPRS网络已连接");
            retCode = 1;
        } else {
            //wifi
            NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && android.net.NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
                Log.i("通知", "WIFI网络已连接");
                retCode = 2;
            }
        }
        return retCode;
    }

    public static String getBatteryStatusInfo() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // broadcast.
        Intent batteryStatus = AppActivity.getContext().registerReceiver(null, iFilter);

        // Missing extras default to 0; a status of 0 matches no case and stays "unknown". A level
        // of 57 on a scale of 100 while charging gives "57_100_under charge", so the caller works
        // out the percentage from the first two parts.
        int batterlevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int batterscale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

        int batterstatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        String statusStr = "unknown";
        switch (batterstatus) {

            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusStr = "under charge";      //充电状态
                break;

            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusStr = "discharge";       //放电状态
                break;

            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusStr = "not charged";    //未充满
                break;

            case BatteryManager.BATTERY_STATUS_FULL:
                statusStr = "charged";          //充电完成状态
                break;

            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                statusStr = "no battery";
                break;

        }

        return batterlevel + "_" + batterscale + "_" + statusStr;
    }

    public static void openFacebookPage(String pageId, String url) {
        Log.w(TAG, "openFacebookFans ");
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String facebookUrl = getFacebookPageURL(AppActivity.getContext(), pageId, url);

            intent.setData(Uri.parse(facebookUrl));

            AppActivity.getContext().startActivity(intent);
        } catch (Exception e) {

            Log.e(TAG, e.toString());
            try {
                Uri uri = Uri.parse(url);
                AppActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e2) {
                Log.e(TAG, e.toString());
            }

        }
    }

    private static String getFacebookPageURL(Context context, String id, String url) {
        final String FACEBOOK_PAGE_URL = "fb://page/";
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the presence of the package matters; getPackageInfo throws
            // NameNotFoundException when the app is absent.
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return FACEBOOK_PAGE_URL + id;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return url;
    }

    public static void commonReportEvent(String token, String KeyType, String Key) {
        try {
            // The three AdjustHelper calls run in order: an event is created from the token, given
            // one callback parameter, then tracked. An exception in any step is logged.
            AdjustHelper.createEvent(token);
            AdjustHelper.addEventCallbackParameter(KeyType, Key);
            AdjustHelper.trackEvent();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void shareAction(String msg, String title, String operator) {
        try {
            Intent intentShare = new Intent();
            intentShare.setAction(Intent.ACTION_SEND);
            intentShare.putExtra(Intent.EXTRA_TEXT, msg);
            intentShare.putExtra(Intent.EXTRA_SUBJECT, title);
            intentShare.setType("text/plain");
            // The operator string is used as the chooser title; the subject extra is set from
            // title.
            Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(intentShare, operator));
        } catch (Exception e) {
            Log.e(TAG, "shareLINE:" + e);
        }
    }

    public static void shareAction_SpecialFbMessenger(String msg, String fbMsg, String title, String operator) {
        Log.e(TAG, "shareAction_SpecialFbMessenger:");

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();
        // Each activity that accepts plain-text sends is collected; from API 30 on,
        // package-visibility rules can leave some out of the result.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(sharingIntent, PackageManager.GET_RESOLVED_FILTER);
        Log.e(TAG, "resInfo,size(): = " + resInfo.size());
        if (!resInfo.isEmpty()) {
            List<Intent> intentList = new ArrayList<>();
            for (ResolveInfo resolveInfo : resInfo) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo.packageName != null && activityInfo.name != null) {
                    // 跳过系统应用
                    if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    if (activityInfo.packageName.contains("facebook")) {
                        intent.putExtra(Intent.EXTRA_TEXT, fbMsg);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                    }
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    intentList.add(intent);
                }
            }
            if (!intentList.isEmpty()) {
                // The first intent becomes the chooser's target and is removed from the list, so
                // the rest, passed as initial intents, appear beside it without a duplicate. If no
                // handler qualifies, no chooser is shown.
                Intent openInChooser = Intent.createChooser(intentList.remove(0), operator);
                if (openInChooser != null) {
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
                    try {
                        Cocos2dxHelper.getActivity().startActivity(openInChooser);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "shareAction_SpecialFbMessenger:" + e);
                    }
                }
            }
        }
    }

    public static boolean isDebug() {
        // True only for a build whose application flags include FLAG_DEBUGGABLE; adjustInit uses
        // it to pick the sandbox environment.
        return (AppActivity.getContext().getApplicationInfo() != null
                && (AppActivity.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}

/*
 * Wraps the Adjust SDK in static calls that share one activity, one init flag and one pending
 * event. initActivity must run before init, because init builds the AdjustConfig from the stored
 * activity. Every other method returns quietly until init has set isInit. An event is built in
 * steps: createEvent stores it in the shared field, addEventCallbackParameter adds pairs to it,
 * and trackEvent sends it and then clears it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

public class AdjustHelper {
    private static String Tag = "[AdjustHelper]";
    private static Activity activity;
    private static AdjustEvent event;
    private static boolean isInit;

    public static void initActivity(Activity activity) {
        Log.d(Tag,"initActivity");
        AdjustHelper.activity = activity;
    }

    public static void init(String apptoken,String environment,Integer[] secrets) {
        Log.d(Tag,"init apptoken : "+apptoken + " environment : " +environment);
        AdjustConfig config = new AdjustConfig(activity, apptoken, environment);
        // The app secret is set only when at least five values are given. Entries after the fifth
        // are ignored, and fewer than five skip the secret entirely.
        if(secrets.length>=5){
            config.setAppSecret(secrets[0].intValue(), secrets[1].intValue(), secrets[2].intValue(), secrets[3].intValue(), secrets[4].intValue());
        }
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        Log.d(Tag,"Adjust.onCreate");

        // Set only after Adjust.onCreate has returned, so the lifecycle and event calls stay
        // no-ops until then.
        isInit=true;
    }

    public static void onResume() {
        if(!isInit)return;
        Log.d(Tag,"onResume");
        Adjust.onResume();
    }

    public static void onPause() {
        if(!isInit)return;
        Log.d(Tag,"onPause");
        Adjust.onPause();
    }

    public static void trackEvent() {
        if(!isInit)return;
        Log.d(Tag,"trackEvent begin");
        if (event != null) {
            Log.i(Tag,"trackEvent event isVaild "+event.isValid());
            Adjust.trackEvent(event);
            // Cleared so each event is sent once. A second trackEvent without a new createEvent
            // does nothing.
            event = null;
        }
    }

    public static void createEvent(String eventToken) {
        if(!isInit)return;
        Log.d(Tag,"create event token is "+eventToken + " token length : "+eventToken.length());
        // Replaces any pending event that has not been tracked, and that event's parameters are
        // dropped.
        event = new AdjustEvent(eventToken);
        Log.d(Tag,"createEvent: event isVaild "+event.isValid());
    }

    public static void addEventCallbackParameter(String key, String value) {
        if(!isInit)return;
        if(event!=null){
            Log.d(Tag,"addCallbackParameter key : "+key + " value : "+value);
            event.addCallbackParameter(key,value);
        }else{
            // Parameters added before createEvent are only logged and lost.
            Log.e(Tag,"event is null , please first create event");
        }
    }
}

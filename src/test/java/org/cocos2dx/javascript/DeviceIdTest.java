package org.cocos2dx.javascript;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.util.EncryptUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, READ_MEDIA_IMAGES};
    private static final Pattern TERMINAL_INFO = Pattern.compile("model:.+&version_release:.+&mac:[^&]*&imei:([-0-9a-f]{36})");

    private static String terminalId() {
        Matcher matcher = TERMINAL_INFO.matcher(AppActivity.getTerminalInfo());
        assertTrue(matcher.matches());
        return matcher.group(1);
    }

    @Test
    public void terminalInfoKeepsItsIdAcrossCallsAndStarts() {
        Engine.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        String id = terminalId();
        assertEquals(id, terminalId());
        Engine.start();
        assertEquals(id, terminalId());
    }

    @Test
    public void terminalInfoWithoutPermissionsAsksAndReportsADenial() {
        AppActivity activity = Engine.start();

        assertEquals("", AppActivity.getTerminalInfo());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        activity.onRequestPermissionsResult(3, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(Engine.call("onRequestPermissionsFail", ""), Engine.scripts().get(0));
    }

    @Test
    public void otherDeviceInfoKeepsItsUuid() {
        Engine.start();
        Pattern pattern = Pattern.compile("&uuid:([^&]{36})&cpu:[^&]*&android_id:[^&]+&.*");

        Matcher first = pattern.matcher(AppActivity.getOtherDeviceInfo());
        Matcher second = pattern.matcher(AppActivity.getOtherDeviceInfo());
        assertTrue(first.matches());
        assertTrue(second.matches());
        assertEquals(first.group(1), second.group(1));
    }

    /** As Android 10 and later: the device serial is refused to apps that aren't privileged, even with the permission. */
    @Implements(Build.class)
    public static class SerialRefused extends ShadowBuild {
        @Implementation
        protected static String getSerial() {
            throw new SecurityException();
        }
    }

    @Test
    @Config(shadows = SerialRefused.class)
    public void otherDeviceInfoLeavesOutSerialsThatThePlatformRefuses() {
        AppActivity activity = Engine.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);

        assertTrue(AppActivity.getOtherDeviceInfo().endsWith("&imsi:&SimSerialNumber:null&SerialNumber:"));
    }

    @Test
    public void idFileThatHoldsNoEncodedIdIsReplacedByANewId() throws Exception {
        AppActivity activity = Engine.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        File file = new File(activity.getFilesDir(), ".ak_account_install_c.dat");
        EncryptUtil encryptUtil = EncryptUtil.getInstance();

        for (String content : new String[]{"not an id", encryptUtil.XORencode("{\"name\":\"x\"}", "_topfun_")}) {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            String id = terminalId();
            String stored = encryptUtil.XORdecode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), "_topfun_");
            assertEquals(id, new JSONObject(stored).getString("uuid"));
        }
    }

    @Test
    public void encodingRoundTripsAnyText() {
        String text = "{\"uuid\":\"é ü 中文 😀\"}\u0000";
        String encoded = EncryptUtil.getInstance().XORencode(text, "kéy");
        assertEquals(encoded, new String(encoded.getBytes()));
        assertEquals(text, EncryptUtil.getInstance().XORdecode(encoded, "kéy"));
    }
}

package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import org.cocos2dx.javascript.util.EncryptUtil;
import org.json.JSONObject;

public class PermissionUtil {

    private static PermissionUtil instance;

    static PermissionUtil getInstance(){
        if(instance == null){
            instance = new PermissionUtil();
        }
        return instance;
    }

    private AppActivity mContent = null;

    public void init(AppActivity app){
        Log.d("PermissionUtil", "init");
        mContent = app;
    }

    public String getTerminalInfo() {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContent, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    return "";
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ) {
                    ActivityCompat.requestPermissions(mContent, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    return "";
                }
            }  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    ) {
                    ActivityCompat.requestPermissions(mContent, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES}, 3);
                    return "";
                }
            }
            TelephonyManager tm = (TelephonyManager) mContent.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = "";
            String fileImei = getFileJson("");
            JSONObject json = new JSONObject(fileImei);
            if (json.has("imei")) {
                imei = json.getString("imei");
            }else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                        try {
                            if (!json.has("imei")) {
                                json.put ("imei",imei);
                            }
                            setFileJson(json.toString());
                        } catch (Exception err) {
                            Log.e("PermissUtil", err.toString());
                        }
                    } else {
                        @SuppressLint("MissingPermission") String deviceId = tm.getDeviceId();
                        imei = deviceId;
                        if (!json.has("imei")) {
                            json.put ("imei",imei);
                        }
                        setFileJson(json.toString());
                    }
                } else {


                    String uuid = "";

                    try {
                        if (json.has("uuid")) {
                            uuid = json.getString("uuid");
                        } else {
                            uuid = getADId();
                            if (uuid != null && uuid.length() > 0) {
                                if (!json.has("imei")) {
                                    json.put ("imei",uuid);
                                }
                                setFileJson(json.toString());
                            } else {
                                @SuppressLint("MissingPermission") String deviceId = tm.getDeviceId();
                                uuid = deviceId;
                                if (!json.has("imei")) {
                                    json.put ("imei",uuid);
                                }
                                setFileJson(json.toString());
                            }
                        }
                    } catch (Exception err) {
                        uuid = "";
                        Log.e("PermissUtil", err.toString());
                    }

                    imei = uuid;

                }
            }

            if (!TextUtils.isEmpty(imei)) {
                imei = check(imei) ? imei : "";
            }
            String res = "model:" + Build.MODEL + "&version_release:" + Build.VERSION.RELEASE;

            if(json.has("imei1") && json.has("imei2")){
                String imeis[] = new String[2];
                imeis[0] = json.getString("imei1");
                imeis[1] = json.getString("imei2");
                res += "&imei1:" + imeis[0] + "&imei2:" + imeis[1];
            }else{
                String imeis[] = getimei();
                if(imeis[0] != null && imeis[1] != null){
                    res += "&imei1:" + imeis[0] + "&imei2:" + imeis[1];
                    if (!json.has("imei1")) {
                        json.put ("imei1",imeis[0]);
                    }
                    if (!json.has("imei2")) {
                        json.put ("imei2",imeis[1]);
                    }
                    setFileJson(json.toString());
                }
            }

            String macValue = getWifiMac();
            res += "&mac:" + macValue;

            if (!TextUtils.isEmpty(imei)) {
                res += "&imei:" + imei;
            }
            return res;
        } catch (Exception err) {
            return "";
        }
    }

    protected  String getADId(Void... params) {
        String id = null;
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContent.getApplicationContext());
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        String advertId = null;
        try {
            if (idInfo != null) {
                advertId = idInfo.getId();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return advertId;
    }

    private boolean check(String imei) {
        if (imei.isEmpty() || imei.equals("000000000000000") || imei.equals("00000000000000")) {
            return false;
        } else {
            return true;
        }
    }

    private String getWifiMac() {
        String macAddress = "";
        try{
            WifiManager wifiMan = (WifiManager) mContent.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                    macAddress = wifiInfo.getMacAddress().replaceAll(":","");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return macAddress;
    }

    public String[] getimei()
    {
        String[] imeisArray = new String[2];
        try
        {
            String [] IMEI = null;
            IMEI = getImeiSamsung();
            if(IMEI == null){
                return imeisArray;
            }else if(IMEI[0] != null && IMEI[1] != null){
                return IMEI;
            }

            IMEI = IMEI_initQualcommDoubleSim();
            if(IMEI == null){
                return imeisArray;
            }else if(IMEI[0] != null && IMEI[1] != null){
                return IMEI;
            }

            IMEI = IMEI_initMtkSecondDoubleSim();
            if(IMEI == null){
                return imeisArray;
            }else if(IMEI[0] != null && IMEI[1] != null){
                return IMEI;
            }

            IMEI = IMEI_initMtkDoubleSim();
            if(IMEI == null){
                return imeisArray;
            }else if(IMEI[0] != null && IMEI[1] != null){
                return IMEI;
            }

            IMEI = IMEI_initSpreadDoubleSim();
            if(IMEI == null){
                return imeisArray;
            }else if(IMEI[0] != null && IMEI[1] != null){
                return IMEI;
            }
        }
        catch (Exception e)
        {
            Log.d("", "");
        }
        return imeisArray;
    }

    private Boolean checkimei(String imei) {
        Integer len = imei.length();
        if(len > 10 && len < 20){
            return true;
        }else{
            return false;
        }
    }

    private String[] IMEI_initMtkDoubleSim()
    {
        String[] imeisArray = new String[2];
        try {
            TelephonyManager tm = (TelephonyManager) mContent.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei1 = "";
            String imei2 = "";
            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            int GEMINI_SIM_1 = 0;
            int GEMINI_SIM_2 = 1;
            try {
                Field fields1 = phoneClass.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                GEMINI_SIM_1 = (Integer) fields1.get(null);

                Field fields2 = phoneClass.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                GEMINI_SIM_2 = (Integer) fields2.get(null);
            } catch (Exception ex) {
                GEMINI_SIM_1 = 0;
                GEMINI_SIM_2 = 1;
            }
            Method getDeviceIdGemini = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            imei1 = (String) getDeviceIdGemini.invoke(tm, GEMINI_SIM_1);
            imei1 = imei1.trim();
            if(checkimei(imei1) == true){
                imeisArray[0] = imei1;
            }
            imei2 = (String) getDeviceIdGemini.invoke(tm, GEMINI_SIM_2);
            imei2 = imei2.trim();
            if(checkimei(imei2) == true){
                imeisArray[1] = imei2;
            }
        }
        catch (Exception e)
        {
            Log.d("", "");
        }
        return imeisArray;
    }

    private String[] IMEI_initQualcommDoubleSim(){
        String[] imeisArray = new String[2];
        try {
            Class<?> phoneClass = Class.forName("android.telephony.MSimTelephonyManager");
            Object obj = mContent.getApplicationContext().getSystemService("phone_msim");
            Integer IMEI_Quqlcomm_SIM_1 = 0;
            Integer IMEI_Quqlcomm_SIM_2 = 1;

            Method method = phoneClass.getMethod("getDeviceId", int.class);
            String imei1 = (String) method.invoke(obj, IMEI_Quqlcomm_SIM_1);
            imei1 = imei1.trim();
            if(checkimei(imei1) == true){
                imeisArray[0] = imei1;
            }
            String imei2 = (String) method.invoke(obj, IMEI_Quqlcomm_SIM_2);
            imei2 = imei2.trim();
            if(checkimei(imei2) == true){
                imeisArray[1] = imei2;
            }
        }
        catch (Exception e)
        {
            Log.d("", "");
        }
        return imeisArray;
    }

    private String[] IMEI_initMtkSecondDoubleSim(){
        String[] imeisArray = new String[2];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContent.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            return imeisArray;
        }


        try {
            TelephonyManager manager = (TelephonyManager) mContent.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            String imei1 = "";
            String imei2 = "";
            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            int GEMINI_SIM_1 = 0;
            int GEMINI_SIM_2 = 1;
            try {
                Field fields1 = phoneClass.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                GEMINI_SIM_1 = (Integer) fields1.get(null);

                Field fields2 = phoneClass.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                GEMINI_SIM_2 = (Integer) fields2.get(null);
            } catch (Exception ex) {
                GEMINI_SIM_1 = 0;
                GEMINI_SIM_2 = 1;
            }
            Method methodGetDefault = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager telephonyManagerSIM1 = (TelephonyManager) methodGetDefault.invoke(manager, GEMINI_SIM_1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei1 = telephonyManagerSIM1.getImei();
            } else {
                imei1 = telephonyManagerSIM1.getDeviceId();
            }
            imei1 = imei1.trim();
            if(checkimei(imei1) == true){
                imeisArray[0] = imei1;
            }
            TelephonyManager telephonyManagerSIM2 = (TelephonyManager) methodGetDefault.invoke(manager, GEMINI_SIM_2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei2 = telephonyManagerSIM2.getImei();
            } else {
                imei2 = telephonyManagerSIM2.getDeviceId();
            }
            imei2 = imei2.trim();
            if(checkimei(imei2) == true){
                imeisArray[1] = imei2;
            }
        }
        catch (Exception e)
        {
            Log.d("", "");
        }
        return imeisArray;

    }

    @SuppressLint("PrivateApi")
    private String[] IMEI_initSpreadDoubleSim() {
        String[] imeisArray = new String[2];
        try{
            Class aClass = Class.forName("com.android.internal.telephony.PhoneFactory");
            if (aClass == null) {
                return imeisArray;
            }
            Method method = aClass.getMethod("getServiceName", String.class, int.class);
            String serviceName0 = (String) method.invoke(aClass, Context.TELEPHONY_SERVICE, 1);

            TelephonyManager telephonyManager = (TelephonyManager)mContent.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return imeisArray;
            }
            String imei1 = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei1 = telephonyManager.getImei();
                } else {
                    imei1 = telephonyManager.getDeviceId();
                }
                imei1 = imei1.trim();
            }
            if(checkimei(imei1) == true){
                imeisArray[0] = imei1;
            }

            TelephonyManager telephonyManager2 = (TelephonyManager)mContent.getApplicationContext().getSystemService(serviceName0);
            if (telephonyManager2 == null) {
                return imeisArray;
            }
            String imei2 = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei2 = telephonyManager2.getImei();
                } else {
                    imei2 = telephonyManager2.getDeviceId();
                }
                imei2 = imei2.trim();
            }
            if(checkimei(imei2) == true){
                imeisArray[1] = imei2;
            }
        }catch (Exception e){
            Log.d("", "");
        }
        return imeisArray;
    }

    private String[] getImeiSamsung() {
        String[] imeisArray = new String[2];
        try {
            imeisArray[0] = getDeviceIdBySlot(mContent.getApplicationContext(),"getDeviceIdGemini", 0);
            imeisArray[1] = getDeviceIdBySlot(mContent.getApplicationContext(),"getDeviceIdGemini", 1);
        } catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();

            try {
                imeisArray[0] = getDeviceIdBySlot(mContent.getApplicationContext(),"getDeviceId", 0);
                imeisArray[1] = getDeviceIdBySlot(mContent.getApplicationContext(), "getDeviceId", 1);
            } catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return imeisArray;
    }

    private String getDeviceIdBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {
        String imei = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }

        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameters = new Class[1];
            parameters[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameters);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {
                imei = ob_phone.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return imei;
    }

    private class GeminiMethodNotFoundException extends Exception {

        private GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    private String getUUID(){
        String uuid = null;

        try{
            //全局
            File installation1 = new File(mContent.getFilesDir(), ".ak_account_install.dat");
            if (isExternalStorageReadable() && isExternalStorageWritable()) {
                //使用SD卡
                File installation2 = new File(
                        Environment.getExternalStorageDirectory(), ".ak_account_install.dat");
                File installation3;
                File dir = new File(
                        Environment.getExternalStoragePublicDirectory(".com.ak.poker").toString());
                if (!dir.exists()) {
                    if (dir.mkdir()){
                        installation3 = new File(
                                Environment.getExternalStoragePublicDirectory(".com.ak.poker"), ".aktopacount.dat");
                    }else{
                        installation3 = new File(
                                Environment.getExternalStorageDirectory(), ".aktopacount.dat");
                    }
                }else{
                    installation3 = new File(
                            Environment.getExternalStoragePublicDirectory(".com.ak.poker"), ".aktopacount.dat");
                }

                Log.d("", "getUuid installation1 : " + installation1.getPath());
                Log.d("", "getUuid installation2 : " + installation2.getPath());
                Log.d("", "getUuid installation3 : " + installation3.getPath());

                boolean hasData = false;

                if (!installation1.exists() && !installation2.exists() && !installation3.exists()) {
                    writeInstallationFile(installation1, "");
                    uuid = readInstallationFile(installation1);
                    writeInstallationFile(installation2, uuid);
                    writeInstallationFile(installation3, uuid);
                }else{

                    if (installation3.exists()) {
                        uuid = readInstallationFile(installation3);
                        if(!uuid.isEmpty() && uuid.length() == 36){
                            hasData = true;
                            writeInstallationFile(installation2, uuid);
                            writeInstallationFile(installation1, uuid);
                        }
                    }

                    if (installation2.exists()) {
                        uuid = readInstallationFile(installation2);
                        if(!uuid.isEmpty() && uuid.length() == 36){
                            hasData = true;
                            writeInstallationFile(installation3, uuid);
                            writeInstallationFile(installation1, uuid);
                        }
                    }

                    if (installation1.exists()) {
                        uuid = readInstallationFile(installation1);
                        if(!uuid.isEmpty() && uuid.length() == 36){
                            hasData = true;
                            writeInstallationFile(installation2, uuid);
                            writeInstallationFile(installation3, uuid);
                        }
                    }

                    if(!hasData || uuid.isEmpty()){
                        writeInstallationFile(installation1, "");
                        uuid = readInstallationFile(installation1);
                        writeInstallationFile(installation2, uuid);
                        writeInstallationFile(installation3, uuid);
                    }
                }
            }else{
                if (!installation1.exists()) {
                    writeInstallationFile(installation1, "");
                }
                uuid = readInstallationFile(installation1);
                if(uuid.isEmpty() || uuid.length() != 36){
                    writeInstallationFile(installation1, "");
                    uuid = readInstallationFile(installation1);
                }
            }
        } catch (Exception err){
            Log.d("getOtherDeviceInfo","getUuid  Exception : " + err.toString());
        }

        return uuid;
    }

    private Boolean checkFileJson(String content){
        if(content == null || content.isEmpty()) return false;
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("uuid") || json.has("imei")) return true;
            else return false;
        } catch (Exception err) {
            return false;
        }
    }

    private String getFileJson(String defaultJson){
        String fileJson = null;
        String content = "";
        try{
            //全局
            File installation1 = new File(mContent.getFilesDir(), ".ak_account_install_c.dat");
            if (isExternalStorageReadable() && isExternalStorageWritable()) {
                //使用SD卡
                File installation2 = new File(
                        Environment.getExternalStorageDirectory(), ".ak_account_install_c.dat");
                File installation3;
                File dir = new File(
                        Environment.getExternalStoragePublicDirectory(".com.ak.poker").toString());
                if (!dir.exists()) {
                    if (dir.mkdir()){
                        installation3 = new File(
                                Environment.getExternalStoragePublicDirectory(".com.ak.poker"), ".aktopacount_c.dat");
                    }else{
                        installation3 = new File(
                                Environment.getExternalStorageDirectory(), ".aktopacount_c.dat");
                    }
                }else{
                    installation3 = new File(
                            Environment.getExternalStoragePublicDirectory(".com.ak.poker"), ".aktopacount_c.dat");
                }

                Log.d("", "getFileImei installation1 : " + installation1.getPath());
                Log.d("", "getFileImei installation2 : " + installation2.getPath());
                Log.d("", "getFileImei installation3 : " + installation3.getPath());

                boolean hasData = false;

                if (!installation1.exists() && !installation2.exists() && !installation3.exists()) {
                    writeInstallationFileJson(installation1, defaultJson);
                    fileJson = readInstallationFileJson(installation1);
                    writeInstallationFileJson(installation2, fileJson);
                    writeInstallationFileJson(installation3, fileJson);
                }else{

                    if (installation3.exists()) {
                        content = readInstallationFileJson(installation3);
                        if(checkFileJson(content)){
                            hasData = true;
                            writeInstallationFileJson(installation2, content);
                            writeInstallationFileJson(installation1, content);
                        }
                    }

                    if (installation2.exists()) {
                        content = readInstallationFileJson(installation2);
                        if(checkFileJson(content)){
                            hasData = true;
                            writeInstallationFileJson(installation3, content);
                            writeInstallationFileJson(installation1, content);
                        }
                    }

                    if (installation1.exists()) {
                        content = readInstallationFileJson(installation1);
                        if(checkFileJson(content)){
                            hasData = true;
                            writeInstallationFileJson(installation2, content);
                            writeInstallationFileJson(installation3, content);
                        }
                    }

                    if(hasData && !content.isEmpty()){
                        fileJson = content;
                    }else{
                        writeInstallationFileJson(installation1, defaultJson);
                        fileJson = readInstallationFileJson(installation1);
                        writeInstallationFileJson(installation2, fileJson);
                        writeInstallationFileJson(installation3, fileJson);
                    }
                }
            }else{
                if (!installation1.exists()) {
                    writeInstallationFileJson(installation1, defaultJson);
                }
                fileJson = readInstallationFileJson(installation1);
                if(!checkFileJson(fileJson)){
                    writeInstallationFileJson(installation1, defaultJson);
                    fileJson = readInstallationFileJson(installation1);
                }
            }
        } catch (Exception err){
            Log.d("getOtherDeviceInfo","getFileImei  Exception : " + err.toString());
        }

        return fileJson;
    }

    private void setFileJson(String fileJson){
        try{
            //全局
            File installation1 = new File(mContent.getFilesDir(), ".ak_account_install_c.dat");
            writeInstallationFileJson(installation1, fileJson);
            if (isExternalStorageReadable() && isExternalStorageWritable()) {
                //使用SD卡
                File installation3;
                File dir = new File(
                        Environment.getExternalStoragePublicDirectory(".com.ak.poker").toString());
                if (!dir.exists()) {
                    if (dir.mkdir()){
                        installation3 = new File(
                                Environment.getExternalStoragePublicDirectory(".com.ak.poker"), ".aktopacount_c.dat");
                    }else{
                        installation3 = new File(
                                Environment.getExternalStorageDirectory(), ".aktopacount_c.dat");
                    }
                }else{
                    installation3 = new File(
                            Environment.getExternalStoragePublicDirectory(".com.ak.poker"), ".aktopacount_c.dat");
                }

                File installation2 = new File(
                        Environment.getExternalStorageDirectory(), ".ak_account_install_c.dat");
                writeInstallationFileJson(installation2, fileJson);
                writeInstallationFileJson(installation3, fileJson);
            }
        } catch (Exception err){
            Log.d("getOtherDeviceInfo","setFileImei  Exception : " + err.toString());
        }

    }

    public String getOtherDeviceInfo(){

        String res = "&uuid:" + getUUID() + "&cpu:" + getCpu();
        res += "&android_id:" + getAndroidID();
        res += "&imsi:" + getIMSI();
        res += "&SimSerialNumber:" + getSimSerialNumber();
        res += "&SerialNumber:" + getSerialNumber();

        Log.d("", "getUuid  outID : " + res);
        return res;
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    private static String readInstallationFile(File installation) {
        try {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        } catch (IOException e) {
            Log.d("readInstallationFile", "readInstallationFile err " + e.toString());
            return "";
        }
    }

    private void writeInstallationFile(File installation, String uuid) {
        try {
            FileOutputStream out = new FileOutputStream(installation);
            String id = "";
            if (uuid.isEmpty()) {
                id = UUID.randomUUID().toString();
                out.write(id.getBytes());
            }else{
                out.write(uuid.getBytes());
            }
            out.close();
        } catch (IOException e) {
            Log.d("writeInstallationFile", "writeInstallationFile err " + e.toString());
        }
    }

    private static String readInstallationFileJson(File installation) {
        try {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            String decontent = new String(bytes);
            if (decontent.isEmpty()) {
                return decontent;
            }else{
                String encontent = decontent;
                decontent = EncryptUtil.getInstance().XORdecode(encontent, "_topfun_");
                if(AppActivity.isDebug()){
                    Log.d("readInstallationFile", "encontent" + encontent);
                    Log.d("readInstallationFile", "decontent" + decontent);
                }
                return decontent;
            }
        } catch (IOException e) {
            Log.d("readInstallationFile", "readInstallationFile err " + e.toString());
            return "";
        }
    }

    private void writeInstallationFileJson(File installation, String filejson) {
        try {
            FileOutputStream out = new FileOutputStream(installation);
            String id = "";
            if (filejson.isEmpty()) {
                id = UUID.randomUUID().toString();
                JSONObject json = new JSONObject();
                try {
                    json.put ("uuid",id);
                } catch (Exception err) {
                    Log.d("PermissionUtil", "writeInstallationFileJson err " + err.toString());
                }
                String content = json.toString();
                String encontent = EncryptUtil.getInstance().XORencode(content, "_topfun_");
                out.write(encontent.getBytes());
                if(AppActivity.isDebug()){
                    Log.d("writeInstallationFile", "encontent" + encontent);
                    Log.d("writeInstallationFile", "decontent" + content);
                }
            }else{
                String encontent = EncryptUtil.getInstance().XORencode(filejson, "_topfun_");
                out.write(encontent.getBytes());
                if(AppActivity.isDebug()){
                    Log.d("writeInstallationFile", "encontent" + encontent.toString());
                    Log.d("writeInstallationFile", "decontent" + filejson.toString());
                }
            }
            out.close();
        } catch (IOException e) {
            Log.d("writeInstallationFile", "writeInstallationFile err " + e.toString());
        }
    }

    private String getCpu() {
        String cpuInfoPath = "/proc/cpuinfo";
        String firstLine = "";
        String[] cpuInfo = null;
        String ret = "";
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(cpuInfoPath);
            localBufferedReader = new BufferedReader(fr);

            firstLine = localBufferedReader.readLine();

            cpuInfo = firstLine.split(":\\s+", 2);

            ret = cpuInfo[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private String getAndroidID() {
        String ANDROID_ID = "";
        try{
            ANDROID_ID = Settings.Secure.getString(mContent.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            Log.e("getAndroidID"," Exception : " + e.toString());
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    private String getSimSerialNumber() {
        TelephonyManager tm = (TelephonyManager) mContent.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            @SuppressLint("MissingPermission") String simSerialNumber = tm.getSimSerialNumber();
            return simSerialNumber;
        } catch (SecurityException e) {
            // Android 10 and later refuse it to apps that aren't privileged, even with the permission.
            return null;
        }
    }

    private String getSerialNumber() {
        if (ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String serial = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (SecurityException e) {
            // Android 10 and later refuse it to apps that aren't privileged, even with the permission.
        }
        return serial;
    }

    private String getIMSI() {
        String str = "";
        try {
            TelephonyManager manager = (TelephonyManager) mContent.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return "";
            }
            if (ContextCompat.checkSelfPermission(mContent.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                str = manager.getSubscriberId();
            }
            return str;
        } catch (Exception err) {
            err.printStackTrace();
        }

        return str ;
    }

    public void dispatchNativeResultEvent(String eventName, int requestCode, String status, String token){
        mContent.dispatchNativeResultEvent(eventName, requestCode, status, token);
    }

    public AppActivity getAppActivity(){
        return mContent;
    }
}

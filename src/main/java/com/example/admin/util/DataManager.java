/*
 * Process-wide singleton that keeps the current transaction's order identifiers in memory and
 * stores merchant settings as JSON in private preferences. getMerchantList and setMerchantList
 * read and write the whole list under one key, and getMerchantInfo searches that list by name and
 * environment. getMerchant and setMerchant use a separate key and fall back to merchant.xml in
 * assets when no stored entry matches. getPackageName copies each bundled .apk to internal
 * storage, reads its package name and records it in Consts.packageName.
 */
package com.example.admin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.admin.apps.Consts;
import com.example.admin.model.Merchant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
    /**
     * Static defaults shared by all callers; no method in this class reads them.
     */
    public static String MID = "shouji000000004";
    public static String TID = "sj000004";
    private static DataManager instance;
    /**
     * Order identifiers live only in this instance and are never persisted, so they are lost when
     * the process ends.
     */
    private String orderID;
    private String authNo;
    private String merOrderId;
    private String preAuthFinOrderId;
    private String finAuthNo;
    private String finMerOrderId;
    private List<Merchant> merchantList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private List<Merchant> merchant;

    private DataManager() {

    }

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public String getOrderId() {
        return orderID;
    }

    public void setOrderId(String orderID) {
        this.orderID = orderID;
    }

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public String getMerOrderId() {
        return merOrderId;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }

    public String getPreAuthFinOrderId() {
        return preAuthFinOrderId;
    }


    public void setPreAuthFinOrderId(String preAuthFinOrderId) {
        this.preAuthFinOrderId = preAuthFinOrderId;
    }

    public String getFinAuthNo() {
        return finAuthNo;
    }

    public void setFinAuthNo(String finAuthNo) {
        this.finAuthNo = finAuthNo;
    }

    public String getFinMerOrderId() {
        return finMerOrderId;
    }

    public void setFinMerOrderId(String finMerOrderId) {
        this.finMerOrderId = finMerOrderId;
    }

    //从本地取出商户列表
    public List<Merchant> getMerchantList(Context context) {
        // A missing key yields an empty string, which Gson parses to null; the null check below
        // then turns that into an empty list.
        mSharedPreferences = context.getSharedPreferences(Consts.Setting.SETTING.value, Context.MODE_PRIVATE);

        try {
            Log.e("MPOS", mSharedPreferences.getString("merchantList", ""));
            // Malformed JSON is swallowed, and merchantList then keeps the value from the previous
            // call rather than becoming empty.
            merchantList = new Gson().fromJson(mSharedPreferences.getString("merchantList", ""),
                    new TypeToken<ArrayList<Merchant>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
        }
        if (merchantList == null)
            merchantList = new ArrayList<>();

        return merchantList;
    }

    //把商户列表保存到本地
    public void setMerchantList(Context context, List<Merchant> merchantList) {
        mSharedPreferences = context.getSharedPreferences(Consts.Setting.SETTING.value, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // Replaces the whole stored list. commit writes synchronously, and its boolean result is
        // ignored.
        mEditor.putString("merchantList", new Gson().toJson(merchantList));
        mEditor.commit();
    }

    //根据环境和商户获取对应信息
    public Merchant getMerchantInfo(Context context, String m_name, String m_environment) {
        // Starts as an empty Merchant, so a miss returns an object with null fields instead of
        // null.
        Merchant merchantInfo = new Merchant();

        List<Merchant> merchantList = DataManager.getInstance().getMerchantList(context);

        // The loop never stops early, so when several entries share both name and environment the
        // last one wins. m_name and m_environment must be non-null, or equals throws.
        for (Merchant merchant : merchantList) {
            if (m_name.equals(merchant.name) && m_environment.equals(merchant.environment))
                merchantInfo = merchant;
        }
        return merchantInfo;
    }

    //从本地取出商户
    public Merchant getMerchant(Context context, String environment) {

        mSharedPreferences = context.getSharedPreferences(Consts.Setting.SETTING.value, Context.MODE_PRIVATE);

        try {
            Log.e("MPOS", mSharedPreferences.getString("merchant", ""));
            // Stored under a different key from the merchant list but parsed with the same list
            // type.
            merchant = new Gson().fromJson(mSharedPreferences.getString("merchant", ""),
                    new TypeToken<ArrayList<Merchant>>() {
                    }.getType());

            //没取到缓存上的就用默认的
            if (merchant != null) {
                // Returns the first stored entry whose environment matches. A null environment
                // throws NullPointerException here when entries exist, and that exception escapes
                // because only JsonSyntaxException is caught.
                for (Merchant m : merchant) {
                    if (environment.equals(m.environment))
                        return m;
                }
            }
        } catch (JsonSyntaxException e) {
        }

        Merchant defaultMerchant = null;
        try {
            //根据环境载入对应的默认的商户信息
            defaultMerchant = PullParser.getMerchant(context.getAssets().open("merchant.xml"),
                    Consts.Merchant.COMMON.value, environment);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return defaultMerchant;
    }

    //把商户保存到本地
    public void setMerchant(Context context, List<Merchant> merchantList) {
        mSharedPreferences = context.getSharedPreferences(Consts.Setting.SETTING.value, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString("merchant", new Gson().toJson(merchantList));
        mEditor.commit();
    }

    public String getPackageName(Context context) {
        try {
            // Lists the top-level asset folder. Each .apk found overwrites Consts.packageName, so
            // with several APKs the last one processed decides.
            String[] fileNameArray = context.getAssets().list("");
            for (int i = 0; i < fileNameArray.length; i++) {

                String fileName = fileNameArray[i];
                Log.e("MPOS", "fileName = " + fileName);
                if (fileName.endsWith(".apk")) {

                    // Copied out to a file because getPackageArchiveInfo takes a file path, not an
                    // asset stream.
                    File file = copyApkFromAssets(context, fileName);

                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_CONFIGURATIONS);

                    String fPackageName = packageInfo.packageName;
                    Log.e("MPOS", "fPackageName -- " + fPackageName);

                    // A package name with the expected prefix is kept as read; any other name is
                    // replaced by the fixed default.
                    if (fPackageName.contains("com.chinaums")) {
                        Consts.packageName = fPackageName;
                    } else {
                        Consts.packageName = "com.chinaums.mposplugin";
                    }

                    // The temporary copy is removed only here; an exception thrown earlier leaves
                    // it on disk.
                    file.delete();
                }

            }

        } catch (Exception e) {
            // Any failure, including a null packageInfo for an unreadable archive, is printed. The
            // method then returns whatever Consts.packageName already held.
            e.printStackTrace();
        }

        Log.e("MPOS", "packageName -- " + Consts.packageName);
        return Consts.packageName;
    }

    private File copyApkFromAssets(Context context, String fileName) throws Exception {
        InputStream is = context.getAssets().open(fileName);

        // tmpFile is a directory named after the asset under files/pluginapk, and mkdirs creates
        // any missing parents.
        File tmpFile = new File(context.getFilesDir().toString() + File.separator + "pluginapk"
                + File.separator + fileName);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }

        // Each asset is written as mpos.apk inside its own directory, so copies of different
        // assets do not collide.
        File apkFile = new File(tmpFile.toString() + File.separator + "mpos.apk");
        if (!apkFile.exists()) {
            apkFile.createNewFile();
        }

        // Opening the stream truncates any earlier copy, so a leftover file from a previous run is
        // fully replaced.
        FileOutputStream fos = new FileOutputStream(apkFile);

        int len = -1;
        byte[] temp = new byte[1024];
        try {
            // Copies in 1024-byte chunks until read returns -1 at end of stream. The finally block
            // closes both streams even if a write fails.
            while ((len = is.read(temp)) > 0) {
                fos.write(temp, 0, len);

            }
        } finally {
            fos.close();
            is.close();
        }

        return apkFile;
    }

}

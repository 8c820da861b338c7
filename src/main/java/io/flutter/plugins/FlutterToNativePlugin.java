/*
 * Serves a Flutter JSON message channel on which each request is a JSON map with a "method" key,
 * and each known method is answered with a map holding the matching "on..." name under "method"
 * and the result under "body", sent as a fastjson string. registerWith must run first, because it
 * fills the static context and activity fields that the helpers read. The audio list queries the
 * MediaStore and hashes every file through getFileMD5. The channel name comes from manifest
 * metadata and the location from LocationUtil. The country code is looked up on a worker thread
 * and answered on the UI thread. A method name matching no branch is not answered.
 */
package io.flutter.plugins;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.fenrorex.universal.location.CountryHelper;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class FlutterToNativePlugin {


    /**
     * The Dart side must open its channel with exactly this name and a JSON codec for messages to
     * reach the handler below.
     */
    static final String channel_name_flutter_to_native = "channel_name_flutter_to_native";

    /**
     * Assigned only in registerWith; getLocalAudioList and the getAppChannel branch read it, so
     * registration must come before them.
     */
    static Context mContext;
    static Activity mActivity;


    /**
     * Each request name pairs with an "on" name, which goes into the reply's "method" key so the
     * Dart side can tell which answer arrived.
     */
    static final String method_getLocalAudioList = "getLocalAudioList";
    static final String method_onGetLocalAudioList = "onGetLocalAudioList";
    static final String method_getFileMD5 = "getFileMD5";
    static final String method_onGetFileMD5 = "onGetFileMD5";
    static final String method_getAppChannel = "getAppChannel";
    static final String method_onGetAppChannel = "onGetAppChannel";
    static final String method_hideKeyboard = "hideKeyboard";
    static final String method_onHideKeyboard = "onHideKeyboard";
    static final String method_getLocation = "getLocation";
    static final String method_onGetLocation = "onGetLocation";
    static final String method_getCountryCode = "getCountryCode";
    static final String method_onGetCountryCode = "onGetCountryCode";

    private FlutterToNativePlugin() {
    }

    private static FlutterToNativePlugin instance;
    private static String country;


    /**
     * Replaces the static context and activity on every call, builds the channel and installs one
     * handler that dispatches on the "method" string; the caller keeps the returned channel.
     */
    public static BasicMessageChannel registerWith(final Activity activity, PluginRegistry.Registrar registrar) {
        instance = new FlutterToNativePlugin();
        mContext = registrar.context();
        mActivity = activity;
        BasicMessageChannel flutterToNativechannel = new BasicMessageChannel(registrar.messenger(), channel_name_flutter_to_native, JSONMessageCodec.INSTANCE);
        flutterToNativechannel.setMessageHandler(new BasicMessageChannel.MessageHandler<Object>() {

            @Override
            public void onMessage(Object params, BasicMessageChannel.Reply<Object> reply) {
                Log.i("TAG", "---flutter---调用android---params" + params.toString());
                // The codec's decoded value is printed back to text and parsed again by fastjson,
                // so the message must be a JSON object whose "method" entry is a string.
                Map<String, Object> fromFlutterParams = (Map) JSON.parse(params.toString());
                String methodStr = (String) fromFlutterParams.get("method");
                if (methodStr.equals(method_getLocalAudioList)) { //获取本地音乐列表
                    Log.i("TAG", "-----flutter---调用android---getLocalAudioList");
                    List list = getLocalAudioList();
                    Map<String, Object> toFlutterparams = new HashMap<String, Object>();
                    toFlutterparams.put("method", method_onGetLocalAudioList);
                    toFlutterparams.put("body", list); //here use object presenting data,just like 'Map ','List','bean'.
                    reply.reply(JSON.toJSONString(toFlutterparams));
                } else if (methodStr.equals(method_getAppChannel)) { //获取app渠道号
                    Log.i("TAG", "------调用android---method_onGetAppChannel");
                    String channel = getAppChannel(mContext);
                    Log.i("TAG", "------android---appChannel---" + channel);
                    Map<String, Object> toFlutterparams = new HashMap<String, Object>();
                    toFlutterparams.put("method", method_onGetAppChannel);
                    toFlutterparams.put("body", channel);
                    reply.reply(JSON.toJSONString(toFlutterparams));
                } else if (methodStr.equals(method_hideKeyboard)) { //隐藏键盘
                    Log.i("TAG", "------调用android---method_hideKeyboard");
                    // The reply is still sent when no activity is stored, and it carries only
                    // "method", with no "body".
                    if (mActivity != null) {
                        hideKeyboard(mActivity);
                    }
                    Map<String, Object> toFlutterparams = new HashMap<String, Object>();
                    toFlutterparams.put("method", method_onHideKeyboard);
                    reply.reply(JSON.toJSONString(toFlutterparams));
                } else if (methodStr.equals(method_getFileMD5)) { //获取文件MD5值
                    Log.i("TAG", "------调用android---getFileMD5");
                    // The path sits at the top level of the request, beside "method", for example
                    // {"method":"getFileMD5","filePath":...}.
                    String filePath = (String) fromFlutterParams.get("filePath");
                    // A file that cannot be read yields null, which is sent as the body.
                    String fileMD5 = FlutterToNativePlugin.getFileMD5(new File(filePath));
                    Map<String, Object> toFlutterparams = new HashMap<String, Object>();
                    toFlutterparams.put("method", method_onGetFileMD5);
                    toFlutterparams.put("body", fileMD5);
                    Log.i("TAG", "---android----reply--getFileMD5--" + fileMD5);
                    reply.reply(JSON.toJSONString(toFlutterparams));
                } else if (methodStr.equals(method_getLocation)) {
                    Log.i("TAG", "------调用android---method_onGetAppChannel");
                    // Returns the last known network fix, or the previous stored one, at once; a
                    // fresh fix arrives later through the listener in LocationUtil, so only a
                    // later request sees it.
                    Location location = LocationUtil.getCurrentLocation(mActivity);
                    Map<String, Object> toFlutterparams = new HashMap<String, Object>();
                    toFlutterparams.put("method", method_onGetLocation);
                    toFlutterparams.put("body", location);
                    Log.i("TAG", "------android--reply--location---" + JSON.toJSONString(toFlutterparams));
                    reply.reply(JSON.toJSONString(toFlutterparams));
                } else if (methodStr.equals(method_getCountryCode)) {
                    Log.i("TAG", "------调用android---method_onGetCountryCode");
                    // No reply is sent here; getCountryCode answers later from its own thread,
                    // using the activity passed to registerWith rather than mActivity.
                    getCountryCode(activity, reply);
                }
            }

        });
        return flutterToNativechannel;
    }


    /**
     * Lists external audio newest first, by DATE_ADDED descending. Each entry holds path, name,
     * MD5, date, duration and size. Every file is hashed on the calling thread, so the time taken
     * grows with the total bytes of all tracks.
     */
    public static List getLocalAudioList() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};

        Uri uri = MediaStore.Audio.Media.getContentUri("external");
        ContentResolver resolver = mContext.getContentResolver();
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " desc";
        Cursor cursor = resolver.query(uri, projection, null, null, sortOrder);
        // A null cursor returns the empty list instead of failing.
        if (cursor == null) {
            return list;
        }

        // moveToFirst is false for an empty result, so the list stays empty and the cursor is
        // still closed below.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // These column indexes follow the order of the projection, so reordering it
                // means changing them too.
                String filePath = cursor.getString(0);
                String fileName = cursor.getString(1);
                String date = cursor.getString(2);
                int duration = cursor.getInt(3);
                int size = cursor.getInt(4);
                // May be null when the file at this path cannot be opened, and the entry keeps
                // that null.
                String fileMD5 = getFileMD5(new File(filePath));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("filePath", filePath);
                map.put("fileName", fileName);
                map.put("fileMD5", fileMD5);
                map.put("date", date);
                map.put("duration", duration);
                map.put("size", size);
                list.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Feeds the file through MD5 in 8 KiB chunks and returns the 16-byte digest as 32 lowercase
     * hex characters. Any exception, such as a missing file or an unavailable algorithm, is logged
     * and returns null.
     */
    public static String getFileMD5(File file) {
        FileInputStream fin = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fin = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length = -1;
            // Only the bytes actually read are hashed, because the last read may fill part of the
            // buffer; a 10,000-byte file is hashed as 8192 bytes and then 1808.
            while ((length = fin.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            return new String(Hex.encodeHex(md5.digest()));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the return and the exception paths, so the stream is closed either way;
            // a failure to close is only logged.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 获取app渠道号
     */
    public static String getAppChannel(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled. The value under "CHANNEL_NAME" is
            // returned, and "" comes back only when the package lookup fails.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("CHANNEL_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * method_hideKeyboard Flutter 调用该方法时隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // The decor view's window token is used, so the keyboard is hidden whichever view has
        // focus; flag 0 adds no extra conditions.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            Log.i("TAG", "-----hideKeyboard----6666----");
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * method_getCountryCode 获取国家代码
     */
    public static void getCountryCode(final Activity activity, final BasicMessageChannel.Reply<Object> reply) {
        // A new thread is started per request, keeping the CountryHelper lookup off the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String countryCode = CountryHelper.INSTANCE.getCountry(activity);
                try {
                    // The reply is posted back to the UI thread because Flutter channel replies
                    // belong on the platform main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> toFlutterparams = new HashMap<String, Object>();
                            toFlutterparams.put("method", method_onGetCountryCode);
                            toFlutterparams.put("body", countryCode);
                            Log.i("TAG", "------android--method_onGetCountryCode--reply---" + JSON.toJSONString(toFlutterparams));
                            reply.reply(JSON.toJSONString(toFlutterparams));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

}

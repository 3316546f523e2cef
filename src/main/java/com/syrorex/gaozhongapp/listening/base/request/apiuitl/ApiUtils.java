/*
 * Builds the header maps that authenticate calls to the audio-service API. Form keys are
 * lowercased and sorted, the fields are joined as key=value pairs split by &, and each character
 * of that text becomes a u-prefixed four-digit hex code. The timestamp, the encoded text and a
 * fixed constant are concatenated and hashed by Sha1. The lowercased hash goes out as Token,
 * beside the same Timestamp, the executant ID and, for plain forms, a device ID.
 */
package com.syrorex.gaozhongapp.listening.base.request.apiuitl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syrorex.gaozhongapp.listening.untils.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.RequestBody;
import okio.Buffer;

public class ApiUtils {

    /**
     * Null formData signs only the timestamp and the constant, and so does an empty map: it stays
     * empty when sorted, joins to an empty string, and createSignature treats that as no data.
     * Example: {Page=2, id=5} is signed as id=5&page=2, hex-encoded.
     */
    public static Map<String, Object> getCallApiHeaders(Context context, Map<String, Object> formData, String url, String executantId) {

        Map<String, Object> formDataSort = null;
        if (formData != null) {
            formData = transformUpperCase(formData);
            formDataSort = sortMapByKey(formData);
        }

        url = "http://audio-service.example/api/" + url;
        // One clock reading feeds both the signed text and the Timestamp header, so the two always
        // agree within a call.
        Long timestamp = System.currentTimeMillis();
        String signature;
        if (formDataSort == null) {
            signature = createSignature("" + timestamp, url, "");
        } else {
            signature = createSignature("" + timestamp, url, string2Unicode(mapToStrChange(formDataSort)));
        }
        // LinkedHashMap keeps the headers in insertion order: Token, Timestamp, ExecutantID,
        // DeviceID.
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("Token", signature.toLowerCase());
        headers.put("Timestamp", timestamp);
        headers.put("ExecutantID", executantId);
        headers.put("DeviceID", DeviceUtils.getUniqueId(context));

        return headers;
    }

    /**
     * Variant for multipart parts: each RequestBody is read out as text before signing. It also
     * logs the URL at error level, uses a HashMap with no set header order, and sends no DeviceID.
     */
    public static Map<String, Object> getCallApiHeadersReq(Context context, Map<String, RequestBody> formData, String url, String executantId) {

        Map<String, Object> formDataSort = null;
        if (formData != null) {
            Map<String, Object> obj = transformUpperCaseReq(formData);
            formDataSort = sortMapByKey(obj);
        }

        url = "http://audio-service.example/api/" + url;
        Log.e("TAG",url);
        Long timestamp = System.currentTimeMillis();
        String signature;
        if (formDataSort == null) {
            signature = createSignature("" + timestamp, url, "");
        } else {
            signature = createSignature("" + timestamp, url, string2Unicode(mapToStrChange(formDataSort)));
        }
        Map<String, Object> headers = new HashMap<>();
        headers.put("Token", signature.toLowerCase());
        headers.put("Timestamp", timestamp);
        headers.put("ExecutantID", executantId);

        return headers;
    }


    /**
     * Null or empty input is returned as the same object; otherwise the entries are copied into a
     * new TreeMap kept in MapKeyComparator order.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> formData) {
        if (formData == null || formData.isEmpty()) {
            return formData;
        }
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(formData);
        return sortMap;
    }

    /**
     * Plain String.compareTo, by UTF-16 code units: digits sort before letters, and a1 comes
     * before a10, which comes before b.
     */
    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * Concatenates timestamp, postData and a fixed constant with no separators and returns Sha1's
     * encrypt of the result. Empty postData is left out, so timestamp 1000 signs 1000 followed by
     * the constant.
     */
    public static String createSignature(String timestamp, String url, String postData) {
        List<String> list = new ArrayList<String>();
        if ("".equals(postData)) {
            list.add(timestamp);
            list.add("API_SIGN_SALT_PLACEHOLDER");
        } else {
            list.add(timestamp);
            list.add(postData);
            list.add("API_SIGN_SALT_PLACEHOLDER");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }

        String sign = sb.toString();
        return Sha1.getInstance().encrypt(sign);
    }

    /**
     * Returns null unless READ_PHONE_STATE has been granted.
     */
    public static String getDeviceId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }
        return null;
    }

    //获取版本名
    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        return versionName;
    }

    /**
     * Each UTF-16 char becomes u plus its lowercase hex code, padded to four digits: a (0x61)
     * gives u0061 and 中 gives u4e2d, so id=5 gives u0069u0064u003du0035. A null string throws at
     * length().
     */
    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            String unicodeStr = Integer.toHexString((int) c);
            switch (unicodeStr.length()) {
                case 0:
                    unicodeStr = "u0000";
                    break;
                case 1:
                    unicodeStr = "u000" + unicodeStr;
                    break;
                case 2:
                    unicodeStr = "u00" + unicodeStr;
                    break;
                case 3:
                    unicodeStr = "u0" + unicodeStr;
                    break;
                case 4:
                    unicodeStr = "u" + unicodeStr;
                    break;
            }
            unicode.append(unicodeStr);
        }
        return unicode.toString();
    }

    /**
     * Returns a new HashMap, never null, with keys lowercased and values kept. Keys that differ
     * only in case, such as Id and ID, merge into one entry, and which value wins depends on
     * HashMap iteration order.
     */
    public static Map<String, Object> transformUpperCase(Map<String, Object> map) {
        Map<String, Object> mapNew = new HashMap<>();
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()
                    ) {
                mapNew.put(key.toLowerCase(), map.get(key));
            }
        }
        return mapNew;
    }

    /** Each part is signed by its content, read as UTF-8 text. */
    public static Map<String, Object> transformUpperCaseReq(Map<String, RequestBody> map) {
        Map<String, Object> mapNew = new HashMap<>();
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()
                    ) {
                // If writeTo throws, the stack trace is printed and whatever reached the buffer,
                // possibly nothing, becomes the value.
                Buffer content = new Buffer();
                try {
                    map.get(key).writeTo(content);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mapNew.put(key.toLowerCase(), content.readUtf8());
            }
        }
        return mapNew;
    }

    /**
     * Follows the map's own iteration order, so sorted output needs the TreeMap from sortMapByKey.
     * A null value is written as the text null, and the map itself must not be null, since
     * entrySet is called on it first.
     */
    public static String mapToStrChange(Map<String, Object> map) {
        Set keSet = map.entrySet();

        Iterator itr = keSet.iterator();

        String str = "";

        while (itr.hasNext()) {
            Map.Entry me = (Map.Entry) itr.next();
            str += me.getKey() + "=" + me.getValue() + "&";
        }
        // Drops the last "&"; an empty map gives an empty string, as no map does.
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}

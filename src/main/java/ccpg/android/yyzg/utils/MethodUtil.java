/*
 * Stateless helpers that read Android system services and resources, and format server time
 * strings and amounts. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package ccpg.android.yyzg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用方法
 */
public class MethodUtil {

    //字符串是否为空
    public static boolean judgeEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    //网络是否可用
    public static boolean networkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as offline instead of failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    //屏幕宽度(像素)
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度(像素)
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // 服务端时间 "yyyy-MM-dd HH:mm:ss" 显示为 "yyyy-MM-dd HH:mm"; 其他格式原样返回, null 返回 ""
    public static String getShortDateTime(String time) {
        if (judgeEmpty(time)) {
            return "";
        }
        try {
            // The input is trimmed first. parse reads from the start and ignores trailing
            // characters, so a value with fractional seconds still shortens to minutes. A value
            // without seconds throws and is returned unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            // On failure the original, untrimmed string is returned.
            return time;
        }
    }

    //年月日 "yyyy-MM-dd"
    public static String getYMDTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    // 服务端时间只取年月日; 无法解析的原样返回, null 返回 ""
    public static String getYMDTime(String time) {
        if (judgeEmpty(time)) {
            return "";
        }
        try {
            // Only the date part is parsed, so a full date-time string also yields just year,
            // month and day.
            return getYMDTime(new SimpleDateFormat("yyyy-MM-dd").parse(time.trim()));
        } catch (ParseException e) {
            return time;
        }
    }

    //时分 "HH:mm"
    public static String getHMTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    //保留两位小数(四舍五入)
    public static double formatDouble(double d) {
        // Going through the decimal string makes 2.345 round half up to 2.35, while 2.344 gives
        // 2.34.
        return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //应用版本名
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //设备号; 没有读取权限(或系统不再提供)时取 ANDROID_ID
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can throw SecurityException without the phone-state permission; that
                // case is caught and treated as no id.
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        }
        if (judgeEmpty(imei)) {
            // Falls back to ANDROID_ID when no device id was read or the id read is blank.
            imei = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Never returns null: an absent ANDROID_ID becomes "".
        return imei == null ? "" : imei;
    }

    //隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token for the hide
            // request.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Reads and writes string values in named private SharedPreferences files, obtained through the
 * application instance. The login password is one such value, kept under a fixed key in a fixed
 * file.
 */
package ccpg.android.yyzg.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ccpg.android.yyzg.App;

/**
 * SharedPreferences 存取
 */
public class PreferencesUtils {

    /** 记住的登录密码, 与其他登录信息放在同一文件 */
    private static final String LOGIN_FILE = "yyzg";
    private static final String LOGIN_PWD = "loginPwd";

    //读取, 没有时返回 ""
    public static String getFieldStringValue(String fileName, String key) {
        return getPreferences(fileName).getString(key, "");
    }

    //保存
    public static void setFieldStringValue(String fileName, String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        getPreferences(fileName).edit().putString(key, value).commit();
    }

    //记住的密码
    public static String getLoginPwd() {
        return getFieldStringValue(LOGIN_FILE, LOGIN_PWD);
    }

    public static void setLoginPwd(String pwd) {
        setFieldStringValue(LOGIN_FILE, LOGIN_PWD, pwd);
    }

    private static SharedPreferences getPreferences(String fileName) {
        // MODE_PRIVATE limits the file to this app; the same file name always maps to the same
        // preferences instance.
        return App.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

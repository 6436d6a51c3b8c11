/*
 * Keeps one static reference to a loading CustomProgressDialog so that dismissDialog can close it
 * later without the caller holding it. Each create call overwrites the reference, so only the most
 * recent dialog is tracked.
 */
package ccpg.android.yyzg.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框封装帮助类,在一个应用程序中只有一个显示
 */
public class EningDialogHelper {
    /** 对话框 */
    private static CustomProgressDialog eningLoadingDialog = null;

    /**
     * 创建Loading对话框
     *
     * @param context
     *            上下文
     * @return 返回对话框对象
     */
    public static CustomProgressDialog createLoadingDialog(
            Context context, String msg, int theme) {
        eningLoadingDialog = new CustomProgressDialog(context, msg, theme);
        return eningLoadingDialog;
    }

    public static Dialog createLoadingDialog(Context context, String msg,
                                             boolean cancelable, int theme) {
        eningLoadingDialog = new CustomProgressDialog(context, msg, cancelable,
                theme);
        return eningLoadingDialog;
    }

    /**
     * 销毁Loading对话框,context为空时只释放引用
     *
     */
    public static void dismissDialog(Context context) {
        // A null context only drops the reference, so the check below skips dismiss(); a non-null
        // context is not used for anything else.
        if(context == null){
            eningLoadingDialog = null;
        }
        if (eningLoadingDialog != null) {
            eningLoadingDialog.dismiss();
            eningLoadingDialog = null;
        }

    }
}

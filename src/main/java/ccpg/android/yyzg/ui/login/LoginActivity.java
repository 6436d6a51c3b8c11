/*
 * Runs the login screen: it fills the fields from saved preferences, sends login, version-check
 * and download requests to UserBiz as Messages, and reacts to the replies in handleMessage, chosen
 * by msg.what. A successful login saves the returned account data to preferences, opens
 * NavListViewActivity and finishes this activity. The version check starts in onCreate; if the
 * server reports a higher version, an AlertView prompt appears, and confirming it opens a progress
 * dialog and asks for the download. Url and Version are set by the version reply and read by
 * downAPK, so a download needs a successful check first.
 */
package ccpg.android.yyzg.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.android.yyzg.biz.vo.ProgressObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpCheckAppVersionItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpCheckAppVersionParam;
import ccpg.android.yyzg.biz.vo.httprequest.HttpLoginObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.main.NavListViewActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.FileUtils;
import ccpg.android.yyzg.utils.MD5;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.android.yyzg.view.alertview.OnDismissListener;
import ccpg.core.utils.ActivityUtils;
import ccpg.core.utils.Base64Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Serves as both the item-click and the dismiss listener of the update AlertView it creates.
 */
public class LoginActivity extends BaseExActivity implements OnAlertItemClickListener, OnDismissListener {
    private AlertView alertView;
    private EditText username, login_password;
    private CheckBox login_remind;
    private Button login_btn;
    private Context mContext;

    /**
     * password is the plain text from the field and password_md5 is its hash, which is the only
     * form put into the login request; result is replaced by each reply.
     */
    private String userName, password, password_md5, imei, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        userName = PreferencesUtils.getFieldStringValue("yyzg", "userName");
        password = PreferencesUtils.getLoginPwd();
        mContext = this;

        // Read once here and reused in every login request this activity sends.
        imei = MethodUtil.getImei(mContext);
        // The version check is requested on every creation, before the fields are bound by init.
        checkAppVersion();
        init();
        setClickListen();
    }

    public static void startActivity(Context context) {
        ActivityUtils.startActivity(context, LoginActivity.class);
    }

    private void init() {
        username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        login_remind = (CheckBox) findViewById(R.id.login_remind);
        login_btn = (Button) findViewById(R.id.login_btn);


        // A saved value is copied into its field only when judgeEmpty reports it as non-empty.
        if (!MethodUtil.judgeEmpty(userName))
            username.setText(userName);

        if (!MethodUtil.judgeEmpty(password))
            login_password.setText(password);

    }

    private void setClickListen() {
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read again from the fields on each click, replacing the ones
                // loaded from preferences, so a later save stores what was typed.
                userName = username.getText().toString();
                password = login_password.getText().toString();
                // The hash is computed before validation; the branches below are tried in order,
                // so with both fields empty only the username toast shows.
                password_md5 = MD5.encoderForString(password);
                if (!MethodUtil.judgeEmpty(userName) && !MethodUtil.judgeEmpty(password)) {
                    // This loading dialog is closed by dismissDialog in the RESP_LOGIN branch, on
                    // a timeout as well as on a reply.
                    EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
                    login();
                } else if (MethodUtil.judgeEmpty(userName)) {
                    Toast.makeText(mContext, "请填写用户名", Toast.LENGTH_LONG).show();
                } else if (MethodUtil.judgeEmpty(password)) {
                    Toast.makeText(mContext, "请填写密码", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Wraps an HttpLoginObject in an HttpObject, stores it under "user_login" in a Message with
     * what REQ_LOGIN and passes it to UserBiz; the reply is handled under RESP_LOGIN.
     */
    private void login() {

        HttpLoginObject httpLoginObject = new HttpLoginObject();
        httpLoginObject.setCallSource(ConstantUtil.callSource);
        httpLoginObject.setPassword(password_md5);
        httpLoginObject.setUserName(userName);
        httpLoginObject.setImei(imei);

        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(httpLoginObject);

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_login", httpObject);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_LOGIN;

        UserBiz.handleMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {

        // In every branch, an arg1 of 300 is treated as a timeout and only shows a toast.
        switch (msg.what) {
            case YSMSG.RESP_LOGIN:
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else {
                    result = (String) msg.obj;

                    // resultCode "1" means success, "0" shows the server's resultMsg and "-1"
                    // shows a fixed credentials message; any other code shows nothing.
                    JSONObject jsonObject = (JSONObject) JSON.parse(result);
                    if (jsonObject.getString("resultCode").equalsIgnoreCase("1")) {
                        JSONObject obj;
                        // When the box is unchecked, only the password is cleared and a previously
                        // saved username is kept.
                        if (login_remind.isChecked()) {
                            PreferencesUtils.setFieldStringValue("yyzg", "userName", userName);

                            PreferencesUtils.setLoginPwd(password);
                        } else {
                            PreferencesUtils.setLoginPwd("");
                        }
                        // The four fields of resultValue are copied into preferences before the
                        // next activity starts.
                        obj = (JSONObject) jsonObject.get("resultValue");

                        PreferencesUtils.setFieldStringValue("yyzg", "orgId", obj.getString("orgId"));
                        PreferencesUtils.setFieldStringValue("yyzg", "userId", obj.getString("userId"));
                        PreferencesUtils.setFieldStringValue("yyzg", "orgName", obj.getString("orgName"));
                        PreferencesUtils.setFieldStringValue("yyzg", "sessionKey", obj.getString("sessionKey"));

                        NavListViewActivity.startActivity(mContext);
                        // Finishing removes the login screen, so back from the next screen does
                        // not return here.
                        this.finish();
                    } else if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                        Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.getString("resultCode").equalsIgnoreCase("-1")) {
                        Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case YSMSG.RESP_CHECK_APP_VERSION:
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else {
                    result = (String) msg.obj;

                    Log.e("appdev", "RESP_CHECK_APP_VERSION result:" + result);

                    JSONObject jsonObject = (JSONObject) JSON.parse(result);
                    if (jsonObject.getString("resultCode").equalsIgnoreCase("1")) {
                        JSONObject obj;

                        obj = (JSONObject) jsonObject.get("resultValue");

                        // Both are kept in fields: downAPK reads Url later, once the user confirms
                        // the prompt.
                        Url = obj.getString("Url");
                        Version = obj.getString("Version");

                        Log.e("appdev", "Url:" + Url);
                        Log.e("appdev", "Version:" + Version);

                        if (!MethodUtil.judgeEmpty(Url) && !MethodUtil.judgeEmpty(Version)) {

                            // versions are compared part by part as numbers, a missing part counting as 0
                            String[] localParts = MethodUtil.getVersionName(this).split("\\."), versionParts = Version.split("\\.");
                            int localPart = 0, versionPart = 0;
                            // The loop stops at the first part that differs. Local "1.2" against
                            // server "1.10": parts 1 and 1 match, then 2 and 10 differ and the
                            // loop ends, and 2 < 10 shows the prompt. "1.2" against "1.2.0"
                            // compares 0 with 0 at the end, so no prompt. A non-numeric part makes
                            // parseInt throw NumberFormatException.
                            for (int i = 0; localPart == versionPart && i < Math.max(localParts.length, versionParts.length); i++) {
                                localPart = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
                                versionPart = i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0;
                            }
                            if (localPart < versionPart) {
                                // onAlertItemClick treats position 0 as the confirm choice; this
                                // class handles the cancel button and dismissal itself.
                                alertView = new AlertView("更新提示", "应用有新版本", "取消", new String[]{"确认"}, null, this, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
                                alertView.show();
                            }
                        }
                    }
                }

                break;

            case YSMSG.RESP_APP_DOWNLOAD:
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else if (msg.arg1 == 100) {
                    // arg1 100 carries a ProgressObject. With total 2000 and current 500, 500f /
                    // 2000 is 0.25, so the bar shows 25. A total of 0 gives NaN or Infinity, which
                    // the cast turns into 0 or Integer.MAX_VALUE.
                    ProgressObject progressObject = (ProgressObject) msg.obj;
                    total = progressObject.getTotal();
                    current = progressObject.getCurrent();
                    // The float cast matters: long division would give 0 until current equals
                    // total.
                    progress = (int) (((float) current / total) * 100);

                    // mProgress and mProgressTextView are only set in onAlertItemClick, so these
                    // updates rely on that dialog having been built first.
                    mProgress.setProgress(progress);
                    mProgressTextView.setText(progress + "%");
                } else if (msg.arg1 == 200) {
                    mProgressTextView.setText("100%");
                    installApk();
                }

                break;
        }
    }

    private String Url, Version;
    private ProgressBar mProgress;
    private TextView mProgressTextView;
    private Dialog mDownloadDialog;

    private long total, current;

    private int progress;

    /**
     * The item is turned into JSON, then Base64, and sent as a string under "check_app_version";
     * userId, ip and sessionKey are left empty because no login has happened yet.
     */
    public void checkAppVersion() {
        HttpCheckAppVersionParam httpCheckAppVersionParam = new HttpCheckAppVersionParam();
        httpCheckAppVersionParam.setAppName("EinwinEmp");
        httpCheckAppVersionParam.setType("Android");

        HttpCheckAppVersionItem httpCheckAppVersionItem = new HttpCheckAppVersionItem();
        httpCheckAppVersionItem.setUserId("");
        httpCheckAppVersionItem.setCallSource(ConstantUtil.callSource);
        httpCheckAppVersionItem.setIp("");
        httpCheckAppVersionItem.setSessionKey("");
        httpCheckAppVersionItem.setParam(httpCheckAppVersionParam);

        String appParam = Base64Util.encode(JSON.toJSONString(httpCheckAppVersionItem).getBytes());
        // Logs the same encoded string, computed a second time.
        Log.e("appdev", "appparam:" + Base64Util.encode(JSON.toJSONString(httpCheckAppVersionItem).getBytes()));

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("check_app_version", appParam);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_CHECK_APP_VERSION;

        UserBiz.handleMessage(msg);
    }

    @Override
    public void onAlertItemClick(Object o, int position) {
        // Only position 0 starts a download; every other position does nothing.
        if (position == 0) {
            // The download is started only while external storage reports MEDIA_MOUNTED; otherwise
            // a toast is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("正在更新");
                View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
                mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
                mProgressTextView = (TextView) v.findViewById(R.id.update_tv);
                builder.setView(v);
                // This button only dismisses the dialog; it does not send anything to UserBiz.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mDownloadDialog = builder.create();
                mDownloadDialog.show();
                // Requested after the dialog is shown, so the progress views exist when
                // RESP_APP_DOWNLOAD messages arrive.
                downAPK();
            } else {
                Toast.makeText(mContext, "无SD卡", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Dismissing the update alert needs no action here.
     */
    @Override
    public void onDismiss(Object o) {

    }

    /**
     * Sends the Url kept from the last successful version reply, under "download_app_url".
     */
    private void downAPK() {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("download_app_url", Url);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_APP_DOWNLOAD;

        UserBiz.handleMessage(msg);
    }


    /**
     * Looks for the file under a fixed name in FileUtils.DOWNLOAD; if it is absent or fails the
     * signature check, nothing happens and no message is shown.
     */
    private void installApk() {
        File apkfile = new File(FileUtils.DOWNLOAD, "EinwinEmp.apk");
        Log.e("appdev", FileUtils.DOWNLOAD);
        if (apkfile.exists() && hasMatchingSignature(apkfile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                    Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }

    }

    /**
     * Reads the archive's signatures and returns false if there are none or if its package name
     * differs from this app's. It then compares them with the installed package's signatures using
     * Arrays.equals, so count and order must match exactly. A missing installed package also
     * returns false.
     */
    private boolean hasMatchingSignature(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the update alert is showing only closes the alert: super is
        // skipped, so the activity stays open. Any other key or press gets the default handling.
        if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}

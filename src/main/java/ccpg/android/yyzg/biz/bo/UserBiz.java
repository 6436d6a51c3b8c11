/*
 * Turns request messages into HTTP calls to the shop service and reports each outcome back as a
 * response message. handleMessage reads the request's arguments from the message Bundle by a fixed
 * key and passes them to one request method. Each request method takes a Message from App, starts
 * an asynchronous xUtils request and, in its callback, sets what to the matching RESP_ code and
 * arg1 to a status. The status is 200 with the response body or file, 0 when the result is null,
 * 300 on error, or 100 with progress while downloading. The filled message goes to
 * CoreModel.notifyOutboxHandlers for the registered listeners.
 */
package ccpg.android.yyzg.biz.bo;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.vo.ProgressObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.http.CCPGResponse;
import ccpg.android.yyzg.model.CoreModel;
import ccpg.android.yyzg.utils.XutilsHelper;
import ccpg.core.mvc.BaseBiz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @description :用户相关业务对象
 */
public class UserBiz extends BaseBiz {
    /**
     * Tag for logging; the callbacks below log under "appdev" and never use it.
     */
    private static final String TAG = UserBiz.class.getSimpleName();
    /**
     * The static fields below are scratch slots that each handled message or request overwrites;
     * no method reads them after it returns.
     */
    private static Bundle bundle;
    private static HttpObject httpObject;
    private static RequestParams requestParams;

    /**
     * Handles one request code: reads its argument from the message data under the key tied to
     * that code, then starts the request. A key missing from the Bundle comes back as null and is
     * passed on as it is. The result arrives later as a separate response message, not as a return
     * value.
     */
    public static void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.REQ_LOGIN:
                bundle = msg.getData();
                // The cast expects a Serializable HttpObject under "user_login"; any other stored
                // type throws ClassCastException here.
                httpObject = (HttpObject) bundle.getSerializable("user_login");
                userLogin(httpObject);
                break;
            case YSMSG.REQ_ENING_GENERATE_PAYURL:
                bundle = msg.getData();
                httpObject = (HttpObject) bundle.getSerializable("ening_generate_payurl");
                getGeneratePayUrl(httpObject);
                break;
            case YSMSG.REQ_GET_USER_INFO:
                bundle = msg.getData();
                httpObject = (HttpObject) bundle.getSerializable("get_user_info");
                getUserInfo(httpObject);
                break;
            case YSMSG.REQ_GET_RECEIPT_RECORDS:
                bundle = msg.getData();
                httpObject = (HttpObject) bundle.getSerializable("ening_record_list");
                getReceiptRecords(httpObject);
                break;
            case YSMSG.REQ_REMOVE_RECEIPT_RECORDS:
                bundle = msg.getData();
                httpObject = (HttpObject) bundle.getSerializable("remove_receipt_record");
                removeReceiptRecord(httpObject);
                break;
            case YSMSG.REQ_RECEIPT_ORDER_QUERY:
                bundle = msg.getData();
                httpObject = (HttpObject) bundle.getSerializable("receipt_order_query");
                receiptOrderQuery(httpObject);
                break;
            // The braces give the String local its own scope, because all cases of a switch share
            // one block.
            case YSMSG.REQ_CHECK_APP_VERSION: {
                bundle = msg.getData();
                String value = bundle.getString("check_app_version");
                checkAppVersion(value);
                break;
            }
            case YSMSG.REQ_APP_DOWNLOAD: {
                bundle = msg.getData();
                String url = bundle.getString("download_app_url");
                downloadApk(url);
                break;
            }
            case YSMSG.REQ_ALTER_USER_INFO:
                bundle = msg.getData();
                httpObject = (HttpObject) bundle.getSerializable("alter_user_info");
                alterUserInfo(httpObject);
                break;
            // Upload is the only request that takes three loose strings instead of one HttpObject,
            // because it sends a file part as well as JSON fields.
            case YSMSG.REQ_UPLOAD_PORTRAIT_IMG: {
                bundle = msg.getData();
                String strUserId = bundle.getString("userId");
                String strSessionKey = bundle.getString("sessionKey");
                String strFile = bundle.getString("img_path");
                uploadPortraitImg(strUserId, strSessionKey, strFile);
                break;
            }
            // Unknown request codes are dropped silently, and no response message is sent for
            // them.
            default:
                break;
        }
    }

    /**
     * @Description :arg1=200 :登录成功，=300：登陆失败，=0：失败
     */
    public static void userLogin(HttpObject httpObject) {
        // fastjson serializes the whole HttpObject through its getters into the JSON body that
        // XutilsHelper places in the request.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopEmployeeUser/UserLogin";
        // The message is obtained before the request starts so that every callback closure fills
        // in and sends the same instance.
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        // post returns at once; the outcome comes back only through one of the callbacks below.
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                // Example: a non-null result gives what=RESP_LOGIN, arg1=200 and obj set to the
                // response body; a null result gives arg1=0 and obj=null.
                if (message != null) {
                    message.what = YSMSG.RESP_LOGIN;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    // Listeners registered with CoreModel receive the message; this is the only
                    // way the caller learns the outcome.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An exception with no message logs "onError:null".
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_LOGIN;
                    // On error only what and arg1 are set, so obj keeps whatever the obtained
                    // message already held.
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request shows a toast but sends no response message, so listeners
                // waiting on RESP_LOGIN hear nothing.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @Description :arg1=200 :获取成功，=300：请求出错，=0：无响应数据
     */
    public static void getGeneratePayUrl(HttpObject httpObject) {
        // Works like userLogin, posting the serialized HttpObject and replying with
        // RESP_ENING_GENERATE_PAYURL.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopReceipt/GeneratePayUrl";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_ENING_GENERATE_PAYURL;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // obj is the response body as the server returned it; listeners must parse
                        // the pay URL out of it themselves.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_ENING_GENERATE_PAYURL;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(HttpObject httpObject) {
        // Same post-and-reply pattern, with RESP_GET_USER_INFO as the response code.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopEmployeeUser/UserInfo";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_GET_USER_INFO;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors log the exception message and reply with arg1=300 under the same response
                // code.
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GET_USER_INFO;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取收款记录
     */
    public static void getReceiptRecords(HttpObject httpObject) {
        // Same pattern for the receipt records endpoint; the HttpObject carries any paging or
        // filter fields the server expects.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopReceipt/GetReceiptRecords";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    // Listeners tell this reply apart from the others only by
                    // what=RESP_GET_RECEIPT_RECORDS.
                    message.what = YSMSG.RESP_GET_RECEIPT_RECORDS;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GET_RECEIPT_RECORDS;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除收款记录
     */
    public static void removeReceiptRecord(HttpObject httpObject) {
        // Same pattern; the reply uses RESP_REMOVE_RECEIPT_RECORDS, with arg1=200 meaning the HTTP
        // call succeeded, whatever the body reports.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopReceipt/RemoveReceiptRecord";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_REMOVE_RECEIPT_RECORDS;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // The server's verdict on the removal is in the body, not in arg1.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_REMOVE_RECEIPT_RECORDS;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 订单查询
     */
    public static void receiptOrderQuery(HttpObject httpObject) {
        // Same pattern for order queries, replying with RESP_RECEIPT_ORDER_QUERY.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopReceipt/ReceiptOrderQuery";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_RECEIPT_ORDER_QUERY;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The log line does not say which request failed; only the response code sent
                // below does.
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_RECEIPT_ORDER_QUERY;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @param value 软件版本校验参数
     */
    public static void checkAppVersion(String value) {
        // Sends the version check as a GET rather than a POST with a JSON body.
        String url = "https://api.shopservice.example/api/AppVersion/CheckAppVersion";
        final Message message = App.getInstance().obtainMessage();
        // The raw value is sent as the single query parameter "appParam"; a null value is passed
        // to XutilsHelper as it is.
        requestParams = XutilsHelper.setGetParams(url, "appParam", value);
        x.http().get(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_CHECK_APP_VERSION;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // The body holds the server's version answer; deciding whether to update
                        // is left to the listener.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_CHECK_APP_VERSION;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @param url 下载apk链接
     */
    public static void downloadApk(String url) {
        // Downloads the installer file and reports both progress and completion through one
        // Message instance.
        final Message message = App.getInstance().obtainMessage();
        // XutilsHelper sets up a GET whose response is saved under a fixed file name instead of
        // being parsed as CCPGResponse.
        requestParams = XutilsHelper.setDownloadGetParams(url, "EinwinEmp.apk");
        // ProgressCallback adds onWaiting, onStarted and onLoading to the callbacks that
        // CommonCallback has.
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (message != null) {
                    message.what = YSMSG.RESP_APP_DOWNLOAD;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        // arg1=200 marks completion, so a listener can tell it apart from the
                        // arg1=100 progress updates.
                        message.arg1 = 200;
                        //下载完成arg1=200，obj为下载的文件
                        message.obj = result;
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the other requests, a failed download is not logged before arg1=300 is
                // sent.
                if (message != null) {
                    message.what = YSMSG.RESP_APP_DOWNLOAD;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Only download progress is reported; callbacks with isDownloading false are
                // ignored.
                if (isDownloading) {
                    // The same message is reused for every progress update and then for the final
                    // result, and each tick overwrites what, arg1 and obj.
                    message.what = YSMSG.RESP_APP_DOWNLOAD;
                    message.arg1 = 100;
                    Log.e("appdev", "total:" + total);
                    Log.e("appdev", "current:" + current);
                    //下载中arg1=100，obj为进度，用于更新进度条
                    ProgressObject progressObject = new ProgressObject();
                    progressObject.setCurrent(current);
                    progressObject.setTotal(total);
                    message.obj = progressObject;
                    // One notify per progress tick, so listeners may be called many times before
                    // the 200 or 300 message arrives.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
        });
    }

    /**
     * @description 修改用户信息
     */
    public static void alterUserInfo(HttpObject httpObject) {
        // Same post-and-reply pattern for changing user details, replying with
        // RESP_ALTER_USER_INFO.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.shopservice.example/ShopEmployeeUser/AlterUserInfo";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_ALTER_USER_INFO;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // arg1=200 means only that a response arrived; whether the change was
                        // accepted is in the body.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors here also log only the exception message, then reply with arg1=300.
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_ALTER_USER_INFO;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传头像信息
     *
     * @param strUserId     用户编号
     * @param strSessionKey 会话标识
     * @param strFile       文件的路径
     */
    public static void uploadPortraitImg(String strUserId, String strSessionKey, String strFile) {
        String url = "https://api.shopservice.example/ShopEmployeeUser/UploadPortraitImg";
        final Message message = App.getInstance().obtainMessage();
        // A local RequestParams hides the static field, so this request never touches the shared
        // slot.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMethod(HttpMethod.POST);
        // Cookies are turned off for this request; the session is carried by sessionKey in the
        // JSON instead.
        requestParams.setUseCookie(false);
        // The user id, call source and session key are packed into one JSON object sent as the
        // "appParam" form field.
        JSONObject params = new JSONObject();
        params.put("userId", strUserId);
        // The call source is sent as the fixed string "3".
        params.put("callSource", "3");
        params.put("sessionKey", strSessionKey);
        requestParams.addParameter("appParam", params);
        // The file is added under "portraitImg" from the given path; new File does not check that
        // the path exists, so a bad path shows up only when the request runs.
        requestParams.addParameter("portraitImg", new File(strFile));
        // Multipart encoding is needed so the JSON field and the file travel as separate parts of
        // one POST body.
        requestParams.setMultipart(true);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>() {
            @Override
            public void onSuccess(CCPGResponse result) {
                if (message != null) {
                    message.what = YSMSG.RESP_UPLOAD_PORTRAIT_IMG;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // On success obj carries the server body; the caller must read it to learn
                        // whether the new portrait was stored.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Upload failures log the exception message before replying with arg1=300.
                Log.e("appdev", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_UPLOAD_PORTRAIT_IMG;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // As with the other requests, a cancelled upload gets only a toast and no
                // RESP_UPLOAD_PORTRAIT_IMG message.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}

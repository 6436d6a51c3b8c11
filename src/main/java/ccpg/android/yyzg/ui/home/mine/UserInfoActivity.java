/*
 * Shows and edits the signed-in user's profile. onCreate reads the ids and session key from the
 * "yyzg" preferences and init requests the profile. When the reply arrives, each field is cached
 * under a userId-prefixed key and setContent fills the views from that cache. A portrait change
 * runs camera or gallery, then the system crop, then a JPEG written by getImageToView. On save
 * that JPEG is uploaded first, and the upload reply chains into alterUserInfo with the returned
 * URL. The fields saveImgPath and imgAlterPath carry this state between the separate callbacks.
 */
package ccpg.android.yyzg.ui.home.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGetUserInfoItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpUpdateUserInfoItem;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.CustomBitmapCallBack;
import ccpg.android.yyzg.utils.FileUtils;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.CircleImageView;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.util.IOUtil;
import org.xutils.x;

public class UserInfoActivity extends BaseExActivity implements OnAlertItemClickListener {
    private LinearLayout main_head;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private TextView tv;
    private Context mContext;
    /**
     * userId, orgId and sessionKey are read once in onCreate. userId also prefixes every cached
     * profile key: userId "42" gives keys such as "42name" and "42tel".
     */
    private String userId;
    private String orgId;
    private String sessionKey;
    private String callSource;
    /**
     * Raw JSON text of the response currently being handled in handleMessage.
     */
    private String result;
    private CircleImageView user_info_img;
    private TextView user_info_account,user_info_org_name,user_info_gender;
    private EditText user_info_user_name,user_info_tel;
    private String portraitUrl,orgName,name,gender,tel;
    private String accountNo;
    /**
     * Gender picker. onAlertItemClick tells it apart from imgAlertView by identity, and onKeyDown
     * closes it on back.
     */
    private AlertView mAlertView;
    private AlertView imgAlertView;
    private static final int IMAGE_REQUEST_CODE = 0; //选择
    private static final int CAMERA_REQUEST_CODE = 1; //拍照
    private static final int RESULT_REQUEST_CODE = 2; //剪切
    /**
     * Path of the cropped portrait JPEG written by getImageToView. A non-empty value means a new
     * portrait still needs uploading. It is set to null once the server accepts the upload.
     */
    private String saveImgPath;
    private String imgAlterPath;//上传完成头像后，返回的头像地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        mContext = this;
        userId = PreferencesUtils.getFieldStringValue("yyzg","userId");
        orgId = PreferencesUtils.getFieldStringValue("yyzg","orgId");
        sessionKey = PreferencesUtils.getFieldStringValue("yyzg","sessionKey");
        orgName = PreferencesUtils.getFieldStringValue("yyzg","orgName");
        callSource = ConstantUtil.callSource;
        // The account stored before this screen opened; setContent reads it again after the user
        // info reply rewrites it.
        accountNo = PreferencesUtils.getFieldStringValue("yyzg",userId+"accountNo");
        init();
        setClick();
    }
    /**
     * Binds the header and profile views, then sends the profile request last, so every view field
     * is assigned before setContent can run.
     */
    private void init() {
        main_head = (LinearLayout) findViewById(R.id.user_info_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        // The header's right-hand icon acts as the save button on this screen.
        main_head_search.setImageResource(R.drawable.user_info_save_selector);
        main_head_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty saveImgPath means a cropped portrait is waiting. It is uploaded
                // first, and the upload reply then calls alterUserInfo.
                if (!MethodUtil.judgeEmpty(saveImgPath)){
                    uploadPortraitImg();
                }else{
                    alterUserInfo();
                }
            }
        });
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                App.getInstance().removeActivity(UserInfoActivity.this);
            }
        });
        tv.setText("个人资料");
        user_info_img = (CircleImageView)findViewById(R.id.user_info_img);
        user_info_account = (TextView)findViewById(R.id.user_info_account);
        user_info_org_name = (TextView)findViewById(R.id.user_info_org_name);
        user_info_user_name = (EditText)findViewById(R.id.user_info_user_name);
        user_info_gender = (TextView)findViewById(R.id.user_info_gender);
        user_info_tel = (EditText)findViewById(R.id.user_info_tel);
        getUserInfo();
    }

    /**
     * Sends the profile request. The reply is handled in handleMessage under RESP_GET_USER_INFO.
     */
    private void getUserInfo(){
        HttpGetUserInfoItem httpGetUserInfoItem = new HttpGetUserInfoItem();
        httpGetUserInfoItem.setCallSource(ConstantUtil.callSource);
        httpGetUserInfoItem.setSessionKey(sessionKey);
        httpGetUserInfoItem.setUserId(userId);
        // The request item travels as the app parameter of an HttpObject, serialized into the
        // Bundle under "get_user_info".
        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(httpGetUserInfoItem);
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("get_user_info",httpObject);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_GET_USER_INFO;
        UserBiz.handleMessage(msg);
    }
    /**
     * Fills the views from the preferences cache rather than from the parsed JSON. That way the
     * screen always shows what was last stored for this userId.
     */
    private void setContent(){
        // The user info reply stores these keys just before calling this method.
        portraitUrl = PreferencesUtils.getFieldStringValue("yyzg",userId+"portraitUrl");
        orgName = PreferencesUtils.getFieldStringValue("yyzg",userId+"orgName");
        name = PreferencesUtils.getFieldStringValue("yyzg",userId+"name");
        gender = PreferencesUtils.getFieldStringValue("yyzg",userId+"gender");
        tel = PreferencesUtils.getFieldStringValue("yyzg",userId+"tel");
        accountNo = PreferencesUtils.getFieldStringValue("yyzg",userId+"accountNo");

        user_info_account.setText(accountNo);
        Log.e("devlog","portraitUrl:"+portraitUrl);
        // xUtils binds portraitUrl into the circular view, and CustomBitmapCallBack receives the
        // load result for that view.
        x.image().bind(user_info_img,portraitUrl,new CustomBitmapCallBack(user_info_img));
        user_info_org_name.setText(orgName);
        user_info_user_name.setText(name);
        // A stored gender of "1" shows 男, and any other value, such as "0", shows 女. alterUserInfo
        // maps the label back the same way.
        if (gender.equalsIgnoreCase("1")){
            user_info_gender.setText("男");
        }else{
            user_info_gender.setText("女");
        }
        user_info_tel.setText(tel);
    }

    //修改用户头像、姓名、性别、电话信息
    private void alterUserInfo(){
        // Builds the update from what the views show now, not from the cached fields, so unsaved
        // edits to name, phone and gender are what get sent.
        HttpUpdateUserInfoItem httpUpdateUserInfoItem = new HttpUpdateUserInfoItem();
        httpUpdateUserInfoItem.setCallSource(ConstantUtil.callSource);
        httpUpdateUserInfoItem.setSessionKey(sessionKey);
        // The label is turned back into a code: 男 gives "1" and anything else gives "0", matching
        // the mapping in setContent.
        if (user_info_gender.getText().toString().equalsIgnoreCase("男")){
            httpUpdateUserInfoItem.setGender("1");
        }else{
            httpUpdateUserInfoItem.setGender("0");
        }
        httpUpdateUserInfoItem.setName(user_info_user_name.getText().toString());
        // A portrait URL is sent only after a successful upload has filled imgAlterPath. For
        // example, saving with just a new phone number sends no portrait field at all.
        if (!MethodUtil.judgeEmpty(imgAlterPath)) {
            httpUpdateUserInfoItem.setPortraitUrl(imgAlterPath);
        }
        httpUpdateUserInfoItem.setTel(user_info_tel.getText().toString());
        httpUpdateUserInfoItem.setUserId(userId);
        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(httpUpdateUserInfoItem);
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("alter_user_info",httpObject);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_ALTER_USER_INFO;
        UserBiz.handleMessage(msg);
    }
    //用户修改头像图片上传
    private void uploadPortraitImg(){
        // Passes plain strings in the Bundle instead of an HttpObject. Its reply,
        // RESP_UPLOAD_PORTRAIT_IMG, is what calls alterUserInfo.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("userId",userId);
        bundle.putString("sessionKey",sessionKey);
        bundle.putString("img_path",saveImgPath);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_UPLOAD_PORTRAIT_IMG;
        UserBiz.handleMessage(msg);
    }
    /**
     * Both dialogs pass this activity as their listener, so every choice ends in onAlertItemClick.
     */
    private void setClick(){
        //选择性别
        user_info_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AlertView is built on each tap and replaces the field, so the identity
                // check in onAlertItemClick compares against the latest dialog.
                mAlertView = new AlertView("性别选择", null, null, null,
                        new String[]{"男","女"},
                        mContext, AlertView.Style.Alert, UserInfoActivity.this).setCancelable(true);
                mAlertView.show();
            }
        });
        //修改头像
        user_info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAlertView = new AlertView("上传头像", null ,"取消",null,
                        new String[]{"拍照","从相册中选择"},
                        mContext, AlertView.Style.ActionSheet, UserInfoActivity.this).setCancelable(true);
                imgAlertView.show();
            }
        });
    }

    /**
     * Handles the replies to the three requests this class sends. arg1 carries the status: 300 is
     * reported as a failure or timeout and 200 as success. obj carries the JSON text.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case YSMSG.RESP_GET_USER_INFO:
                // In this case, any arg1 other than 300 is parsed as a response. The update and upload
                // replies require exactly 200.
                if (msg.arg1==300){
                    Toast.makeText(mContext,"获取用户信息失败",Toast.LENGTH_SHORT).show();
                }else{
                    result = (String)msg.obj;
                    Log.e("devlog","response:"+result);
                    JSONObject userInfoResponse = (JSONObject)JSON.parse(result);
                    // Only resultCode "1" stores anything; any other code leaves the cache and the
                    // views as they were.
                    if (userInfoResponse.getString("resultCode").equalsIgnoreCase("1")){
                        JSONObject userInfoObj = JSON.parseObject(userInfoResponse.getString("resultValue"));
                        // Each field is written under userId plus the field name before setContent
                        // reads the same keys back.
                        PreferencesUtils.setFieldStringValue("yyzg",userId+"portraitUrl",userInfoObj.getString("portraitUrl"));
                        PreferencesUtils.setFieldStringValue("yyzg",userId+"accountNo",userInfoObj.getString("accountNo"));
                        PreferencesUtils.setFieldStringValue("yyzg",userId+"orgName",userInfoObj.getString("orgName"));
                        PreferencesUtils.setFieldStringValue("yyzg",userId+"name",userInfoObj.getString("name"));
                        PreferencesUtils.setFieldStringValue("yyzg",userId+"gender",userInfoObj.getString("gender"));
                        PreferencesUtils.setFieldStringValue("yyzg",userId+"tel",userInfoObj.getString("tel"));
                        setContent();
                    }
                }
                break;
            case YSMSG.RESP_ALTER_USER_INFO:
                if (msg.arg1==300){
                    Toast.makeText(mContext,"超时",Toast.LENGTH_LONG).show();
                }else if (msg.arg1==200){
                    result = (String)msg.obj;
                    Log.e("devlog","response:"+result);
                    JSONObject alterUserInfoRes = (JSONObject)JSON.parse(result);
                    // A result other than "1" only shows a failure toast. The profile is not
                    // fetched again either way, so the views keep what the user typed.
                    if (alterUserInfoRes.getString("resultCode").equalsIgnoreCase("1")){
                        Toast.makeText(mContext,"修改成功",Toast.LENGTH_LONG).show();
                        JSON.parseObject(alterUserInfoRes.getString("resultValue"));
                    }else{
                        Toast.makeText(mContext,"修改失败",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case YSMSG.RESP_UPLOAD_PORTRAIT_IMG:
                if (msg.arg1==300){
                    Toast.makeText(mContext,"超时",Toast.LENGTH_LONG).show();
                }else if (msg.arg1==200){
                    result = (String)msg.obj;
                    Log.e("devlog","response:"+result);
                    JSONObject imgResponse = (JSONObject) JSON.parse(result);
                    if (imgResponse.getString("resultCode").equalsIgnoreCase("1")){
                        JSONObject imgObj = JSON.parseObject(imgResponse.getString("resultValue"));
                        // Only the first entry of fileList is read, since a single image is
                        // uploaded.
                        JSONObject imgFile = imgObj.getJSONArray("fileList").getJSONObject(0);
                        String imgPath = imgFile.getString("path");
                        // A non-empty path is joined to the file host to form a full URL. An empty
                        // path gives "", which alterUserInfo skips, so the profile keeps its old
                        // portrait.
                        if (!MethodUtil.judgeEmpty(imgPath)){
                            imgAlterPath = "http://files.example"+imgPath;
                        }else{
                            imgAlterPath = "";
                        }
                        Log.e("devlog","imgAlterPath:"+imgAlterPath);
                        // The local cropped JPEG is deleted once the server accepted it, so a
                        // later save sends the profile only. The profile update then goes out with
                        // the new URL.
                        FileUtils.delFile(saveImgPath);
                        saveImgPath = null;
                        alterUserInfo();
                    }else{
                        Toast.makeText(mContext,imgResponse.getString("resultMsg"),Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext,"头像上传失败",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Dispatches by which dialog fired. For the gender picker, positions 0 and 1 set the label.
     * For the image sheet, they start the camera or the gallery.
     */
    @Override
    public void onAlertItemClick(Object o, int position) {
        if (o == mAlertView) {
            //性别选择
            if (position==0){
                // Only the label changes here; the new gender is sent when the user saves.
                user_info_gender.setText("男");
            }else if(position==1){
                user_info_gender.setText("女");
            }
        }
        if (o == imgAlertView){
            if (position==0){
                /*创建拍照存储路径*/
                String strImgPath =  FileUtils.IMG;
                File out_dir = new File(strImgPath);
                if (!out_dir.exists()) {
                    out_dir.mkdirs();
                }
                // The pattern yyyyMMddHHmmss gives a 14-digit stamp, and the file is that stamp
                // plus "_img.jpg" under FileUtils.IMG. A file left with the same name is deleted
                // first.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String photoFilePath = strImgPath + fileName;
                String imgPath = photoFilePath + "_img.jpg";
                File out = new File(imgPath);
                if (out.exists()) {
                    out.delete();
                }
                Uri uri = Uri.fromFile(out);//获取拍照后照片存储路径
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // With EXTRA_OUTPUT the camera writes the full image to this file instead of
                    // returning a thumbnail in the result.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                //调用相机
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                // The path is kept in preferences rather than a field, so it survives the activity
                // being recreated while the camera app is in front.
                PreferencesUtils.setFieldStringValue("yyzg","picture_path",imgPath);
            }else if(position==1){
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentFromGallery.setType("image/*"); // 设置文件类型
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
            }
        }
    }
    /**
     * Every branch acts only on RESULT_OK, so a cancelled pick, shot or crop leaves saveImgPath
     * and the shown portrait unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery returns the chosen image's URI in data, which goes straight to
                    // cropping.
                    startPhotoZoom(data.getData());
                    break;

                case CAMERA_REQUEST_CODE:
                    // The camera image is found through the saved file path, because with
                    // EXTRA_OUTPUT the returned Intent need not carry the image.
                    String picture_sp = PreferencesUtils.getFieldStringValue("yyzg","picture_path");
                    Log.e("devlog","picture_sp:"+picture_sp);
                    Uri takePicture = null;
                    if (!"".equals(picture_sp)) {
                        takePicture = Uri.fromFile(new File(picture_sp));
                    }

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        startPhotoZoom(takePicture);
                    }
                    else
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    break;

                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Asks the system crop activity for a square crop scaled to 340 by 340. return-data makes it
     * hand the bitmap back in the result extras under "data", which getImageToView reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Writes the cropped bitmap as a JPEG at quality 100 and shows it in the portrait view at
     * once. Nothing is uploaded until the save button runs uploadPortraitImg with saveImgPath.
     */
    private void getImageToView(Intent data) {
        /*
         * 获取数据
         */
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String photoFilePath = FileUtils.IMG + fileName;
            saveImgPath = photoFilePath + "_img.jpg";
            Log.e("devlog","saveImgPath:"+saveImgPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(saveImgPath);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);//压缩输出
                fos.flush();//缓存输出
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(fos);//关闭文件
            }
            //实例化并且设置好
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            //进行设置
            user_info_img.setImageDrawable(drawable);
        }
    }
    /**
     * Back first closes whichever dialog is open and returns without calling super, so the screen
     * stays open. With no dialog showing, or on a repeated key event, the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAlertView != null && mAlertView.isShowing()){
                mAlertView.dismiss();
                return false;
            }else if (imgAlertView != null && imgAlertView.isShowing()){
                imgAlertView.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

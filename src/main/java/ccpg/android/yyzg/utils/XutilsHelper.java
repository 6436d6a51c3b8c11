/*
 * Builds xUtils RequestParams for four kinds of request: a JSON POST, a GET with one query
 * parameter, a resumable file download, and a JSON POST that also carries an image file. Every
 * builder turns cookies off and only sets up parameters. Sending the request is left to the
 * caller.
 */
package ccpg.android.yyzg.utils;

import android.util.Log;

import java.io.File;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 网络请求封装
 */
public class XutilsHelper {

    //post请求
    public static RequestParams setParams(String url, String json) {
        Log.e("RequestParams","url:"+url);
        Log.e("RequestParams","json:"+json);
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setMethod(HttpMethod.POST);
        params.setUseCookie(false);
        params.setBodyContent(json);
        return params;
    }

    //get请求
    public static RequestParams setGetParams(String url,String field,String fieldContent) {
        Log.e("get RequestParams","url:"+url);
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.setMethod(HttpMethod.GET);
        params.setUseCookie(false);
        // Adds the single pair field=fieldContent to the query string; no other query parameters
        // can be passed in.
        params.addQueryStringParameter(field, fieldContent);
        return params;
    }

    //Download请求
    public static RequestParams setDownloadGetParams(String url,String fileName) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);//断点续传
        params.setUseCookie(false);
        // The path is plain concatenation, so DOWNLOAD must end with a separator or fileName must
        // start with one.
        params.setSaveFilePath(FileUtils.DOWNLOAD + fileName);
        Log.e("devlog","filepath:"+FileUtils.DOWNLOAD + fileName);
        return params;
    }


    //上传头像
    public static RequestParams setUploadImgParams(String url, String json, String imgurl){
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setMethod(HttpMethod.POST);
        params.setUseCookie(false);
        params.setBodyContent(json);
        Log.e("devlog","path:"+imgurl);
        // The image goes as a file part named portraitImg beside the JSON body, and setMultipart
        // marks the request as multipart.
        params.addParameter("portraitImg",new File(imgurl));
        params.setMultipart(true);
        return params;
    }

}

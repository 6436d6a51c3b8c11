/*
 * An xUtils response parser that logs each request in checkResponse. In parse it ignores the
 * requested result type and class, and wraps the raw response string, unchanged, as the body of a
 * new CCPGResponse.
 */
package ccpg.android.yyzg.http;

import android.util.Log;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        Log.e("zhangsan", "request:" + request.toString());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Log.e("zhangsan", "result:" + result);
        CCPGResponse ccpgResponse = new CCPGResponse();
        ccpgResponse.setBody(result);
        return ccpgResponse;
    }
}

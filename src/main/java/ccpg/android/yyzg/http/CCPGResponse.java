/*
 * The annotation names JsonResponseParser as the parser xUtils uses to build this type; body stays
 * null until setBody is called.
 */
package ccpg.android.yyzg.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * 接口回复:JsonResponseParser放入的原始回复文本
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CCPGResponse {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

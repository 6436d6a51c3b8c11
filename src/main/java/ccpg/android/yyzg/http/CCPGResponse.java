package ccpg.android.yyzg.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * 接口回复:JsonResponseParser放入的原始回复文本
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CCPGResponse {

    private String test;

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }
}

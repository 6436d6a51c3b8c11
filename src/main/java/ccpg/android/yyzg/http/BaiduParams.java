/*
 * Request parameters that the xUtils @HttpRequest annotation binds to a fixed host with path "s",
 * built by DefaultParamsBuilder. The one-argument constructor passes null builder, signs and
 * cacheKeys to the full one. That one hands all four to RequestParams, then keeps its own copies.
 */
package ccpg.android.yyzg.http;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

@HttpRequest(
        builder = DefaultParamsBuilder.class,
        host = "https://www.baidu.com",
        path = "s"
)
public class BaiduParams extends RequestParams {

    private final String uri;
    private final String[] signs;
    private final String[] cacheKeys;
    private ParamsBuilder builder;

    public JSONObject jsonObject;

    public BaiduParams(final String uri) {
        this(uri, null, null, null);
    }

    public BaiduParams(final String uri, final ParamsBuilder builder, final String[] signs, final String[] cacheKeys) {
        super(uri, builder, signs, cacheKeys);
        ParamsBuilder valueBuilder = builder;
        // The default builder is only put into this class's field; the super call above has
        // already received the builder as passed, even when that is null.
        if ((uri != null) && (valueBuilder == null)) {
            valueBuilder = new DefaultParamsBuilder();
        }
        this.uri = uri;
        this.signs = signs;
        this.cacheKeys = cacheKeys;
        this.builder = valueBuilder;
    }

}

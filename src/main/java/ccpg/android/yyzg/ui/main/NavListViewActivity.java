/*
 * The main screen after login. onCreate reads the logged-in user's id, session key and org id from
 * preferences, links three tiles to their screens, and builds a drawer whose list rows map to
 * screens by position. Each onResume, when the device is online, sends a user-info request and two
 * count requests. Each request is a Message handed straight to a biz class. The replies arrive in
 * handleMessage by RESP_ code: the user info fills the drawer header, and the counts set or hide
 * the badges on the two order tiles. Pulling down to refresh sends only the two count requests
 * again. Every reply case overwrites the shared result field before it is parsed.
 */
package ccpg.android.yyzg.ui.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGetUserInfoItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsCountItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpUserIdItem;
import ccpg.android.yyzg.ui.common.BaseExAppCompatActivity;
import ccpg.android.yyzg.ui.eningcount.EningCountActivity;
import ccpg.android.yyzg.ui.goodsorder.GoodsOrderActivity;
import ccpg.android.yyzg.ui.home.ening.EningRecordActivity;
import ccpg.android.yyzg.ui.home.history.HistoryOrderActivity;
import ccpg.android.yyzg.ui.home.mine.DevelopingActivity;
import ccpg.android.yyzg.ui.home.mine.UserInfoActivity;
import ccpg.android.yyzg.ui.login.LoginActivity;
import ccpg.android.yyzg.ui.serviceorder.ServiceOrderActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.CustomBitmapCallBack;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.CircleImageView;
import ccpg.android.yyzg.view.pullrefresh.PullToRefreshLayout;
import ccpg.android.yyzg.view.pulltorefresh.PullToRefreshScrollView;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

public class NavListViewActivity extends BaseExAppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mLvLeftMenu;
    private Toolbar toolbar;
    private CircleImageView menu_head_img;
    private TextView menu_head_name, menu_head_text;
    private TextView service_order_number, goods_order_number;
    private Context mContext;
    /**
     * userId, sessionKey and userOrgId are assigned only in onCreate, so every later request
     * reuses the values read when the screen was created.
     */
    private String userId, sessionKey, userOrgId, result;
    private RelativeLayout menu_rl;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * The order of these rows fixes their ListView positions, and onItemClick maps those positions
     * to screens.
     */
    private List<LvMenuItem> mItems;
    private TextView main_version;
    private Dialog mDialog;
    private FrameLayout error_frame;
    private String localVersion;
    FrameLayout service_order, goods_order;
    FrameLayout counter;
    private PullToRefreshScrollView mPullRefreshScrollView;


    /**
     * 启动
     */
    public static void startActivity(Context context) {
        ActivityUtils.startActivity(context, NavListViewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mContext = this;
        // The same "yyzg" preference keys are blanked to "" on logout in setUpDrawer.
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");
        userOrgId = PreferencesUtils.getFieldStringValue("yyzg", "orgId");
        // The version name is shown in the drawer's main_version label, after a fixed prefix.
        localVersion = MethodUtil.getVersionName(this);




        service_order_number = (TextView) findViewById(R.id.service_order_number);
        goods_order_number = (TextView) findViewById(R.id.goods_order_number);


        /**服务单**/
        service_order = (FrameLayout) findViewById(R.id.service_order);
        service_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent service_intent = new Intent(mContext, ServiceOrderActivity.class);
                service_intent.putExtra("isHistory", false);
                startActivity(service_intent);
            }
        });
        /**购物管理**/
        goods_order = (FrameLayout) findViewById(R.id.goods_order);
        goods_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsOrderActivity.class);
                startActivity(intent);
            }
        });

        /**结账台**/
        counter = (FrameLayout) findViewById(R.id.counter);
        counter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EningCountActivity.class);
                startActivity(intent);
            }
        });


        /**找到view**/
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLvLeftMenu = (ListView) findViewById(R.id.id_lv_left_menu);
        main_version = (TextView) findViewById(R.id.main_version);
        
        main_version.setText("一应掌柜" + localVersion);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        /**标题**/
        toolbar.setTitle("");
        // Taps on this navigation icon reach onOptionsItemSelected as android.R.id.home, which
        // opens the drawer.
        toolbar.setNavigationIcon(R.mipmap.menu_btn);
        setSupportActionBar(toolbar);


        // Each no-argument LvMenuItem becomes a separator row. The header added in setUpDrawer
        // takes position 0, so the row at list index i sits at position i+1. For example, "退出登录"
        // is at index 11 and so at position 12, which onItemClick treats as logout. Adding or
        // removing a row shifts every position after it.
        mItems = new ArrayList<>(Arrays.asList(
                new LvMenuItem(),
                new LvMenuItem(R.mipmap.history_icon, "历史订单", false),
                new LvMenuItem(),
                new LvMenuItem(R.mipmap.counter_icon, "收银记录", false),
                new LvMenuItem(),
                new LvMenuItem(R.mipmap.review_icon, "评价记录", false),
                new LvMenuItem(),
                new LvMenuItem(R.mipmap.polite_info_icon, "温馨公告", false),
                new LvMenuItem(),
                new LvMenuItem(R.mipmap.password_icon, "修改密码", false),
                new LvMenuItem(),
                new LvMenuItem(R.mipmap.exit_icon, "退出登录", false),
                new LvMenuItem()
        ));


        // This must run after mItems is built and mLvLeftMenu is found, because the adapter is
        // created from mItems here.
        setUpDrawer();

        mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pull_refresh_layout));
        // The listener reads error_frame, which is assigned only further down. It works because a
        // refresh can only start from a user pull after onCreate has finished.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // When offline, the error frame is shown and the refresh ends at once with
                // FAIL, without sending any request.
                if (!MethodUtil.networkConnected(mContext)) {
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    error_frame.setVisibility(View.GONE);
                    // Only the goods reply calls refreshFinish, so the spinner closes when
                    // that count returns, whatever happens to the service count.
                    requestServiceCount();
                    requestGoodsCount();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
        /**网络错误**/
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        /** 设置网络**/
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                // This names the system Settings Wi-Fi picker, so a tap on the error frame takes
                // the user to choose a network.
                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs each time the screen returns to the front, so the badges and header are
        // re-requested each time. When offline, nothing is sent and the badges keep their last
        // values.
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);

        } else {
            error_frame.setVisibility(View.GONE);
            getUserInfo();
            requestServiceCount();
            requestGoodsCount();
        }

    }

    /**
     * 请求产品申请数目
     **/
    private void requestGoodsCount() {
        // The goods count request carries the user id, org id, call source and session key. It is
        // wrapped as productOrderParam and put in the bundle under "goods_order_count".
        HttpGoodsCountItem httpGoodsCountItem = new HttpGoodsCountItem();
        httpGoodsCountItem.setUserId(userId);
        httpGoodsCountItem.setUserOrgId(userOrgId);
        httpGoodsCountItem.setCallSource(ConstantUtil.callSource);
        httpGoodsCountItem.setSessionKey(sessionKey);

        HttpGoodsObject httpGoodsObject = new HttpGoodsObject();
        httpGoodsObject.setProductOrderParam(httpGoodsCountItem);
        // The Message is passed directly to the biz class rather than sent through a Handler.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_order_count", httpGoodsObject);
        msg.setData(bundle);
        // The reply is handled in handleMessage under RESP_GOODS_ORDER_COUNT.
        msg.what = YSMSG.REQ_GOODS_ORDER_COUNT;
        GoodsBiz.handleMessage(msg);

    }


    /**
     * 请求服务单数目
     **/
    private void requestServiceCount() {
        // Unlike the other two requests, the service count request carries only the user id, with
        // no session key or call source.
        HttpUserIdItem httpUserIdItem = new HttpUserIdItem();
        httpUserIdItem.setUserId(userId);
        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(httpUserIdItem);
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("service_order_count", httpObject);
        msg.setData(bundle);
        // The reply is handled in handleMessage under RESP_SERVICE_ORDER_COUNT.
        msg.what = YSMSG.REQ_SERVICE_ORDER_COUNT;
        ServiceBiz.handleMessage(msg);

    }

    private void setUpDrawer() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header view is inflated against the list with attachToRoot false and is added before
        // setAdapter. The name, org and avatar views found below live in this header, and
        // handleMessage fills them from the user-info reply.
        mLvLeftMenu.addHeaderView(inflater.inflate(R.layout.menu_head, mLvLeftMenu, false));
        menu_head_name = (TextView) mLvLeftMenu.findViewById(R.id.menu_head_name);
        menu_head_text = (TextView) mLvLeftMenu.findViewById(R.id.menu_head_text);
        menu_head_img = (CircleImageView) mLvLeftMenu.findViewById(R.id.menu_head_img);

        mLvLeftMenu.setAdapter(new MenuItemAdapter(this, mItems));
        mLvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header and menu entries sit at even positions, separators at odd ones
                if (position % 2 == 0) {
                    Intent intent = new Intent();
                    // Position 0 is the header view, so a tap on the user's name or avatar opens
                    // the user info screen.
                    if (position == 0) {
                        intent.setClass(mContext, UserInfoActivity.class);
                    } else if (position == 2) {
                        intent.setClass(mContext, HistoryOrderActivity.class);
                    } else if (position == 4) {
                        intent.setClass(mContext, EningRecordActivity.class);
                    } else if (position == 6) {
                        // Positions 6, 8 and 10 all open the same DevelopingActivity.
                        intent.setClass(mContext, DevelopingActivity.class);
                    } else if (position == 8) {
                        intent.setClass(mContext, DevelopingActivity.class);
                    } else if (position == 10) {
                        intent.setClass(mContext, DevelopingActivity.class);
                    } else if (position == 12) {
                        // Logout blanks only these four keys. The profile values saved under
                        // userId-prefixed keys in handleMessage remain. clearActivity runs before
                        // the login screen is started.
                        PreferencesUtils.setFieldStringValue("yyzg", "orgId", "");
                        PreferencesUtils.setFieldStringValue("yyzg", "userId", "");
                        PreferencesUtils.setFieldStringValue("yyzg", "orgName", "");
                        PreferencesUtils.setFieldStringValue("yyzg", "sessionKey", "");
                        App.getInstance().clearActivity();
                        intent.setClass(mContext, LoginActivity.class);
                    }
                    // The list has positions 0 to 13, and each even one sets a target class above,
                    // so every intent started here has a class set.
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取用户信息
     */

    private void getUserInfo() {
        HttpGetUserInfoItem httpGetUserInfoItem = new HttpGetUserInfoItem();
        httpGetUserInfoItem.setCallSource(ConstantUtil.callSource);
        httpGetUserInfoItem.setSessionKey(sessionKey);
        httpGetUserInfoItem.setUserId(userId);
        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(httpGetUserInfoItem);
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("get_user_info", httpObject);
        msg.setData(bundle);
        // The reply is handled in handleMessage under RESP_GET_USER_INFO.
        msg.what = YSMSG.REQ_GET_USER_INFO;
        UserBiz.handleMessage(msg);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.RESP_GET_USER_INFO:
                // An arg1 of 300 is the timeout case, as the toasts in the count branches show.
                // For user info it is dropped without any message, and the header keeps its old
                // text.
                if (msg.arg1 != 300) {
                    result = (String) msg.obj;
                    Log.e("appdev", "response:" + result);
                    // resultCode "1" marks success. resultValue is itself a JSON string, so it is
                    // parsed a second time into userInfoObj.
                    JSONObject userInfoResponse = (JSONObject) JSON.parse(result);
                    if (userInfoResponse.getString("resultCode").equalsIgnoreCase("1")) {
                        JSONObject userInfoObj = JSON.parseObject(userInfoResponse.getString("resultValue"));
                        // Each value is stored under a key prefixed with the user id. For example,
                        // user id "42" gives "42portraitUrl", so profiles of different accounts do
                        // not overwrite each other.
                        PreferencesUtils.setFieldStringValue("yyzg", userId + "portraitUrl", userInfoObj.getString("portraitUrl"));
                        PreferencesUtils.setFieldStringValue("yyzg", userId + "accountNo", userInfoObj.getString("accountNo"));
                        PreferencesUtils.setFieldStringValue("yyzg", userId + "orgName", userInfoObj.getString("orgName"));
                        PreferencesUtils.setFieldStringValue("yyzg", userId + "name", userInfoObj.getString("name"));
                        PreferencesUtils.setFieldStringValue("yyzg", userId + "gender", userInfoObj.getString("gender"));
                        PreferencesUtils.setFieldStringValue("yyzg", userId + "tel", userInfoObj.getString("tel"));
                        menu_head_name.setText(userInfoObj.getString("name"));
                        menu_head_text.setText(userInfoObj.getString("orgName"));
                        // The xUtils image loader binds the portrait URL into the round avatar
                        // view, and CustomBitmapCallBack receives the load result.
                        x.image().bind(menu_head_img, userInfoObj.getString("portraitUrl"),
                                new CustomBitmapCallBack(menu_head_img));
                    }
                }
                break;

            case YSMSG.RESP_GOODS_ORDER_COUNT:
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    // A goods timeout still ends the pull-to-refresh, with FAIL, and hides the
                    // badge.
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    goods_order_number.setVisibility(View.GONE);
                } else {
                    result = (String) msg.obj;
                    Log.e("appdev", "response:" + result);
                    // SUCCEED is reported before parsing, so the spinner closes even when the
                    // result code is not "1".
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    JSONObject goodsResponseObject = (JSONObject) JSON.parse(result);
                    if (goodsResponseObject.getString("resultCode").equalsIgnoreCase("1")) {
                        // The badge shows only when resultValue is non-empty and not "0". For
                        // example, "3" shows a badge reading 3, while "0" or "" hides it. If
                        // resultCode is not "1", the badge is left as it was.
                        if (!MethodUtil.judgeEmpty(goodsResponseObject.getString("resultValue")) && !goodsResponseObject.getString("resultValue").equalsIgnoreCase("0")) {
                            goods_order_number.setText(goodsResponseObject.getString("resultValue"));
                            goods_order_number.setVisibility(View.VISIBLE);
                        } else {
                            goods_order_number.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case YSMSG.RESP_SERVICE_ORDER_COUNT:
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    // A service timeout hides its badge but does not call refreshFinish, so an
                    // open refresh waits for the goods reply.
                    service_order_number.setVisibility(View.GONE);
                } else {
                    result = (String) msg.obj;
                    Log.e("appdev", "response:" + result);
                    JSONObject serviceResponseObject = (JSONObject) JSON.parse(result);
                    if (serviceResponseObject.getString("resultCode").equalsIgnoreCase("1")) {
                        // These are the same show-or-hide rules as for the goods badge, applied to
                        // the service badge.
                        if (!MethodUtil.judgeEmpty(serviceResponseObject.getString("resultValue")) && !serviceResponseObject.getString("resultValue").equalsIgnoreCase("0")) {
                            service_order_number.setText(serviceResponseObject.getString("resultValue"));
                            service_order_number.setVisibility(View.VISIBLE);
                        } else {
                            service_order_number.setVisibility(View.GONE);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open drawer and consumes the key. Only with the drawer closed
            // does Back reach the default handling.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A drawer row whose type is worked out from its icon and name, and which the adapter uses to
     * pick a layout.
     */
    private static class LvMenuItem {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_NO_ICON = 1;
        public static final int TYPE_SEPARATOR = 2;
        private static final int NO_ICON = 0;
        int icon;
        String name;
        boolean flag = false;
        int type;

        /**
         * The type is chosen from the arguments. Icon 0 with an empty or null name gives
         * SEPARATOR. Icon 0 with a name gives NO_ICON. Any other icon gives NORMAL. The flag marks
         * a row that shows a red dot at its end.
         */
        public LvMenuItem(int icon, String name, boolean flag) {
            this.icon = icon;
            this.name = name;
            this.flag = flag;
            if (icon == NO_ICON && TextUtils.isEmpty(name)) {
                type = TYPE_SEPARATOR;
            } else if (icon == NO_ICON) {
                type = TYPE_NO_ICON;
            } else {
                type = TYPE_NORMAL;
            }
            // A row with an icon but no name is rejected here, since only separators may be
            // nameless.
            if (type != TYPE_SEPARATOR && TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("you need set a name for a non-SEPARATOR item");
            }
        }

        public LvMenuItem(String name) {
            this(NO_ICON, name, false);
        }

        public LvMenuItem() {
            // This calls the one-argument constructor with null, so the row has icon 0 and no
            // name, and becomes a separator.
            this(null);
        }
    }

    private static class MenuItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<LvMenuItem> mItems;
        private Context mContext;
        /**
         * Both sizes are read once, in pixels, from dimension resources and reused for every row's
         * drawables.
         */
        private final int mIconSize;
        private final int redflagSize;

        public MenuItemAdapter(Context context, List<LvMenuItem> items) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mItems = items;
            mIconSize = context.getResources().getDimensionPixelSize(R.dimen.drawer_icon_size);
            redflagSize = context.getResources().getDimensionPixelSize(R.dimen.red_flag_size);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // 3 matches the TYPE constants 0 to 2 returned by getItemViewType. A recycled
            // convertView therefore always comes from the same type's layout, which lets getView
            // cast it without a check.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LvMenuItem item = mItems.get(position);
            switch (item.type) {
                case LvMenuItem.TYPE_NORMAL:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.design_drawer_item, parent, false);
                    }
                    TextView itemView = (TextView) convertView;
                    itemView.setText(item.name);
                    // A NORMAL row always has a non-zero icon id, so this lookup gets a real
                    // resource. The red flag drawable is loaded for every row but attached only
                    // when flag is true.
                    Drawable icon = mContext.getResources().getDrawable(item.icon);
                    Drawable red_icon = mContext.getResources().getDrawable(R.mipmap.red_flag);

                    if (icon != null) {
                        icon.setBounds(0, 0, mIconSize, mIconSize);
                        red_icon.setBounds(0, 0, redflagSize, redflagSize);
                        // The relative order is start, top, end, bottom, so the icon sits before
                        // the text and the red flag after it. Every row built in onCreate passes
                        // false, so none shows the flag.
                        TextViewCompat.setCompoundDrawablesRelative(itemView, icon, null, item.flag ? red_icon : null, null);
                    }
                    break;
                case LvMenuItem.TYPE_NO_ICON:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.design_drawer_item_subheader, parent, false);
                    }
                    TextView subHeader = (TextView) convertView;
                    subHeader.setText(item.name);
                    break;
                case LvMenuItem.TYPE_SEPARATOR:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.design_drawer_item_separator, parent, false);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * If the theme resolves textColorSecondary, the icon is tinted with that color in MULTIPLY
         * mode; otherwise it is left unchanged.
         */
        public void setIconColor(Drawable icon) {

            int textColorSecondary = android.R.attr.textColorSecondary;
            final TypedValue value = new TypedValue();
            if (mContext.getTheme().resolveAttribute(textColorSecondary, value, true)) {
                int baseColor = mContext.getResources().getColor(value.resourceId);
                icon.setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}

/*
 * Defines the integer codes that tag android.os.Message objects passed between the screens and the
 * Biz classes. Each request code REQ_X is paired with a response code RESP_X equal to REQ_X plus
 * one. The Biz classes shown switch on msg.what for a REQ code. When the HTTP call answers, they
 * set what to the matching RESP code and hand the same Message to CoreModel's outbox handlers.
 * Every code is MSG_BASE plus an offset, and the offsets cover 1 through 78 with no gaps or
 * repeats, so the values run from 101 to 178.
 */
package ccpg.android.yyzg.biz;

/**
 * Holds only static final int constants. Because they are compile-time constants, they can be used
 * directly as case labels in the Biz classes' switch statements, and two codes with the same value
 * in one switch would not compile.
 */
public class YSMSG {
    /**
     * This is the shared base for every code. Changing it shifts all 78 codes together, so the
     * REQ/RESP pairing and the relative order hold whatever its value is.
     */
    private static final int MSG_BASE = 100;
    /**
     * REQ_LOGIN is 100 + 1 = 101 and RESP_LOGIN is 102. The same pattern holds for every pair
     * below: each request sits at an odd offset and its response at the next even one.
     */
    public static final int REQ_LOGIN = MSG_BASE + 1;
    public static final int RESP_LOGIN = MSG_BASE + 2;
    public static final int REQ_SERVER_ORDER_LIST = MSG_BASE + 3;
    public static final int RESP_SERVER_ORDER_LIST = MSG_BASE + 4;
    public static final int REQ_SERVED_ORDER_DETAIL = MSG_BASE + 5;
    public static final int RESP_SERVED_ORDER_DETAIL = MSG_BASE + 6;
    public static final int REQ_SERVED_ORDER_DETAIL_REJECT = MSG_BASE + 7;
    public static final int RESP_SERVED_ORDER_DETAIL_REJECT = MSG_BASE + 8;
    public static final int REQ_SERVED_CASH_SERVICE = MSG_BASE + 9;
    public static final int RESP_SERVED_CASH_SERVICE = MSG_BASE + 10;
    public static final int REQ_SERVED_SCAN_SERVICE = MSG_BASE + 11;
    public static final int RESP_SERVED_SCAN_SERVICE = MSG_BASE + 12;
    public static final int REQ_RESPOND_ORDER_DETAIL = MSG_BASE + 13;
    public static final int RESP_RESPOND_ORDER_DETAIL = MSG_BASE + 14;
    public static final int REQ_SERVED_ORDER_DETAIL_ACCEPT = MSG_BASE + 15;
    public static final int RESP_SERVED_ORDER_DETAIL_ACCEPT = MSG_BASE + 16;
    public static final int REQ_SERVICE_HISTORY_DETAIL = MSG_BASE + 17;
    public static final int RESP_SERVICE_HISTORY_DETAIL = MSG_BASE + 18;
    public static final int REQ_RESULT_QRCODE_SERVICE = MSG_BASE + 19;
    public static final int RESP_RESULT_QRCODE_SERVICE = MSG_BASE + 20;

    /**
     * Offsets 21 and 22 close the first run that is declared in numeric order. After this point
     * declaration order and value order differ, for example 25/26 is declared before 23/24, so
     * check the offsets rather than the position before adding a code.
     */
    public static final int REQ_SEARCH_SERVICE_LIST = MSG_BASE + 21;
    public static final int RESP_SEARCH_SERVICE_LIST = MSG_BASE + 22;

    // 配送中接口
    public static final int REQ_CONFIRM_GOODS_ORDER_DETAIL = MSG_BASE + 25;
    public static final int RESP_CONFIRM_GOODS_ORDER_DETAIL = MSG_BASE + 26;
    public static final int REQ_GOODS_ORDER_LIST = MSG_BASE + 23;                   //获取配货端发货列表
    public static final int RESP_GOODS_ORDER_LIST = MSG_BASE + 24;

    // 待取货接口
    public static final int REQ_SHIP_GOODS_ORDER_DETAIL = MSG_BASE + 31;       //配货详情接口
    public static final int RESP_SHIP_GOODS_ORDER_DETAIL = MSG_BASE + 32;
    /**
     * Within this group the request offsets are declared as 31, 27, 29, 39, 35, 37, 33. Together
     * with their responses they fill offsets 27 through 40 with no overlap.
     */
    public static final int REQ_CONFIRM_GOODS_ORDER_CLOSE = MSG_BASE + 27;      //取消确认接口
    public static final int RESP_CONFIRM_GOODS_ORDER_CLOSE = MSG_BASE + 28;
    public static final int REQ_CONFIRM_GOODS_ORDER_ACCEPT = MSG_BASE + 29;     //配送接收接口
    public static final int RESP_CONFIRM_GOODS_ORDER_ACCEPT = MSG_BASE + 30;
    public static final int REQ_DELIVERY_GOODS_ORDER_DETAIL = MSG_BASE + 39;       //配送详情接口
    public static final int RESP_DELIVERY_GOODS_ORDER_DETAIL = MSG_BASE + 40;
    public static final int REQ_EXPRESS_DELIVERY = MSG_BASE + 35;    //快递配送发货接口_专线物流配送发货接口
    public static final int RESP_EXPRESS_DELIVERY = MSG_BASE + 36;
    public static final int REQ_GET_LOGISTICS = MSG_BASE + 37;    //获取物流公司接口
    public static final int RESP_GET_LOGISTICS = MSG_BASE + 38;
    public static final int REQ_SELF_DISTRIBUTION = MSG_BASE + 33;    //自配送发货接口
    public static final int RESP_SELF_DISTRIBUTION = MSG_BASE + 34;


    // 获取服务端端未收货、已收货数量
    public static final int REQ_GOODS_ORDER_COUNT = MSG_BASE + 53;
    public static final int RESP_GOODS_ORDER_COUNT = MSG_BASE + 54;
    // 获取配货端已配、未配数量
    public static final int REQ_SERVICE_ORDER_COUNT = MSG_BASE + 55;
    public static final int RESP_SERVICE_ORDER_COUNT = MSG_BASE + 56;

    /**
     * From here to RESP_UPLOAD_PORTRAIT_IMG the offsets run 57 through 78 in declaration order,
     * each REQ again at an odd offset.
     */
    public static final int REQ_GET_USER_INFO = MSG_BASE + 57;   // 获取用户信息
    public static final int RESP_GET_USER_INFO = MSG_BASE + 58;
    public static final int REQ_GET_RECEIPT_RECORDS = MSG_BASE + 59;    //获取签收记录数据接口
    public static final int RESP_GET_RECEIPT_RECORDS = MSG_BASE + 60;
    public static final int REQ_REMOVE_RECEIPT_RECORDS = MSG_BASE + 61; //删除签收记录数据接口
    public static final int RESP_REMOVE_RECEIPT_RECORDS = MSG_BASE + 62;
    public static final int REQ_SEARCH_GOODS_ORDER_LIST = MSG_BASE + 63;//获取服务端发货列表搜索接口
    public static final int RESP_SEARCH_GOODS_ORDER_LIST = MSG_BASE + 64;


    public static final int REQ_RECEIPT_ORDER_QUERY = MSG_BASE + 65; // 签收订单查询
    public static final int RESP_RECEIPT_ORDER_QUERY = MSG_BASE + 66;
    public static final int REQ_CHECK_APP_VERSION = MSG_BASE + 67; // 检测APP版本
    public static final int RESP_CHECK_APP_VERSION = MSG_BASE + 68;
    public static final int REQ_APP_DOWNLOAD = MSG_BASE + 69;     // APP下载
    public static final int RESP_APP_DOWNLOAD = MSG_BASE + 70;
    public static final int REQ_GOODS_FINISHED = MSG_BASE + 71;    // 上传发货完成
    public static final int RESP_GOODS_FINISHED = MSG_BASE + 72;
    public static final int REQ_GOODS_QRCODE_RESULT = MSG_BASE + 73; // 获取配货端发货列表二维码扫描结果
    public static final int RESP_GOODS_QRCODE_RESULT = MSG_BASE + 74;
    public static final int REQ_ALTER_USER_INFO = MSG_BASE + 75;  // 修改用户信息
    public static final int RESP_ALTER_USER_INFO = MSG_BASE + 76;
    public static final int REQ_UPLOAD_PORTRAIT_IMG = MSG_BASE + 77;  // 修改用户头像
    public static final int RESP_UPLOAD_PORTRAIT_IMG = MSG_BASE + 78;

    /**
     * This block is declared last, but its values (offsets 41 to 52) sit between the delivery
     * codes ending at 40 and the count codes starting at 53. Its request offsets are declared in
     * the order 43, 41, 45, 47, 49, 51.
     */
    public static final int REQ_GOODS_ORDER_CASH = MSG_BASE + 43;                     // 配货端收货
    public static final int RESP_GOODS_ORDER_CASH = MSG_BASE + 44;
    public static final int REQ_GOODS_ORDER_SCAN = MSG_BASE + 41;                      // 配货端发货扫码
    public static final int RESP_GOODS_ORDER_SCAN = MSG_BASE + 42;
    public static final int REQ_GOODS_ORDER_SEARCH = MSG_BASE + 45;                   // 配货端搜索历史订单
    public static final int RESP_GOODS_ORDER_SEARCH = MSG_BASE + 46;
    public static final int REQ_GOODS_ORDER_HISTORY_LIST = MSG_BASE + 47;    // 配货端获取历史订单列表
    public static final int RESP_GOODS_ORDER_HISTORY_LIST = MSG_BASE + 48;
    public static final int REQ_ENING_GENERATE_PAYURL = MSG_BASE + 49;         // 易宁生成支付链接
    public static final int RESP_ENING_GENERATE_PAYURL = MSG_BASE + 50;

    /**
     * Offsets 51 and 52 complete the range, so the first unused pair is MSG_BASE + 79 and MSG_BASE
     * + 80, that is 179 and 180.
     */
    public static final int REQ_GOODS_ORDER_STATUS = MSG_BASE + 51;                    // 配货端订单状态
    public static final int RESP_GOODS_ORDER_STATUS = MSG_BASE + 52;

}

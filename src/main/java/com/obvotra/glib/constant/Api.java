/*
 * Holds the backend endpoint URLs the app calls, as public constant strings grouped by feature.
 * The groups are login, personal center, home, virtual stores, sharing and ranking, market and
 * payment, posts, hot-pot stores, group buying, VIP goods, addresses, orders, assets and food
 * tables. Each constant is a complete absolute URL on the same host and is not joined from a base
 * constant, so changing the host or scheme means editing every line. The class has no state and no
 * methods, and callers read the fields directly.
 */
package com.obvotra.glib.constant;

/**
 * Nothing here builds requests or adds parameters, so any query or body values must be supplied by
 * the code that uses these URLs.
 */
public class Api {
    /**
     * SMS send endpoint. It and the login endpoints below all sit under the /user path of the same
     * host.
     */
    public static final String GET_CODE = "https://backend.example/user/sms/send";

    public static final String CODE_LOGIN = "https://backend.example/user/login/smsCodeLogin";
    /**
     * One-click login is a separate endpoint from the SMS-code login above it.
     */
    public static final String LOGIN = "https://backend.example/user/login/oneClickLogin";
    /**
     * WeChat app login. WX_BIND_LOGIN is a separate endpoint whose path names binding a phone
     * after a WeChat mini-program login.
     */
    public static final String WX_LOGIN = "https://backend.example/user/login/appLoginByWx";
    public static final String WX_BIND_LOGIN = "https://backend.example/user/login/wxMiniSecondBindPhone";

    /*-----------------------------------个人中心-----------------------------------*/
    public static final String USER_INFO = "https://backend.example/user/personalCenter/getUserBaseInfo";
    /**
     * The personal-center endpoints all share the /user/personalCenter path. Each reads or updates
     * user data as its path names, such as points, the QR code, store orders, the nickname, the
     * avatar and certification.
     */
    public static final String INTEGRAL = "https://backend.example/user/personalCenter/listPartnerIntegral";
    public static final String USER_WX = "https://backend.example/user/personalCenter/getUserWxInfo";
    public static final String CANCEL_ACCOUNT = "https://backend.example/user/personalCenter/cancelAccount";
    public static final String CUSTOMER = "https://backend.example/user/personalCenter/getCustomerService";
    public static final String USER_CODE = "https://backend.example/user/personalCenter/getUserQR";
    public static final String USER_LIKE = "https://backend.example/user/personalCenter/getUserLike";
    public static final String USER_DZ = "https://backend.example/user/personalCenter/getUserStoreOrder";
    public static final String BIND_WX = "https://backend.example/user/personalCenter/bindWx";
    public static final String UP_NICKNAME = "https://backend.example/user/personalCenter/updateUserNickName";
    public static final String UP_HEAD = "https://backend.example/user/personalCenter/updateUserAvatar";
    public static final String CERT_INFO = "https://backend.example/user/personalCenter/getUserCert";

    /*-----------------------------------首页-----------------------------------*/
    public static final String HOME_PAGE = "https://backend.example/user/home/homePage";
    /**
     * Home-page and share-center data. SHARE_DATA and BALANCE_DETAIL read share performance and
     * income and expenditure details under /user/share.
     */
    public static final String SHARE_CENTER = "https://backend.example/user/share/getShareFirstPageData";
    public static final String SHARE_DATA = "https://backend.example/user/share/queryPartnerSharePerformance";
    public static final String BALANCE_DETAIL = "https://backend.example/user/share/queryIncomeExpenditureDetails";
    /**
     * These coupon endpoints use the /user/virtual prefix, like the virtual-store endpoints
     * further down, even though they are listed with the home page.
     */
    public static final String VIRTUAL_AND_COUPON = "https://backend.example/user/virtual/queryVirtualCouponByUserId";
    public static final String COUPON_CODE = "https://backend.example/user/virtual/queryCouponById";

    /**
     * Version check, the only endpoint here whose path names the Android platform.
     */
    public static final String GET_UPDATE = "https://backend.example/user/version/checkAndroidVersion";

    /*-----------------------------------虚拟门店门店功能-----------------------------------*/
    //虚拟可预约门店列表
    public static final String VIRTUAL_LIST = "https://backend.example/user/virtual/virtualList";
    //门店功能详情
    public static final String VIRTUAL_DETAIL = "https://backend.example/user/virtual/virtualDetail";
    //绑定桌台
    public static final String VIRTUAL_BIND = "https://backend.example/user/virtual/virtualBindTable";
    //获取桌台列表
    public static final String VIRTUAL_TABLE = "https://backend.example/user/virtual/getTable";

    /*-----------------------------------分享-----------------------------------*/

    public static final String SHARE_ARTICLE = "https://backend.example/share/getArticleShareData";
    /**
     * SHARE_ARTICLE above and the other share-data endpoints near the end sit under /share without
     * the /user prefix. This paged share-detail list is under /user/share.
     */
    public static final String SHARE_LIST = "https://backend.example/user/share/queryAllShareDetailsPage";
    /**
     * File upload has two routes by path: FILE_UPLOAD takes a batch of files on the backend, and
     * FILE_OSS_UPLOAD returns an upload URL to send the file to.
     */
    public static final String FILE_UPLOAD = "https://backend.example/file/uploadFileBatch";
    public static final String FILE_OSS_UPLOAD = "https://backend.example/file/getUploadUrl";
    /*-盟主升级分享-*/
    public static final String SHARE_HGDR = "https://backend.example/share/getHotPotMasterLevelUpShareData";

    //共享计划
    public static final String COMM = "https://backend.example/user/rank/getCommissionRankPage";
    /**
     * The ranking endpoints come in pairs under /user/rank. COMM, INV and PER are paged rankings
     * for commission, invites and performance, and MY_COMM, MY_INV and MY_PER give the user's own
     * rank in each.
     */
    public static final String INV = "https://backend.example/user/rank/getInviteRankPage";
    public static final String PER = "https://backend.example/user/rank/getPerformanceRankPage";
    public static final String MY_COMM = "https://backend.example/user/rank/getMyCommissionRank";
    public static final String MY_INV = "https://backend.example/user/rank/getMyInviteRank";
    public static final String MY_PER = "https://backend.example/user/rank/getMyPerformanceRank";
    /**
     * Team endpoints: the team list, and a count of subordinates grouped by type.
     */
    public static final String MY_TEAM = "https://backend.example/user/share/queryTeam";
    public static final String MY_TEAM_TYPE = "https://backend.example/user/share/querySubordinateCountGroupByType";
    /**
     * POSTAL_INFO reads transfer data and POSTAL performs a transfer under /user/share. POSTAL_BIG
     * and POSTAL_LIST use a separate /transfer path for transfer applications and their list.
     */
    public static final String POSTAL_INFO = "https://backend.example/user/share/getTransferData";
    public static final String POSTAL = "https://backend.example/user/share/transfer";
    public static final String POSTAL_BIG = "https://backend.example/transfer/applicationTransfer";
    public static final String POSTAL_LIST = "https://backend.example/transfer/queryUserTransferApplication";
    /**
     * Market endpoints have no /user segment. The group runs from the head page through goods list
     * and detail to order confirmation and submission.
     */
    public static final String MARKET_MAIN = "https://backend.example/market/queryMarketHeadPage";
    //营销市场
    public static final String MARKET_GOODS = "https://backend.example/market/queryGoodsList";
    public static final String MARKET_GOODS_DETAIL = "https://backend.example/market/queryGoodsDetailedData";
    /**
     * Confirm-order data and order submission are distinct endpoints. PAY_ORDER is the WeChat pay
     * endpoint under /user/pay, next to BALANCE_PAY further down.
     */
    public static final String CONFIRM_ORDER = "https://backend.example/market/confirmOrderData";
    public static final String CREATE_ORDER = "https://backend.example/market/submitOrder";
    public static final String PAY_ORDER = "https://backend.example/user/pay/wxPay";
    //    ====================达人===============================
    public static final String DAM_COMMON = "https://backend.example/openDam/common";
    /**
     * The post endpoints all sit under /openDam. They cover recommended and followed feeds,
     * comments and replies, pinning, praise and follow toggles, articles, user pages, fans, adding
     * and removing posts, and view records.
     */
    public static final String DAM_RECOMMEND = "https://backend.example/openDam/queryRecommendPage";
    public static final String DAM_COMMENT = "https://backend.example/openDam/queryCommentPage";
    public static final String DAM_REPLY_COMMENT = "https://backend.example/openDam/addReply";
    public static final String DAM_TOP = "https://backend.example/openDam/topDynamicById";
    /**
     * By their paths, DAM_PRIZE and DAM_FOLLOW each use one URL both to add and to cancel.
     */
    public static final String DAM_PRIZE = "https://backend.example/openDam/addOrCancelPraise";
    public static final String DAM_FOLLOW = "https://backend.example/openDam/addOrCancelAttention";
    public static final String DAM_ARTICLE_INFO = "https://backend.example/openDam/queryArticleList";
    public static final String DAM_ARTICLE_DETAIL = "https://backend.example/openDam/queryArticleDetails";
    public static final String DAM_DETAIL = "https://backend.example/openDam/queryDynamicById";
    public static final String DAM_USER_INFO = "https://backend.example/openDam/queryUserDetails";
    /**
     * Removes a post by id. It is the only remove endpoint in the /openDam group.
     */
    public static final String DAM_DEL = "https://backend.example/openDam/removeDynamicById";
    public static final String DAM_FOLLOW_INFO = "https://backend.example/openDam/queryUserAttentionDynamicPage";
    public static final String DAM_FOLLOW_USER = "https://backend.example/openDam/queryUserAttentionPage";
    public static final String DAM_FANS = "https://backend.example/openDam/queryFansList";
    public static final String DAM_USER_POST = "https://backend.example/openDam/queryDynamicList";
    public static final String DAM_ADD = "https://backend.example/openDam/addDynamic";
    public static final String DAM_ADD_COMMENT = "https://backend.example/openDam/addComment";
    public static final String DAM_SEE = "https://backend.example/openDam/queryOpenDamRecordsList";
    /**
     * The video list also sits in the /openDam group.
     */
    public static final String VIDEO_LIST = "https://backend.example/openDam/listDynamicVideo";

    /*------------------------------------------火锅店-----------------------------------*/
//  店主升级
//  创建热盟会升级订单
    public static final String TAKE_HGDR = "https://backend.example/user/fast/createHopPotMasterLevelUpOrder";
    /**
     * Hot-pot store endpoints under /user/hotStore: all stores, reservable stores, store detail,
     * table data and reservation. CAN_TABLE and TABLE_TIME further down use the same prefix.
     */
    public static final String STORE_LIST = "https://backend.example/user/hotStore/listHotStore";
    public static final String STORE_LIST_TABLE = "https://backend.example/user/hotStore/listReserveHotStore";
    public static final String STORE_DETAIL = "https://backend.example/user/hotStore/getHostStoreById";
    /**
     * TABLE_LIST reads table data. TABLE_TIME later in the class is a separate endpoint under the
     * same prefix whose path ends in New.
     */
    public static final String TABLE_LIST = "https://backend.example/user/hotStore/getOrderTableData";
    public static final String RESERVATION_TABLE = "https://backend.example/user/hotStore/addStoreOrder";

    /*-----------------------------------双店-----------------------------------*/
    public static final String DOUBLE_STORE_APPLY = "https://backend.example/StoreDoubleController/insertOrUpdateStoreDoubleBrand";

    /*-----------------------------------拼团-----------------------------------*/
    public static final String GROUP_LIST = "https://backend.example/user/group/queryLegUpList";
    /**
     * Group-buy endpoints under /user/group: group lists, goods and group details, order
     * confirmation and group creation. GROUP_BUY and GROUP_ZERO_BUY are the organizer's discounted
     * purchase and free claim.
     */
    public static final String GROUP_GOODS_LIST = "https://backend.example/user/group/queryGroupMarketList";
    public static final String GROUP_GOODS_DETAIL = "https://backend.example/user/group/queryGroupMarketDetails";
    public static final String GROUP_DETAIL = "https://backend.example/user/group/queryLegUpGroupDetails";
    public static final String CONFIRM_GROUP = "https://backend.example/user/group/confirmOrderData";
    public static final String CREATE_GROUP = "https://backend.example/user/group/createLegUpGroup";
    /**
     * Cancelling, confirming receipt and logistics for goods orders sit under /user/goodsOrder.
     * GOODS_ORDER and GOODS_ORDER_DETAIL further down share that prefix.
     */
    public static final String CANCEL_GOODS_ORDER = "https://backend.example/user/goodsOrder/cancelOrder";
    public static final String CONFIRM_GOODS_ORDER = "https://backend.example/user/goodsOrder/confirmReceipt";
    public static final String LOGISTICS_DETAIL = "https://backend.example/user/goodsOrder/orderLogistics";

    public static final String GROUP_BUY = "https://backend.example/user/group/organizerDiscountBuy";
    public static final String GROUP_ZERO_BUY = "https://backend.example/user/group/organizerFreeReceive";

    /*----------------------------------VIP----------------------------*/
    public static final String VIP_MARKET = "https://backend.example/vipMarket/listVipGoods";
    /**
     * VIP endpoints sit under /vipMarket with no /user segment. They cover the goods list, goods
     * detail, confirm-order data and placing the order.
     */
    public static final String VIP_GOODS_DETAIL = "https://backend.example/vipMarket/VipGoodsById";
    public static final String VIP_CONFIRM = "https://backend.example/vipMarket/confirmOrderData";
    public static final String TAKE_VIP_ORDER = "https://backend.example/vipMarket/confirmOrder";
    public static final String VIP_SHARE = "https://backend.example/vipMarket/confirmOrderData";

    /*-----------------------------------地址-----------------------------------*/
    public static final String GET_DEFAULT_ADDRESS = "https://backend.example/user/address/queryDefaultByUserId";
    /**
     * Address endpoints under /user/address read the default address, update, delete, add, set the
     * default, read one address by id and list the user's addresses.
     */
    public static final String UP_ADDRESS = "https://backend.example/user/address/updateAddress";
    public static final String DEL_ADDRESS = "https://backend.example/user/address/delAddress";
    public static final String ADD_ADDRESS = "https://backend.example/user/address/addAddress";
    public static final String SET_DEFAULT = "https://backend.example/user/address/setDefaultAddress";
    public static final String ADDRESS_DETAIL = "https://backend.example/user/address/queryAddressById";
    public static final String ADDRESS_LIST = "https://backend.example/user/address/selectUserAddress";

    /*-----------------------------------美食订单-----------------------------------*/
    public static final String FOODS_ORDER = "https://backend.example/user/foodsOrder/orderList";
    /**
     * Food orders and goods orders have parallel list and detail endpoints that differ only in the
     * foodsOrder or goodsOrder path segment.
     */
    public static final String GOODS_ORDER = "https://backend.example/user/goodsOrder/orderList";
    public static final String FOODS_ORDER_DETAIL = "https://backend.example/user/foodsOrder/orderDetails";
    public static final String GOODS_ORDER_DETAIL = "https://backend.example/user/goodsOrder/orderDetails";

    /*-----------------------------------资产-----------------------------------*/
    public static final String ASSETS = "https://backend.example//myAssets/assetIncome";
    /**
     * Asset and store-expense endpoints have no /user segment. They cover asset income, the asset
     * list, a detail report and the report's rows.
     */
    public static final String ASSETS_LIST = "https://backend.example//myAssets/queryMyAssetsByUserId";
    public static final String ASSETS_DETAIL = "https://backend.example//myAssets/detailReport";
    public static final String ASSETS_DETAIL_LIST = "https://backend.example//myAssets/detailReportDetails";
    //门店账户
    public static final String STORE_ASSETS_LIST = "https://backend.example//storeExpenses/list";
    public static final String STORE_ASSETS_DETAIL = "https://backend.example//storeExpenses/queryDetails";
    /**
     * BALANCE_PAY, GET_SHARE_INCOME and RECHARGE are listed among the asset endpoints, although
     * their paths are under /user/pay and /user/share.
     */
    public static final String BALANCE_PAY = "https://backend.example/user/pay/balancePay";
    public static final String GET_SHARE_INCOME = "https://backend.example/user/share/queryTotalPartnerIncome";
    public static final String RECHARGE = "https://backend.example/user/share/recharge";
    //    ================================美食桌=====================
    public static final String CREATE_TABLE_ORDER = "https://backend.example/user/food/createTable";
    /**
     * Food-table endpoints under /user/food cover creating a table and a food order, food detail
     * and list, table list and detail, confirm data, and joining or cancelling a table.
     */
    public static final String CREATE_FOOD_ORDER = "https://backend.example/user/food/createFoodOrder";
    public static final String FOOD_DETAIL = "https://backend.example/user/food/foodDetail";
    public static final String FOOD_LIST = "https://backend.example/user/food/foodList";
    public static final String P_TABLE_LIST = "https://backend.example/user/food/tableList";
    public static final String TABLE_DETAIL = "https://backend.example/user/food/queryTableTogetherDetails";
    public static final String CONFIRM_FOOD = "https://backend.example/user/food/confirmFoodOrderData";
    public static final String JOIN_TABLE = "https://backend.example/user/food/joinTable";
    public static final String CANCEL_TABLE = "https://backend.example/user/food/cancelTable";
    /**
     * CAN_TABLE and TABLE_ORDER_LIST are listed in this group but live under /user/hotStore and
     * /user/foodsOrder.
     */
    public static final String CAN_TABLE = "https://backend.example/user/hotStore/getCanOrderTable";
    public static final String TABLE_ORDER_LIST = "https://backend.example/user/foodsOrder/userTableList";

    /*-----------------------------------美食桌子-----------------------------------*/
    public static final String TABLE_TIME = "https://backend.example/user/hotStore/getOrderTableDataNew";

    /*-----------------------------------分享-----------------------------------*/
    public static final String FOOD_SHARE = "https://backend.example/share/getFoodsShareData";
    /**
     * Share-data endpoints for food, market goods, group buys and shared tables, each directly
     * under /share without /user.
     */
    public static final String SHARE_GOODS = "https://backend.example/share/getMarketShareData";
    public static final String SHARE_GROUP = "https://backend.example/share/getLegUpGroupShareData";
    public static final String SHARE_TABLE = "https://backend.example/share/getTableTogetherShareData";

}

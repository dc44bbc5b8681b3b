/*
 * Maps numeric and letter codes from server beans to the Chinese labels, button captions, icons
 * and bottom-bar visibility shown on the order, group-buy, table-sharing and reservation screens.
 * Every method is static and keeps no state, and most are a single switch in which unlisted codes
 * give an empty string, 0 or 其他. Several methods share one code space. Foods-order states 1 to 8
 * and 888 drive getFoodsOrderState, setBottom, getOrderImg and getOrderState, while table states
 * 201 to 205 drive tableText and tableState.
 */
package com.ld.hotpot.uitls;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.obvotra.glib.utils.MoneyUtils;
import com.ld.hotpot.R;
import com.ld.hotpot.bean.FoodsOrderBean;
import com.ld.hotpot.bean.GroupDetailBean;
import com.ld.hotpot.bean.ReservationListBean;
import com.ld.hotpot.bean.TableDetailBean;

public class TypeStringUtil {
    /**
     * 获取距离
     */
    public static String getDistance(int d) {
        // The test is strictly greater, so exactly 1000 still gives "1000m"; only 1001 and up are
        // divided by 1000 through MoneyUtils and suffixed with km.
        if (d > 1000) {
            return MoneyUtils.Algorithm.divide(String.valueOf(d), "1000") + "km";
        } else {
            return d + "m";
        }
    }

    /**
     * 能否购买
     */
    public static boolean canBuy(GroupDetailBean.DataBean dataBean) {
        int state = dataBean.getOrganizerState();
        // Only 105 and 106 count as buyable, matching the two purchase-offering branches of
        // buyText; 107 and every other state return false.
        return state == 105 || state == 106;
    }

    public static String buyText(GroupDetailBean.DataBean dataBean) {
        int state = dataBean.getOrganizerState();
        String text = "";
        switch (state) {
            case 105: // 未购买
                // The goods object is read only in this branch, so a 105 state needs getGoodsVO()
                // to be non-null; the discount value is concatenated unchanged before 折购买.
                text = dataBean.getGoodsVO().getFirstDiscount() + "折购买";
                break;
            case 106:
                text = "零元购买";
                break;
            case 107:
                text = "已购买";
                break;
        }
        return text;
    }

    /**
     * 获取拼桌按钮文字
     */
    public static String tableText(TableDetailBean.DataBean dataBean) {
        String text = "";
        switch (dataBean.getState()) {
            case 201:
                // An identity of 3 gets the join caption; any other identity is shown as already
                // joined.
                text = dataBean.getUserStateVO().getIdentity() == 3 ? "加入拼桌" : "已加入";
                break;
            case 202:
                // In state 202 the pay caption appears only when identity is not 3 and payState is
                // 0; identity 3, or a payState other than 0, both give 已加入.
                text = (dataBean.getUserStateVO().getIdentity() != 3 && dataBean.getUserStateVO().getPayState() == 0) ? "立即支付" : "已加入";
                break;
            case 203:
                text = "已取消拼桌";
                break;
            case 204:
                text = "拼桌成功";
                break;
            case 205:
                text = "拼桌失败";
                break;
        }
        return text;
    }


    /**
     * 获取身份
     */
    public static String getIdentity(String identity) {
        // ObjectUtil.isEmpty is true for null as well as "", and this check must come first
        // because a switch on a null String throws NullPointerException.
        if (ObjectUtil.isEmpty(identity)) {
            return "";
        } else {
            switch (identity) {
                case "H":
                    return "火锅达人";
                case "S":
                    return "高级合伙人";
                case "M":
                    return "中级合伙人";
                case "J":
                    return "合伙人";
                // Any other letter, including a lower-case one, maps to no title.
                default:
                    return "";
            }
        }
    }
    /**
     * 获取物品订单状态
     */
    public static String getFoodsOrderState(FoodsOrderBean.DataBean dataBean) {
        String orderText = "";
        switch (dataBean.getOrderState()) {
            case 1:
                orderText = "待发货";
                break;
            case 2:
                orderText = "已发货";//待收货
                break;
            case 3:
                orderText = "已取消";//交易取消
                break;
            case 4://订单完成
                // Completed orders split further: type 809 is always 已完成, while other types read
                // overState, so the same state 4 can produce three different labels.
                if (dataBean.getOrderType() == 809) { // 实物券
                    orderText = "已完成";
                } else{
                    if(dataBean.getOverState() == 101){
                        orderText = "待使用";
                    } else if(ObjectUtil.equals(dataBean.getOverState(), 0)){
                        orderText = "已拼成";
                    } else {
                        orderText = "已使用";
                    }
                }
                break;
            case 5:
                orderText = "退款中";
                break;
            case 6:
                orderText = "待退款";
                break;
            case 7:
                orderText = "拒绝退款";
                break;
            case 8:
                orderText = "已退款";
                break;
            case 888:
                orderText = "待支付";
                break;
        }
        return orderText;
    }

    /**
     * 获取门店订单状态
     */
    public static String getStoreOrderState(ReservationListBean.DataBean dataBean) {
        String orderText = "";
        // Codes are matched exactly; an unlisted code such as 0 leaves the label empty.
        switch (dataBean.getOrderStatus()) {
            case -4:
                orderText = "逾期未到店";
                break;
            case -3:
                orderText = "已拒绝";
                break;
            case -2:
                orderText = "待处理";
                break;
            case 1:
                orderText = "已到场";
                break;
            case 2:
                orderText = "已离场";
                break;
            case 9:
                orderText = "已取消";
                break;
            case -1:
                orderText = "未到店";
                break;
        }
        return orderText;
    }


    /**
     * 设置订单底部
     */
    public static void setBottom(LinearLayout llBottom, TextView left, TextView right, int state) {
        // Only states 2 and 888 make the bar visible; an unlisted state leaves all three views
        // untouched, so they keep whatever an earlier call set.
        switch (state) {
            case 1:// 待发货
                llBottom.setVisibility(View.GONE);
                break;
            case 2: // 待收货
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                left.setText("物流信息");
                right.setText("确认收货");
                break;
            case 3:// 交易取消
                llBottom.setVisibility(View.GONE);
                break;
            case 4:
                llBottom.setVisibility(View.GONE);
                break;
            case 5:// 退款中
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                left.setText("修改申请");
                right.setText("撤销申请");
                break;
            case 6:// 待退款
                llBottom.setVisibility(View.GONE);
                break;
            case 7:// 拒绝退款
                llBottom.setVisibility(View.GONE);
                break;
            case 8:// 退款成功
                llBottom.setVisibility(View.GONE);
                break;
            case 888: // 未支付
                left.setVisibility(View.VISIBLE);
                // The unpaid state shows a single 立即支付 button, so the right button is hidden
                // explicitly in case an earlier state made it visible.
                right.setVisibility(View.GONE);
                left.setText("立即支付");
                llBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取订单图片
     */
    public static int getOrderImg(int state) {
        // Stays 0 for any state outside the listed cases, so callers get 0 rather than a drawable
        // id.
        int resId = 0;
        switch (state) {
            case 1:// 待发货
            case 5:// 退款中
            case 6:// 待退款
                resId = R.mipmap.order_ing;
                break;
            case 3:// 取消
            case 7:// 拒绝退款
                resId = R.mipmap.order_error;
                break;
            case 2: //已发货
            case 4: //订单完成
            case 8:// 退款成功
                resId = R.mipmap.order_success;
                break;
            // The unpaid state shares the in-progress icon with states 1, 5 and 6.
            case 888: //未支付
                resId = R.mipmap.order_ing;
                break;
        }
        return resId;
    }


    /**
     * 获取订单状态
     */
    public static String getOrderState(int state) {
        // Uses the same codes as getFoodsOrderState, but state 1 reads 等待发货 and state 4 is always
        // 已完成 whatever the order type or overState.
        switch (state) {
            case 1:
                return "等待发货";
            case 2:
                return "已发货";
            case 3:
                return "已取消";
            case 4:
                return "已完成";
            case 5:
                return "退款中";
            case 6:
                return "待退款";
            case 7:
                return "拒绝退款";
            case 8:
                return "已退款";
            case 888:
                return "待支付";
            default:
                return "";
        }
    }


    /**
     * Unlike the other lookups, an unknown store type gets the label 其他 instead of an empty
     * string.
     */
    public static String getStoreType(int type) {
        switch (type) {
            case 1:
                return "旗舰店";
            case 2:
                return "中心店";
            case 3:
                return "社区店";
            case 10:
                return "双品牌门店";
            default:
                return "其他";
        }
    }

    /**
     * 获取拼桌状态
     */
    public static String tableState(int state) {
        String text = "";
        // Takes the same 201 to 205 table states as tableText but returns a status label that does
        // not depend on the user's identity or payment.
        switch (state) {
            case 201:
                text = "拼桌中";
                break;
            case 202:
                text = "待支付";
                break;
            case 203:
                text = "拼桌已取消";
                break;
            case 204:
                text = "拼桌成功";
                break;
            case 205:
                text = "拼桌失败";
                break;
        }
        return text;
    }
}

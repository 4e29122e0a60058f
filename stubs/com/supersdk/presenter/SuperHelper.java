// Stand-in for the billing SDK: no payment is ever made, so every order is answered unpaid.
package com.supersdk.presenter;

import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.PayListen;

public class SuperHelper {

    private static final SuperHelper api = new SuperHelper();

    public static SuperHelper geApi() {
        return api;
    }

    public void pay(SupersdkPay pay, PayListen listen) {
        listen.pay_defeat("：订单" + pay.getGame_order_sn() + "未支付");
    }
}

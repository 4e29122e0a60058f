// Stand-in for the billing SDK's order: takes what the pay handler sets and keeps only the order
// number, which the billing stand-in's answer names.
package com.supersdk.common.bean;

public class SupersdkPay {

    private String game_order_sn;

    public void setGame_order_sn(String game_order_sn) { this.game_order_sn = game_order_sn; }
    public String getGame_order_sn() { return game_order_sn; }
    public void setCount(int count) { }
    public void setMoney(int money) { }
    public void setGood_id(String good_id) { }
    public void setGood_name(String good_name) { }
    public void setPay_time(String pay_time) { }
    public void setRemark(String remark) { }
    public void setRole_id(String role_id) { }
    public void setRole_name(String role_name) { }
    public void setRole_level(String role_level) { }
    public void setService_id(String service_id) { }
    public void setService_name(String service_name) { }
}

/*
 * Creates a game-server order for an in-game purchase, then hands that order to the SuperSDK
 * payment API. onPay is the single entry point: it shows a progress dialog, posts player, server
 * and price fields to the order URL, and waits for the HTTP callback. A successful reply supplies
 * the order number, which is used to build a SupersdkPay request on the UI thread. The dialog, its
 * cancel listener and each HTTP callback share the volatile orderRequest counter, so a reply that
 * arrives after a cancel or repeat tap is ignored.
 */
package com.synodex.slg.empire;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.gardenia.shell.Config;
import com.gardenia.util.HttpConnection;
import com.gardenia.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.IPayHandler;
import com.mofang.api.MofangAPI;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QiPaSDKPayHandler implements IPayHandler {

    /**
     * Supplies the parent channel key, server id, identity id and user id, and is the thread
     * target for every UI change made here.
     */
    private Gardenia_QiPaSDKActivity activity = null;
    /**
     * Created lazily on the first payment and reused for later ones, so its cancel listener is
     * attached only once.
     */
    private ProgressDialog loading = null;
    /**
     * Token for the newest order request: cancelling the dialog or tapping again raises it, which
     * makes any earlier callback stale.
     */
    private volatile int orderRequest = 0;

    public QiPaSDKPayHandler(Gardenia_QiPaSDKActivity act) {
        activity = act;
    }

    public void onPay(EventArgs data) {
        // 没有父渠道数据时，提示用户当前暂不能进行充值
        if(data.getEventData(activity.getParentChannelKey()) == null) {
            MofangAPI.getCommonDelegate().showToast("当前充值功能尚未开放，感谢您的关注！", Toast.LENGTH_SHORT);
            return;
        }

        // A call that arrives while the dialog is still showing closes it and cancels the pending
        // order request, so a repeated tap cancels instead of sending a second one.
        if(loading != null && loading.isShowing()) {
            orderRequest++;
            loading.dismiss();
            return;
        }

        // Only posts the dialog to the UI thread; the HTTP request below starts without waiting
        // for the dialog to appear.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (loading == null) {
                    loading = ProgressDialog.show(activity, "", "请求订单信息ing....");
                    loading.setCancelable(true);
                    loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            orderRequest++;
                        }
                    });
                } else
                    loading.show();
            }
        });

        // Both values are later parsed with Integer.valueOf, so they must be decimal integer
        // strings or the payment step throws NumberFormatException.
        final String money = data.getEventData("money");
        final String gold = data.getEventData("gold");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String qdCode1 = String.valueOf(Config.instance().QD_Code1);
        params.add(new BasicNameValuePair("qdCode1", qdCode1));
        String qdCode2 = String.valueOf(Config.instance().QD_Code2);
        params.add(new BasicNameValuePair("qdCode2", qdCode2));
        String serverId = String.valueOf(activity.getServerId());
        params.add(new BasicNameValuePair("serverId", serverId));
        String playerId = activity.getIdentityId();
        params.add(new BasicNameValuePair("playerId", playerId));
        String playerName = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName");
        params.add(new BasicNameValuePair("playerName", playerName));
        // Takes the login delegate's "playerId" entry, which is kept apart from the playerId value
        // the activity provides above.
        String playerOther = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId");
        params.add(new BasicNameValuePair("playerOther", playerOther));
        String identityName = MofangAPI.getLoginDelegate().getServerByKey("name");
        params.add(new BasicNameValuePair("identityName", identityName));
        String exchangeUrl = MofangAPI.getLoginDelegate().getServerByKey("servicesUrl");
        params.add(new BasicNameValuePair("exchangeUrl", exchangeUrl));

        String gameKey = Config.instance().Game_Key;
        params.add(new BasicNameValuePair("gameKey", gameKey));
        String userId = activity.getUserId_2();
        params.add(new BasicNameValuePair("userId", userId));

        params.add(new BasicNameValuePair("gold", gold));
        params.add(new BasicNameValuePair("money", money));
        params.add(new BasicNameValuePair("equipment", "1"));
        // Each request captures its own token: if this call sets orderRequest to 3 and the user
        // then cancels, the counter becomes 4 and this callback sees 3 != 4 and returns.
        final int request = ++orderRequest;
        HttpConnection.create(Config.instance().createOrderUrl, params, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int code, final String info) {
                // A stale reply is dropped before the dialog, toasts or payment are touched, so a
                // cancelled order never opens the payment screen.
                if(request != orderRequest)
                    return;
                // Dismissing is posted to the UI thread because this callback may run on the HTTP
                // worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loading.isShowing())
                            loading.dismiss();
                    }
                });

                // An empty body is treated as a network failure whatever the status code is.
                if(StringUtil.isEmpty(info)) {
                    MofangAPI.getCommonDelegate().showToast("请检查网络后再重试！", Toast.LENGTH_SHORT);
                    return;
                }

                // With any non-200 code and a non-empty body, an error is shown and no payment starts.
                if(code == HttpStatus.SC_OK) {
                    Log.e("zfk","桥充值订单生成成功：" + info);
                    JSONObject obj = null;
                    int result = -1;
                    String desc = "";
                    try {
                        // The reply must hold an int "code" and a string "desc". Code 0 means
                        // success, and desc is then the order number; any other code shows desc as
                        // the error message. A missing key or malformed body lands in the catch
                        // block.
                        obj = new JSONObject(info);
                        result = obj.getInt("code");
                        desc = obj.getString("desc");
                        if(result != 0) {
                            MofangAPI.getCommonDelegate().showToast(obj.getString("desc"), Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MofangAPI.getCommonDelegate().showToast("未知错误，请重试", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Product fields are read from the original event data, not from the server
                    // reply.
                    final String productId = data.getEventData("productId"); // 充值商品id
                    final String productName = data.getEventData("productName"); // 充值商品名称
                    // The server's desc string becomes the game order number that is sent to the
                    // payment SDK.
                    final String orderId = desc;
                    activity.runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(activity, "生成订单：" + productId, Toast.LENGTH_LONG).show();

                            SupersdkPay supersdkPay = new SupersdkPay();
                            // Gold is sent as the purchase count and money as the price, both
                            // parsed from the event strings at this point.
                            supersdkPay.setCount(Integer.valueOf(gold)); // 购买数量
                            supersdkPay.setGame_order_sn(orderId); // 订单号
                            // When the event carries no product id or name, "1" and "金币" are sent
                            // in their place.
                            supersdkPay.setGood_id(StringUtil.isEmpty(productId) ? "1" : productId );
                            supersdkPay.setGood_name(StringUtil.isEmpty(productName) ? "金币" : productName);
                            supersdkPay.setMoney(Integer.valueOf(money));// 设置价格
                            // Payment time is the current epoch time in milliseconds, written as a
                            // decimal string.
                            supersdkPay.setPay_time(System.currentTimeMillis()+""); // 设置支付时间
                            supersdkPay.setRemark("remark");
                            // Role and server fields are read again from the login delegate
                            // instead of reusing the values sent with the order request.
                            supersdkPay.setRole_id(MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
                            supersdkPay.setRole_name(MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
                            supersdkPay.setRole_level(MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
                            supersdkPay.setService_id(String.valueOf(activity.getServerId()));
                            supersdkPay.setService_name(MofangAPI.getLoginDelegate().getServerByKey("name"));
                            // Every listener callback only logs the result, so neither success nor
                            // failure is passed back to the game from here.
                            SuperHelper.geApi().pay(supersdkPay, new PayListen() {
                                @Override
                                public void defeat(String o) {
                                    Log.e("zkf", "支付上报失败" + o);
                                }

                                @Override
                                public void pay_success(String o) {
                                    Log.e("zkf", "支付上报成功" + o);
                                }

                                @Override
                                public void pay_defeat(String o) {
                                    Log.e("zkf", "支付上报失败" + o);
                                }
                            });

                        }
                    });
                } else
                    MofangAPI.getCommonDelegate().showToast("未知错误，请重试", Toast.LENGTH_SHORT);
            }
        }).exec(true);
    }
}

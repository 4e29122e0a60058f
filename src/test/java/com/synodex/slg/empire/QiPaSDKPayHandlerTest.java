/*
 * Drives the pay handler through MofangAPI.pay under Robolectric. It checks the form that reaches
 * a local order server, the toasts shown and the log lines written. Before each test, setUp starts
 * an order server on a free port and points the shell's order URL at it. It then creates the
 * activity, whose onCreate registers the handler, and sets a signed-in player. Toasts arrive
 * through runOnUiThread, so tests poll the main looper for them. The billing helper answers every
 * order unpaid, so a good order ends in an unpaid report.
 */
package com.synodex.slg.empire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.gardenia.server.OrderServer;
import com.gardenia.shell.Config;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QiPaSDKPayHandlerTest {

    /**
     * The server's handler thread adds to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the order URL.
        server = OrderServer.start(0, received);
        Config.instance().createOrderUrl = "http://localhost:" + server.getAddress().getPort() + "/createOrder";
        Intent intent = new Intent().putExtra("serverId", 7).putExtra("identityId", "id-42").putExtra("userId", "u-9");
        // setup() runs onCreate, which registers the pay handler with MofangAPI; the intent's
        // extras become the activity's server id, identity id and user id.
        Robolectric.buildActivity(Gardenia_QiPaSDKActivity.class, intent).setup();
        MofangAPI.getLoginDelegate().setLogin(Map.of("playerName", "hero", "playerId", "p-1", "lvl", "12"),
                Map.of("name", "S7", "servicesUrl", "http://localhost/s7"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static EventArgs payEvent(String money) {
        // parentChannel is the key the activity names for its parent-channel entry; refusals
        // leaves it out and no request is sent.
        return new EventArgs(Map.of("parentChannel", "qipa", "productId", "p60", "money", money, "gold", "60"));
    }

    private static void awaitToasts(int count) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 s; the toast count is cumulative within a
        // test, so refusals waits for 1, then 2, then 3.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void payGetsOrderAndReachesBillingSdk() throws Exception {
        MofangAPI.pay(payEvent("6"));
        awaitToasts(1);

        assertEquals("生成订单：p60", ShadowToast.getTextOfLatestToast());
        // The identity id "id-42" goes out as playerId and the logged-in player id "p-1" as
        // playerOther.
        assertTrue(received.get(0).entrySet().containsAll(Map.of("serverId", "7", "playerId", "id-42",
                "playerOther", "p-1", "gold", "60", "money", "6", "userId", "u-9").entrySet()));
        // The order number is cut from the JSON desc of the first "zfk" log, then must appear in
        // the unpaid report under "zkf".
        String info = ShadowLog.getLogsForTag("zfk").get(0).msg.replace("桥充值订单生成成功：", "");
        String order = new JSONObject(info).getString("desc");
        assertEquals("支付上报失败：订单" + order + "未支付", ShadowLog.getLogsForTag("zkf").get(0).msg);
    }

    @Test
    public void refusals() throws Exception {
        MofangAPI.pay(new EventArgs(Map.of("money", "6", "gold", "60")));
        awaitToasts(1);
        assertEquals("当前充值功能尚未开放，感谢您的关注！", ShadowToast.getTextOfLatestToast());
        assertTrue(received.isEmpty());

        MofangAPI.pay(payEvent("6.5"));
        awaitToasts(2);
        assertEquals("充值金额有误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("zkf").isEmpty());

        // With the server stopped, the connection fails and the callback gets code 0 with no body,
        // which must give the network toast.
        server.stop(0);
        MofangAPI.pay(payEvent("6"));
        awaitToasts(3);
        assertEquals("请检查网络后再重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondRequestWhileLoadingOnlyClosesDialog() throws Exception {
        MofangAPI.pay(payEvent("6"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // A second pay while the loading dialog is up only dismisses it, so a single form reaches
        // the server.
        MofangAPI.pay(payEvent("6"));
        assertFalse(loading.isShowing());
        awaitToasts(1);
        assertEquals(1, received.size());
    }
}

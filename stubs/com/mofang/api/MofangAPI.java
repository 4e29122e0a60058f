// Stand-in for the game platform: routes the game's pay requests to the registered handler and
// shows toasts; the login delegate is a sign-in stand-in answering the values the game hands in.
package com.mofang.api;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class MofangAPI {

    private static Activity activity;
    private static IPayHandler payHandler;
    private static final CommonDelegate commonDelegate = new CommonDelegate();
    private static final LoginDelegate loginDelegate = new LoginDelegate();

    public static void init(Activity act, IPayHandler handler) {
        activity = act;
        payHandler = handler;
    }

    /** A pay request from the game. */
    public static void pay(EventArgs data) {
        payHandler.onPay(data);
    }

    public static CommonDelegate getCommonDelegate() {
        return commonDelegate;
    }

    public static LoginDelegate getLoginDelegate() {
        return loginDelegate;
    }

    public static class CommonDelegate {
        public void showToast(final String text, final int duration) {
            activity.runOnUiThread(() -> Toast.makeText(activity, text, duration).show());
        }
    }

    public static class LoginDelegate {
        private Map<String, String> playerInfo = new HashMap<>();
        private Map<String, String> server = new HashMap<>();

        public void setLogin(Map<String, String> playerInfo, Map<String, String> server) {
            this.playerInfo = playerInfo;
            this.server = server;
        }

        public String getPlayerInfoByKey(String key) {
            return playerInfo.get(key);
        }

        public String getServerByKey(String key) {
            return server.get(key);
        }
    }
}

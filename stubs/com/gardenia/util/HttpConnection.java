// Stand-in for the shell's HTTP helper: POSTs the parameters form-encoded in UTF-8 and calls back
// with the HTTP code and the body, or with no body when the server can't be reached.
package com.gardenia.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;

import org.apache.http.NameValuePair;

public class HttpConnection {

    public interface CallbackListener {
        void callBack(int code, String info);
    }

    private final String url;
    private final List<NameValuePair> params;
    private final CallbackListener listener;

    private HttpConnection(String url, List<NameValuePair> params, CallbackListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public static HttpConnection create(String url, List<NameValuePair> params, CallbackListener listener) {
        return new HttpConnection(url, params, listener);
    }

    public void exec(boolean async) {
        if (async)
            new Thread(this::send).start();
        else
            send();
    }

    private void send() {
        int code = 0;
        String info = null;
        try {
            StringJoiner form = new StringJoiner("&");
            for (NameValuePair p : params)
                form.add(p.getName() + "=" + (p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8")));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null)
                info = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.callBack(code, info);
    }
}

package br.com.sellara.standardlibrary.models.ranked_content;

import android.content.Context;
import android.util.Log;

import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.util.NetworkUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks JSON over HTTP to the ranking server named by the ranking_server_url setting. Every call
 * runs on a thread of its own; a failure (no network, no server, a bad answer) gives the listener
 * null.
 */
public class RankedContentBO {
    private static final String TAG = "RankedContentBO";
    private static final Type RANKED_CONTENTS = new TypeToken<List<RankedContent>>() {}.getType();

    private Context context;
    private String serverUrl;
    private Gson gson = new Gson();

    public RankedContentBO(Context context) {
        this.context = context;
        serverUrl = context.getString(R.string.ranking_server_url);
    }

    /**
     * Adds each content's points to its score under its label.
     */
    public void toRankContents(List<RankedContent> contents) {
        request("rank", contents, null);
    }

    /**
     * The label's top contents, highest score first.
     */
    public void getRanking(int size, String label, RankedContentsListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("label", label);
        body.put("size", size);
        request("ranking", body, listener);
    }

    /**
     * The current scores of the given contents under the label.
     */
    public void getRanked(String label, List<RankedContent> contents, RankedContentsListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("label", label);
        body.put("contents", contents);
        request("ranked", body, listener);
    }

    private void request(final String path, final Object body, final RankedContentsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RankedContent> answer = null;
                try {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        throw new IllegalStateException("no network");
                    }
                    answer = post(path, body);
                } catch (Exception e) {
                    Log.w(TAG, "ranking server: " + e);
                }
                if (listener != null) {
                    listener.onRankingImported(answer);
                }
            }
        }).start();
    }

    private List<RankedContent> post(String path, Object body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return gson.fromJson(reader, RANKED_CONTENTS);
            }
        } finally {
            connection.disconnect();
        }
    }
}

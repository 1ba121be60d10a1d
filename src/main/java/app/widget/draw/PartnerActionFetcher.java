/*
 * Fetches the partner's current action from the server and, when the reply has code 0 and a
 * non-empty action, stores it through WidgetStateStore so that WidgetBackground.loadSpineImage can
 * choose the matching image. The call returns at once and results arrive only through the OkHttp
 * callback. After any successful reply that has a body, the stored last-action time is moved
 * forward, whether or not an action was found.
 */
package app.widget.draw;

import android.content.Context;
import android.util.Log;

import com.dorvolor.focusFighting.focus_fighting.widget.entity.ActionModel;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.ResponseModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 数据获取：从 API 拉取伙伴动作并解析返回数据
 */
public class PartnerActionFetcher {
    /**
     * 从服务器获取最新 Partner 动作
     */
    public static void fetchPartnerAction(Context context) {
        // Each call builds its own client, so separate fetches share no connection pool.
        OkHttpClient client = new OkHttpClient();

        // When no token is saved this is an empty string, and it is sent as the header value
        // exactly as stored, with no scheme prefix.
        String token = WidgetStateStore.getToken(context);

        // The partnerActionUrl system property, when set, replaces the built-in endpoint.
        String url = System.getProperty("partnerActionUrl", "https://api.example/app/api/partneraction/current");
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", token)
                .build();
        // enqueue runs the request on an OkHttp worker thread, so both callbacks use the context
        // off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    if (response.body() != null){
                        // The body can be read only once, so its text is kept for logging and
                        // parsing.
                        String responseString = response.body().string();

                        Log.e("OkHttp", "response.body().string()==" + responseString);

                        com.google.gson.Gson converter = new com.google.gson.Gson();

                        try {
                            // 解析为 ResponseModel
                            ResponseModel responseModel = converter.fromJson(responseString, ResponseModel.class);
                            // Any other code, or missing data, leaves the previously stored action
                            // unchanged.
                            if (responseModel != null && responseModel.getCode() == 0 && responseModel.getData() != null) {
                                // 将 data 转成 ActionModel
                                String dataJson = converter.toJson(responseModel.getData());
                                // Writing the data back to JSON and reading it again turns
                                // whatever object getData returns into an ActionModel.
                                ActionModel actionModel = converter.fromJson(dataJson, ActionModel.class);

                                // A null or empty action is not saved, so the last good action
                                // stays in place.
                                if (actionModel != null && actionModel.getAction() != null && !actionModel.getAction().isEmpty()) {
                                    // 保存 action
                                    WidgetStateStore.savePartnerState(context, actionModel.getAction());
                                }
                            }
                        } catch (RuntimeException e) {
                            // Gson syntax errors are RuntimeExceptions and end up here; the
                            // appended empty string turns a null message into the text null.
                            Log.e("getServerPartnerState error", e.getMessage()+"");
                        }

                        // 更新获取动作时间
                        WidgetStateStore.updateLastActionTime(context);

                    }

                } else {
                    String errorString = response.body().string();

                    Log.e("OkHttp", "失败了 response.body().string()==" + errorString);

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is stored here, so the next loadSpineImage call that passes its time
                // check fetches again.
                Log.e("okHttp", "e" + e.toString());
            }
        });

    }
}

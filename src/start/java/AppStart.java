import android.provider.Settings;

import com.dorvolor.focusFighting.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.flutter.embedding.engine.dart.DartMessenger;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android creates MainActivity (here Robolectric does), then the Dart side sends its
 * channel calls. The calls come from the JSON file named by the system property "calls", an
 * array of {"method": ..., "arguments": ...}; each reply and each call MainActivity sends back to
 * Dart is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final String CHANNEL = "com.focusFighting.MethodChannel";

    @Test
    public void run() throws Exception {
        Gson gson = new Gson();
        JsonArray calls;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            calls = gson.fromJson(in, JsonArray.class);
        }
        // A device has an ANDROID_ID from its first boot: 64 random bits in hex.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new SecureRandom().nextLong()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        int seen = 0;
        for (JsonElement element : calls) {
            JsonObject call = element.getAsJsonObject();
            String method = call.get("method").getAsString();
            Object arguments = toJava(call.get("arguments"));
            System.out.println("dart -> " + method + " " + gson.toJson(arguments));
            DartMessenger.Reply reply = messenger.send(CHANNEL, method, arguments);
            settle(reply);
            System.out.println(reply.replied() ? "reply  " + gson.toJson(reply.value()) : "reply  (none)");
            List<DartMessenger.Call> received = messenger.received();
            for (; seen < received.size(); seen++) {
                DartMessenger.Call sent = received.get(seen);
                System.out.println("java -> " + sent.method + " " + gson.toJson(sent.arguments));
            }
        }
    }

    /**
     * Decodes JSON as Flutter's standard codec hands Dart values to Java: whole numbers as Integer
     * (Long when too large), other numbers as Double, lists as ArrayList, maps as HashMap.
     */
    private static Object toJava(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(toJava(e)));
            return list;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toJava(e.getValue())));
            return map;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (!p.isNumber()) {
            return p.getAsString();
        }
        String text = p.getAsString();
        if (text.matches("-?\\d+")) {
            long value = Long.parseLong(text);
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        return p.getAsDouble();
    }

    /** Lets the main looper run what worker threads post, for up to a second without a reply. */
    private static void settle(DartMessenger.Reply reply) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            if (reply.replied() && i >= 4) {
                break;
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}

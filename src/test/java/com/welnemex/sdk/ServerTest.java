package com.welnemex.sdk;

import android.app.Application;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK started by its Application, with its API host pointed at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Application app;
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Built with the game's client secret, which the SDK also holds.
        server = new SdkServer(GameConfig.getGameClientSecret());
        // Set before each test, so every request goes to this test's own server.
        IConfig.setApiHost(server.getApiHost());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The onSdkCallback messages the game's scripts got, of one Callback_Type, oldest first.
     */
    protected static List<JSONObject> unityCallbacks(String callbackType) throws Exception {
        List<JSONObject> callbacks = new ArrayList<>();
        for (String[] message : UnityPlayer.getSentMessages()) {
            // message[2] is parsed before the filter, so every sent message must carry JSON there.
            JSONObject json = new JSONObject(message[2]);
            if ("MonoObject".equals(message[0]) && "onSdkCallback".equals(message[1])
                    && callbackType.equals(json.optString("Callback_Type"))) {
                callbacks.add(json);
            }
        }
        return callbacks;
    }

    /**
     * Waits for work on other threads (the network), running the main looper meanwhile.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // At most 1500 rounds of 10 ms, about 15 s, before the final assert fails.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            // Idles the main looper so callbacks posted there from network threads run.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}

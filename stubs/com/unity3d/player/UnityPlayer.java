// Stand-in for the Unity engine's player (not rebuilt here): a FrameLayout made from the game's
// activity. It keeps what the engine would act on (lifecycle, focus, configuration, input, the
// soft-input text) and the messages sent to the game's scripts, so a host can read them.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final List<String[]> sentMessages = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private String inputString = "";
    private boolean softInputClosed;

    /**
     * A task the engine runs on the UI thread.
     */
    abstract class c implements Runnable {
        c(byte unused) {
        }

        abstract void a();

        @Override
        public void run() {
            a();
        }
    }

    public UnityPlayer(Activity activity) {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * A message to a game object's script method, as Unity delivers it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
    }

    /**
     * What the game's scripts received, oldest first: game object, method, message.
     */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /**
     * What the player was told, oldest first.
     */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public String getInputString() {
        return inputString;
    }

    public boolean isSoftInputClosed() {
        return softInputClosed;
    }

    public void quit() {
        events.add("quit");
    }

    public void pause() {
        events.add("pause");
    }

    public void resume() {
        events.add("resume");
    }

    public void configurationChanged(Configuration configuration) {
        events.add("configuration " + configuration.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        events.add("focus " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        events.add(event instanceof KeyEvent ? "key " + ((KeyEvent) event).getKeyCode() : "motion");
        return true;
    }

    /**
     * The soft keyboard's text (or a clear), and whether the keyboard closed (mode 1).
     */
    public void reportSoftInputStr(String text, int mode, boolean clear) {
        post(new UnityPlayer$10(this, clear, text, mode));
    }

    static void access$5100(UnityPlayer player) {
        player.inputString = "";
    }

    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }
}

// Stand-in for Twitter Kit (not rebuilt here): the signed-in session, kept until it is cleared.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private TwitterSession activeSession;

    public static TwitterCore getInstance() {
        return instance;
    }

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}

// Stand-in for the Vungle SDK (not rebuilt here): how an ad plays (sound on or off).
package com.vungle.warren;

public class AdConfig {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}

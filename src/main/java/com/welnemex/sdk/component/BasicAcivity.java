package com.welnemex.sdk.component;

import com.welnemex.sdk.frame.proxy.BasePluginActivity;

/**
 * A plain translucent page of the SDK, over the game.
 */
public class BasicAcivity extends BasePluginActivity {
}

/*
 * Keeps a fixed list of two string resource names in a static field that each construction
 * rebuilds; getList returns that shared list.
 */
package com.welnemex.sdk.sandbox;

import java.util.ArrayList;
import java.util.List;

public class StringValueList {
    private static List<String> stringValues;

    public StringValueList() {
        stringValues = new ArrayList();
        stringValues.add("sdk_facebook_login_protocol_scheme");
        stringValues.add("sdk_facebook_content_provider");
    }

    public List<String> getList()
    {
        return stringValues;
    }
}

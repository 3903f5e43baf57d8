/*
 * Reads the ads switch reply. The network and placement come from the data object the base
 * Response passes to parseDataJSON.
 */
package com.welnemex.sdk.core.data.entity.ads;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class AdsSwitchResponse extends BaseEntity.Response {
    private String adsType;
    private String adsPosition;

    public AdsSwitchResponse(String responseString) {
        super(responseString);
    }

    public String getAdsType() {
        return adsType;
    }

    public String getAdsPosition() {
        return adsPosition;
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        // A missing key reads as "". Before parsing, both fields are null.
        adsType = data.optString("ads_type");
        adsPosition = data.optString("ads_position");
    }
}

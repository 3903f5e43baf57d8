/*
 * Reports a tap on a notification. The equipment_uuid taken from the intent extras is added to the
 * base parameters and sent to the push click action of the API host.
 */
package com.welnemex.sdk.core.data.entity.notification;

import android.content.Context;
import android.os.Bundle;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * A tap on a notification, named by the equipment_uuid it carried.
 */
public class NotificationClickRequest extends BaseEntity.Request {
    private static final String EQUIPMENT_UUID = "equipment_uuid";
    private final String equipmentUuid;

    public NotificationClickRequest(Context ctx, Bundle extras) {
        super(ctx);
        // Read once, at construction. String.valueOf turns any value into text, and a missing key
        // becomes the text "null".
        equipmentUuid = String.valueOf(extras.get(EQUIPMENT_UUID));
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=push&ac=click";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        params.put(EQUIPMENT_UUID, equipmentUuid);
        return params;
    }
}

/*
 * Reports CDN host names, each paired with the IP that IpAddressInfo gives for it, to the cdn
 * load_log endpoint. The first constructor sends a batch with type low_link; the second sends one
 * host plus an image path with type error_link. Entries are built into a JSON array at
 * construction and added as the data field when the base parameters are built.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.IpAddressInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CdnInfoEntity
{
    public static class Request extends BaseEntity.Request
    {
        private static final String CDN_URL_KEY = "cdn_url";
        private static final String HOST_IP_KEY = "host_ip";
        private static final String EXT_DATA_KEY = "ext_data";
        private static final String LOW_LINK = "low_link";
        private static final String ERROR_LINK = "error_link";

        private String linkType = LOW_LINK;
        private JSONArray links = new JSONArray();

        /**
         * A host whose entry throws is skipped without notice, so the array can be shorter than
         * the input, or empty.
         */
        public Request(Context ctx, String[] linkHostNames)
        {
            super(ctx);
            for (String hostName : linkHostNames)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(CDN_URL_KEY, hostName);
                    // The IP lookup happens here at construction, not when the request is sent.
                    jsonObject.put(HOST_IP_KEY, IpAddressInfo.getHostIpByHostName(hostName));
                    links.put(jsonObject);
                }
                catch (Exception e)
                {

                }
            }
        }

        public Request(Context ctx, String errorLinkHostName, String imgPath)
        {
            super(ctx);
            linkType = ERROR_LINK;
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(CDN_URL_KEY, errorLinkHostName);
                jsonObject.put(HOST_IP_KEY, IpAddressInfo.getHostIpByHostName(errorLinkHostName));
                jsonObject.put(EXT_DATA_KEY, imgPath);
                links.put(jsonObject);
            }
            catch (Exception e)
            {

            }
        }

        @Override
        public String getRequestUrl()
        {
            return IConfig.getApiHost() + "?ct=cdn&ac=load_log";
        }

        @Override
        public RequestParamsMap buildRequestParams()
        {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            requestParamsMap.put(_TYPE, linkType);
            // An empty array leaves data out, so the request carries only the shared fields and
            // type.
            if (null != links && links.length() > 0)
            {
                requestParamsMap.put(_DATA, links.toString());
            }
            return requestParamsMap;
        }
    }
}

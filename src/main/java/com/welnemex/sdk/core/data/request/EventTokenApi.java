/*
 * Pairs the event-token request with its reply. The request goes to the adjust event-token action
 * of the API host with only the base parameters. The reply keeps the whole data object, and each
 * getter looks up one fixed event name in it to return that event's token.
 */
package com.welnemex.sdk.core.data.request;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * The game's Adjust event tokens, from the server.
 */
public class EventTokenApi {

    /**
     * Adds nothing to the base parameters, only its own address.
     */
    public static class EventTokenRequest extends BaseEntity.Request {

        public EventTokenRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getApiHost() + "?ct=adjust&ac=eventToken";
        }
    }

    /**
     * One token per event, under the event's name.
     */
    public static class EventTokenResponse extends BaseEntity.Response {
        /**
         * Null until parseDataJSON runs.
         */
        private JSONObject tokens;

        public EventTokenResponse(String responseString) {
            super(responseString);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Kept whole, so a further event needs only a getter with its name.
            tokens = data;
        }

        private String token(String event) {
            // Returns null, not "", both before parsing and for an event the reply lacks, so a
            // missing token shows up in a null check.
            return tokens == null ? null : tokens.optString(event, null);
        }

        /**
         * Each getter passes its event's name as the key. A name that does not match the reply
         * reads as missing rather than raising an error.
         */
        public String getRegisterGameAccountEventToken() {
            return token("RegisterGameAccount");
        }

        public String getCompleteNewbieTaskEventToken() {
            return token("CompleteNewbieTask");
        }

        public String getLoginAfter7DaysFromActivationEventToken() {
            return token("LoginAfter7DaysFromActivation");
        }

        public String getLoginTwiceWithin5DaysFromActivationEventToken() {
            return token("LoginTwiceWithin5DaysFromActivation");
        }

        public String getFiveLoginsInDayEventToken() {
            return token("FiveLoginsInDay");
        }

        public String getOnlineOver90MinutesInDayEventToken() {
            return token("OnlineOver90MinutesInDay");
        }

        /**
         * Only the token is looked up here. The paid amount is attached when the event is sent.
         */
        public String getNumberOfSuccessfulPaymentEventToken() {
            return token("NumberOfSuccessfulPayment");
        }

        public String getCompleteAllDailyTaskEventToken() {
            return token("CompleteAllDailyTask");
        }

        public String getJoinGameGuildEventToken() {
            return token("JoinGameGuild");
        }

        public String getAccumulatedThreeTimesSuccessfulPaymentEventToken() {
            return token("AccumulatedThreeTimesSuccessfulPayment");
        }

        public String getAccumulatedTenTimesSuccessfulPaymentEventToken() {
            return token("AccumulatedTenTimesSuccessfulPayment");
        }
    }
}

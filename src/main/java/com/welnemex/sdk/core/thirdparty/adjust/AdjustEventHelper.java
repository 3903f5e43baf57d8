/*
 * Fetches Adjust event tokens from the server and stores them in the static fields of
 * AdjustEventTokens. The report methods then tell Adjust about game milestones by sending the
 * stored token for each milestone through the AdjustApi singleton. The fetch is asynchronous, and
 * only a successful response overwrites the fields. Each report method therefore sends whatever
 * token the field holds when it is called. Running fetchEventTokens before any report is what
 * makes reports use server-supplied tokens rather than the values the fields already held.
 */
package com.welnemex.sdk.core.thirdparty.adjust;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.adjust.AdjustEventTokens;
import com.welnemex.sdk.core.control.RequestManager;
import com.welnemex.sdk.core.data.request.EventTokenApi.EventTokenRequest;
import com.welnemex.sdk.core.data.request.EventTokenApi.EventTokenResponse;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Description: 营销归因工具 Adjust 事件Helper类
 */
public class AdjustEventHelper {
    /**
     * Log tag used by every log line of this helper, including the ones inside the fetch callback.
     */
    public static final String tag = "AdjustEventHelper";

    /**
     * Starts an asynchronous request for the event tokens and returns at once. The fields are
     * updated later, inside the callback, when the server answers.
     */
    public static void fetchEventTokens(Context context) {
        BlackLog.showLogD(tag, "AdjustEventHelper.getEventToken() start do");
        EventTokenRequest request = new EventTokenRequest(context);
        RequestManager.getInstance().request(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // EventTokenResponse parses the raw response string. It decides whether the
                // response counts as success and exposes one token getter per milestone.
                EventTokenResponse response = new EventTokenResponse(data);
                if (response.isSuccess()) {
                    // All eleven token fields are replaced together from the one response, so the
                    // set comes from a single answer. A getter that returns null or an empty value
                    // replaces the earlier value just the same, because each line is a plain
                    // assignment.
                    AdjustEventTokens.RegisterGameAccount = response.getRegisterGameAccountEventToken();
                    AdjustEventTokens.CompleteNewbieTask = response.getCompleteNewbieTaskEventToken();
                    AdjustEventTokens.LoginAfter7DaysFromActivation = response.getLoginAfter7DaysFromActivationEventToken();
                    AdjustEventTokens.LoginTwiceWithin5DaysFromActivation = response.getLoginTwiceWithin5DaysFromActivationEventToken();
                    AdjustEventTokens.FiveLoginsInDay = response.getFiveLoginsInDayEventToken();
                    AdjustEventTokens.OnlineOver90MinutesInDay = response.getOnlineOver90MinutesInDayEventToken();
                    AdjustEventTokens.NumberOfSuccessfulPayment = response.getNumberOfSuccessfulPaymentEventToken();
                    AdjustEventTokens.CompleteAllDailyTask = response.getCompleteAllDailyTaskEventToken();
                    AdjustEventTokens.JoinGameGuild = response.getJoinGameGuildEventToken();
                    AdjustEventTokens.AccumulatedThreeTimesSuccessfulPayment = response.getAccumulatedThreeTimesSuccessfulPaymentEventToken();
                    AdjustEventTokens.AccumulatedTenTimesSuccessfulPayment = response.getAccumulatedTenTimesSuccessfulPaymentEventToken();
                } else {
                    // When the response is not successful, no field is touched. The log line shows
                    // the tokens that later reports will still send.
                    BlackLog.showLogI(tag, "AdjustEventToken -> RegisterGameAccount:"
                            + AdjustEventTokens.RegisterGameAccount
                            + " CompleteNewbieTask:"
                            + AdjustEventTokens.CompleteNewbieTask
                            + " LoginAfter7DaysFromActivation:"
                            + AdjustEventTokens.LoginAfter7DaysFromActivation
                            + " LoginTwiceWithin5DaysFromActivation:"
                            + AdjustEventTokens.LoginTwiceWithin5DaysFromActivation
                            + " FiveLoginsInDay:"
                            + AdjustEventTokens.FiveLoginsInDay
                            + " OnlineOver90MinutesInDay:"
                            + AdjustEventTokens.OnlineOver90MinutesInDay
                            + " NumberOfSuccessfulPayment:"
                            + AdjustEventTokens.NumberOfSuccessfulPayment
                            + " CompleteAllDailyTask:"
                            + AdjustEventTokens.CompleteAllDailyTask
                            + " JoinGameGuild:"
                            + AdjustEventTokens.JoinGameGuild
                            + " AccumulatedThreeTimesSuccessfulPayment:"
                            + AdjustEventTokens.AccumulatedThreeTimesSuccessfulPayment
                            + " AccumulatedTenTimesSuccessfulPayment:"
                            + AdjustEventTokens.AccumulatedTenTimesSuccessfulPayment);
                }
            }

            // Request errors and cancellation leave every token as it was, the same as an
            // unsuccessful response.
            @Override
            public void onError(ErrorInfo errorInfo) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends the token as it stands at call time. If no fetch has succeeded yet, this is the
     * field's earlier value.
     */
    public static void reportAccumulatedThreeTimesSuccessfulPayment() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.AccumulatedThreeTimesSuccessfulPayment);
    }

    public static void reportCompleteAllDailyTask() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportCompleteAllDailyTask() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.CompleteAllDailyTask);
    }

    public static void reportCompleteNewbieTask() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportCompleteNewbieTask() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.CompleteNewbieTask);
    }

    public static void reportFiveLoginsInDay() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportFiveLoginsInDay() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.FiveLoginsInDay);
    }

    public static void reportJoinGameGuild() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportJoinGameGuild() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.JoinGameGuild);
    }

    public static void reportLoginAfter7DaysFromActivation() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportLoginAfter7DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.LoginAfter7DaysFromActivation);
    }

    public static void reportLoginTwiceWithin5DaysFromActivation() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.LoginTwiceWithin5DaysFromActivation);
    }

    public static void reportRegisterGameAccount() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportRegisterGameAccount() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.RegisterGameAccount);
    }

    /**
     * Unlike the other reports, this one passes the revenue string to AdjustApi along with the
     * event token.
     */
    public static void reportNumberOfSuccessfulPayment(String revenue) {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportNumberOfSuccessfulPayment() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.NumberOfSuccessfulPayment, revenue);
    }

    /**
     * The three-payment and ten-payment milestones each have their own token, separate from
     * NumberOfSuccessfulPayment, which is the only event sent with revenue.
     */
    public static void reportAccumulatedTenTimesSuccessfulPayment() {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment() ");
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.AccumulatedTenTimesSuccessfulPayment);
    }

    public static void reportOnlineOver90MinutesInDay(boolean isStart) {
        BlackLog.showLogD(tag, "AdjustEventHelper.reportOnlineOver90MinutesInDay() isStart = " + isStart);
        AdjustApi.getInstance().sendEvent(AdjustEventTokens.OnlineOver90MinutesInDay);
    }

}

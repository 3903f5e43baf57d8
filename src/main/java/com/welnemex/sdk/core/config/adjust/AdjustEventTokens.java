/*
 * Static holders for the Adjust event tokens, one field for each tracked event. Each stays null
 * until it is set, so code that reads one must handle null for an event that has not been given a
 * token.
 */
package com.welnemex.sdk.core.config.adjust;

/**
 * The Adjust event tokens, as the server gives them (AdjustEventHelper.fetchEventTokens).
 */
public class AdjustEventTokens {
    public static String RegisterGameAccount;
    public static String CompleteNewbieTask;
    public static String LoginAfter7DaysFromActivation;
    public static String LoginTwiceWithin5DaysFromActivation;
    public static String FiveLoginsInDay;
    public static String OnlineOver90MinutesInDay;
    public static String NumberOfSuccessfulPayment;
    public static String CompleteAllDailyTask;
    public static String JoinGameGuild;
    public static String AccumulatedThreeTimesSuccessfulPayment;
    public static String AccumulatedTenTimesSuccessfulPayment;
}

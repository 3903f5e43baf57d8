/*
 * Fixed error values shared across the SDK. Each is an ErrorInfo with a state and an English
 * message, and the same instances are reused wherever the error is reported.
 */
package com.welnemex.sdk.core.data;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The SDK's own errors. LoginControl tells -1001 (no reply) and -1002 (cancelled) apart; the
 * others keep clear of those states and of the server's 102.
 */
public class ErrorCodes {
    /**
     * Kept apart from -1002 so that a missing reply is not taken for a cancelled request.
     */
    public static final ErrorInfo EMPTY_RESPONSE = new ErrorInfo(-1001, "The server sent an empty reply.");
    public static final ErrorInfo REQUEST_CANCELLED = new ErrorInfo(-1002, "The request was cancelled.");
    /**
     * From here the states count down from -1021 in the order listed, except for the Play services
     * entry.
     */
    public static final ErrorInfo INVALID_LOGIN_STATE = new ErrorInfo(-1021, "Only a guest can bind an account.");
    public static final ErrorInfo REQUEST_FAILED = new ErrorInfo(-1022, "The request failed.");
    public static final ErrorInfo AMAZON_UNAVAILABLE = new ErrorInfo(-1023, "Amazon services are not available.");
    public static final ErrorInfo AMAZON_NOT_INITIALIZED = new ErrorInfo(-1024, "Amazon sign-in is not initialised.");
    public static final ErrorInfo AMAZON_AUTH_FAILED = new ErrorInfo(-1025, "Amazon sign-in failed.");
    /**
     * Billing has no error of its own for a failed order. The flow errors from -1029 to -1031
     * cover order submission.
     */
    public static final ErrorInfo BILLING_CLIENT_UNAVAILABLE = new ErrorInfo(-1026, "Google billing is not available.");
    /**
     * Its state is also the request code of Google's error dialog.
     */
    public static final ErrorInfo PLAY_SERVICES_UNAVAILABLE = new ErrorInfo(9, "Google Play services are not available.");
    /**
     * The numbering resumes at -1027 after the Play services entry, whose positive state 9 lies
     * outside the negative range.
     */
    public static final ErrorInfo GOOGLE_SDK_NOT_FOUND = new ErrorInfo(-1027, "The Google sign-in SDK is missing.");
    public static final ErrorInfo GOOGLE_NOT_LOGGED_IN = new ErrorInfo(-1028, "No Google account is signed in.");
    public static final ErrorInfo BILL_FLOW_SUBMIT_ERROR = new ErrorInfo(-1029, "The order could not be submitted.");
    /**
     * Sent when a payment starts before any login.
     */
    public static final ErrorInfo BILL_FLOW_UNLOGIN_ERROR = new ErrorInfo(-1030, "Log in before paying.");
    public static final ErrorInfo BILL_FLOW_ROLE_ID_EMPTY_ERROR = new ErrorInfo(-1031, "The role is missing.");
}

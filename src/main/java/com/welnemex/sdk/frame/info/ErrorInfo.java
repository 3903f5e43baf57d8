/*
 * Mutable holder for a state code and message. The update methods return this for chaining, getMsg
 * replaces a null or empty message with a fixed text, and toString shows the raw message.
 */
package com.welnemex.sdk.frame.info;

import android.text.TextUtils;

public class ErrorInfo
{
    private int state;
    private String msg;

    public ErrorInfo(int state, String msg)
    {
        this.state = state;
        this.msg = msg;
    }

    public String getMsg()
    {
        return TextUtils.isEmpty(msg) ? "error msg is empty" : msg;
    }

    public int getState()
    {
        return state;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public ErrorInfo updateMsg(String msg)
    {
        this.msg = msg;
        return this;
    }

    public ErrorInfo updateState(int state)
    {
        this.state = state;
        return this;
    }

    @Override
    public String toString()
    {
        return "SdkError -> [state : " + state + ", msg : " + msg + "]";
    }
}

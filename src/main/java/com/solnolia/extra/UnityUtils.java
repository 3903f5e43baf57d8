package com.solnolia.extra;

import com.unity3d.player.UnityPlayer;

/**
 * Static helpers that send a string message to a named Unity game object.
 */
public class UnityUtils {

    // 默认的回调游戏对象
    private static String defaultGameObj = "MonoObject";

    /**
     * @param gameObj 游戏回调对象
     * */
    public static void setDefaultCallbackGameObj(String gameObj) {
        // Changes the target for every later two-argument call, across the whole process.
        defaultGameObj = gameObj;
    }

    /**
     * 通用回调：
     * 默认回调对象为 MonoObject
     * @param listener 游戏方回调方法
     * @param msg 消息
     * */
    public static void call(String listener, String msg) {
        // The target is whatever defaultGameObj holds at the moment of the call.
        UnityPlayer.UnitySendMessage(defaultGameObj, listener, msg);
    }

    /**
     * 自定义回调对象调用
     * @param listener 游戏方回调方法
     * @param msg 消息
     * @param gameObj 游戏方回调对象
     * */
    public static void call(String listener, String msg, String gameObj) {
        UnityPlayer.UnitySendMessage(gameObj, listener, msg);
    }
}

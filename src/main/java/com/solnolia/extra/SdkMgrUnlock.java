/*
 * Bridges the game engine to the UnlockGame SDK: the engine calls the public methods on the shared
 * instance, each method forwards to UnlockGame with the stored activity, and SDK results come back
 * as LuaTable strings sent through UnityUtils.call("onSdkCallback", ...). Every callback table
 * carries a Callback_Type naming the feature plus a numeric code, mostly 1 for success, 2 for
 * error and 3 for cancel. init must run before the other SDK calls because they all pass
 * curActivity, which is null until then. Game name, server name and recording state are kept on
 * the instance between calls: setGameInfo feeds pay and every report, submitData with type 1 feeds
 * the share links, and the record listener drives the record toggle.
 */
package com.solnolia.extra;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.unlockgame.UnlockGame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tools.LuaTable;

/**
 * Holds the activity and game context for a single SDK session; callers reach it through
 * getInstance rather than constructing it.
 */
public class SdkMgrUnlock {
    /**
     * Created on first getInstance call and reused for the rest of the process.
     */
    private static SdkMgrUnlock _instance;
    private boolean isSDKInitSuccess = false;
    private Activity curActivity = null;
    /**
     * Starts true, so toasts from showMsg appear until init or setIsDebug turns them off; pay and
     * submitData also dump their arguments to stdout while it is true.
     */
    private boolean isDebug = true;

    private String mUserId = "";
    private String mServerName = "";
    /**
     * Sent as the game name to payInApp and every report call, so setGameInfo should run before
     * those or they send an empty string.
     */
    private String mGameName = "";

    /**
     * 0 means idle and 1 means recording; only the record listener from doRecordScreenInit changes
     * it, and doRecordScreen reads it to pick start or stop.
     */
    private int m_record_state = 0;

    /**
     * Lazy creation: the first call builds the instance and later calls return that same object.
     */
    public static SdkMgrUnlock getInstance() {
        if (_instance == null)
            _instance = new SdkMgrUnlock();

        return _instance;
    }

    /**
     * Always prints to stdout; the toast is shown only when isDebug is true and an activity is
     * set.
     */
    public void showMsg(final String msg) {
        System.out.println(">>>sdk unlock:  " + msg);
        if (!isDebug) {
            return;
        }

        if(curActivity != null)
        {
            // Toast must be created on the UI thread, and SDK callbacks or engine calls may arrive
            // on another thread, so the toast is posted through runOnUiThread.
            curActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(curActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Stores the name that pay and reportData later pass to the SDK; it does not call the SDK
     * itself.
     */
    public void setGameInfo(String gameName) {
        mGameName = gameName;
    }

    /**
     * Stores the activity every later SDK call uses and sets the debug flag, so it must precede
     * login, pay, reports, shares, ads and recording.
     */
    public void init(Activity activity, boolean debug) {
        // Runs before curActivity is assigned, so on the very first init this message goes only to
        // stdout and no toast is shown.
        showMsg("init");
        curActivity = activity;
        isDebug = debug;
        isSDKInitSuccess = true;
    }

    // 开屏
    public void doSplash() {
        // All three listener methods are empty, so the game gets no callback whether the splash
        // pops up or fails.
        UnlockGame.getInstance().splashPopUp(curActivity, 1000, new UnlockGame.SplashListener() {
            @Override
            public void onPopUp() {
            }

            @Override
            public void onRecoUp() {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    // 登录
    public void login() {
        // Reports the outcome as an UnlockLogin table: code 1 with the SDK token, code 2 with the
        // error message and state, or code 3 on cancel.
        UnlockGame.getInstance().login(curActivity, new UnlockGame.Callback<String>() {

            @Override
            public void onSuccess(String token) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockLogin");
                tb.Set("code", 1);
                tb.Set("token", token);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockLogin");
                tb.Set("code", 2);
                tb.Set("msg", errorInfo.getMsg());
                tb.Set("error_state", errorInfo.getState());
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onCancel() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockLogin");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }
        });
    }

    /**
     * Sends an in-app purchase to UnlockGame and reports the result as an UnlockPay table;
     * productId, names, notifyUrl, payExtra, cpOrderId and extraInfo are forwarded, while the game
     * name comes from mGameName instead of a parameter.
     */
    public void pay(int price, int curDiamondNum, String extraInfo, String productId,
                    String productName, String productDesc, String userId, int userLv, String userName,
                    String serverId, String serverName, String vipLv, String cpOrderId,
                    String orderId, String payServerUrl, String notifyUrl, String payExtra, boolean debug) {
	     showMsg("pay");
        // A price of zero or below stops here with only a debug message, so no UnlockPay callback
        // reaches the game in that case.
        if (price <= 0) {
            showMsg("price <= 0");
            return;
        }

        // Gated on the stored isDebug field, set by init or setIsDebug, not on this method's debug
        // argument.
        if (isDebug) {
            System.out.println("============pay==============");
            System.out.println("price " + price);
            System.out.println("curDiamondNum " + curDiamondNum);
            System.out.println("extraInfo " + extraInfo);
            System.out.println("productId " + productId);
            System.out.println("productName " + productName);

            System.out.println("userId " + userId);
            System.out.println("userLv " + userLv);
            System.out.println("userName " + userName);
            System.out.println("serverId " + serverId);
            System.out.println("serverName " + serverName);
            System.out.println("vipLv " + vipLv);
            System.out.println("CpOrderId " + cpOrderId);
            System.out.println("orderId " + orderId);
            System.out.println("payServerUrl " + payServerUrl);
        }

        // Currency is fixed to US dollars for every purchase, so price is passed to payInApp as a
        // dollar amount whatever the player's locale.
        Currency currency = Currency.getInstance("USD");

        UnlockGame.getInstance().payInApp(curActivity, price, currency, mGameName, serverId, serverName, userId,
                userName, userLv,
                productId, productName, productDesc,
                notifyUrl, payExtra, cpOrderId, extraInfo, new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        try {
                            // The success message is expected to be JSON; optString returns an
                            // empty string when pay_type is absent, so the callback then carries
                            // pay_type "".
                            JSONObject json = new JSONObject(message);
                            String payType = json.optString("pay_type");
                            if (payType.equals("google")) {

                            }

                            // Built after the pay_type check and sent for any parsed success,
                            // whatever the pay_type value.
                            LuaTable tb = new LuaTable();
                            tb.Set("Callback_Type", "UnlockPay");
                            tb.Set("code", 1);
                            tb.Set("pay_type", payType);
                            UnityUtils.call("onSdkCallback", tb.GetTableString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        LuaTable tb = new LuaTable();
                        tb.Set("Callback_Type", "UnlockPay");
                        tb.Set("code", 2);
                        tb.Set("msg", errorInfo.getMsg());
                        UnityUtils.call("onSdkCallback", tb.GetTableString());
                    }

                    @Override
                    public void onCancel() {
                        LuaTable tb = new LuaTable();
                        tb.Set("Callback_Type", "UnlockPay");
                        tb.Set("code", 3);
                        UnityUtils.call("onSdkCallback", tb.GetTableString());
                    }
                });
    }

    /**
     * Logs the role data when debugging, then forwards a subset (server, role id, name, level) to
     * reportData with a single retry allowed; the remaining arguments only appear in the debug
     * output.
     */
    public void submitData(int roleCreateTime, int moneyNum, String uid, String name, String lv, int areaId,
                           String serverName, int roleVipLv, final int dataType,
                           final String friendListJsonStr, int professionId, String professionName, String sex,
                           int power, int partyId, String partyName,
                           int partyRoleId, String partyRoleName) {
        if (isDebug) {
            System.out.println("============submitData==============");
            System.out.println("roleCreateTime " + roleCreateTime);
            System.out.println("moneyNum " + moneyNum);
            System.out.println("roleId " + uid);
            System.out.println("roleName " + name);
            System.out.println("roleLv " + lv);
            System.out.println("serverId " + areaId);
            System.out.println("serverName " + serverName);
            System.out.println("vipLv " + roleVipLv);
            System.out.println("dataType " + dataType);

            System.out.println("friendJson " + friendListJsonStr);
            System.out.println("professionId " + professionId);
            System.out.println("profession " + professionName);
            System.out.println("gender " + sex);
            System.out.println("power " + power);

            System.out.println("partyid " + partyId);
            System.out.println("partyname " + partyName);
            System.out.println("partyroleid " + partyRoleId);
            System.out.println("partyrolename " + partyRoleName);
        }

        // lv arrives as a string and is parsed here, so a non-numeric or empty level throws
        // NumberFormatException and nothing is reported.
        int level = Integer.parseInt(lv);

        // Type 1 is the server-select report; its server name is remembered for the invite links
        // built in shareUrlEx and shareUrlTwitter.
        if (dataType == 1) {
            mServerName = serverName;
        }
        // areaId is turned into text by concatenation, e.g. 12 becomes "12"; isReSend true lets
        // each report retry once on error.
        reportData(dataType, true, areaId + "", serverName, uid, name, level);
    }

    // 游戏数据上报
    public void reportData(final int dataType, final boolean isReSend, final String areaId, final String serverName, final String roleId, final String roleName, final int level) {
        // Maps dataType 1 to 6 onto server select, role create, role enter, level up, quit and
        // newbie completion; any other value falls through the switch and sends nothing.
        final Activity context = curActivity;
        switch (dataType) {
            case 1: {
                UnlockGame.getInstance().reportServerSelect(context, mGameName, areaId, serverName, new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // The retry passes isReSend false, so a failing report is attempted at
                        // most twice: the first call plus one resend; success and cancel do
                        // nothing.
                        if (isReSend) {
                            reportData(dataType, false, areaId, serverName, roleId, roleName, level);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            break;
            case 2: {

                UnlockGame.getInstance().reportRoleCreate(context, mGameName, areaId, serverName, roleId, roleName, level, new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (isReSend) {
                            reportData(dataType, false, areaId, serverName, roleId, roleName, level);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            break;
            case 3: {
                UnlockGame.getInstance().reportRoleEnter(context, mGameName, areaId, serverName, roleId, roleName, level, new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (isReSend) {
                            reportData(dataType, false, areaId, serverName, roleId, roleName, level);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            break;
            case 4: {
                UnlockGame.getInstance().reportRoleLevelUp(context, mGameName, areaId, serverName, roleId, roleName, level, new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (isReSend) {
                            reportData(dataType, false, areaId, serverName, roleId, roleName, level);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            break;
            case 5: {

                // Checks length only, so roleId must not be null here; an empty id skips the quit
                // report entirely, including any retry.
                if (roleId.length() > 0) // 有角色才上传
                    UnlockGame.getInstance().reportRoleQuit(context, mGameName, areaId, serverName, roleId, roleName, level, new UnlockGame.Callback<String>() {
                        @Override
                        public void onSuccess(String message) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            if (isReSend) {
                                reportData(dataType, false, areaId, serverName, roleId, roleName, level);
                            }

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            }
            break;
            case 6: {
                UnlockGame.getInstance().reportRoleCompleteNewbie(context, mGameName, areaId, serverName, roleId, roleName, level, new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (isReSend) {
                            reportData(dataType, false, areaId, serverName, roleId, roleName, level);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            break;
        }
    }

    /**
     * Returns a LuaTable string with fixed Unlock and ChannelID entries plus the app's version
     * code, version name and package name.
     */
    public String getAppInfo() {
        LuaTable tb = new LuaTable();
        tb.Set("Unlock", 1);
        tb.Set("ChannelID", 100251);

        // Uses curActivity directly, so calling this before init fails with a
        // NullPointerException.
        PackageManager pm = curActivity.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(curActivity.getPackageName(), 0);
            // versionCode is an int and is stored as text, e.g. 57 becomes "57", while versionName
            // is stored as the manifest string.
            tb.Set("versionCode", pinfo.versionCode + "");
            tb.Set("versionName", pinfo.versionName);
            System.out.println("getAppInfo versionCode " + pinfo.versionCode);
            System.out.println("getAppInfo versionName " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tb.Set("packageName", curActivity.getPackageName());
        return tb.GetTableString();
    }


    /**
     * Reads a whole file into memory in 1024-byte chunks and returns the bytes, or null if opening
     * or reading throws an IOException, including when the file does not exist.
     */
    public static byte[] File2Bytes(File file) {
        byte[] buffer = new byte[1024];
        try {
            FileInputStream is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            int numBytesRead = 0;
            // read returns the count actually filled, so a 2500-byte file is copied as 1024, 1024
            // and 452 bytes before -1 ends the loop.
            while ((numBytesRead = is.read(buffer)) != -1) {
                bos.write(buffer, 0, numBytesRead);
            }

            is.close();
            bos.close();

            // Replaces the 1024-byte scratch buffer with an array sized exactly to the file.
            buffer = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Null is the failure signal the share methods test before decoding.
            return null;
        }
        return buffer;
    }

    // An image share whose file can't be read or decoded fails before it starts.
    private static void shareImageError(String callbackType, String error) {
        // Reports code 2 with a fixed error text under the given Callback_Type, the same shape the
        // SDK error callbacks use, so the game handles both failures alike.
        LuaTable tb = new LuaTable();
        tb.Set("Callback_Type", callbackType);
        tb.Set("code", 2);
        tb.Set("error", error);
        UnityUtils.call("onSdkCallback", tb.GetTableString());
    }

    // 分享一張圖片
    public void shareImg(String imgUrl, String msgUrl) {

        System.out.println("share imgUrl " + imgUrl);
        // imgUrl is treated as a local file path, not a web address; the file must be readable by
        // this app.
        byte[] imageData = File2Bytes(new File(imgUrl));
        if (imageData == null) {
            shareImageError("UnlockShare", "The image could not be read.");
            return;
        }

        System.out.println("share photo 1 " + imageData.length);

        // decodeByteArray returns null for data that is not a supported image, which the next
        // check turns into an error callback.
        Bitmap bMap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (bMap == null) {
            shareImageError("UnlockShare", "The image could not be decoded.");
            return;
        }
        System.out.println("share photo 2 " + bMap.getByteCount());

        // fbSharePhoto takes a list, and this method always sends exactly one bitmap.
        List<Bitmap> bitMapList = new ArrayList<>();
        bitMapList.add(bMap);

        System.out.println("share photo 3 " + msgUrl);
        // Results come back as UnlockShare tables with code 1, 2 (with the SDK message) or 3; the
        // error state is only printed.
        UnlockGame.getInstance().fbSharePhoto(curActivity, 0, msgUrl, bitMapList, new UnlockGame.Callback<String>() {
            @Override
            public void onSuccess(String message) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShare");
                tb.Set("code", 1);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShare");
                tb.Set("code", 2);
                tb.Set("error", errorInfo.getMsg());
                System.out.println("UnlockShare error " + errorInfo.getState());
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onCancel() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShare");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }
        });

    }

    public void shareImgTest(String imgUrl, String msg) {
    }

    // Twitter分享一张图片
    public void shareImgTwitter(String imgUrl, String msg, String link) {
        System.out.println("tw111 shareImgTwitter = " + imgUrl);
        // Same read-and-decode steps as shareImg, but failures report under UnlockShareTwitter.
        byte[] imageData = File2Bytes(new File(imgUrl));
        if (imageData == null) {
            shareImageError("UnlockShareTwitter", "The image could not be read.");
            return;
        }

        System.out.println("share photo 1 " + imageData.length);

        Bitmap bMap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (bMap == null) {
            shareImageError("UnlockShareTwitter", "The image could not be decoded.");
            return;
        }
        System.out.println("share photo 2 " + bMap.getByteCount());

        // twComposeTweets takes an array of links; this call sends just the single link argument.
        String[] linkList = new String[1];
        linkList[0] = link;
        // Sends msg as the tweet text with the decoded image; the result arrives as an
        // UnlockShareTwitter table with code 1, 2 or 3.
        UnlockGame.getInstance().twComposeTweets(curActivity, msg, bMap, linkList, false, new UnlockGame.Callback<String>() {

            @Override
            public void onSuccess(String message) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareTwitter");
                tb.Set("code", 1);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareTwitter");
                tb.Set("code", 2);
                tb.Set("error", errorInfo.getMsg());
                System.out.println("UnlockShareUrl error " + errorInfo.getState());
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }


            @Override
            public void onCancel() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareTwitter");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }
        });
    }

    /**
     * Builds an invite link from the target, role and guild data plus the server name saved by
     * submitData type 1, then shares it through shareUrl; msg is not used.
     */
    public void shareUrlEx(String msg, String targetId, String targetName, String roleId, String roleLv, String guildName, String guildId, String msgUrl, String msgContent, String imgUrl) {
        // roleLv must parse as an integer or this throws before anything is shared; guildName is
        // percent-encoded with Uri.encode so spaces or ampersands cannot break the query string.
        String linkContentUrl = UnlockGame.getInstance().getGameInviteShareLink(curActivity, targetId, mServerName, targetName, roleId, Integer.parseInt(roleLv), guildId)
                + "&guildName=" + Uri.encode(guildName);
        System.out.println("linkContentUrl = " + linkContentUrl);
        // Arguments are positional: the invite link fills shareUrl's msgUrl slot and becomes the
        // shared link, the caller's msgUrl becomes its msg text, and msgContent and imgUrl fill
        // the last two slots.
        shareUrl(msgUrl, linkContentUrl, msgContent, imgUrl);
    }

    /**
     * Builds the same invite link as shareUrlEx but posts it as tweet text instead of a link
     * share; msg and imgUrl are not used.
     */
    public void shareUrlTwitter(String msg, String targetId, String targetName, String roleId, String roleLv, String guildName, String guildId, String msgUrl, String msgContent, String imgUrl) {
        String linkContentUrl = UnlockGame.getInstance().getGameInviteShareLink(curActivity, targetId, mServerName, targetName, roleId, Integer.parseInt(roleLv), guildId)
                + "&guildName=" + Uri.encode(guildName);


        // The tweet text is msgContent directly followed by the invite link, with no separator
        // added, so msgContent should end with its own space if one is wanted.
        linkContentUrl = msgContent + linkContentUrl;
        System.out.println("tw111 linkContentUrl = " + linkContentUrl);

        // The caller's msgUrl goes in the link list, separate from the invite link embedded in the
        // text.
        String[] linkList = new String[1];
        linkList[0] = msgUrl;
        // Passes null for the image, so this tweet carries text and a link only; results use the
        // same UnlockShareTwitter codes as shareImgTwitter.
        UnlockGame.getInstance().twComposeTweets(curActivity, linkContentUrl, null, linkList, false, new UnlockGame.Callback<String>() {

            @Override
            public void onSuccess(String message) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareTwitter");
                tb.Set("code", 1);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareTwitter");
                tb.Set("code", 2);
                tb.Set("error", errorInfo.getMsg());
                System.out.println("UnlockShareUrl error " + errorInfo.getState());
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }


            @Override
            public void onCancel() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareTwitter");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }
        });
    }

    /**
     * Only msg and msgUrl reach fbShareLink; imgUrl and msgContent are accepted but not forwarded.
     */
    public void shareUrl(String msg, String msgUrl, String imgUrl, String msgContent) {
        // Results come back as UnlockShareUrl tables with code 1, 2 (with the SDK message) or 3.
        UnlockGame.getInstance().fbShareLink(curActivity, 0, msgUrl, msg, new UnlockGame.Callback<String>() {


            @Override
            public void onSuccess(String message) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareUrl");
                tb.Set("code", 1);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareUrl");
                tb.Set("code", 2);
                tb.Set("error", errorInfo.getMsg());
                System.out.println("UnlockShareUrl error " + errorInfo.getState());
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }


            @Override
            public void onCancel() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockShareUrl");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }
        });
    }

    // 给游戏粉丝页点赞
    public void fbLike(String pageUrl) {
        // pageUrl is ignored; the SDK is given only the activity.
        UnlockGame.getInstance().fbLikeFanPage(curActivity);
    }

    //开启视频广告
    public void doAdvertReady() {
        // Registers the ad listener and reports each stage as an UnlockAds table: code 1 ready
        // with isReady, 2 error, 3 start, 4 finish with isCompleted.
        UnlockGame.getInstance().advertReady(curActivity, new UnlockGame.AdsListener() {
            @Override
            public void onAdsReady(boolean isReady) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockAds");
                tb.Set("code", 1);
                tb.Set("isReady", isReady);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onAdsError() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockAds");
                tb.Set("code", 2);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onAdsStart() {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockAds");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            // isCompleted tells the game whether the ad finished or was cut short, so any reward
            // decision can be taken from this callback.
            @Override
            public void onAdsFinish(boolean isCompleted) {
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockAds");
                tb.Set("isCompleted", isCompleted);
                tb.Set("code", 4);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }
        });
    }

    /**
     * Shows the ad prepared by doAdvertReady; events from it reach the game through the listener
     * registered there.
     */
    public void doAdvertShow() {
        UnlockGame.getInstance().advertShow(curActivity);
    }

    /**
     * Registers the recording listener and returns at once whether the SDK accepted it, as a table
     * with UnlockRecordInit "1" or "0".
     */
    public String doRecordScreenInit() {
        // The listener must be in place before doRecordScreen, because its callbacks are the only
        // code that moves m_record_state between idle and recording.
        boolean initialized = UnlockGame.getInstance().recordScreenInit(curActivity, new UnlockGame.RecordListener() {
            @Override
            public void onRecordStart() {
                // Recording counts as running only once the SDK confirms the start, so a second
                // toggle before this arrives calls start again.
                m_record_state = 1;
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockRecord");
                tb.Set("code", 1);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onRecordStop(String uri) {
                m_record_state = 0;
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockRecord");
                tb.Set("code", 2);
                tb.Set("file_path", uri);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onRecordError() {
                m_record_state = 0;
                LuaTable tb = new LuaTable();
                tb.Set("Callback_Type", "UnlockRecord");
                tb.Set("code", 3);
                UnityUtils.call("onSdkCallback", tb.GetTableString());
            }

            @Override
            public void onRecordPause() {
            }

            @Override
            public void onRecordResume() {
            }
        });

        // The flag is stored as the text "1" or "0", not a boolean.
        LuaTable tb = new LuaTable();
        if (initialized)
            tb.Set("UnlockRecordInit", "1");
        else
            tb.Set("UnlockRecordInit", "0");

        return tb.GetTableString();
    }

    // toggles recording: starts when idle, stops when running
    public void doRecordScreen() {
        // Relies on the state kept by the listener from doRecordScreenInit; without that init the
        // state stays 0 and every call tries to start.
        if (m_record_state == 0)
            UnlockGame.getInstance().recordScreenStart(curActivity);
        else
            UnlockGame.getInstance().recordScreenStop(curActivity);
    }

    public void doRecordScreenPause() {
        UnlockGame.getInstance().recordScreenPause(curActivity);
    }

    public void doRecordScreenResume() {
        UnlockGame.getInstance().recordScreenResume(curActivity);
    }

    /**
     * Stops whatever the current state; m_record_state is reset only when the listener reports the
     * stop or an error.
     */
    public void doRecordScreenStop() {
        UnlockGame.getInstance().recordScreenStop(curActivity);
    }

    /**
     * The URI string is handed to the SDK as is, with no checks here.
     */
    public void doOpenLinks(String uri) {
        UnlockGame.getInstance().openLinks(curActivity, uri);
    }
}

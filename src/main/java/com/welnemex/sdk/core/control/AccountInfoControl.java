/*
 * Stores and reads login data for accounts. A per-account password and save time are kept in
 * UserStorage, and a session is kept through AccountSession. The last account, the last user id
 * and the last nickname go to SharedPreHelper, with the last password AES-encrypted and a
 * login-type flag. Both password readers return a stored password only when it was saved under
 * four weeks ago. Save times are epoch milliseconds written as decimal strings, and the readers
 * parse them back with Long.parseLong. canAutoLogin combines UserStorage's login count with
 * AccountSession.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Base64DecoderException;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.crypto.AesDecryption;
import com.welnemex.sdk.core.data.local.UserStorage;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.util.SharedPreHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountInfoControl {
    /**
     * 获取账号列表
     *
     * @param act
     * @return
     */
    public static List<Map<String, String>> getAccountList(Context act) {
        AccountSession.unlock(act, "");
        List<Map<String, String>> accountList = UserStorage.getInstance(act).getAccountList();
        // An empty list and a missing list both come back as null, so callers only need a null
        // test.
        if (accountList != null && accountList.size() > 0) {
            return accountList;
        }
        return null;
    }

    /**
     * 获取账号保存的时间
     *
     * @param act
     * @return
     */
    public static String getLoginTimes(Context act, String username) {
        // An empty name yields "0". loadPassword parses that as epoch millisecond zero, so its
        // four-week age check fails and it returns an empty string.
        if (TextUtils.isEmpty(username)) {
            return "0";
        } else {
            return UserStorage.getInstance(act).getSaveTime(username);
        }
    }

    /**
     * 是否允许自动登录
     *
     * @param act
     * @return
     */
    public static boolean canAutoLogin(Context act, String username) {
        if (!TextUtils.isEmpty(username)) {
            // An account UserStorage does not hold counts as one login, so auto login then depends
            // only on whether AccountSession has a session for the name.
            int loginCount = 1;
            if (UserStorage.getInstance(act).hasAccount(username)) {
                loginCount = UserStorage.getInstance(act).getLoginCount(username);
            } else {
                loginCount = 1;
            }
            boolean isSessionExist = AccountSession.hasSession(act, username);
            if (loginCount == 1 && isSessionExist) {
                //自动登录
                return true;
            } else {
                //需要自己选择登录
                return false;
            }
        }
        return false;
    }

    /**
     * 记录上次供应商登录成功
     *
     * @param act
     * @param uid
     */
    public static void setLastLoginUserId(Context act, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        SharedPreHelper.putString(act, "LastLoginUserId", uid);
    }

    /**
     * 获取上次登录的昵称
     *
     * @param act
     * @return
     */
    public static String getLastLoginNickname(Context act) {
        return SharedPreHelper.getString(act, "LastLoginNickname", "");
    }

    /**
     * 获取上次登录的供应商账号登录
     *
     * @param act
     * @return
     */
    public static String getLastLoginUserId(Context act) {
        return SharedPreHelper.getString(act, "LastLoginUserId", "");
    }

    /**
     * 获取上次登录成功是供应商登录还是手机登录或者是访客登录等
     */
    public static int getLoginSuccessFlag(Context ctx) {
        // Zero or below means no type was saved, since saveLoginSuccessUserType only writes
        // positive types. The fallback is then 4 when GameConfig.getFirstAutoLoginGuestControl()
        // is true, otherwise 0.
        int result = SharedPreHelper.getInt(ctx, "LoginSuccessFlag", 0);
        if (result > 0) {
            return result;
        } else {
            if (GameConfig.getFirstAutoLoginGuestControl()) {
                result = 4;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public static void saveLastLoginAccount(Context mContext, String account, String password) {
        if (TextUtils.isEmpty(account)
                || TextUtils.isEmpty(password)) {
            return;
        }
        SharedPreHelper.putString(mContext, "LastLoginAccount", account);
        // The account is stored as given. The password is encrypted with AesDecryption, and the
        // time is epoch milliseconds as a decimal string, which getLastLoginPassword parses.
        SharedPreHelper.putString(mContext, "LastLoginPassword", new AesDecryption().encrypt(password));
        SharedPreHelper.putString(mContext, "LastLoginTime", new Date().getTime() + "");

    }


    public static String getLastLoginTime(Context mContext) {
        // With no saved time the default is the current time, so getLastLoginPassword sees an age
        // of about zero and still decrypts whatever password is stored.
        return SharedPreHelper.getString(mContext, "LastLoginTime", new Date().getTime() + "");
    }


    public static void saveAccountPassword(Context ctx, String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        if (UserStorage.getInstance(ctx).hasAccount(username)) {
            // Both branches store the password Base64-encoded with the current epoch milliseconds,
            // and hasAccount picks update or insert. The session then gets the raw password and
            // its own timestamp.
            UserStorage.getInstance(ctx).updateAccount(username, Base64.encode(password.getBytes()), new Date().getTime() + "");
        } else {
            UserStorage.getInstance(ctx).insertAccount(username, Base64.encode(password.getBytes()), new Date().getTime() + "");
        }
        AccountSession.saveSession(ctx, username, password, new Date().getTime() + "");
    }


    public static String getLastLoginPassword(Context mContext) {
        String lastLoginTime = getLastLoginTime(mContext);
        // 28 * 24 * 60 * 60 = 2,419,200 seconds, four weeks. A password saved 30 days ago is
        // 2,592,000 seconds old, so the stored value is overwritten with an empty string and "" is
        // returned.
        if ((new Date().getTime() - Long.parseLong(lastLoginTime)) / 1000 < 28 * 24 * 60 * 60) {
            return new AesDecryption().decrypt(SharedPreHelper.getString(mContext, "LastLoginPassword", ""));
        } else {
            SharedPreHelper.putString(mContext, "LastLoginPassword", "");
            return "";
        }
    }

    public static String getLastLoginAccount(Context mContext) {
        return SharedPreHelper.getString(mContext, "LastLoginAccount", "");
    }

    public static String loadPassword(Context ctx, String username) {
        String loginTimes = getLoginTimes(ctx, username);
        // The same four-week window is measured against this account's save time, which must be
        // the decimal millisecond string that saveAccountPassword writes.
        if ((new Date().getTime() - Long.parseLong(loginTimes)) / 1000 < 28 * 24 * 60 * 60) {
            //四周
            String password = "";
            if (!TextUtils.isEmpty(username)) {
                String keyPassword = UserStorage.getInstance(ctx).getPassword(username);
                try {
                    // A stored value that is not valid Base64 is only logged, leaving password as
                    // the empty string.
                    byte[] temp = Base64.decode(keyPassword);
                    password = new String(temp);
                } catch (Base64DecoderException e) {
                    e.printStackTrace();
                }
            }
            return password;
        } else {
            //超过四周
            saveAccountPassword(ctx, username, "");
        }
        return "";
    }

    public static void saveLoginSuccessUserType(Context act, int loginSuccessType, String nickName) {
        // Non-positive types and empty nicknames are ignored, so the flag is positive whenever
        // set, as getLoginSuccessFlag expects.
        if (loginSuccessType <= 0 || TextUtils.isEmpty(nickName)) {
            return;
        }
        SharedPreHelper.putInt(act, "LoginSuccessFlag", loginSuccessType);
        SharedPreHelper.putString(act, "LastLoginNickname", nickName);
        BlackLog.showLogI("AccountInfoControl saveLoginSuccessUserType -> userType:" + loginSuccessType + " nickName:" + nickName);
    }
}

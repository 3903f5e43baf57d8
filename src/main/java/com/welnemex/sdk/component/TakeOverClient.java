/*
 * Defines an abstract contract for account take-over. Its operations look up an account by
 * take-over ID, import through a username and password or an outer token, connect or disconnect an
 * outer account, and query the link state. Each operation reports asynchronously through an
 * ISDK.Callback rather than by a return value. TakeOverConnectionState is the value object
 * delivered by the state query.
 */
package com.welnemex.sdk.component;

import com.welnemex.sdk.frame.ISDK;

public abstract class TakeOverClient {

    /**
     * @param takeOverID   外部查询所需要的ID
     * @param callback     查询回调
     */
    public abstract void getTakeOverAccount(String takeOverID, final ISDK.Callback<String> callback);

    /**
     * @param userName 用户名
     * @param password 密码
     * @param callback 登陆回调
     */
    public abstract void useAccountImport(String userName, String password, final ISDK.Callback<String> callback);

    /**
     * @param outerToken 外部Token
     * @param callback   登陆回调
     */
    public abstract void useOuterImport(String outerToken, final ISDK.Callback<String> callback);

    /**
     * @param outerToken 需要解绑的外部Token
     * @param callback   解绑回调
     */
    public abstract void disConnectOuter(String outerToken, final ISDK.Callback<String> callback);

    /**
     * @param outerUUID  外部UUID(指向需要绑定的外部)
     * @param callback   绑定回调
     */
    public abstract void connectOuter(String outerUUID, final ISDK.Callback<String> callback);

    /**
     * @param callback   查询回调
     */
    public abstract void getConnectionState(final ISDK.Callback<TakeOverConnectionState> callback);

    /**
     * Mutable holder for the result of getConnectionState. Until a setter is called, the name is
     * null and each link flag is false.
     */
    public static class TakeOverConnectionState {

        /**
         * 当前登录的账号
         */
        private String takeOverUserName;
        /**
         * 是否链接Facebook
         */
        private boolean connectedFacebook;
        /**
         * 是否链接Google
         */
        private boolean connectedGoogle;
        /**
         * 是否链接Twitter
         */
        private boolean connectedTwitter;

        /**
         * Null if the implementation never set it.
         */
        public String getTakeOverUserName() {
            return takeOverUserName;
        }

        /**
         * Getters are named isConnect*, while the backing fields are named connected*.
         */
        public boolean isConnectFacebook() {
            return connectedFacebook;
        }

        public boolean isConnectGoogle() {
            return connectedGoogle;
        }

        public boolean isConnectTwitter() {
            return connectedTwitter;
        }

        public void setConnectFacebook(boolean connectFacebook) {
            this.connectedFacebook = connectFacebook;
        }

        public void setConnectGoogle(boolean connectGoogle) {
            this.connectedGoogle = connectGoogle;
        }

        public void setConnectTwitter(boolean connectTwitter) {
            this.connectedTwitter = connectTwitter;
        }

        public void setTakeOverUserName(String takeOverUserName) {
            this.takeOverUserName = takeOverUserName;
        }

        @Override
        public String toString() {
            // Lists the user name and all three link flags, in a form suited to log lines.
            return "TakeOverConnectionState:[" +
                    "takeOverUserName:" + takeOverUserName +
                    ", isConnectFacebook:" + connectedFacebook +
                    ", isConnectGoogle:" + connectedGoogle +
                    ", isConnectTwitter:" + connectedTwitter +
                    "]";
        }
    }
}

package com.pelvelin.catchdoll.core;

import android.content.Context;

import com.eaglexad.lib.core.utils.mgr.MgrDevice;

import java.util.HashMap;

/**
 * Request parameters, grouped as the screens use them. Each method puts the values it is given
 * under plain names, the ones the game server reads.
 */
public class MgrNet {

    /**
     * One instance per group, shared by every screen; the groups keep no state of their own.
     */
    private static final UserAccountNet USER_ACCOUNT_NET = new UserAccountNet();
    private static final MainFirstNet MAIN_FIRST_NET = new MainFirstNet();
    private static final ActionNet ACTION_NET = new ActionNet();
    private static final MoreListNet MORE_LIST_NET = new MoreListNet();

    public static UserAccountNet getUserAccountNet() {
        return USER_ACCOUNT_NET;
    }

    public static MainFirstNet getMainFirstNet() {
        return MAIN_FIRST_NET;
    }

    public static ActionNet getActionNet() {
        return ACTION_NET;
    }

    public static MoreListNet getMoreListNet() {
        return MORE_LIST_NET;
    }

    /**
     * Builds a map from name, value pairs.
     */
    private static HashMap<String, String> params(String... namesAndValues) {
        HashMap<String, String> params = new HashMap<>();
        // The i + 1 bound drops a trailing name that has no value. Example: (a, 1, b) gives {a=1}.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // A repeated name keeps its last value, and a null value is stored as null.
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Sign-in, the user's dolls, messages, and a round in a room.
     */
    public static class UserAccountNet {

        /**
         * uid is the WeChat identity (unionid) here, not the game's user id.
         */
        public HashMap<String, String> doLogin(String userImg, String uid, String userName, String deviceToken) {
            return params("userImg", userImg, "uid", uid, "userName", userName, "deviceToken", deviceToken);
        }

        public HashMap<String, String> getDollDetail(String uid, String gameId) {
            return params("uid", uid, "gameId", gameId);
        }

        /**
         * gameId holds one game id or several joined by commas.
         */
        public HashMap<String, String> doAskForFaHuo(String uid, String gameId, String userName, String phone,
                                                     String location, String address) {
            return params("uid", uid, "gameId", gameId, "userName", userName, "phone", phone,
                    "location", location, "address", address);
        }

        public HashMap<String, String> getPersonDetail(String uid, String page) {
            return params("uid", uid, "page", page);
        }

        public HashMap<String, String> getMessageList(int type, String page) {
            // type is sent as decimal text, so 2 becomes "2".
            return params("type", String.valueOf(type), "page", page);
        }

        /**
         * type is the recharge plan (1 to 6).
         */
        public HashMap<String, String> doRecharge(String uid, int type) {
            return params("uid", uid, "type", String.valueOf(type));
        }

        public HashMap<String, String> doStartGame(String uid, String roomId) {
            return params("uid", uid, "roomId", roomId);
        }

        public HashMap<String, String> getRoomDetail(String uid, String roomId) {
            return params("uid", uid, "roomId", roomId);
        }

        public HashMap<String, String> onlyUidParam(String uid) {
            return params("uid", uid);
        }

        /**
         * action is the control word for the claw machine (qian, hou, zuo, you, xia, stop).
         */
        public HashMap<String, String> doStartGameToPlay(String action) {
            return params("action", action);
        }

        public HashMap<String, String> doCheckGameResult(String uid, String roomId) {
            return params("uid", uid, "roomId", roomId);
        }
    }

    /**
     * The home page: rooms and banners, the invite code, and the signed-in user's identity.
     */
    public static class MainFirstNet {

        public HashMap<String, String> getMainFirstParam(int page) {
            return params("page", String.valueOf(page));
        }

        public HashMap<String, String> getInviteCode(String uid, String inviteCode) {
            return params("uid", uid, "inviteCode", inviteCode);
        }

        /**
         * The signed-in user's uid and token.
         */
        public HashMap<String, String> defultParam(Context context) {
            // Read at call time rather than cached, so the map follows the current login.
            return params("uid", KLApplication.getAdminUser().uid, "token", KLApplication.getAdminUser().token);
        }
    }

    /**
     * App-wide actions.
     */
    public static class ActionNet {

        /**
         * The installed version code, as "version".
         */
        public HashMap<String, String> doCheckUpdata(Context context) {
            // The version code is sent as decimal text.
            return params("version", String.valueOf(MgrDevice.getInstance(context).getVersionCode()));
        }
    }

    /**
     * The lists behind the "more" screens: game records, coin records, and an appeal.
     */
    public static class MoreListNet {

        public HashMap<String, String> doMyCompareComfirm(String uid, String gameId, String reason) {
            return params("uid", uid, "gameId", gameId, "reason", reason);
        }

        public HashMap<String, String> getGameHistoryDetailParam(int page, String uid) {
            return params("page", String.valueOf(page), "uid", uid);
        }

        public HashMap<String, String> getGoldCostDetailParam(int page, String uid) {
            return params("page", String.valueOf(page), "uid", uid);
        }
    }
}

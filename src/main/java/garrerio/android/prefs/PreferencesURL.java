/*
 * Holds the relative paths of the server's admin, player and chess endpoints as constants. get
 * prefixes one of them with the server URL taken from remote config, so the host can change at run
 * time while the paths stay fixed. Routes under the secured area are built either from
 * BASE_SECURED or from BASE plus "secured/", and both give the same string.
 */
package garrerio.android.prefs;

public final class PreferencesURL {

    private static final String SERVICE_SECUREADMIN = "/service/secured/admin/";
    private static final String SERVICE_CHESS = "/service/secured/chess/";
    private static final String SERVICE_PLAYER = "/service/secured/player/";
    private static final String SERVICE_ADMIN = "/service/admin/";

    /**
     * The secured paths below are written as BASE + "secured/..."; that equals BASE_SECURED +
     * "...", so, for example, ADMIN_UPDATEPUSHID and ADMIN_LOGOUT both resolve under
     * /service/secured/admin/.
     */
    private static final String BASE = "/service/";
    private static final String BASE_SECURED = "/service/secured/";

    // admin

    public static final String ADMIN_AUTHENTICATE = BASE + "admin/authenticate";
    public static final String ADMIN_LOGOUT = BASE_SECURED + "admin/logout";
    public static final String ADMIN_EMAILCHECK = BASE + "admin/emailCheck/";
    public static final String ADMIN_USERCHECK = BASE + "admin/usernameCheck/";
    public static final String ADMIN_USEREMAILCHECK = BASE + "admin/usernameAndEmailCheck/";
    public static final String ADMIN_REGISTRATION = BASE + "admin/registration";
    public static final String ADMIN_FORGOTPASSWORD = BASE + "admin/forgotPassword/";
    /**
     * Despite sitting among the public admin routes, this and ADMIN_CHANGEPASSWORD resolve under
     * the secured area.
     */
    public static final String ADMIN_UPDATEPUSHID = BASE + "secured/admin/updatePushId";
    public static final String ADMIN_CHANGEPASSWORD = BASE + "secured/admin/changePassword";

    // player
    public static final String PLAYER_RANDOM = BASE + "secured/player/random";
    public static final String PLAYER_LEADERBOARD = BASE + "secured/player/leaderboard";
    public static final String PLAYER_GET = BASE + "secured/player/get";
    public static final String PLAYER_PROFILE = BASE + "secured/player/profile";

    // chess
    public static final String CHESS_SYNC = BASE + "secured/chess/sync";
    public static final String CHESS_MAKEMOVE = BASE + "secured/chess/makeMove";
    public static final String CHESS_NEWGAME = BASE + "secured/chess/newGame";
    public static final String CHESS_INVITE = BASE + "secured/chess/answerInvite";
    public static final String CHESS_DELETE = BASE + "secured/chess/delete";
    public static final String CHESS_CHAT = BASE + "secured/chess/chat";
    public static final String OPEN_GAMES = BASE + "secured/chess/openGames";
    public static final String CHESS_EARLYFINISH = BASE + "secured/chess/earlyFinish";
    public static final String JOIN_GAME = BASE + "secured/chess/joinGame";

    /**
     * Joins by plain concatenation with no separator added. A server URL X gives
     * "X/service/secured/chess/sync" for CHESS_SYNC, so X must not end with a slash or the result
     * holds "//".
     */
    public static String get(String part) {
        return PreferencesRemoteConfig.getServerURL() + part;
    }
}

/*
 * Defines the string code for each chess notification category, numbered consecutively from "0" to
 * "6".
 */
package garrerio.notification;

public final class ChessNotificationCategories {

    /**
     * Codes are Strings, so compare them with equals.
     */
    public static final String MOVEMADE = "0";
    public static final String CHAT = "1";
    public static final String CANCELLED = "2";
    public static final String PLAYOFFER = "3";
    public static final String PLAYREPLY = "4";
    public static final String DRAWOFFER = "5";
    public static final String ENDGAME = "6";

}

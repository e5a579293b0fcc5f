package garrerio.android.logic;

import garrerio.android.db.table.PlayerTable;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.util.ResourceUtil;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.util.SupportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * POJO Wrapper for game to get the proper currentUser, opponent, clock,
 * currentlyWaiting, etc. without cluttering the POJO object.
 */
public class GameChessWrapper {

    // POJO
    public GameChessPOJO pojo;

    // Current user
    private String currentUser;

    // True = Black, False = White
    private Boolean currentUserColor;
    private Boolean currentUserWaitingOnGame;
    private String opponent;
    private Boolean opponentColor;
    private Boolean currentUserInvited;

    // Taken
    private List<String> takenWhite;
    private List<String> takenBlack;

    /**
     * Wrapper service functions
     */
    public GameChessWrapper(GameChessPOJO pojo) {
        this.pojo = pojo;
    }

    public String getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferencesLogin.getUsername();
        }

        return currentUser;
    }

    public boolean isActiveGame() {
        // An active game is one that is neither an open seek nor an open invitation, and has no
        // result yet.
        return !isCurrentUserWaitingOnGame() && !isCurrentUserInvited() && pojo.getResult() == null;
    }

    /**
     * Returns whether or not we are past the minimum number of moves
     */
    public boolean isPastMinimumMoves() {
        // The board string ends with the full-move counter. A value of 3 or more counts as past
        // the minimum.
        return (this.getFullClock() >= 3) ? true : false;
    }

    /**
     * Get full clock (counter) value
     */
    public int getFullClock() {
        return SupportUtil.getLastIntFromString(pojo.getBoard());
    }

    /**
     * Get user
     */
    public String getOpponent() {
        // The opponent is the first of white, black or invited that is set and is not the current
        // user. The result is cached, but a null result is recomputed on every call.
        if (opponent == null) {
            // Opponent
            if ((pojo.getPlayerWhiteId() != null) && (!pojo.getPlayerWhiteId().equals(getCurrentUser()))) {
                opponent = pojo.getPlayerWhiteId();
            } else if ((pojo.getPlayerBlackId() != null) && (!pojo.getPlayerBlackId().equals(getCurrentUser()))) {
                opponent = pojo.getPlayerBlackId();
            } else if ((pojo.getInvited() != null) && (!pojo.getInvited().equals(getCurrentUser()))) {
                opponent = pojo.getInvited();
            }
        }
        return opponent;
    }

    /**
     * Get chat as JSON array
     */
    public JSONArray getChat() {
        JSONArray chat;
        try {
            // Chat that is null or malformed becomes an empty array, so callers never see an
            // exception.
            chat = new JSONArray(pojo.getChat());
        }
        catch (Exception e) {
            chat = new JSONArray();
        }

        return chat;
    }

    public Boolean getCurrentUserColor() {
        if (currentUserColor == null) {
            // currentUserInvited is reset here. That way, invoking this method from
            // isCurrentUserInvited always leaves it non-null.
            currentUserInvited = false;
            // White - appropriate user when playerWhiteId is set or not.
            // Assume the opposite and check.
            if ((pojo.getPlayerWhiteId() != null) && (pojo.getPlayerWhiteId().equals(getCurrentUser()))) {
                currentUserColor = false;
            }

            // Black  - appropriate user when playerWhiteId is set or not.
            // Assume the opposite and check.
            else if ((pojo.getPlayerBlackId() != null) && (pojo.getPlayerBlackId().equals(getCurrentUser()))) {
                currentUserColor = true;
            }

            // Invited user
            else if ((pojo.getInvited() != null) && (pojo.getInvited().equals(getCurrentUser()))) {
                // Drop in opposite of invited opponent
                // white should not equal current user and white id not null
                if ((pojo.getPlayerWhiteId() != null) &&
                        (!pojo.getPlayerWhiteId().equals(getCurrentUser()))) {
                    currentUserColor = true;
                }

                // black should not equal current user and black id not null
                if ((pojo.getPlayerBlackId() != null) &&
                        (!pojo.getPlayerBlackId().equals(getCurrentUser()))) {
                    currentUserColor = false;
                }

                currentUserInvited = true;
            }

            // Opposite of current user color; none when the user has no seat in the game
            opponentColor = (currentUserColor == null) ? null : !currentUserColor;
        }
        return currentUserColor;
    }

    /**
     * Get taken pieces for either black or white
     */
    public List<String> getTaken(boolean isBlack) {
        if (takenWhite == null) {
            // Assignment
            takenWhite = new ArrayList<String>();
            takenBlack = new ArrayList<String>();

            // Evaluate
            String taken = pojo.getTaken();
            if (taken != null && taken.length() > 0) {
                // Tokens are lowercased. Those starting with "w" are white pieces, and all others
                // are black. Both lists are filled together, so checking takenWhite alone guards
                // both.
                List<String> pieces = Arrays.asList(taken.toLowerCase(Locale.getDefault())
                        .split(" "));
                for (String piece : pieces) {
                    if (piece.startsWith("w")) {
                        takenWhite.add(piece);
                    } else {
                        takenBlack.add(piece);
                    }
                }
            }
        }

        return (isBlack) ? takenBlack : takenWhite;
    }

    public byte convertBooleanUserColorToByte(boolean userColor) {
        return (userColor) ? ChessConstants.PLAYER_BLACK : ChessConstants.PLAYER_WHITE;
    }

    /**
     * Gets the opposite of user color based on invite/creator
     */
    public Boolean getOpponentColor() {
        if (opponentColor == null) {
            if (getOpponent() != null) {
                // Computing the user color also sets opponentColor. Without an opponent, this
                // stays null.
                getCurrentUserColor();
            }
        }

        return opponentColor;
    }

    /**
     * Check to see if the invited assignment is to the current user.
     */
    public boolean isCurrentUserInvited() {
        if (currentUserInvited == null) {
            getCurrentUserColor(); // Forces the currentUserInvited which
                                   // breaks the recursive algorithm for
                                   // getting the invited user.
        }
        return currentUserInvited;
    }

    public boolean isOpponentInvited() {
        // Check to see if the game is invited to someone who is not the current
        // user
        return (pojo.getInvited() == null) ? false : !isCurrentUserInvited();
    }

    /**
     * Checks to see if user is waiting on game
     */
    public boolean isCurrentUserWaitingOnGame() {
        if (currentUserWaitingOnGame == null) {
            // Either user is waiting on game
            currentUserWaitingOnGame = (getOpponent() == null) ? true : false;

            // Invited user (and not yet logged in)
            if ((pojo.getInvited() != null) &&
                    (pojo.getInvited().equals(getOpponent()) &&
                    !isCurrentUserInvited())
                    ) {
                currentUserWaitingOnGame = true;
            }
        }

        return currentUserWaitingOnGame;
    }

    public String getTimeLeft() {
        return ResourceUtil.timeLeftString(pojo.getLastMove(), pojo.getTimeLimit());
    }
    
    /**
     * Get opponent rating
     */
    public Integer getOpponentRating() {
        // True means the opponent plays black. Unboxing throws when opponentColor is null. Ratings
        // missing from the game fall back to the locally stored player.
        Integer rating = getOpponentColor() ? pojo.getPlayerBlackRating() : pojo.getPlayerWhiteRating();
        
        // Try to use local user reference
        if (rating == null) {
            rating = PlayerTable.getPlayer(getOpponent()).getRating();
        }
        
        return rating;
    }

    /**
     * Check to see whether the opponent offered a draw; null when no draw is offered
     */
    public Boolean getDrawSituation() {
        String drawOfferer = pojo.getDrawOffer();
        // Returns true when the opponent offered the draw, false when anyone else did, and null
        // when there is no offer.
        return (drawOfferer == null) ? null : drawOfferer.equals(getOpponent());
    }
    
    /**
     * Get time left value
     */
    public Long getTimeLeftValue() {
        return SupportUtil.timeLeft(pojo.getLastMove(), pojo.getTimeLimit());
    }
}

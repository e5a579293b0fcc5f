/*
 * Computes, for one chess game row, the values a list item view reads: subtitle and status texts
 * with colors and visibilities, the side icon, the rated or unrated label, an optional highlight
 * background, the opponent's name and rating, and the opponent's country flag. The static factory
 * builds an instance from a wrapper and an opponent, then runs private fillers in a fixed order,
 * and each filler writes public fields. The wrapper supplies derived facts such as seat color,
 * invitation state, opponent name and draw offers. The game object supplies the raw fields.
 * Strings and colors come from the application context.
 */
package garrerio.android.logic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.db.table.CountryTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.util.ResourceUtil;
import garrerio.pojo.data.CountryPOJO;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import java.text.DateFormat;

/**
 * Public fields are plain outputs, filled once by get; callers read them after construction and
 * should not expect them to track later changes to the game.
 */
public class GameChessDisplayLogic {

    // Wrapper
    private GameChessWrapper wrapper;

    // Game
    private GameChessPOJO pojo;

    // Date formatter
    private DateFormat dateFormmater;

    // Subtitle text
    public String subtitleText;

    //Icon
    public int icon;

    // Game type
    public String gameTypeText;
    public int gameTypeColor;

    // Status
    public String statusText;
    /**
     * Status text is shown by default, while the additional status starts hidden and becomes
     * visible only in the waiting-with-rating-range branch.
     */
    public int statusVisibility = View.VISIBLE;
    public ColorStateList statusColor;

    // Additional status (rating range)
    public String statusAdditionText;
    public ColorStateList statusAdditionColor;
    public int statusAdditionVisibility = View.GONE;

    // Background
    public Integer backgroundColor;

    // You
    private PlayerPOJO current;

    // Opponent
    public PlayerPOJO opponent;

    // username/rating text
    public Spannable usernameAndRating;

    public String usernameRating;

    public String usernameText;
    /**
     * Hidden until an opponent name is known; the flag below uses INVISIBLE instead, so its space
     * stays reserved in the layout.
     */
    public int usernameVisibility = View.GONE;

    // Country
    public int countryImg;
    public int countryVisibility = View.INVISIBLE;

    // Context
    private Context context = AzureApplication.get();

    /**
     * Private so instances come only from get, which runs every filler before returning.
     */
    private GameChessDisplayLogic(GameChessWrapper wrapper) {
        this.wrapper = wrapper;
        this.pojo = wrapper.pojo;

        // Grab date formatter
        dateFormmater = android.text.format.DateFormat.getMediumDateFormat(context);

        // Default status colors
        statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_grey);
        // Grey is the fallback; branches in the status step overwrite statusColor for invitations,
        // turns, draws and results.
        statusAdditionColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_grey);
    }

    /**
     * Display logic object is based on wrapper object and opponent
     */
    public static GameChessDisplayLogic get(GameChessWrapper wrapper, PlayerPOJO opponent, Context context) {
        GameChessDisplayLogic logic = new GameChessDisplayLogic(wrapper);
        logic.opponent = opponent;
        // Status text runs first, and its finished-game subtitle replaces the days-per-move text
        // chosen at its start.
        logic.getStatusText();
        logic.getStatusIcon();
        logic.getStatusGameType();
        // Must follow getStatusIcon, because the highlight test compares the icon field chosen
        // there.
        logic.getStatusBackgroundColor();
        logic.getStatusUsername();
        logic.getStatusCountry();
        return logic;
    }

    /**
     * Getting the status for country flag + threading through wrapper/opponent
     */
    private void getStatusCountry() {
        // Needs both the wrapper's opponent name and the passed opponent record; if either is
        // missing, the flag stays invisible with no image.
        if (wrapper.getOpponent() != null && opponent != null) {
            // Flag
            CountryPOJO country = CountryTable.getCountryPOJO(opponent.getCountryId(), false);
            countryImg = country.getResourceId();
            countryVisibility = View.VISIBLE;
        }
    }
    
    /**
     * Getting the status for username texts and colors + threading through
     * wrapper/opponent
     */
    private void getStatusUsername() {
        // User record
        usernameVisibility = wrapper.getOpponent() != null ? View.VISIBLE : View.GONE;
        // Username and rating text
        if (wrapper.getOpponent() != null) {
            usernameText = wrapper.getOpponent();
            usernameRating = String.valueOf(wrapper.getOpponentRating());
            
            // Create username and rating spannable
            createUsernameAndRatingSpannable();
        }
    }
    
    /**
     * Create username and rating spannable. Avoiding static string formatting.
     */
    @SuppressWarnings("deprecation")
    private void createUsernameAndRatingSpannable() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(wrapper.getOpponent());
        sb.append(' ');
        sb.append(context.getString(R.string.sym_bracket_open));
        // Start and end bracket only the rating digits, so the orange span colors the number and
        // leaves the name and bracket strings in the default color.
        final int start = sb.length();
        sb.append(String.valueOf(wrapper.getOpponentRating()));
        final int end = sb.length();
        sb.append(context.getString(R.string.sym_bracket_close));
        sb.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.orange_2)), 
                start, 
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.usernameAndRating = sb;
    }

    /**
     * Get the right color based on the status
     */
    private void getStatusBackgroundColor() {
        // Only unfinished games are highlighted: a pending invitation to the user, an icon showing
        // it is the user's move, or a draw offered by the opponent.
        if (pojo.getResult() == null) {
            // Highlight games that need the user's attention
            if ((wrapper.isCurrentUserInvited() ||
                    (icon == R.drawable.icon_chess_black_highlighted) ||
                    (icon == R.drawable.icon_chess_white_highlighted)) ||
                    ((wrapper.getDrawSituation() != null) ? wrapper.getDrawSituation() : false)) {
                backgroundColor = ResourceUtil.getColor(R.color.current_game_background);
            }
        }
    }

    /**
     * Get the status text
     */
    private void getStatusText() {
        // Sub-title text
        subtitleText = (pojo.getTimeLimit() == 0) ? context.getString(R.string.day_any) : context.getString(
                R.string.days_per_move,
                pojo.getTimeLimit());

        // Need to break out the COMPLETED, CURRENT, and CHALLENGE text
        if (wrapper.isCurrentUserInvited()) {
            // Game challenge status
            statusText = context.getString(R.string.gamestatus_invited);
            statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_green);
        } else if (wrapper.isOpponentInvited()) {
            // Game challenge status
            statusText = context.getString(R.string.gamestatus_invitesent);
        } else if (wrapper.isCurrentUserWaitingOnGame()) {
            // The rating range is built only when a minimum rating is set; the maximum is passed
            // as is to the range formatter.
            if (pojo.getMinRating() != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(ResourceUtil.getRangeText(pojo.getMinRating(), pojo.getMaxRating(), true));
                statusAdditionText = sb.toString();
                statusAdditionVisibility = View.VISIBLE;
                statusText = sb.toString();
            }

            // Waiting on game
            statusText = context.getString(R.string.gamestatus_waitingopponent);
            statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_black);
        } else if (pojo.getResult() == null) {
            // Current game
            // Proposing draw
            if (wrapper.getDrawSituation() != null) {
                // True means the opponent offered the draw, so the row is shown in red; when the
                // user made the offer, the same text keeps the grey default.
                if (wrapper.getDrawSituation()) {
                    statusText = context.getString(R.string.gamestatus_drawoffered);
                    statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_red);
                } else {
                    statusText = context.getString(R.string.gamestatus_drawoffered);
                }
            }
            // Game status
            else if (wrapper.getCurrentUserColor() == pojo.getNextMove()) {
                statusText = context.getString(R.string.gamestatus_yourturn);
                statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_green);
            }
            else {
                statusText = context.getString(R.string.gamestatus_histurn);
            }
            // Add in a limit
            subtitleText = context.getString(R.string.time_left, wrapper.getTimeLeft());
        }

        // Check to see if the game result says that it's over
        else if (pojo.getResult() != null) {
            // The result holds either "draw" or a username; matching the current user gives green,
            // and any other name gives red.
            if (pojo.getResult().equals("draw")) {
                statusText = context.getString(R.string.Draw);
            } else if (pojo.getResult().equals(wrapper.getCurrentUser())) {
                statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_green);
            } else {
                statusColor = ResourceUtil.getColorStateList(R.drawable.list_item_activated_text_red);
            }
            // Add addition details if there are some
            if (pojo.getResultComment().contains("Checkmate")) {
                statusText = context.getString(R.string.Checkmate);
            } else if (pojo.getResultComment().contains("Stalemate")) {
                statusText = context.getString(R.string.Stalemate);
            } else if (pojo.getResultComment().contains("resign")) {
                statusText = context.getString(R.string.Resigned);
            } else if (pojo.getResultComment().contains("victory")) {
                // Check to see if you lost or won
                if (pojo.getResult().equals(wrapper.getOpponent())) {
                    statusText = context.getString(R.string.Timeout_Loss);
                } else {
                    statusText = context.getString(R.string.Timeout_Victory);
                }
            }
            // The completion date is formatted in the device's medium date style, so the subtitle
            // becomes the finished label followed by that date.
            subtitleText = context.getString(R.string.Finished) + " " + dateFormmater.format(pojo.getCompleted());
        }
    }

    /**
     * Get the game type status
     */
    private void getStatusGameType() {
        // Game type zero is rated and shown in red; any other value is unrated and shown in green.
        gameTypeText = context.getString(pojo.getGameType() == 0 ? R.string.Rated : R.string.Unrated);
        gameTypeColor = context.getResources().getColor(pojo.getGameType() == 0 ? R.color.red_1 : R.color.green_1);
    }

    /**
     * Get the status icon for the list
     */
    private void getStatusIcon() {
        // True means the user plays black. The highlighted variant is used only when the user's
        // side is to move and the game has no result yet.
        if (wrapper.getCurrentUserColor()) {
            icon = R.drawable.icon_chess_black;
            if ((pojo.getNextMove() == wrapper.getCurrentUserColor()) && (pojo.getResult() == null)) {
                icon = R.drawable.icon_chess_black_highlighted;
            }
        } else {
            icon = R.drawable.icon_chess_white;
            if ((pojo.getNextMove() == wrapper.getCurrentUserColor()) && (pojo.getResult() == null)) {
                icon = R.drawable.icon_chess_white_highlighted;
            }
        }
    }

    /**
     * Reference to you
     */
    public PlayerPOJO getCurrentPlayer() {
        // Loaded once from the player table using the logged-in username and then cached for later
        // calls.
        if (current == null) {
            current = PlayerTable.getPlayer(PreferencesLogin.getUsername());
        }

        return current;
    }
}

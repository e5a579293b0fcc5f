/*
 * Form for starting a chess game in one of two modes chosen by the restored invite flag: open
 * matchmaking limited by a rating range, or an invite to a named opponent with a colour choice.
 * initViews fills the time-limit spinner, shows the sections for the mode, loads the current
 * player and builds the rating bar. The save button reaches createNewGame, which builds a
 * ChessNewGameRequest from the widgets and posts it. On success the listener shows a toast and
 * finishes the activity.
 */
package garrerio.android.activity.newgame;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import garrerio.android.R;
import garrerio.android.activity.LoggedInFragment;
import garrerio.android.activity.RootActivity;
import garrerio.android.component.BooleanWrapper;
import garrerio.android.component.RangeSeekBar;
import garrerio.android.component.TextHeader;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.prefs.PreferencesVersion;
import garrerio.android.util.ResourceUtil;
import garrerio.android.validation.UsernameValidator;
import garrerio.pojo.ChessNewGameRequest;
import garrerio.pojo.ChessNewGameResponse;
import garrerio.pojo.data.PlayerPOJO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Random;

@EFragment(resName = "newgame_layout")
public class NewGameFragment extends LoggedInFragment {
	/**
	 * Mode flag restored by processState; it decides which spinner list, sections and time-limit
	 * offset are used.
	 */
	private boolean invite = false;
	private String opponent = null;
	public static final String STATE_INVITE = "invite";
	public static final String STATE_OPPONENT = "opponent";

	@ViewById
	RadioGroup vGameType, vPieceColor;
	@ViewById
	LinearLayout vLanguageLayout, vPieceColorLayout, vAbilityLayout;
	@ViewById
	CheckBox vLanguageLimit, vRateLimit;
	@ViewById
	Spinner vTimeLimit;
	@ViewById
	EditText vOpponent;
	@ViewById
	View vInviteFrame;
	@ViewById
	TextView vAbilityRangeText;
	@ViewById
	TextHeader vDetailsHeading;
	private RangeSeekBar<Integer> seekBar;
	private PlayerPOJO currentPlayer;

	@AfterViews
	void initViews() {
		// Invite mode and open mode read different string arrays, whose positions createNewGame
		// converts differently.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(
						invite ? R.array.time_limit_invite : R.array.time_limit));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vTimeLimit.setAdapter(adapter);
		// Invites start on the third time limit entry, selected after setAdapter, which resets it.
		vTimeLimit.setSelection(invite ? 2 : 0);
		vInviteFrame.setVisibility(invite ? View.VISIBLE : View.GONE);
		vDetailsHeading.setVisibility(invite ? View.VISIBLE : View.GONE);
		vPieceColorLayout
				.setVisibility(invite ? View.VISIBLE : View.GONE);
		// The language row is always hidden, yet createNewGame still sends the state of
		// vLanguageLimit.
		vLanguageLayout.setVisibility(View.GONE);
		vOpponent.setText(opponent);
		currentPlayer = PlayerTable.getPlayer(PreferencesLogin.getUsername());
		createSeekBar();
	}

	private void createSeekBar() {
		vAbilityRangeText.setText(ResourceUtil
				.getRangeText(800, 2700, false));

		// Records whether the rating-limit box set the current range, so a manual drag can untick
		// it.
		final BooleanWrapper checked = new BooleanWrapper();

		seekBar = new RangeSeekBar<Integer>(800,
				2700, 50, 50, getActivity());
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,
					Integer maxValue) {
				vAbilityRangeText.setText(ResourceUtil.getRangeText(minValue.intValue(),
						maxValue.intValue(), false));
				// The flag is cleared before setChecked, so this branch runs at most once per
				// tick; unticking runs the check listener, which resets the bar to 800–2700.
				if (checked.value) {
					checked.value = false;
					vRateLimit.setChecked(false);
				}
			}
		});
		// Add to layout
		vAbilityLayout.addView(seekBar, vAbilityLayout.getChildCount() - 1);
		vAbilityLayout.setVisibility(invite ? View.GONE : View.VISIBLE);

		// Computed once from the rating at view creation; later rating changes do not update it.
		final int[] approxRange = findApproxAbilityRatings(currentPlayer.getRating());

		vRateLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking narrows the bar to about the player's rating, and unticking restores the
				// full 800–2700 range.
				seekBar.setSelectedMinValue(isChecked ? approxRange[0]
						: 800);
				seekBar.setSelectedMaxValue(isChecked ? approxRange[1]
						: 2700);
				checked.value = isChecked;
			}
		});
	}

	/**
	 * The rating is rounded down to a multiple of 50, widened by 100 on each side and clamped to
	 * 800–2700: 1637 gives [1500, 1700], 840 gives [800, 900] and 2680 gives [2550, 2700].
	 */
	private int[] findApproxAbilityRatings(int rating) {
		rating -= (rating % 50);
		int[] range = { rating - 100, rating + 100 };
		if (range[0] < 800)
			range[0] = 800;
		if (range[1] > 2700)
			range[1] = 2700;
		return range;
	}

	@Override
	public boolean buttonClick(View v) {
		boolean handled = false;
		if (v.getId() == R.id.save_menu_item) {
			createNewGame();
			handled = true;
		}
		return handled;
	}

	private void createNewGame() {
		// Creation stops whenever the version check returns true.
		if (PreferencesVersion.checkCurrentVersion(false, getActivity()))
			return;

		// Random unless a colour button is checked; false stands for white and true for black.
		boolean color = new Random().nextBoolean();
		if (vPieceColor.getCheckedRadioButtonId() == R.id.white)
			color = false;
		if (vPieceColor.getCheckedRadioButtonId() == R.id.black)
			color = true;

		ChessNewGameRequest req = new ChessNewGameRequest();
		req.setRated(vGameType.getCheckedRadioButtonId() == R.id.rated);
		// Invite positions are sent one higher, so the third invite entry (position 2) goes out as
		// 3, while open-game positions go out unchanged.
		req.setTimeLimit(invite ? vTimeLimit.getSelectedItemPosition() + 1 : vTimeLimit
				.getSelectedItemPosition());
		req.setColor(color);
		// The range is sent in both modes, even though the bar is hidden in invite mode.
		req.setMinRating(seekBar.getSelectedMinValue());
		req.setMaxRating(seekBar.getSelectedMaxValue());
		req.setSameLanguage(vLanguageLimit.isChecked());

		if (invite) {
			String usernameOpponent = vOpponent.getText().toString().trim();
			// The trimmed name is written back, so the field shows exactly what gets validated and
			// sent.
			vOpponent.setText(usernameOpponent);
			// A non-null result means the name failed validation, and no request is sent.
			if (UsernameValidator.validateEditText(usernameOpponent, true, vOpponent) != null)
				return;
			req.setInvite(usernameOpponent);
		}
		Network.post(req, ChessNewGameResponse.class, new ChessNewGameRequestListener(req),
				PreferencesURL.get("/service/secured/chess/newGame"), true);
	}

	private class ChessNewGameRequestListener extends
			ErrorHandlingRequestListener<ChessNewGameResponse> {
		ChessNewGameRequest req;

		public ChessNewGameRequestListener(ChessNewGameRequest req) {
			super(true, true);
			this.req = req;
		}

		@Override
		protected boolean validate(ChessNewGameResponse response) {
			// Every response is accepted as valid.
			return true;
		}

		@Override
		public void onSuccess(ChessNewGameResponse response) {
			String toastText;
			// An invite wins over the other cases; otherwise a missing opponent means the game is
			// waiting and a named one means it was joined.
			if (req.getInvite() != null)
				toastText = getString(R.string.toast_game_invite, req.getInvite());
			else if (response.getOpponent() == null)
				toastText = getString(R.string.toast_game_created_waiting);
			else
				toastText = getString(R.string.toast_game_created_joined,
						response.getOpponent());

			Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
			getLoggedInActivity().finish();
		}

		@Override
		public RootActivity getRootActivity() {
			return getLoggedInActivity();
		}

	}

	@Override
	public void processState(Bundle savedInstanceState) {
		super.processState(savedInstanceState);
		// getBoolean yields false for a missing key, so the containsKey test is what keeps the
		// field's default when nothing was saved.
		Boolean invite = savedInstanceState.getBoolean(STATE_INVITE);
		if (savedInstanceState.containsKey(STATE_INVITE) && invite != null)
			this.invite = invite;
		String opp = savedInstanceState.getString(STATE_OPPONENT);
		// The opponent stays null unless a non-null name was saved.
		if (savedInstanceState.containsKey(STATE_OPPONENT) && opp != null)
			this.opponent = opp;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both values are written even when unchanged, so processState restores the same mode and
		// name.
		outState.putBoolean(STATE_INVITE, invite);
		outState.putString(STATE_OPPONENT, opponent);
	}

}

/*
 * Shows the chat of one chess game and lets the user send new messages. The game is loaded as a
 * single row through a CursorLoader on the uri that processState sets. Each load rebuilds the game
 * wrapper and appends only the messages past the count already shown, so the message views build
 * up across reloads while the messages array records how many exist. Sending goes through
 * ActivityProcesses.addChat, and the new text is drawn only when a later load returns it. The
 * title goes to the action bar or to an in-layout heading depending on the title flag, and the
 * input bar is hidden for games finished more than a day ago.
 */
package garrerio.android.activity.main.play;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.component.TextHeader;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.logic.GameChessWrapper;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.util.ResourceUtil;
import garrerio.pojo.data.GameChessPOJO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(value=R.layout.chat_layout)
public class ChatFragment extends PlayFragment implements
		LoaderManager.LoaderCallbacks<Cursor>,
		TextView.OnEditorActionListener {

	private Uri gameUri;
	private LayoutInflater inflater;
	/**
	 * Built in initViews. Own messages get a right margin and the opponent's get a left margin,
	 * both padding_xlarge wide.
	 */
	private LinearLayout.LayoutParams meParams;
	private LinearLayout.LayoutParams himParams;
	private GameChessPOJO gamePojo;
	private GameChessWrapper gameWrapper;
	/**
	 * Chat array from the last load. Its length is the index where the next load starts appending,
	 * and null means nothing is drawn yet.
	 */
	private JSONArray messages;
	/**
	 * Read from the "title" argument, true by default. When false, the opponent name goes to
	 * vHeading instead of the action bar.
	 */
	private boolean showTitle = true;

	@ViewById LinearLayout vChatContainer;
	@ViewById EditText vMessage;
	@ViewById TextHeader vHeading;
	@ViewById LinearLayout vMessageContainer;
	@ViewById LinearLayout vNoMessageText;
	@ViewById ScrollView vScrollView;
	@ViewById TextView vNoMessage1;
	@ViewById TextView vNoMessage2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loader id 0 is the only one created, and its results arrive in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		inflater = LayoutInflater.from(getActivity());
	}
	
	@AfterViews
	void initViews() {
		// A new view holds no messages yet, so the next load shows them all
		messages = null;
		vMessage.setOnEditorActionListener(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_xlarge);
		meParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		meParams.setMargins(0, 0, padding, 0);
		himParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		himParams.setMargins(padding, 0, 0, 0);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// IME_NULL covers the hardware Enter key, so both Enter and the keyboard's send action
		// send the message.
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
			sendMessage(v);
			handled = true;
		}
		return handled;
	}
	
	private void sendMessage(TextView v) {
		getLoggedInActivity().hideKeyboard();
		// The trimmed text is written back into the field, so a message of only spaces becomes
		// empty and is not sent.
		v.setText(v.getText().toString().trim());
		if (v.getText().length() > 0) {
			// The view itself is passed on with the game id. The message reaches the screen only
			// when a later load returns the updated chat.
			ActivityProcesses.addChat(gamePojo.getId(), getLoggedInActivity(), v);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == 0) {
			loadFragment(cursor);
		}
	}
	
	private void loadFragment(Cursor cursor) {
		// A sync removes and inserts the row again: the empty load between is skipped
		if (!cursor.moveToFirst()) {
			return;
		}
		gamePojo = GameChessTable.getPOJO(cursor);
		gameWrapper = new GameChessWrapper(gamePojo);
		initChat();
	}

	@Override
	public void onPause() {
		// On large tablets the chat status is handled in initChat instead. Any exception here,
		// such as gamePojo still being null before the first load, is swallowed so the pause
		// always reaches super.
		try {
			if (!ResourceUtil.isLargeTablet()) {
				ChatStatusTable.setChatStatus(gamePojo.id, false);
			}
		} catch (Exception e) {}
		super.onPause();
	}

	private void initChat() {
		if (showTitle) {
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.chat_with, gameWrapper.getOpponent()));
		} else {
			vHeading.setVisibility(View.VISIBLE);
			vHeading.setTextExt(gameWrapper.getOpponent());
		}
		JSONArray newMessages = gameWrapper.getChat();
		int start = 0;
		if (messages != null) {
			start = messages.length();
		}
		// Only new entries are drawn. With 3 messages already shown and 5 in the new array,
		// indices 3 and 4 are added. This relies on the chat array only growing between loads.
		for (int i = start; i < newMessages.length(); i++){
			try {
				JSONObject msg = newMessages.getJSONObject(i);
				addChatBox(msg); 
			} catch (JSONException e) {
				// A malformed entry is logged and skipped, and the remaining messages still show.
				e.printStackTrace();
			}
		}
		scrollToBottom();
		messages = newMessages;
		if (ResourceUtil.isLargeTablet()) {
			// On large tablets the chat status flag for this game is cleared here, and only while
			// the sliding menu is showing.
			MainActivity activity = (MainActivity)getActivity();
			if (activity.vSlidingHidden.isMenuShowing()) {
				ChatStatusTable.setChatStatus(gamePojo.id, false);
			}
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, -24);
		// A game completed 30 hours ago is not after now minus 24 hours, so the input bar is
		// hidden and the finished texts are shown. A game completed 2 hours ago keeps its input
		// bar, and games with no result always keep it.
		if (gamePojo.getResult() != null && !gamePojo.completed.after(cal.getTime())) {
			vMessageContainer.setVisibility(View.GONE);
			vNoMessage1.setText(getString(R.string.no_message_text_finish_1));
			vNoMessage2.setText(getString(R.string.no_message_text_finish_2));
		} else {
			vMessageContainer.setVisibility(View.VISIBLE);
			vNoMessage1.setText(getString(R.string.no_message_text_1));
			vNoMessage2.setText(getString(R.string.no_message_text_2));
		}
	}
	
	private void scrollToBottom() {
		// Posted so the scroll runs after the newly added boxes are laid out. Scrolling at once
		// would stop short of them.
		vScrollView.post(new Runnable() {
            @Override
            public void run() {
            	vScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
	}

	private void addChatBox(JSONObject msg) throws JSONException {
		vNoMessageText.setVisibility(View.GONE);
		String user = msg.getString("u");
		boolean ownMessage = user.equals(PreferencesLogin.getUsername());
		// Own messages are those whose "u" field equals the logged-in username. They get
		// chat_box_left with meParams, and all others get chat_box_right with himParams.
		LinearLayout box = (LinearLayout)inflater.inflate(ownMessage?R.layout.chat_box_left:R.layout.chat_box_right, null);
		TextView msgBox = (TextView)box.findViewById(R.id.msg);
		msgBox.setText(msg.getString("m"));
		// The "d" field is epoch milliseconds, shown as local time followed by local date in the
		// device's formats.
		Date date = new Date(msg.getLong("d"));
    	String dateText = DateFormat.getTimeFormat(getActivity()).format(date) +
    				 ' ' + DateFormat.getDateFormat(getActivity()).format(date);
		TextView time = (TextView)box.findViewById(R.id.time);
		time.setText(dateText);
		vChatContainer.addView(box, ownMessage?meParams:himParams);
		vNoMessageText.setVisibility(View.GONE);
		box.requestFocus();
	}

	@Override
	public boolean buttonClick(View view) {
		boolean handled = false;
		if (view.getId() == R.id.vMessageSendButton) {
			sendMessage(vMessage);
			handled = true;
		}
		return handled;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Only id 0 gets a loader, which queries the whole game row at gameUri. Other ids get
		// null.
		return id == 0 ? new CursorLoader(getActivity(), gameUri, null, null,
				null, null) : null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {}

	@Override
	public void processState(Bundle bundle) {
		// gameUri is what loader 0 queries. The title flag falls back to true when the key is
		// absent.
		gameUri = Uri.parse(bundle.getString("uri"));
		showTitle = bundle.getBoolean("title", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same keys that processState reads.
		outState.putString("uri", gameUri.toString());
		outState.putBoolean("title", showTitle);
	}
	
}

/*
 * Builds the action bar chat button and opens a game's chat from it. onCreateActionView makes a
 * TextView whose click runs onPerformDefaultAction; flash stores its flag and applies it whenever
 * a view exists, so it may be called before or after the view is made. onPerformDefaultAction
 * unwraps the context to the hosting activity and shows a ChatFragment_ with a "uri" argument: in
 * MainActivity it replaces the hidden pane with the current game's chat and toggles the sliding
 * pane; in any other host it casts to PlayActivity and replaces the content pane, adding to the
 * back stack.
 */
package garrerio.android.component;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.activity.main.play.ChatFragment_;
import garrerio.android.activity.main.play.PlayActivity;
import garrerio.android.db.provider.GameChessProvider;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The chat action of a game: opens the game's chat, on phones over the board with a way back,
 * on large tablets in the hidden sliding pane. It flashes while the chat has unread messages.
 */
public class ChatActionProvider extends ActionProvider {

	private final Context context;
	private TextView view;
	/**
	 * Remembered so a view created later starts blinking.
	 */
	private boolean flashing;

	public ChatActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView() {
		// Each call makes a new view; flash drives only the latest one.
		view = new TextView(context);
		view.setText(R.string.Chat);
		view.setPadding(16, 0, 16, 0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPerformDefaultAction();
			}
		});
		flash(flashing);
		return view;
	}

	public void flash(boolean isNew) {
		flashing = isNew;
		if (view == null) {
			return;
		}
		if (isNew) {
			// Blinks between full and 0.2 alpha, 600 ms each way, reversing until flash(false)
			// clears it.
			AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
			blink.setDuration(600);
			blink.setRepeatMode(Animation.REVERSE);
			blink.setRepeatCount(Animation.INFINITE);
			view.startAnimation(blink);
		} else {
			view.clearAnimation();
		}
	}

	@Override
	public boolean onPerformDefaultAction() {
		Context c = context;
		// Menu contexts may wrap the activity; unwrapping stops at a FragmentActivity or when no
		// wrapper is left.
		while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		Bundle args = new Bundle();
		Fragment chat = new ChatFragment_();
		// The same Bundle is filled below, so its entries must be in place before commit.
		chat.setArguments(args);
		if (c instanceof MainActivity) {
			MainActivity main = (MainActivity) c;
			// The game content URI with currentGameId appended; for example, id 7 gives the URI
			// ending in /7.
			args.putString("uri", Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, String.valueOf(main.currentGameId)).toString());
			args.putBoolean("title", false);
			main.getSupportFragmentManager().beginTransaction().replace(R.id.vHiddenPane, chat).commit();
			main.vSlidingHidden.toggle();
		} else {
			// A host that is not MainActivity must be a PlayActivity, or this cast throws
			// ClassCastException.
			PlayActivity play = (PlayActivity) c;
			args.putString("uri", play.gameUri.toString());
			// The back stack entry lets Back return to the board.
			play.getSupportFragmentManager().beginTransaction().replace(R.id.vContentPane, chat).addToBackStack(null).commit();
		}
		return true;
	}
}

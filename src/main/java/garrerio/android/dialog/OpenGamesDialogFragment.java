/*
 * Lists open games in a dialog and lets the user act on one of them. newInstance packs the games
 * and players into a DataWrapper, turns it into a string with Mapper and stores it under "data".
 * onCreateDialog maps that string back and feeds both sets to an OpenGamesAdapter. Tapping a row
 * adds a nested MenuDialogFragment carrying that game, serialised under "game", which offers to
 * join, view the player's profile or cancel. The host activity is cast to MainActivity in both
 * fragments.
 */
package garrerio.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.R;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.adapter.OpenGamesAdapter;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.net.Mapper;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Set;

public class OpenGamesDialogFragment extends DialogFragment{
	
	/**
	 * Bundles both sets into one object so they can travel as a single argument string. Equality
	 * and hash compare the two sets by value, and a null set counts as equal only to another null
	 * set.
	 */
	public static class DataWrapper {
		private Set< GameChessPOJO > games;
		private Set<PlayerPOJO> players;
		public boolean canEqual(Object other) {
			return other instanceof DataWrapper;
		}
		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof DataWrapper))
				return false;
			DataWrapper other = (DataWrapper) o;
			// other.canEqual(this) is checked as well as instanceof, so a subclass whose canEqual
			// refuses DataWrapper makes the comparison fail from either side.
			if (!other.canEqual(this))
				return false;
			Set< GameChessPOJO > this$games = this.getGames();
			Set< GameChessPOJO > other$games = other.getGames();
			if (this$games == null ? other$games != null : !this$games
					.equals(other$games))
				return false;
			Set<PlayerPOJO> this$players = this.getPlayers();
			Set<PlayerPOJO> other$players = other.getPlayers();
			if (this$players == null ? other$players != null : !this$players
					.equals(other$players))
				return false;
			return true;
		}
		public Set< GameChessPOJO > getGames() {
			return games;
		}
		public Set<PlayerPOJO> getPlayers() {
			return players;
		}
		@Override
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			Set< GameChessPOJO > $games = this.getGames();
			// If both sets are null, the result is 31*(31*1+0)+0 = 961.
			result = result * PRIME + ($games == null ? 0 : $games.hashCode());
			Set<PlayerPOJO> $players = this.getPlayers();
			result = result * PRIME
					+ ($players == null ? 0 : $players.hashCode());
			return result;
		}
		public void setGames( Set< GameChessPOJO > games) {
			this.games = games;
		}
		public void setPlayers(Set<PlayerPOJO> players) {
			this.players = players;
		}
		@Override
		public String toString() {
			return "OpenGamesDialogFragment.DataWrapper(games=" + this.getGames()
					+ ", players=" + this.getPlayers() + ")";
		}
		
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		
		super.onCreate( savedInstanceState );
		
        setRetainInstance( true );
				
	}
	
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		
		Bundle b = this.getArguments();
		
		// This depends on the "data" argument written by newInstance; the string is mapped back
		// into a fresh DataWrapper.
		DataWrapper data = Mapper.object( b.getString( "data" ), DataWrapper.class );
		
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle(R.string.Open_Games);
		builder.setNegativeButton(R.string.Cancel, null);
		// The games set is copied into a list so the adapter can address rows by position, and row
		// order follows the set's iteration order. The players set is passed through unchanged.
		final OpenGamesAdapter adapter = new OpenGamesAdapter( new ArrayList< GameChessPOJO >( data.games ) , data.players, (MainActivity) getActivity() );

		android.content.DialogInterface.OnClickListener click = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

				// which is the tapped row's position, and the adapter maps it back to the game at
				// that index.
				transaction.add( MenuDialogFragment.newInstance( ( GameChessPOJO ) adapter.getItem( which ) ) , "optionsMenu" );

				// commitAllowingStateLoss still commits after the activity has saved its state, at
				// the cost that the menu may be missing if that state is later restored.
				transaction.commitAllowingStateLoss();

			}
		};
		builder.setAdapter( adapter , click );
		return builder.create();
	}
	
	public static OpenGamesDialogFragment newInstance( Set<  GameChessPOJO > games , Set<PlayerPOJO> players ){
		OpenGamesDialogFragment f = new OpenGamesDialogFragment();
		Bundle b = new Bundle();
		DataWrapper data = new DataWrapper();
		// The private fields are assigned directly, which the enclosing class is allowed to do.
		data.games = games;
		data.players = players;
		b.putString( "data" , Mapper.string(data) );
		f.setArguments(b);
		return f;
	}
	
	
	
	/**
	 * A short option list for a single open game. Its items array and the switch in the listener
	 * are matched by index, so both must change together.
	 */
	public static class MenuDialogFragment extends DialogFragment{
		
		@Override
		public Dialog onCreateDialog( Bundle savedInstanceState ){
			super.onCreate(savedInstanceState);
			
			Bundle b = this.getArguments();
			
			final GameChessPOJO game = Mapper.object( b.getString( "game" ), GameChessPOJO.class );
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			// There are three items in order: join, user info and cancel. Cancel is index 2, which
			// falls to the default branch and only dismisses.
			String[] items = new String[ 3 ];
			items[ 0 ] = getActivity().getString( R.string.Join_Game );
			items[ 1 ] = getActivity().getString( R.string.User_Info );
			items[ 2 ] = getActivity().getString( R.string.Cancel );
			android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch(which) {
						case 0:
							EasyTracker.getTracker().sendEvent( "NEW_GAME" , "JOIN_OPENGAME" , null , null );
							ActivityProcesses.joinGame(game, ((MainActivity) getActivity()) );
							break;
						case 1:
							// Opens the profile for whichever player id is set, preferring the
							// white seat over the black one.
							ActivityProcesses.showProfile( game.getPlayerWhiteId() != null ? game.getPlayerWhiteId() : game.getPlayerBlackId() , false , false , getActivity() );
							break;
						default:
							break;
					}	
				}
			};
			builder.setItems(items, listener);
			return builder.create();
		}
		
		public static MenuDialogFragment newInstance( GameChessPOJO game ){
			MenuDialogFragment f = new MenuDialogFragment();
			Bundle b = new Bundle();
			// The game is stored as a string so the menu can rebuild it in onCreateDialog.
			b.putString( "game" , Mapper.string(game) );
			f.setArguments(b);
			return f;
		}
		
		
		
	}
	
}

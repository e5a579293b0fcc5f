/*
 * Builds two kinds of alert dialog from static helpers that keep no state between calls. The
 * game-finished dialog inflates a layout and fills it with both players' flags, usernames, a
 * message and each player's rating change. It is returned unshown and cannot be cancelled, so the
 * caller must show it. The update dialog is built and shown at once, and its accept button opens
 * the marketplace page.
 */
package garrerio.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.db.table.CountryTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.util.ResourceUtil;
import garrerio.android.util.SpanFactory;
import garrerio.pojo.data.PlayerPOJO;

public final class DialogFactory {
	
	/**
	 * title and message are string resource ids. The first rating pair belongs to currentUser and
	 * the pair ending in O belongs to opponentUser; each pair is turned into display text by
	 * SpanFactory.
	 */
	public static Dialog createGameFinishedDialog( int title , int message , Integer newRating , Integer oldRating , Integer newRatingO , Integer oldRatingO , PlayerPOJO currentUser , PlayerPOJO opponentUser , Context c , final Activity toClose ){
		
		AlertDialog d = new AlertDialog.Builder( c )
            .setTitle( title )
            .setPositiveButton( R.string.OK , new DialogInterface.OnClickListener() {
				@Override
                public void onClick( DialogInterface dialog , int whichButton ) {
                	// A null toClose means OK only dismisses the dialog. On a large tablet, as
                	// reported by ResourceUtil, the activity is also kept open.
                	if( toClose != null && ! ResourceUtil.isLargeTablet() ){
                		toClose.finish();
                	}
                }
            } )
            .create();    
		
   	
	    final LayoutInflater factory = LayoutInflater.from( c );
	    // The layout is inflated without a parent because the dialog takes ownership of it through
	    // setView further down.
	    final View content = factory.inflate( R.layout.game_finished , null );	
	    ImageView flagPlayer = (ImageView) content.findViewById( R.id.flagPlayer );
	    ImageView flagOpponent = (ImageView) content.findViewById( R.id.flagOpponent );
	    TextView player = (TextView) content.findViewById( R.id.player );
	    TextView opponent = (TextView) content.findViewById( R.id.opponent );
	    TextView messageText = (TextView) content.findViewById( R.id.message );
	    TextView ratingTextPlayer = (TextView) content.findViewById( R.id.ratingTextPlayer );
	    TextView ratingTextOpponent = (TextView) content.findViewById( R.id.ratingTextOpponent );
	    
	    // The country is looked up with the flag argument false, and the flag image comes from the
	    // resource id of the returned country.
	    flagPlayer.setImageResource( CountryTable.getCountryPOJO( currentUser.getCountryId() , false ).getResourceId() );
	    flagOpponent.setImageResource( CountryTable.getCountryPOJO( opponentUser.getCountryId() , false ).getResourceId() );
	    messageText.setText( c.getString( message ) );
	    player.setText( currentUser.getUsername() );
	    opponent.setText( opponentUser.getUsername() );
	    // Both rating lines pass the new value first and the old value second.
	    ratingTextPlayer.setText(SpanFactory.createFinishedGameRatingText(newRating, oldRating));
	    ratingTextOpponent.setText(SpanFactory.createFinishedGameRatingText(newRatingO, oldRatingO));
	    
	    
		d.setView( content );
		// An icon resource id of 0 leaves the dialog without an icon.
		d.setIcon( 0 );
		// With cancel disabled, back and outside taps cannot close the dialog, so the user has to
		// press OK and the finish logic always gets a chance to run.
		d.setCancelable( false );
		return d;
	}
	
	
	
	/**
	 * Nothing is returned. The dialog is shown at once using the given context, and Cancel has a
	 * null listener, so it only dismisses.
	 */
	public static void showUpdateDialog( int dialogTitle , int dialogDesc , final Context c ){
		android.content.DialogInterface.OnClickListener download = new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				ActivityProcesses.showMarketplacePage( c );
				
			}
		};
		
		AlertDialog dialog = new AlertDialog.Builder( c )
		.setMessage( dialogDesc )
		.setPositiveButton( R.string.Accept , download )
		.setNegativeButton( R.string.Cancel , null ).setTitle( dialogTitle ).create();
		
		dialog.show();
		
	}

}

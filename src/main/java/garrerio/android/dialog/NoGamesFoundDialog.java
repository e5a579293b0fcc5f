/*
 * Tells the user that no open games were found and offers to start a new one. Accepting sends an
 * analytics event and then opens the new-game screen, while Cancel only dismisses. The fragment is
 * retained across activity recreation, and it takes no arguments.
 */
package garrerio.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import garrerio.android.R;
import garrerio.android.logic.ActivityProcesses;

import com.google.analytics.tracking.android.EasyTracker;

public class NoGamesFoundDialog extends DialogFragment{
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		
		super.onCreate( savedInstanceState );
		
        // A retained instance survives configuration changes instead of being rebuilt, so the
        // dialog is kept when the screen rotates.
        setRetainInstance( true );
				
	}
	
	public Dialog onCreateDialog( Bundle savedInstanceState ){
    	
    	super.onCreate( savedInstanceState );
    	AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
    	builder.setTitle( R.string.Open_Games );
    	builder.setMessage( R.string.open_games_none );
    	android.content.DialogInterface.OnClickListener onClick = new android.content.DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick( DialogInterface dialog , int which ){
    			
    			// The event is sent before navigating, so it is recorded even if opening the
    			// new-game screen fails.
    			EasyTracker.getTracker().sendEvent( "NEW_GAME" , "CREATE_NONEFOUND" , null , null );
    			ActivityProcesses.showNewGame( false , null , getActivity() );
    			
    		}
    	};
    	builder.setNegativeButton( R.string.Cancel , null );
    	builder.setPositiveButton( R.string.New_Game , onClick );
    	
    	return builder.create();
    	 
    }
	
	
	/**
	 * No arguments are set because the dialog's content never varies.
	 */
	public static NoGamesFoundDialog newInstance(){
		return new NoGamesFoundDialog();
	}
}

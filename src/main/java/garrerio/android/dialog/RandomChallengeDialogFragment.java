/*
 * Presents a randomly found player and lets the user challenge them. newInstance stores the player
 * as a string under "player", and onCreateDialog maps it back. The custom layout shows the
 * username with a bold orange rating, the country flag and name, and bold coloured win, draw and
 * loss counts. Invite sends an analytics event and opens the new-game screen with that username.
 * Another asks for a fresh random player, which requires the host to be MainActivity. Cancel only
 * dismisses, and tapping the name opens the player's profile.
 */
package garrerio.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.db.table.CountryTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.net.Mapper;
import garrerio.android.util.SpanFactory;
import garrerio.pojo.data.CountryPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.google.analytics.tracking.android.EasyTracker;

public class RandomChallengeDialogFragment extends DialogFragment{
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
        
        super.onCreate( savedInstanceState );

        setRetainInstance( true );
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		Bundle b = this.getArguments();
		final PlayerPOJO player = Mapper.object( b.getString( "player" ), PlayerPOJO.class );
		android.content.DialogInterface.OnClickListener click = null;
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

		builder.setTitle( R.string.random_found );
		// One listener is shared by all three buttons and branches on the button constant.
		// BUTTON_NEGATIVE has no case, so Cancel falls through to the dialog's own dismissal.
		click = new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog , int which ){
				switch( which ){
					case DialogInterface.BUTTON_POSITIVE :
						EasyTracker.getTracker().sendEvent( "NEW_GAME" , "INVITE_RANDOM" , null , null );
						ActivityProcesses.showNewGame( true , player.getUsername() , getActivity() );
						break;
					case DialogInterface.BUTTON_NEUTRAL :
						ActivityProcesses.randomChallenge( ( MainActivity ) getActivity() );
						break;
				}
			}
		};

		builder.setPositiveButton( R.string.Invite , click );
		builder.setNeutralButton( R.string.Another , click );
		builder.setNegativeButton( R.string.Cancel , click );

		// The view is inflated without a parent and handed to the builder, and its child views are
		// filled in afterwards.
		View v = LayoutInflater.from( getActivity() ).inflate( R.layout.random_player , null );
		builder.setView( v );

		TextView usernameView = (TextView) v.findViewById( R.id.username );
		ImageView flag = (ImageView) v.findViewById( R.id.vCountryFlag );
		TextView countryText = (TextView) v.findViewById( R.id.country );
		TextView stats = (TextView) v.findViewById( R.id.stats );

        View.OnClickListener profileClick = new View.OnClickListener() {
            public void onClick( View v ){
                ActivityProcesses.showProfile( player.getUsername() , false , false , getActivity() );
            }
        };
        usernameView.setOnClickListener( profileClick );

		Spannable title = createRandomPlayerTitle( player , getActivity() );
		// The country name comes from the POJO looked up with the flag argument true, while the
		// flag image comes from a separate getCountryResource call on the same id.
		CountryPOJO country = CountryTable.getCountryPOJO( player.getCountryId() , true );
		usernameView.setText( title );
		flag.setImageResource( CountryTable.getCountryResource( player.getCountryId() ) );
		countryText.setText( country.getName() );
		stats.setText( getStats( player ) );

		return builder.create();
	}
	
	/**
	 * Appends a label, a colon and a space for wins, draws and losses in turn. s and e are
	 * recorded around each number only, so colour and bold cover just the digits. For example, if
	 * the wins prefix is 6 characters and wins is 12, the span runs from 6 to 8.
	 */
	private Spannable getStats( PlayerPOJO player ){
		SpannableStringBuilder sb = new SpannableStringBuilder();
	    sb.append(getString( R.string.Wins )  ).append( getString( R.string.sym_colon ) ).append( ' ' );
	    int s = sb.length();
	    sb.append( String.valueOf( player.getWin() ) );
		int e = sb.length();
	    // EXCLUSIVE_EXCLUSIVE stops text appended right after the number, such as the following
	    // space and label, from inheriting the colour or bold.
	    sb.setSpan( SpanFactory.getForegroundColorSpan(R.color.green_2 , getActivity() ), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    sb.setSpan( SpanFactory.getStyleSpan(Typeface.BOLD ), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    sb.append( ' ' ).append( getString( R.string.Draws ) ).append( getString( R.string.sym_colon ) ).append( ' ' );
	    s = sb.length();
	    sb.append( String.valueOf( player.getDraw() ) );
		e = sb.length();
	    sb.setSpan( SpanFactory.getForegroundColorSpan(R.color.grey_5 , getActivity() ), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    sb.setSpan( SpanFactory.getStyleSpan(Typeface.BOLD ), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    sb.append( ' ' ).append( getString( R.string.Losses ) ).append( getString( R.string.sym_colon ) ).append( ' ' );
	    s = sb.length();
	    sb.append( String.valueOf( player.getLoss() ) );
		e = sb.length();
	    sb.setSpan( SpanFactory.getForegroundColorSpan(R.color.red_2 , getActivity() ), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    sb.setSpan( SpanFactory.getStyleSpan(Typeface.BOLD ), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return sb;
	}

	/**
	 * Builds the username, a space and the bracketed rating, and styles only the rating digits.
	 * For example, with "ann", one-character brackets and a rating of 1500, start is 5 and finish
	 * is 9.
	 */
	private Spannable createRandomPlayerTitle( PlayerPOJO player , Context c ){
		SpannableStringBuilder sb = new SpannableStringBuilder( player.getUsername() );
	    
	    sb.append( ' ' ).append( getString( R.string.sym_bracket_open ) );
	    int start = sb.length();
	    sb.append( String.valueOf( player.getRating() ) );
	    int finish = sb.length();
	    sb.append( getString( R.string.sym_bracket_close ) );

	    // The colour is resolved with the passed context, while the bracket strings come from the
	    // fragment's getString.
	    sb.setSpan( SpanFactory.getForegroundColorSpan(R.color.orange_2 , c ), start, finish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    sb.setSpan( SpanFactory.getStyleSpan(Typeface.BOLD ), start, finish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    return sb;
	}

	/**
	 * The player is serialised into the arguments so onCreateDialog can rebuild it when the
	 * fragment creates its dialog.
	 */
	public static RandomChallengeDialogFragment newInstance( PlayerPOJO player ){
		RandomChallengeDialogFragment f = new RandomChallengeDialogFragment();
		Bundle b = new Bundle();
		b.putString( "player" , Mapper.string(player) );
		f.setArguments(b);
		return f;
	}
}

/*
 * Shows one of three upgrade or conflict prompts, chosen by the integer status that newInstance
 * stores in the arguments. Status 1 opens the marketplace page for the version returned by
 * PreferencesRemoteConfig.getCorrectVersion. Status 2 asks the system to uninstall this app's own
 * package, and status 3 asks it to uninstall the package named by getOldPackageThatExists. In each
 * case the host activity is finished after the action starts.
 */
package garrerio.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import garrerio.android.R;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.prefs.PreferencesRemoteConfig;

public class PackageUpgradeDialogFragment extends DialogFragment{
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
        setRetainInstance( true );
	}
	
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		
		Bundle b = this.getArguments();
		
		// Bundle.getInt gives 0 when the key is missing.
		int status = b.getInt( "status" );
		
		// When status is not 1, 2 or 3, no case matches, so these ids stay 0 and click stays null.
		int title = 0;
		int message = 0;
		int button = 0;
		
		android.content.DialogInterface.OnClickListener click = null;
		
		switch( status ){
			case 1 :
				title = R.string.update_title_old;
				message = R.string.update_moved_desc;
				button = R.string.Accept;
				click = new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick( DialogInterface dialog , int which ){
						ActivityProcesses.showMarketplacePage( PreferencesRemoteConfig.getCorrectVersion() , getActivity() );
						getActivity().finish();
					}
				};
				break;
			case 2 :
				title = R.string.version_conflict;
				message = R.string.version_conflict_desc_other;
				button = R.string.Accept;
				click = new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick( DialogInterface dialog , int which ){
						
						// Intent.ACTION_DELETE with a package: URI asks the system to show its
						// uninstall prompt for that package.
						Uri packageURI = Uri.parse( "package:" + getActivity().getPackageName() );
						Intent uninstallIntent = new Intent( Intent.ACTION_DELETE , packageURI );
						getActivity().startActivity( uninstallIntent );
						getActivity().finish();
					}
				};
				break;
			case 3 :
				title = R.string.version_conflict;
				message = R.string.version_conflict_desc_this;
				button = R.string.Accept;
				click = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick( DialogInterface dialog , int which ){
						
						String packageToDelete = PreferencesRemoteConfig.getOldPackageThatExists();
						
						// If no old package is reported, the click does only the default dismissal
						// and the activity stays open.
						if( packageToDelete != null ){
							Uri packageURI = Uri.parse( "package:" + packageToDelete );
							Intent uninstallIntent = new Intent( Intent.ACTION_DELETE , packageURI );
							getActivity().startActivity( uninstallIntent );
							getActivity().finish();
						}
						
					}
				};
				break;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle( title );
		builder.setMessage( message );
		builder.setPositiveButton( button, click );
		Dialog d = builder.create();
		// The dialog can be cancelled, so backing out skips the action and leaves the activity
		// running.
		d.setCancelable( true );
		return d;
	}
	
	public static PackageUpgradeDialogFragment newInstance( int status ){
		PackageUpgradeDialogFragment f = new PackageUpgradeDialogFragment();
		Bundle b = new Bundle();
		b.putInt( "status", status );
		f.setArguments(b);
		return f;
	}
}

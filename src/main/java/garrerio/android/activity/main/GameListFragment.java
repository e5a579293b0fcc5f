/*
 * A shared list screen: it loads games from a content URI that each subclass supplies, shows them
 * through a GamesListAdapter and turns row taps into navigation or dialogs. A CursorLoader fills
 * the adapter, and the pager spinner stays on from loader creation until the cursor arrives. While
 * resumed, the adapter is registered on the event bus. On large tablets a receiver for the
 * show-game broadcast is also registered, and it marks the matching visible row as activated.
 * onActivityCreated must run before onResume, because onResume uses mAdapter.
 */
package garrerio.android.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import garrerio.android.R;
import garrerio.android.activity.LoggedInListFragment;
import garrerio.android.adapter.GamesListAdapter;
import garrerio.android.bus.Broadcast;
import garrerio.android.bus.BusProvider;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.logic.GameChessWrapper;
import garrerio.android.prefs.PreferencesVersion;
import garrerio.pojo.data.GameChessPOJO;

public abstract class GameListFragment extends LoggedInListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Created in onActivityCreated and used by the bus registration, the click handler and the
     * loader callbacks.
     */
    private GamesListAdapter mAdapter;

    private BroadcastReceiver gameReceiver=new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default marks an intent with no id, and only ids of 0 or more reach the
            // highlight step.
            Long id=intent.getLongExtra("id", -1L);
            if (id>-1L){
                setVisibleGameActivated(id);
            }
        }
    };
    
    @Override
    public void onResume() {
        // Registration and unregistration use the same large-tablet test, so the receiver is only
        // unregistered after being registered.
        if (getLoggedInActivity().isLargeTablet()){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Broadcast.INTENT_SHOWGAME);
            getActivity().registerReceiver(gameReceiver, filter);
        }
        BusProvider.get().register(mAdapter);
        // Runs each time the fragment resumes, using the entity ids the adapter is showing at that
        // moment.
        Broadcast.requestChatStatus(mAdapter.getCurrentlyDisplayedEntityIds());
        super.onResume();
    }
    
    @Override
    public void onPause() {
        if (getLoggedInActivity().isLargeTablet()){
            getActivity().unregisterReceiver(gameReceiver);
        }
        BusProvider.get().unregister(mAdapter);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclasses' onOptionsItemSelected is only called once the fragment has declared an
        // options menu.
        setHasOptionsMenu(true);

        mAdapter = new GamesListAdapter((MainActivity) getLoggedInActivity());
        setListAdapter(mAdapter);
        // Loader id 0 is the only loader here, and the subclass URI is read from getURI inside
        // onCreateLoader.
        getLoaderManager().initLoader(0, null, this);

    }
    
    

    
    /**
     * Walks only the rows on screen, pairing each adapter position with its child view. For
     * example, with the first visible position 5 and the last 8, positions 5 to 8 map to children
     * 0 to 3. It reads each row's _id and activates the row whose _id equals the broadcast id,
     * clearing any other row that is activated.
     */
    @SuppressLint("NewApi")
	private void setVisibleGameActivated(Long id){
      int position=getListView().getFirstVisiblePosition();
      int childPosition=0;  
      while(position<=getListView().getLastVisiblePosition()){
          Cursor c=(Cursor)getListView().getItemAtPosition(position);
          Long rowId=c.getLong(c.getColumnIndex("_id"));
          View v=getListView().getChildAt(childPosition);
          // Stops at the first missing child view instead of going past the children that exist.
          if (v==null) break;
          // setActivated is only called when PreferencesVersion.isHolo() is true, and the lint
          // annotation above covers this API call.
          if (PreferencesVersion.isHolo()){
              if (rowId.equals(id)) {
                  if (!v.isActivated())v.setActivated(true);
              }else{
                  if (v.isActivated())v.setActivated(false);
              }
          }
          position++;
          childPosition++;
      }
    }
    
    @Override
    public void onListItemClick(ListView l, final View v, int position, final long id) {
        // Turns the tapped cursor row into a POJO and a wrapper, and the four flags below are
        // derived from them.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        final GameChessPOJO pojo = GameChessTable.getPOJO(cursor);
        final GameChessWrapper game = new GameChessWrapper(pojo); 
        final boolean isInvite=game.isCurrentUserInvited();
        // Your turn when the next-to-move color equals the current user's color.
        final boolean yours = game.getCurrentUserColor()==pojo.getNextMove();
        // A game with both player ids set opens at once, with no dialog.
        final boolean bothPlayersAreIn = pojo.getPlayerBlackId() != null && pojo.getPlayerWhiteId() != null;

        // The invitation array replaces the turn-based one whenever the user is invited, so the
        // dialog index mapping depends on isInvite.
        int itemsRes= yours ? R.array.waiting_your_move : R.array.waiting_opponent_move;
        if (isInvite)itemsRes=R.array.invitation;
        final String opponent = game.getOpponent();
        final boolean gameFinished = pojo.getResult() != null;
        if (bothPlayersAreIn){
            ActivityProcesses.showGame(id, gameFinished, getLoggedInActivity(), v);
        } else {
        new AlertDialog.Builder(getActivity()).setItems(itemsRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // For invitations, index 0 opens the opponent's profile, 1 accepts and 2 declines,
                // using the POJO id and not the list row id.
                if (isInvite) {
                    switch (which) {
                    case 0:
                        ActivityProcesses.showProfile(opponent, false, false, getActivity());
                        break;
                    case 1:
                        ActivityProcesses.answerInvite(true, pojo.getId(), getLoggedInActivity());
                        break;
                    case 2:
                        ActivityProcesses.answerInvite(false, pojo.getId(), getLoggedInActivity());
                        break;
                    default:
                        break;
                    }
                } else {
                    // For either turn array, index 0 opens the game and 1 deletes it, both by the
                    // list row id.
                    if (yours) {
                        switch (which) {
                        case 0:
                            ActivityProcesses.showGame(id, gameFinished, getLoggedInActivity(), v);
                            break;
                        case 1:
                            ActivityProcesses.deleteGame(id, false, getLoggedInActivity());
                            break;
                        default:
                            break;
                        }
                    } else {
                        switch (which) {
                        case 0:
                            ActivityProcesses.showGame(id, gameFinished, getLoggedInActivity(), v);
                            break;
                        case 1:
                            ActivityProcesses.deleteGame(id, false, getLoggedInActivity());
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }).create().show();
        }

    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The spinner shown here is hidden again in onLoadFinished, and bottom-reached notices are
        // held back until then.
        getLoggedInActivity().showPagerBackgroundSpinner(true);
        notifyWhenBottomReached = false;
        return new CursorLoader(getActivity(), getURI(), null, null, null, null);
    }

    /**
     * Each subclass returns the content URI the single loader queries.
     */
    protected abstract Uri getURI();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swaps in the new cursor, and only then turns bottom-reached notices back on and hides
        // the spinner.
        mAdapter.swapCursor(data);
        notifyWhenBottomReached = true;
        getLoggedInActivity().showPagerBackgroundSpinner(false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the adapter no longer reads one the loader is releasing.
        mAdapter.swapCursor(null);
    }

}

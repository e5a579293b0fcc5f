/*
 * Subclass of ChessPlayFragment that supplies its view lookup and menu handling. onCreate turns on
 * the options menu before the parent's onCreate runs, and onCreateView keeps the parent's view or
 * inflates chess_play_layout. onViewCreated then binds every view field from that stored root and
 * only afterwards calls initViews, so initViews can rely on the fields being set. Menu item ids
 * the parent does not handle are routed to the parent's menu methods, and builder() hands out new
 * instances with an argument bundle.
 */
package garrerio.android.activity.main.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.component.FadeInNetworkImageView;
import garrerio.checkerboard.android.TakenPiecesUI;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class ChessPlayFragment_
    extends ChessPlayFragment
{

    /**
     * Root view returned from onCreateView; findViewById searches only inside it, so any lookup
     * before onCreateView returns null.
     */
    private View contentView_;

    /**
     * The saved state is not read here; the method only enables the options menu.
     */
    private void init_(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the menu flag is already set when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each cast throws ClassCastException if the layout's view with that id has another type, and
     * an id absent from the layout leaves its field null.
     */
    private void afterSetContentView_() {
        vOpponentCountryWrapper = ((LinearLayout) findViewById(R.id.vOpponentCountryWrapper));
        vPhotoGoogle = ((FadeInNetworkImageView) findViewById(R.id.vPhotoGoogle));
        vOpponentCountry = ((ImageView) findViewById(R.id.vOpponentCountry));
        vOpponentName = ((TextView) findViewById(R.id.vOpponentName));
        vTakenBottom = ((TakenPiecesUI) findViewById(R.id.vTakenBottom));
        vPreviousMoves = ((TextView) findViewById(R.id.vPreviousMoves));
        vPhotoBorder = ((FrameLayout) findViewById(R.id.vPhotoBorder));
        vOpponentSubStatus = ((TextView) findViewById(R.id.vOpponentSubStatus));
        vGameType = ((TextView) findViewById(R.id.vGameType));
        vTakenTop = ((TakenPiecesUI) findViewById(R.id.vTakenTop));
        vBoardContainer = ((LinearLayout) findViewById(R.id.vBoardContainer));
        vOpponentStatus = ((TextView) findViewById(R.id.vOpponentStatus));
        {
            // Called only after all twelve fields are assigned, so initViews sees them bound.
            initViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view produced by the parent takes precedence; the layout is inflated only when the
        // parent returns null, and attachToRoot is false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chess_play_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated and relies on contentView_ having been set by
        // onCreateView.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static ChessPlayFragment_ .FragmentBuilder_ builder() {
        return new ChessPlayFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflated before the super call, so the parent's onCreateOptionsMenu already sees these
        // items.
        menuInflater.inflate(R.menu.menu_game_play, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance; the switch runs only when it returns false, and an id
        // not listed below leaves the result false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!(handled)) {
            switch (item.getItemId()) {
                case R.id.menuDelete:
                    menuDelete();
                    handled = true;
                    break;
                case R.id.menuResign:
                    menuResign();
                    handled = true;
                    break;
                case R.id.menuRotateBoard:
                    menuRotateBoard();
                    handled = true;
                    break;
                case R.id.menuExport:
                    menuExport();
                    handled = true;
                    break;
                case R.id.menuDraw:
                    menuDraw();
                    handled = true;
                    break;
                case R.id.menuBoardHistory:
                    menuBoardHistory();
                    handled = true;
                    break;
                case R.id.menuDeclareWin:
                    menuDeclareWin();
                    handled = true;
                    break;
                case R.id.menuOfferDraw:
                    menuOfferDraw();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private, so instances come only from builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Every call hands out the same args_ instance, so two fragments built from one builder
         * share one bundle.
         */
        public ChessPlayFragment build() {
            ChessPlayFragment_ fragment_ = new ChessPlayFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

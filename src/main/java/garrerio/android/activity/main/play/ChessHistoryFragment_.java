/*
 * Wires ChessHistoryFragment to its layout and menu. It inflates chess_play_layout when the parent
 * supplies no view, then binds each view field by id once the view exists and calls initViews.
 * Options menu ids are routed to the matching menu methods. A builder creates instances that carry
 * an arguments bundle.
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

import com.actionbarsherlock.view.MenuItem;

public final class ChessHistoryFragment_
    extends ChessHistoryFragment
{

    /**
     * The root view, which findViewById searches under.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        // init_ is empty, so onCreate only passes through to super.
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from onViewCreated, so every field is bound before initViews adds the board to
     * vBoardContainer.
     */
    private void afterSetContentView_() {
        vGameType = (TextView) findViewById(R.id.vGameType);
        vOpponentCountry = (ImageView) findViewById(R.id.vOpponentCountry);
        vOpponentCountryWrapper = (LinearLayout) findViewById(R.id.vOpponentCountryWrapper);
        vPreviousMoves = (TextView) findViewById(R.id.vPreviousMoves);
        vTakenTop = ((TakenPiecesUI) findViewById(R.id.vTakenTop));
        vOpponentName = (TextView) findViewById(R.id.vOpponentName);
        vBoardContainer = ((LinearLayout) findViewById(R.id.vBoardContainer));
        vPhotoBorder = ((FrameLayout) findViewById(R.id.vPhotoBorder));
        vOpponentSubStatus = (TextView) findViewById(R.id.vOpponentSubStatus);
        vPhotoGoogle = ((FadeInNetworkImageView) findViewById(R.id.vPhotoGoogle));
        vOpponentStatus = (TextView) findViewById(R.id.vOpponentStatus);
        vTakenBottom = ((TakenPiecesUI) findViewById(R.id.vTakenBottom));
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout itself, without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chess_play_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has set the root view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's handlers get the first chance, and only unhandled ids reach the switch
        // below.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menuEnd:
                menuEnd();
                return true;
            case R.id.menuStart:
                menuStart();
                return true;
            case R.id.menuBack:
                menuBack();
                return true;
            case R.id.menuBoardCurrent:
                menuBoardCurrent();
                return true;
            case R.id.menuRotate:
                menuRotate();
                return true;
            case R.id.menuForward:
                menuForward();
                return true;
            case R.id.menuExport:
                menuExport();
                return true;
            default:
                // Unknown ids return false so the platform can pass them on to other handlers.
                return false;
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each build returns a new instance carrying the builder's bundle, which starts empty.
         */
        public ChessHistoryFragment build() {
            ChessHistoryFragment_ fragment_ = new ChessHistoryFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

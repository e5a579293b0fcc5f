/*
 * Subclass of NewGameFragment that supplies the new-game layout and binds its controls, then calls
 * initViews. The controls are the game type and piece colour radio groups, the language and rating
 * limit check boxes, the time limit spinner, the opponent field, and several layouts and texts.
 * onCreateView keeps the root in contentView_, and onViewCreated resolves each control within it,
 * so initViews sees them set.
 */
package garrerio.android.activity.newgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.component.TextHeader;

public final class NewGameFragment_
    extends NewGameFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        vGameType = ((RadioGroup) findViewById(R.id.vGameType));
        vPieceColor = ((RadioGroup) findViewById(R.id.vPieceColor));
        vLanguageLayout = ((LinearLayout) findViewById(R.id.vLanguageLayout));
        vPieceColorLayout = ((LinearLayout) findViewById(R.id.vPieceColorLayout));
        vAbilityLayout = ((LinearLayout) findViewById(R.id.vAbilityLayout));
        vLanguageLimit = ((CheckBox) findViewById(R.id.vLanguageLimit));
        vRateLimit = ((CheckBox) findViewById(R.id.vRateLimit));
        vTimeLimit = ((Spinner) findViewById(R.id.vTimeLimit));
        vOpponent = ((EditText) findViewById(R.id.vOpponent));
        // Bound as a plain View without a cast, so the layout may use any view type for this
        // frame.
        vInviteFrame = findViewById(R.id.vInviteFrame);
        vAbilityRangeText = ((TextView) findViewById(R.id.vAbilityRangeText));
        vDetailsHeading = ((TextHeader) findViewById(R.id.vDetailsHeading));
        // Last step, after all twelve lookups; an id absent from the inflated layout leaves its
        // field null.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // newgame_layout is used only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.newgame_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView stores a root, lookups return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static NewGameFragment_.FragmentBuilder_ builder() {
        return new NewGameFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * build() attaches an empty argument bundle.
         */
        public NewGameFragment build() {
            NewGameFragment_ fragment_ = new NewGameFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

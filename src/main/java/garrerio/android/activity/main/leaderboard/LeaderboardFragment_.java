/*
 * Subclass of LeaderboardFragment that binds the top and bottom load-more rows once the view
 * exists. It inflates no layout of its own: onCreateView keeps whatever the parent returns in
 * contentView_, and onViewCreated looks the two rows up inside that view.
 */
package garrerio.android.activity.main.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import garrerio.android.R;

public final class LeaderboardFragment_
    extends LeaderboardFragment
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
        vLoadMoreRowTop = ((RelativeLayout) findViewById(R.id.vLoadMoreRowTop));
        // Nothing is called after these lookups, and the two fields are set only once
        // onViewCreated has run.
        vLoadMoreRowBottom = ((RelativeLayout) findViewById(R.id.vLoadMoreRowBottom));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent view, contentView_ stays null and each lookup returns null.
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static LeaderboardFragment_.FragmentBuilder_ builder() {
        return new LeaderboardFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * build() gives a fragment with an empty argument bundle.
         */
        public LeaderboardFragment build() {
            LeaderboardFragment_ fragment_ = new LeaderboardFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

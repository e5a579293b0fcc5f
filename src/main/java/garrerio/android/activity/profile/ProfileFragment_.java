/*
 * ProfileFragment subclass that ProfileActivity instantiates. onCreateView inflates profile_layout
 * when the parent returns no view. onViewCreated then looks up every view field of ProfileFragment
 * by id and calls initViews, so the first load starts only after all views are bound. findViewById
 * searches the inflated content view and returns null until it exists. The nested builder creates
 * an instance carrying an empty arguments bundle.
 */
package garrerio.android.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.component.FadeInNetworkImageView;
import garrerio.android.component.TextHeader;

public final class ProfileFragment_
    extends ProfileFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before the parent's onCreate and has an empty body.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        vCountry = ((TextView) findViewById(R.id.vCountry));
        vUsernameTextHeader = ((TextHeader) findViewById(R.id.vUsernameTextHeader));
        vLeaderboardRanking = ((TextView) findViewById(R.id.vLeaderboardRanking));
        vLoss = ((TextView) findViewById(R.id.vLoss));
        vLastMove = ((TextView) findViewById(R.id.vLastMove));
        vPhotoGoogle = ((FadeInNetworkImageView) findViewById(R.id.vPhotoGoogle));
        vAbout = ((TextView) findViewById(R.id.vAbout));
        vLastMoveLayout = ((LinearLayout) findViewById(R.id.vLastMoveLayout));
        vGender = ((TextView) findViewById(R.id.vGender));
        vAccountUpgrade = ((Button) findViewById(R.id.vAccountUpgrade));
        vPhotoBorder = ((FrameLayout) findViewById(R.id.vPhotoBorder));
        vLeaderboardChange = ((TextView) findViewById(R.id.vLeaderboardChange));
        vName = ((TextView) findViewById(R.id.vName));
        vAccountType = ((TextView) findViewById(R.id.vAccountType));
        vWin = ((TextView) findViewById(R.id.vWin));
        vDraw = ((TextView) findViewById(R.id.vDraw));
        vSpokenLanguages = ((TextView) findViewById(R.id.vSpokenLanguages));
        vCountryFlag = ((ImageView) findViewById(R.id.vCountryFlag));
        // initViews is called only here, after every field is assigned, which lets it and
        // populateProfile use the views without null checks.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence. The fallback inflates with attachToRoot false
        // because the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.profile_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView has run, there is nothing to search, so every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ProfileFragment_.FragmentBuilder_ builder() {
        return new ProfileFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The builder offers no setters, so the fragment always gets the empty bundle created in
         * the constructor.
         */
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

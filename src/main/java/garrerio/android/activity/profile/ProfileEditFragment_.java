/*
 * Subclass of ProfileEditFragment that supplies the profile edit layout and binds its fields, then
 * calls initViews. The fields are the username heading, the about, first name and last name texts,
 * the country and gender spinners, and the languages multi-spinner. The root from onCreateView is
 * kept in contentView_, and onViewCreated resolves the fields inside it.
 */
package garrerio.android.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import garrerio.android.R;
import garrerio.android.component.MultiSpinner;
import garrerio.android.component.TextHeader;

public final class ProfileEditFragment_
    extends ProfileEditFragment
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
        vUsernameTitle = ((TextHeader) findViewById(R.id.vUsernameTitle));
        vAbout = ((EditText) findViewById(R.id.vAbout));
        vFirstName = ((EditText) findViewById(R.id.vFirstName));
        vLastName = ((EditText) findViewById(R.id.vLastName));
        vCountry = ((Spinner) findViewById(R.id.vCountry));
        vGender = ((Spinner) findViewById(R.id.vGender));
        // vLanguages is a MultiSpinner, so the layout must hold that component at this id or the
        // cast throws.
        vLanguages = ((MultiSpinner) findViewById(R.id.vLanguages));
        // Runs after all seven fields are set, so initViews may read any of them.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // profileedit_layout is inflated only if the parent gives no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.profileedit_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Null until onCreateView has stored the root.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ProfileEditFragment_.FragmentBuilder_ builder() {
        return new ProfileEditFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The argument bundle is empty.
         */
        public ProfileEditFragment build() {
            ProfileEditFragment_ fragment_ = new ProfileEditFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

/*
 * Subclass of LoginUserPassFragment that supplies the username/password layout and binds the two
 * text fields and the login button before calling afterViews. The root view from onCreateView is
 * kept in contentView_, and onViewCreated looks the widgets up inside it, so afterViews sees them
 * set. builder().build() gives an instance with an empty argument bundle.
 */
package garrerio.android.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import garrerio.android.R;

public final class LoginUserPassFragment_
    extends LoginUserPassFragment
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
        usernameEditText = ((EditText) findViewById(R.id.username));
        passwordEditText = ((EditText) findViewById(R.id.password));
        loginButton = ((Button) findViewById(R.id.loginButton));
        // Runs last so afterViews can rely on all three widget fields; an id missing from the
        // layout leaves its field null.
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The login_userpass layout is used only when the parent returns no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.login_userpass_layout, container, false);
        }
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

    public static LoginUserPassFragment_.FragmentBuilder_ builder() {
        return new LoginUserPassFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LoginUserPassFragment build() {
            LoginUserPassFragment_ fragment_ = new LoginUserPassFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

/*
 * Subclass of LoginForgotFragment that supplies its layout and binds the send button and username
 * field once the view exists, then calls initViews. onCreateView keeps the root view in
 * contentView_, and onViewCreated then looks the widgets up through findViewById within that root.
 * Instances come from builder().build() with an empty argument bundle.
 */
package garrerio.android.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import garrerio.android.R;

public final class LoginForgotFragment_
    extends LoginForgotFragment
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
        vSendButton = ((Button) findViewById(R.id.vSendButton));
        vUsername = ((EditText) findViewById(R.id.vUsername));
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's own view wins, and the login_forgot layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.login_forgot_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView has run there is no root, so lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static LoginForgotFragment_.FragmentBuilder_ builder() {
        return new LoginForgotFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LoginForgotFragment build() {
            LoginForgotFragment_ fragment_ = new LoginForgotFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

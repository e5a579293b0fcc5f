/*
 * Subclass of LoginStandardRegisterFragment that supplies the register layout and menu, and binds
 * the register button and the username and email fields once the view exists, then calls
 * afterViews. contentView_ holds the root from onCreateView, and onViewCreated resolves the
 * widgets in it. Menu selections the parent leaves unhandled are routed to menuLogin.
 */
package garrerio.android.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import garrerio.android.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class LoginStandardRegisterFragment_
    extends LoginStandardRegisterFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the fragment takes part in the options menu
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        registerButton = ((Button) findViewById(R.id.registerButton));
        vUsername = ((EditText) findViewById(R.id.vUsername));
        vEmail = ((EditText) findViewById(R.id.vEmail));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to login_register_layout only when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.login_register_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Null before onCreateView has stored a root.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static LoginStandardRegisterFragment_.FragmentBuilder_ builder() {
        return new LoginStandardRegisterFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The register menu is inflated before the parent adds its own entries.
        menuInflater.inflate(R.menu.menu_standard_register, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance at each item. Only items it leaves unhandled reach the
        // switch, where menuLogin maps to menuLogin() and any other id reports false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menuLogin:
                menuLogin();
                return true;
            default:
                return false;
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LoginStandardRegisterFragment build() {
            LoginStandardRegisterFragment_ fragment_ = new LoginStandardRegisterFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}

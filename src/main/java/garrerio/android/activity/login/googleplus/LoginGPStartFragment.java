/*
 * First screen of the Google+ login activity. The Google sign-in button is wired straight to
 * LoginGPActivity's onClick, so its clicks never pass through buttonClick. Two other buttons do go
 * through buttonClick, which swaps in the account-selection fragment or the username/password
 * fragment for existing users.
 */
package garrerio.android.activity.login.googleplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerio.android.R;
import garrerio.android.activity.login.LoginFragment;
import garrerio.android.activity.login.LoginSelectAccountFragment;
import garrerio.android.activity.login.LoginUserPassFragment_;

import com.google.android.gms.common.SignInButton;

public class LoginGPStartFragment extends LoginFragment
{
    private SignInButton loginButtonGP;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        getLoginActivity().getSupportActionBar().setHomeButtonEnabled(false);
        getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflating with the container but without attaching gives the root the container's layout
        // params. The fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.login_gp_start_layout, container, false);

        loginButtonGP = (SignInButton) view.findViewById(R.id.loginButton);
        loginButtonGP.setSize(SignInButton.SIZE_WIDE);
        // The cast requires the host to be LoginGPActivity, whose onClick starts the Google
        // sign-in.
        loginButtonGP.setOnClickListener((LoginGPActivity) getActivity());

        return view;
    }

    @Override
    public boolean buttonClick(View view)
    {
        switch (view.getId())
        {
            case R.id.loginButtonStandard:
                // The analytics step is set on the activity before the account-selection screen is
                // shown.
                getLoginActivity().analyticRegistrationResult = "BUTTON_CLICKED_PLAY";
                getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginSelectAccountFragment(), true);
                return true;

            case R.id.existingButton:
                // The fragment holding the container is replaced with LoginUserPassFragment_,
                // found through the parent of this fragment's view.
                getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginUserPassFragment_(), true);
                return true;
        }

        // Unhandled ids return false so the caller knows the click was not consumed.
        return false;
    }

}

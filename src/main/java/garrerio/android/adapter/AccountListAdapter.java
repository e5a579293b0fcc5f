/*
 * Lists the accounts from AccountsUtil.getAllAccounts, one row each, showing the account name with
 * a left icon chosen by account type.
 */
package garrerio.android.adapter;

import android.accounts.Account;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.util.AccountsUtil;

/**
 * The device's Google accounts and the "Another" entry, each with its name and account icon.
 */
public class AccountListAdapter extends ArrayAdapter<Account> {

	public AccountListAdapter(Context ctx) {
		super(ctx, R.layout.login_selectaccount_listitem, AccountsUtil.getAllAccounts());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates login_selectaccount_listitem or reuses convertView, and its
		// root is cast to TextView, so the layout's root must be one.
		TextView v = (TextView) super.getView(position, convertView, parent);
		Account a = getItem(position);
		v.setText(a.name);
		v.setCompoundDrawablesWithIntrinsicBounds(AccountsUtil.getDrawableForType(a.type), null, null, null);
		return v;
	}
}

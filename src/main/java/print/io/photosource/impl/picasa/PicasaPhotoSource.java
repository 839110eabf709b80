/*
 * Connects the app to a user's Picasa photos through Android's Google accounts and keeps the
 * sign-in state in shared preferences. login picks a Google account, either the one saved earlier
 * or one chosen in a dialog, and asks AccountManager for an OAuth2 token with the Picasa data
 * scope. LogginManagerCallback then stores the token and reports the outcome through the
 * AuthorizationCompleteCallback. isAuthorized and the side-menu icon depend only on whether a
 * non-blank token is stored, and logout removes both stored values. The navigator it creates reads
 * the same token for its requests and clears it when the server rejects it.
 */
package print.io.photosource.impl.picasa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

import unnamed.PreferenceUtils;
import unnamed.SelectionDialogFragment;
import unnamed.StringUtils;

public class PicasaPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1223370272293048174L;

	/**
	 * Returns null when nothing is saved; the navigator also calls this to build its Authorization
	 * header.
	 */
	protected static String getAccessToken(Context context) {
		return PreferenceUtils.getPreferences(context).getString("com.picture.app.prefs.picasa_google_auth_token",
				null);
	}

	private static String getAccountName(Context context) {
		return PreferenceUtils.getPreferences(context).getString("com.picture.app.prefs.picasa_google_account_name",
				null);
	}

	/**
	 * Android treats a null value in putString like remove, which is how the navigator clears a
	 * rejected token.
	 */
	protected static void saveAccessToken(Context context, String accessToken) {
		PreferenceUtils.getPreferences(context)
				.edit()
				.putString("com.picture.app.prefs.picasa_google_auth_token",
						accessToken).commit();
	}

	/**
	 * LogginManagerCallback passes null here to forget the account, so the next login shows the
	 * dialog again.
	 */
	private static void saveAccountName(Context context, String accountName) {
		PreferenceUtils.getPreferences(context)
				.edit()
				.putString("com.picture.app.prefs.picasa_google_account_name",
						accountName).commit();
	}

	@Override
	public PhotoSourceNavigator<PicasaPhotoSource> createPhotoSourceNavigator(
			PhotoSourceNavigatorHolder holder) {
		return new PicasaPhotoSourceNavigator(this, holder);
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.picasa);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_picasa_60);
	}

	@Override
	public int getServiceId() {
		return 20;
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		// The icon follows only the locally stored token, not whether that token is still accepted
		// by the server.
		if (isAuthorized(context)) {
			return context.getResources().getDrawable(
					R.drawable.icon_side_menu_ps_picasa_logged);
		} else {
			return context.getResources().getDrawable(
					R.drawable.icon_side_menu_ps_picasa);
		}
	}

	@Override
	public boolean isAuthorized(Context context) {
		return StringUtils.isNotBlank(getAccessToken(context));
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return true;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void login(final Activity context,
			final PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback) {
		AccountManager am = AccountManager.get(context);
		// Only accounts of type com.google are offered; with none, the callback gets (false,
		// false, null) and no dialog appears.
		Account[] accounts = am.getAccountsByType("com.google");
		if (accounts != null && accounts.length != 0) {
			String savedAccountName = getAccountName(context);
			// A saved account name skips the dialog: with saved name "b" and accounts [a, b], a
			// token is requested for b and the method returns. With no saved name, or one no
			// longer on the device, nothing matches and the dialog is shown.
			for (Account account : accounts) {
				if (savedAccountName != null
						&& savedAccountName.equals(account.name)) {
					// No options bundle, notifyAuthFailure true and a null handler, so the
					// callback is delivered on the main thread.
					am.getAuthToken(
							account,
							"oauth2:https://picasaweb.google.com/data/",
							null,
							true,
							new LogginManagerCallback(context,
									authorizationCompleteCallback), null);

					return;
				}
			}
			final SelectionDialogFragment<Account> dialog = new SelectionDialogFragment<Account>(
					Arrays.asList(accounts));
			dialog.setTitle("Select Account");
			// One single-choice row per account, labelled with the account name.
			dialog.setItemViewFactory(new SelectionDialogFragment.ItemViewFactory<Account>() {

				@Override
				public View createSeparatorView(LayoutInflater inflater,
						ViewGroup container) {
					return inflater.inflate(R.layout.item_dialog_separator,
							container, false);
				}

				@Override
				public View createView(LayoutInflater inflater,
						ViewGroup parent, Account item) {
					View view = inflater.inflate(
							R.layout.item_dialog_single_choice, parent, false);
					TextView textView = (TextView) view
							.findViewById(R.id.item_text);
					textView.setText(item.name);
					return view;
				}
			});
			dialog.setSelectionListener(new SelectionDialogFragment.SelectionListener<Account>() {

				@Override
				public void onItemSelected(int position, Account item) {
					// The name is saved before the token request so a later login can skip the
					// dialog; LogginManagerCallback clears it again if the request yields neither
					// a token nor an intent.
					saveAccountName(context, item.name);
					AccountManager am = AccountManager.get(context);
					am.getAuthToken(item,
							"oauth2:https://picasaweb.google.com/data/", null,
							true,
							new LogginManagerCallback(context,
									authorizationCompleteCallback), null);
					dialog.dismiss();
				}

				@Override
				public void onSelectionCanceled() {
					if (authorizationCompleteCallback != null) {
						// Cancelling the dialog is the only path here that passes true as the
						// first argument.
						authorizationCompleteCallback.call(true, false, null);
					}
				}
			});
			// The Activity passed to login must be a FragmentActivity, or this cast throws
			// ClassCastException.
			dialog.show(((FragmentActivity) context)
					.getSupportFragmentManager(), getClass().getName());
		} else {
			if (authorizationCompleteCallback != null) {
				authorizationCompleteCallback.call(false, false, null);
			}
		}
	}

	@Override
	public void logout(Activity context) {
		// With both keys gone, the next login shows the account dialog again and isAuthorized no
		// longer finds a token.
		SharedPreferences prefs = PreferenceUtils.getPreferences(context);
		prefs.edit().remove("com.picture.app.prefs.picasa_google_account_name")
				.commit();
		prefs.edit().remove("com.picture.app.prefs.picasa_google_auth_token").commit();
	}

	/**
	 * Turns the finished token request into one of three outcomes (token, required user action, or
	 * failure) for an AuthorizationCompleteCallback that may be null.
	 */
	static class LogginManagerCallback implements AccountManagerCallback<Bundle> {

		private Context context;
		private PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback;

		public LogginManagerCallback(Context context,
				PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback) {
			this.context = context;
			this.authorizationCompleteCallback = authorizationCompleteCallback;
		}

		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			try {
				// Cancellation and authenticator or network errors are thrown from getResult and
				// handled by the catch below.
				Bundle bundle = result.getResult();
				// These are the AccountManager result keys for the account name, the token, and an
				// intent the user must complete first.
				String accountName = bundle.getString("authAccount");
				String token = bundle.getString("authtoken");
				Intent intent = (Intent) bundle.getParcelable("intent");
				if (accountName != null && token != null) {
					// Only the token is written here; the account name was saved earlier by the
					// dialog or was already stored.
					saveAccessToken(context, token);
					if (authorizationCompleteCallback != null) {
						authorizationCompleteCallback.call(false, true,
								accountName);
					}
				} else if (intent != null) {
					// The account needs user approval first, so the system screen is started and
					// no completion callback is made; login has to run again afterwards to get the
					// token.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					saveAccountName(context, null);
					if (authorizationCompleteCallback != null) {
						authorizationCompleteCallback.call(false, false,
								accountName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (authorizationCompleteCallback != null) {
					authorizationCompleteCallback.call(false, false, null);
				}
			}
		}

	}

}

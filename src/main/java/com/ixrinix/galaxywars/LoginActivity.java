/*
 * Fills the form from the locally saved account, then hands button presses to an AccountManager
 * with this activity as listener. The check button asks whether the typed name is usable; submit
 * copies the fields into a PlayerAccount and logs in. Each callback only sets the message line,
 * except onLoginSucceed, which closes the screen.
 */
package com.ixrinix.galaxywars;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.services.client.AccountManager;
import com.ixrinix.galaxywars.services.client.INameCheckListener;
import com.ixrinix.galaxywars.services.client.IPlayerLoginListener;
import com.ixrinix.galaxywars.services.model.NameCheckRequest;
import com.ixrinix.galaxywars.services.model.NameCheckResponse;
import com.ixrinix.galaxywars.services.model.PlayerAccount;

/**
 * Signs in with e-mail and password, or registers them with a display name. Finishes with
 * RESULT_OK once AccountManager has saved the account locally.
 */
public class LoginActivity extends Activity implements INameCheckListener, IPlayerLoginListener
{
	/**
	 * One client per screen; its answers come back through the listener methods below.
	 */
	AccountManager accountManager = new AccountManager();
	EditText email;
	EditText displayName;
	EditText password;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// SettingsManager reads ContextManager.ctx, so it must be set before any settings call; an
		// existing context is left as it is.
		if (ContextManager.ctx == null)
			ContextManager.ctx = getApplicationContext();
		setContentView(R.layout.login);
		email = findViewById(R.id.login_email);
		displayName = findViewById(R.id.login_name);
		password = findViewById(R.id.login_password);
		message = findViewById(R.id.login_message);

		// The password field is never filled from the saved account, so it must be typed each
		// time.
		PlayerAccount local = accountManager.getLocalAccount();
		if (local != null)
		{
			email.setText(local.emailAddress);
			displayName.setText(local.displayName);
		}

		findViewById(R.id.login_check).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				message.setText(R.string.mp_working);
				// Nothing is checked locally, so an empty name or e-mail is still sent.
				accountManager.checkName(new NameCheckRequest(text(displayName), text(email)), LoginActivity.this);
			}
		});
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				login();
			}
		});
	}

	/**
	 * Drops outer spaces, e.g. " ann " gives "ann".
	 */
	private static String text(EditText field)
	{
		return field.getText().toString().trim();
	}

	private void login()
	{
		// The display name may be empty here; the password is tested untrimmed, so a single space
		// counts as given.
		if (text(email).length() == 0 || password.getText().length() == 0)
		{
			message.setText(R.string.mp_login_missing);
			return;
		}
		// The local account carries the id the server gave this device, so registering fills it in.
		PlayerAccount acc = accountManager.getLocalAccount();
		if (acc == null)
			acc = new PlayerAccount();
		acc.emailAddress = text(email);
		acc.displayName = text(displayName);
		// Kept exactly as typed, unlike e-mail and name, which are trimmed.
		acc.password = password.getText().toString();
		message.setText(R.string.mp_working);
		accountManager.login(acc, this);
	}

	public void onNameCheckComplete(NameCheckResponse response)
	{
		// The order decides the message: a name that is both unacceptable and taken reports only
		// that it is unacceptable.
		if (!response.nameAcceptable)
			message.setText(R.string.mp_name_unacceptable);
		else if (!response.nameAvailable)
			message.setText(R.string.mp_name_taken);
		else
			message.setText(R.string.mp_name_available);
	}

	public void onNameCheckFailed()
	{
		message.setText(R.string.mp_server_failed);
	}

	public void onLoginSucceed()
	{
		// Leaving by back or after any failure keeps the default result, RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}

	public void onServiceFailed()
	{
		message.setText(R.string.mp_server_failed);
	}

	public void onExistingAccountInvalidPassword()
	{
		// Both password failures stay on this screen with the form intact, so the user can retry.
		message.setText(R.string.mp_login_wrong_password);
	}

	public void onInvalidPassword()
	{
		message.setText(R.string.mp_login_refused);
	}
}

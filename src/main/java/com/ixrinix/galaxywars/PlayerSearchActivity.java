/*
 * Searches by the trimmed name through AccountManager and reports each outcome in the message
 * line. Only a found account other than the signed-in player closes the screen and returns it to
 * the caller.
 */
package com.ixrinix.galaxywars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.services.client.AccountManager;
import com.ixrinix.galaxywars.services.client.IPlayerSearchListener;
import com.ixrinix.galaxywars.services.model.PlayerAccount;

/**
 * Finds a player by display name; the account found goes back as the "playerAccount" extra with
 * RESULT_OK.
 */
public class PlayerSearchActivity extends Activity implements IPlayerSearchListener
{
	AccountManager accountManager = new AccountManager();
	EditText name;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (ContextManager.ctx == null)
			ContextManager.ctx = getApplicationContext();
		setContentView(R.layout.player_search);
		name = findViewById(R.id.search_name);
		message = findViewById(R.id.search_message);

		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Outer spaces are dropped; a name of only spaces counts as missing.
				String seek = name.getText().toString().trim();
				if (seek.length() == 0)
				{
					message.setText(R.string.mp_search_missing);
					return;
				}
				message.setText(R.string.mp_working);
				accountManager.seekUser(seek, PlayerSearchActivity.this);
			}
		});
	}

	public void onPlayerSearchComplete(PlayerAccount player)
	{
		// The server answers id 0 when no one has the name.
		if (player == null || player.getId() <= 0)
		{
			message.setText(R.string.mp_search_not_found);
		}
		else if (player.getId() == SettingsManager.getPlayerAccountId())
		{
			message.setText(R.string.mp_search_self);
		}
		else
		{
			Intent data = new Intent();
			// Read back with getParcelableExtra under the same key, so the key must match the
			// reader's.
			data.putExtra("playerAccount", player);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public void onPlayerSearchFailed()
	{
		// The search can be tried again; the typed name stays.
		message.setText(R.string.mp_server_failed);
	}
}

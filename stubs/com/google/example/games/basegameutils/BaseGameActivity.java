// Stand-in for the Play games sample's BaseGameActivity: signed out until the user asks to sign in
// (beginUserInitiatedSignIn); then signed in at once, and onSignInSucceeded is called.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity {

	private GamesClient m_gamesClient = new GamesClient();
	private boolean m_bSignedIn = false;

	public boolean isSignedIn() {
		return m_bSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		m_bSignedIn = true;
		onSignInSucceeded();
	}

	public GamesClient getGamesClient() {
		return m_gamesClient;
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}

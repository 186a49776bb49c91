package com.gallevio.soldier1945;

import android.app.Application;

/**
 * Application subclass that adds nothing to the platform's default startup.
 */
public class Soldier1945Application extends  Application{
	
	  @Override
	  public void onCreate() {
	    super.onCreate();
	  }
}

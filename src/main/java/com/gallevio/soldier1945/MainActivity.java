/*
 * Hosts an OpenGL game view in an Android activity and connects it to ads, Google Play Games and
 * in-app billing. Game code calls showAd to cover the game with a banner overlay and a countdown
 * skip button. The listener passed to showAd is told when that overlay is dismissed. Scores and
 * achievement progress reported while signed out are kept in a GameServiceOutbox backed by a
 * private file. pushAccomplishments sends them once sign-in succeeds. Billing runs asynchronously
 * through IabHelper: setup queries the inventory, purchases arrive in mPurchaseFinishedListener,
 * and consumables change the renderer's config only after mConsumeFinishedListener confirms the
 * consume.
 */
package com.gallevio.soldier1945;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gallevio.gamelib.GameGLSurfaceView;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.iab.IabHelper;
import com.gallevio.iab.IabResult;
import com.gallevio.iab.Inventory;
import com.gallevio.iab.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public class MainActivity extends BaseGameActivity {
		
	private GameGLSurfaceView m_gLView;
	/**
	 * Set to this activity at the end of ad setup in onCreate; getInstance returns null before
	 * that.
	 */
	private MainActivity m_instance;
	private Button btnSkip;
	/**
	 * Countdown that gates the skip button; its onFinish writes the exact text "Skip", which
	 * onAdClosed and showInterstitial test to decide whether the overlay may close.
	 */
	private MyCounter m_timer;
	/**
	 * Opaque value stored by showAd and handed back unchanged to m_adDialogListener when the
	 * overlay closes.
	 */
	private String m_adListenerParam;
	private AdDialogListener m_adDialogListener = null;	
	private AdView mAdView;
	InterstitialAd mInterstitialAd; 

    public static final String m_strLeaderboardId = "YOUR_LEADERBOARD_ID";
    
    /**
     * Holds leaderboard and achievement values that could not be sent while signed out, mirrored
     * to a private file so they survive restarts. A leaderboard value of 0 or less, or an
     * achievement slot of -1, means nothing is pending, so the five slots start at -1 and the
     * score starts at 0.
     */
    class GameServiceOutbox {
    	public long m_lLeaderboard;
    	public int m_lAchievements[] = { -1 ,-1, -1, -1, -1 };
    	private String m_strFilename = "";
    	public GameServiceOutbox(String strFilename) {
    		m_strFilename = strFilename;
    	}
    	public boolean isEmpty() {
    		return isLeaderboardEmpty() && isAchievementEmpty();
    	}
    	public boolean isLeaderboardEmpty() {
    		return m_lLeaderboard <= 0;
    	}
    	public boolean isAchievementEmpty() {
    		// The five slots line up index for index with m_strAchievementIds and
    		// m_maxAchievementValue.
    		for (int i = 0 ; i<5 ;i++ ){
    			if (m_lAchievements[i]!=-1) return false;
    		}
    		return true;
    	}
    	public void saveLocal(Context ctx) {    			
    		try {
    			// Deleting first means the file always holds only the latest snapshot; any
    			// exception while writing is swallowed, so a failed save leaves no file at all.
    			delete(ctx);
    			FileOutputStream fos = ctx.openFileOutput(m_strFilename, ctx.MODE_PRIVATE);
    			OutputStreamWriter osw = new OutputStreamWriter(fos);
    			String strToSave = "";
    			strToSave += m_lLeaderboard;
    			
    			strToSave += "|";
    			
                // Example: score 1200 with only achievement 0 at 5 is written as
                // "1200|5&-1&-1&-1&-1&".
                for (int i = 0 ; i<5 ; i++ ){
                	strToSave += m_lAchievements[i];
                	strToSave += "&";
                }
    			
    			osw.write(strToSave);
    			osw.flush();
    			osw.close();
    			fos.close();
    		} catch (Exception e) {
    		}
        }    		
    	public void loadLocal(Context ctx) {    			
    		try {
    			int ch;    			
    			final StringBuffer strContent = new StringBuffer("");    			
    			// A missing file, as on first run, throws FileNotFoundException and leaves the
    			// defaults in place.
    			FileInputStream fis = ctx.openFileInput(m_strFilename);
    			InputStreamReader isr = new InputStreamReader(fis);  			
    			while( (ch = isr.read()) != -1) {
    				strContent.append((char)ch);
    			}
    			isr.close();
    			fis.close();
    			    	        			
    			// format: leaderboard|ach0&ach1&ach2&ach3&ach4&
    			String strAchievements = "";    			    			
    			StringTokenizer stGS = new StringTokenizer(strContent.toString(),"|");
    			if (stGS.hasMoreTokens()) {
    				// The score is parsed as an int and widened into the long field, so a token
    				// that is not a valid int throws and the generic catch ends the load, keeping
    				// only fields already assigned.
    				m_lLeaderboard = Integer.valueOf(stGS.nextToken()).intValue();
    			}
    			if (stGS.hasMoreTokens()) {
    				strAchievements = stGS.nextToken();
    			}
    			StringTokenizer st = new StringTokenizer(strAchievements,"&");
                // Missing trailing tokens leave those slots at their current values, normally -1.
                for (int i = 0; i < 5; i++) {
                	if (st.hasMoreTokens()) {
                		m_lAchievements[i] = Integer.valueOf(st.nextToken()).intValue();
                	}
                }
                
    		} catch( FileNotFoundException ffe) {    			
    		} catch( IOException ioe) {    			
    		} catch (Exception e) { 
    		}
        }
    	public void delete(Context ctx) {
    		try {    			
    			ctx.deleteFile(m_strFilename);   			
    		} catch (Exception e) {
    		}
    	}    	
    }
    
    /**
     * Loaded at the end of onCreate, written on every offline report and after each push.
     */
    GameServiceOutbox mOutbox = new GameServiceOutbox("css1945.gso");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
    	// Orientation follows the value already chosen in NvUtils rather than the sensor.
    	if (NvUtils.m_deviceOrientation == NvUtils.NvDeviceOrientationLandscapeRight || NvUtils.m_deviceOrientation == NvUtils.NvDeviceOrientationLandscapeLeft){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        		        			
    	}
		
		setContentView(R.layout.main);	
	     // Look up the AdView as a resource and load a request.
	    mAdView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);	    	    
	    
	     mInterstitialAd = new InterstitialAd(this);
	    
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
	    
	    // Closing the interstitial ends the ad overlay only once the countdown has finished and
	    // the button reads "Skip". Closing it earlier just preloads another interstitial, so the
	    // overlay stays up.
	    mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	        	
	        	if (btnSkip.getText().toString().equalsIgnoreCase("Skip")){
					hideAd();
					if (m_adDialogListener != null) m_adDialogListener.onAdDialogClosed(m_adListenerParam);    
	        	} else { 
					requestNewInterstitial();        	
	        	}
	        }
	      });
	        
		 // Preloads one interstitial so the skip button can show it right away.
		 requestNewInterstitial();
		 m_instance = this;
		
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
				LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);    
        
        NvUtils.m_screenWidth = displaymetrics.widthPixels;
        NvUtils.m_screenHeight = displaymetrics.heightPixels;
        
        // Ratio of the real screen to the fixed backing resolution, used to map between the two
        // coordinate spaces.
        NvUtils.m_deviceScaleFactorX = NvUtils.m_screenWidth/NvUtils.m_backingWidth;
        NvUtils.m_deviceScaleFactorY = NvUtils.m_screenHeight/NvUtils.m_backingHeight;
        
		m_gLView = (GameGLSurfaceView) findViewById(R.id.gameGlSurfaceView);	
		
		// The GL surface renders at the backing size, and the system scales it to the view.
		m_gLView.getHolder().setFixedSize(
				(int) NvUtils.m_backingWidth,
				(int) NvUtils.m_backingHeight);
		
	     // Called after m_gLView is found, because the billing callbacks cast and use its
	     // renderer.
	     onIABCreate();
	     
	     m_gLView.m_Renderer.m_bShowingAd=false;
	     
	     // The ad overlay starts hidden; showAd makes it visible.
	     RelativeLayout adRLayout = (RelativeLayout) findViewById(R.id.adLayout);
	     adRLayout.setBackgroundColor(Color.rgb(0, 0, 0));
	     adRLayout.setVisibility(View.GONE);	    
	    
	     // 31000 ms with 1000 ms ticks, so the skip label counts down whole seconds for about
	     // thirty seconds.
	     m_timer = new MyCounter(31000,1000);
	     btnSkip = (Button) findViewById(R.id.btnSkip);
	     // Pressing the skip button does not close the overlay directly; showInterstitial decides
	     // what happens.
	     btnSkip.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	showInterstitial();
	            }
	     });
	     
	     Button btnWithoutAds = (Button) findViewById(R.id.btnWithoutAds);
	     btnWithoutAds.setText("Play This Game Without Showing Ads, DISCOUNT 80% !");
	     btnWithoutAds.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	removeAds();
	            }
	     });
	     
	     Button btnWithoutAdsAlt = (Button) findViewById(R.id.btnWithoutAdsAlt);
	     btnWithoutAdsAlt.setText("Mainkan Game Ini Tanpa Menampilkan Iklan, DISKON 80% !");
	     btnWithoutAdsAlt.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	removeAds();
	            }
	     });

	     // Restores pending offline progress; it is sent when onSignInSucceeded fires.
	     mOutbox.loadLocal(this);		
	}
	
	public MainActivity getInstance() {
		return m_instance;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause() {
		// Ads and the GL thread are paused before the superclass so nothing keeps drawing while
		// the activity is paused.
		mAdView.pause();
		m_gLView.onPause();
		super.onPause();
	}	

	@Override
	protected void onResume() {
		
		super.onResume();
		
		int requestCode = 10;

        // If Play services are missing or outdated, the library's error dialog is shown with
        // request code 10; its result passes through onActivityResult.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                    this, requestCode);
            if (dialog != null) dialog.show();
        }
	    
		mAdView.resume();
		m_gLView.onResume();
	}

	/** Called when leaving the activity */
	  @Override
	  protected void onDestroy() {
		mAdView.destroy();	    
		m_gLView.releaseMe();
	    // Disposing nulls mHelper, which makes every billing listener return early for callbacks
	    // that arrive after destruction.
	    onIABDestroy();
	    super.onDestroy();
	  }
	  
	  public static final String[] m_strAchievementIds = { "YOUR_ACHIEVEMENT_ID_1","YOUR_ACHIEVEMENT_ID_2","YOUR_ACHIEVEMENT_ID_3","YOUR_ACHIEVEMENT_ID_4","YOUR_ACHIEVEMENT_ID_5" };
	  // value at which each achievement counts as 100 percent complete
	  public static final int[] m_maxAchievementValue = { 39,40,17,2,211 };
	  
		@Override
		public void onSignInFailed() {
			
		}

		@Override
		public void onSignInSucceeded() {
		    // Only pushes when the outbox holds something; nothing else in this class uploads
		    // automatically on sign-in.
		    if (!mOutbox.isEmpty()) {
        		// There are scores waiting to be pushed
        		pushAccomplishments();
    		    Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded),
                    Toast.LENGTH_LONG).show();
            }			
		}
	  
	  public void pushAccomplishments() {
		  // While signed out this only re-saves the outbox, so stored values stay queued.
		  if (isSignedIn() == true) {  
				// For each non-stale entry in our list of scores to submit
		    	for (int i = 0; i < 5; i++) {
		    		int progressRemaining = mOutbox.m_lAchievements[i];
		    		if (progressRemaining > 0) {
		    			// Called while signed in, so the raw stored value is converted to a
		    			// percentage there and sent, not re-queued.
		    			updateAchievementProgress(i, progressRemaining);
		    			// -1 marks the slot as sent, so the next push and isAchievementEmpty skip
		    			// it.
		    			mOutbox.m_lAchievements[i] = -1;
		    		}
		    	}
		    	
	    		long totalScore = mOutbox.m_lLeaderboard;
		    	if (totalScore > 0) {
		    		submitHighscore(totalScore);
		    		// -1 makes isLeaderboardEmpty true, and any later offline score is greater
		    		// than it, so that score is stored.
		    		mOutbox.m_lLeaderboard = -1;
		    	}	        		    			    		
				
		        // Persists the cleared outbox, so a restart does not send the same values again.
		        mOutbox.saveLocal(this);
		        
		  } else {
			  mOutbox.saveLocal(this);    		
		  }    
	  }
	  
	  public void showAchievements(){
		    if (isSignedIn() == true) {
		      startActivityForResult(getGamesClient().getAchievementsIntent(), RC_UNUSED);
		    } else {
		      // Only starts sign-in; the list is not opened after sign-in completes, so the user
		      // must ask again.
		      beginUserInitiatedSignIn();
		    }  	  
	  }
	  
	  public void showLeaderboards(){
		    if (isSignedIn() == true) {
		      startActivityForResult(getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
		    } else {
		      beginUserInitiatedSignIn();
		    }  	  
	  }
	  
	  public void unlockAchievement(int achievementIdx){
		    if (isSignedIn() == true) {
		    	// Unlike progress and scores, an unlock made while signed out is not queued in the
		    	// outbox and is lost.
		    	getGamesClient().unlockAchievement(m_strAchievementIds[achievementIdx]);
		    }	  
	  }  
	  
	  public void updateAchievementProgress(int achievementIdx, int achievementValue){
		  if (isSignedIn()== true){
			  // convert the raw value into a percentage of the achievement's maximum
			  if (achievementValue>m_maxAchievementValue[achievementIdx]){
				  achievementValue=100;
			  } else if (achievementValue<0) {
				  achievementValue=0;
			  } else {
				  achievementValue=achievementValue*100/m_maxAchievementValue[achievementIdx];
			  }
			  // The percentage is passed as an increment, so repeated calls add to the
			  // achievement's progress rather than setting it.
			  getGamesClient().incrementAchievement(m_strAchievementIds[achievementIdx], achievementValue);     
		  } else {
		   // Offline, the raw value is stored unconverted and replaces any earlier value for that
		   // slot; pushAccomplishments converts it later and skips values of 0 or less.
		   mOutbox.m_lAchievements[achievementIdx] = achievementValue;
    	   mOutbox.saveLocal(this);
		  }  	  
	  }    
	  
	  public void submitHighscore(long scoreValue){
		  if (isSignedIn()== true){
			  getGamesClient().submitScore(m_strLeaderboardId, scoreValue);
		  } else if (scoreValue > mOutbox.m_lLeaderboard) {
			   mOutbox.m_lLeaderboard = scoreValue;
	    	   mOutbox.saveLocal(this);
		  }  	  
	  }
	  
	    public void showMessageDialog(String message) {
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// Setting Dialog Title    		
			alertDialog.setTitle("Evil House");
			alertDialog.setMessage(message);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});			
			alertDialog.show();    	 
	    }  	  
	
	  
	  
	  public void purchaseAmmunition1(){
			setWaitScreen(true);
			
	        String payload = "";
	        
			// The result returns through onActivityResult with RC_REQUEST and is then delivered to
			// mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(this, SKU_AMMUNITION1, RC_REQUEST, 
					   mPurchaseFinishedListener, payload); 
	  }
	  
	  public void purchaseAmmunition2(){
			setWaitScreen(true);
			
	        String payload = "";
	        
			mHelper.launchPurchaseFlow(this, SKU_AMMUNITION2, RC_REQUEST, 
					   mPurchaseFinishedListener, payload); 
	  }	
	  
	  public void purchaseArmor(){
			setWaitScreen(true);
			
	        String payload = "";
	        
			mHelper.launchPurchaseFlow(this, SKU_ARMOR, RC_REQUEST, 
					   mPurchaseFinishedListener, payload); 
	  }	

		/**
		 * Reached from both remove-ads buttons; the ad-free state is applied in
		 * mPurchaseFinishedListener, not here.
		 */
		public void removeAds(){
			setWaitScreen(true);
		
			
	        String payload = "";
	        
			mHelper.launchPurchaseFlow(this, SKU_ADREMOVED, RC_REQUEST, 
					   mPurchaseFinishedListener, payload); 
	  	}	  
	  
    IabHelper mHelper;    
    public void onIABCreate(){    	    	
    	String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
    	    	    	
		mHelper = new IabHelper(this, base64EncodedPublicKey);
			 
		mHelper.enableDebugLogging(false);

		// Setup is asynchronous; the inventory query runs only after setup succeeds and while the
		// helper has not been disposed.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				complain("Problem setting up in-app billing: " + result);
				return;
			}
			       
			// Have we been disposed of in the meantime?  If so, quit.
			if (mHelper == null) return;
				       
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
				       
			mHelper.queryInventoryAsync(mGotInventoryListener);
			 }
		});    	
    	
    }

    /**
     * Restores the remove-ads state from ownership on every start, then consumes at most one
     * outstanding consumable per query, checking armor, then ammunition 1, then ammunition 2. It
     * returns after the first match, so others wait for a later query. The effect of a consumed
     * item is applied in mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
		Inventory inventory) {
			if (mHelper == null) return;
	        
			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
		    
		     
		     // Do we have the premium upgrade?
		     Purchase ADPurchase = inventory.getPurchase(SKU_ADREMOVED);
		     ((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setRemoveAds(ADPurchase != null && verifyDeveloperPayload(ADPurchase)?513:0);
		     ((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.update();
		     // Refreshes the level screen so its UI reflects the remove-ads value just set.
		     updateNoAdsUi();
		     
		     // let's see if there's anything to consume
		     Purchase ArmorPurchase = inventory.getPurchase(SKU_ARMOR);
		     
		     if (ArmorPurchase != null && verifyDeveloperPayload(ArmorPurchase)) {
		         mHelper.consumeAsync(inventory.getPurchase(SKU_ARMOR), mConsumeFinishedListener);
		         // Called here before the consume completes; mConsumeFinishedListener refreshes
		         // the armor UI again after the armor value changes.
		         updateArmorUi();
		         return;
		     }
		     
		     Purchase Ammunition1Purchase = inventory.getPurchase(SKU_AMMUNITION1);
		     
		     if (Ammunition1Purchase != null && verifyDeveloperPayload(Ammunition1Purchase)) {
		         mHelper.consumeAsync(inventory.getPurchase(SKU_AMMUNITION1), mConsumeFinishedListener);
		         return;
		     }
		     
		     Purchase Ammunition2Purchase = inventory.getPurchase(SKU_AMMUNITION2);
		     
		     if (Ammunition2Purchase != null && verifyDeveloperPayload(Ammunition2Purchase)) {
		         mHelper.consumeAsync(inventory.getPurchase(SKU_AMMUNITION2), mConsumeFinishedListener);
		         return;
		     }

		     // Reached only when no consumable was pending, since each consume path leaves this to
		     // the consume listener.
		     setWaitScreen(false);
		     }
	    };
	    
	    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
	    = new IabHelper.OnIabPurchaseFinishedListener() {		     
		    public void onIabPurchaseFinished(IabResult result, 
		        Purchase purchase) 
		    {
		    	if (mHelper == null) return;
		    	
		      if (result.isFailure()) {
		         setWaitScreen(false);
		        return;
		      }
		      if (!verifyDeveloperPayload(purchase)) {
		        complain("Error purchasing. Authenticity verification failed.");
		        
		        setWaitScreen(false);
		        return;
		      }
			        
			  // Consumables are consumed right away so they can be bought again; their effect is
			  // added only after the consume succeeds.
			  if (purchase.getSku().equals(SKU_ARMOR)) {
			      mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			      updateArmorUi();
			} else if (purchase.getSku().equals(SKU_AMMUNITION1)) {
			        	 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}  else if (purchase.getSku().equals(SKU_AMMUNITION2)) {
		        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}  else if (purchase.getSku().equals(SKU_ADREMOVED)) {
				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setRemoveAds(513);
				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.update();
				updateNoAdsUi();
				setWaitScreen(false);
				
				// Buying ad removal also closes an overlay already on screen and tells its
				// listener, as a normal skip would.
				hideAd();

				if (m_adDialogListener != null) m_adDialogListener.onAdDialogClosed(m_adListenerParam);
				   
			    alert("Thank you for upgrading to the game without showing ads!");
			    		        	
			} 			        
		    }
		};
		    
		IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				
				if (mHelper == null) return;
				
				// Each item is applied by reading the current config value, adding to it, capping
				// it, then calling update. Example: armor 45 plus 10 is 55, capped to 50.
				if (result.isSuccess()) {
					// successfully consumed, so apply the item's effect to the game config
		    		if (purchase.getSku().equals(SKU_ARMOR)) {
		    			((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setArmor(((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.armor()+10);
		    			if (((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.armor()>50){
		    				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setArmor(50);
		    			}
		       		    ((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.update();    		    		
		    			updateArmorUi();
		    		    		    
		    		    alert("Thank you for purchasing armor!");
		    		    
		    		} else if (purchase.getSku().equals(SKU_AMMUNITION1)) {
		    			((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setRiffleBulletRemaining(((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.riffleBulletRemaining()+100);
		    			if (((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.riffleBulletRemaining()>9750){
		    				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setRiffleBulletRemaining(9750);
		    			}
		       		   ((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.update();
		    		    
		    		    alert("Thank you for purchasing machine-gun ammunition!");
		    		    
		    		} else if (purchase.getSku().equals(SKU_AMMUNITION2)) {
		    			((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setBazokaBulletRemaining(((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.bazokaBulletRemaining()+10);
		    			if (((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.bazokaBulletRemaining()>9750){
		    				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.setBazokaBulletRemaining(9750);
		    			}
		       		   ((Soldier1945GameRenderer)m_gLView.m_Renderer).m_config.update();
		    		    
		    		    alert("Thank you for purchasing bazooka ammunition!");
		    		    
		    		} 
		    	}
		    	else {
		        	complain("Error while consuming: " + result);
		    	}
				
				// Runs for success and failure alike, as the closing step of every consume.
				setWaitScreen(false);
				}
			};    	
			    	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Pass on the activity result to the helper for handling
			if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			     // not handled, so handle it ourselves
			    super.onActivityResult(requestCode, resultCode, data);
			}
					
		}
	    
		final static String SKU_ARMOR = "com.gallevio.soldier1945.armor";
		final static String SKU_AMMUNITION1 = "com.gallevio.soldier1945.ammunition1";
		final static String SKU_AMMUNITION2 = "com.gallevio.soldier1945.ammunition2";
		final static String SKU_ADREMOVED = "com.gallevio.soldier1945.adremoved";
		
		/**
		 * Request code for purchase flows; IabHelper matches it in handleActivityResult.
		 */
		static final int RC_REQUEST = 10001;
	    final int RC_RESOLVE = 5000;
	    final int RC_UNUSED = 5001;
	    
		void setWaitScreen(boolean set) {
		}
	    
		boolean verifyDeveloperPayload(Purchase p) {
			return true;
		}    
	   	    
	    public void onIABDestroy(){
	    	if (mHelper != null) {
	       		mHelper.dispose();
	       		mHelper = null;
	    	}	
	    }
	    
	    /**
	     * Refreshes only the level screen, and only once the view, renderer and that screen exist,
	     * so it does nothing during early startup.
	     */
	    public void updateNoAdsUi(){
	    	if (m_gLView!=null){
	    		if ((m_gLView!=null) && (m_gLView.m_Renderer!=null)){
	    			if (((Soldier1945GameRenderer)m_gLView.m_Renderer).m_levelGameScreen != null){
	    				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_levelGameScreen.updateUI();
	    			}
	    		}

	    	}	    		    
	    }
	    
	    /**
	     * Same guarded refresh as updateNoAdsUi, but for the in-play screen.
	     */
	    public void updateArmorUi(){
	    	if (m_gLView!=null){
	    		if ((m_gLView.m_Renderer!=null)){
	    			if (((Soldier1945GameRenderer)m_gLView.m_Renderer).m_playingGameScreen != null){
	    				((Soldier1945GameRenderer)m_gLView.m_Renderer).m_playingGameScreen.updateUI();
	    			}
	    		}				    			    		
	    	}
	    }
	    
		void complain(String message) {
		   alert("Error: " + message);
		}
		    
		void alert(String message) {
		   AlertDialog.Builder bld = new AlertDialog.Builder(this);
		   bld.setMessage(message);
		   bld.setNeutralButton("OK", null);
		   bld.create().show();
		}	    
	    
	    class MyCounter extends CountDownTimer {
	        public MyCounter(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }
	 
	        @Override
	        public void onFinish() {
				// This exact text is what onAdClosed and showInterstitial compare,
				// case-insensitively, to allow closing the overlay.
				btnSkip.setText("Skip");
	        }
	 
	        @Override
	        public void onTick(long millisUntilFinished) {
	        	Button btnSkip = (Button) findViewById(R.id.btnSkip);
	        	// Example: 12400 ms left shows "Skip 12".
	        	btnSkip.setText("Skip " + millisUntilFinished / 1000);
	        }
	    }    
	    
	    private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	      }
	    
	    private void showInterstitial() {
	        // During the countdown a loaded interstitial is shown, and its close handler decides
	        // whether the overlay ends.
	        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	          mInterstitialAd.show();
	        } else {
	        	
	        	// With no interstitial ready, the overlay closes only after the countdown;
	        	// otherwise another load is started and the press has no visible effect.
	        	if (btnSkip.getText().toString().equalsIgnoreCase("Skip")){
					hideAd();
					if (m_adDialogListener != null) m_adDialogListener.onAdDialogClosed(m_adListenerParam);    
	        	} else { 
	        		requestNewInterstitial();        	
	        	}
	        }
	      }
		
	    public void hideAd(){
		     RelativeLayout adRLayout = (RelativeLayout) findViewById(R.id.adLayout);			     
		     
		     if (adRLayout!=null) adRLayout.setVisibility(View.GONE);		
		     // Clearing the renderer flag pairs with showAd setting it.
		     m_gLView.m_Renderer.m_bShowingAd=false;
	    }
	    
	    public void showAd(AdDialogListener listener, String adListenerParam){
	    	
	    	AdRequest adRequest = new AdRequest.Builder().build();
	    	// Each overlay loads a fresh banner request.
	    	mAdView.loadAd(adRequest);

	    	// Replaces any earlier listener, so only the most recent caller is told when the
	    	// overlay closes.
	    	m_adDialogListener = listener;
	    	m_adListenerParam = adListenerParam;
	    	
			Button btnSkip = (Button) findViewById(R.id.btnSkip);
			// Shown until the countdown's ticks replace it, then "Skip" once it finishes.
			btnSkip.setText("Skip 5");
			RelativeLayout adRLayout = (RelativeLayout) findViewById(R.id.adLayout);			     
			adRLayout.setVisibility(View.VISIBLE);
			
			// Restarting the timer each time means every overlay waits the full countdown before
			// it can be skipped without an interstitial.
			m_timer.start();			
			
			m_gLView.m_Renderer.m_bShowingAd=true;
	    }

}

/*
 * Home screen: shows the selected model with its matching ribbon, cycles through five models with
 * prev/next, and starts the game, store links or a rate dialog from buttons. The selection lives
 * in each ImageView's tag as a drawable resource ID and is saved to SharedPreferences as a 1-based
 * index, which getSelectedModelId reads back on the next launch. Home music plays between onResume
 * and onPause. While the game is locked, billing is set up asynchronously and, if the inventory
 * holds the unlock purchase, the game is unlocked and the buy button hidden.
 */
package com.bravovan.android.makeup3;

import Framework.Audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovan.android.makeup3.free.R;
import com.bravovan.android.util.IabHelper;
import com.bravovan.android.util.IabResult;
import com.bravovan.android.util.Inventory;

public class MainActivity extends Activity {
	
	/**
	 * Only created while the game is locked, so it may be null; disposed in onDestroy.
	 */
	IabHelper mHelper;

	/**
	 * Serves as both the preferences file name and the key of the stored index.
	 */
	public static final String PREFERENCES_NAME = "selected_model_id";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Show selected model
        ImageView modelView = (ImageView)findViewById(R.id.home_model_view);
		ImageView ribbonView = (ImageView)findViewById(R.id.home_ribbon_view);
        // Relies on home_model1..home_model5 having consecutive resource IDs: a stored index of 3
        // gives home_model1 + 2, that is home_model3. The ID also goes into the tag so prevModel
        // and nextModel can step from it.
        int modelId = R.drawable.home_model1 + getSelectedModelId() - 1;
        modelView.setImageResource(modelId);
        modelView.setTag(new Integer(modelId));
        int ribbonId = R.drawable.home_ribbon1 + getSelectedModelId() - 1;
        ribbonView.setImageResource(ribbonId);
        ribbonView.setTag(new Integer(ribbonId));
        
        // Is game locked
        findViewById(R.id.home_buy_view).setVisibility(MakeupApplication.isLocked() ? View.VISIBLE : View.INVISIBLE);

        // Prev model
        findViewById(R.id.home_prev_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				((ImageView)v).setImageResource(R.drawable.home_prev_button_active);
				Audio.playButtonClickSound(MainActivity.this);
				
				prevModel();

				// Restores the normal button image 100 ms later, giving a brief pressed look.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((ImageView)v).setImageResource(R.drawable.home_prev_button);
					}
				}, 100);			
			}
		});
        
        // Next model
        findViewById(R.id.home_next_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				((ImageView)v).setImageResource(R.drawable.home_next_button_active);
				Audio.playButtonClickSound(MainActivity.this);
				
				nextModel();
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((ImageView)v).setImageResource(R.drawable.home_next_button);
					}
				}, 100);
			}
		});
        
        // Play game
        findViewById(R.id.home_play_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView)v).setImageResource(R.drawable.home_play_button_active);
				Audio.playButtonClickSound(MainActivity.this);
				
				gotoPodium();
			}
		});
        
        // Buy game
        findViewById(R.id.home_buy_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Audio.playButtonClickSound(MainActivity.this);
				buyGame();
			}
		});
        
        // Rate game
        findViewById(R.id.home_rate_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Audio.playButtonClickSound(MainActivity.this);
				rateGame();
			}
		});
        
        // Makeup app
        findViewById(R.id.home_makeup1_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Audio.playButtonClickSound(MainActivity.this);
				linkGame(MakeupApplication.LINKED_APP_PNAME);
			}
		});
        
        // Makeup app2
        findViewById(R.id.home_makeup2_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Audio.playButtonClickSound(MainActivity.this);
				linkGame(MakeupApplication.LINKED_APP2_PNAME);
			}
		});
        
        // Setup In-app billing
        if (MakeupApplication.isLocked()) {
	        // Only a locked game checks billing for a purchase to restore.
	        setupAndCheckIAP();
		}
	}
    
    public void onResume() {
    	super.onResume();
    	
    	// Starting here and stopping in onPause means music plays only while this screen is in the
    	// foreground.
    	Audio.startHomeBackgroundMusic(this);
    }
    
    public void onPause() {
    	Audio.stopBackgroundMusic();
    	
    	super.onPause();
    }
    
    public void onDestroy() {
        // mHelper is null when the game was never locked or helper creation threw.
        if (mHelper != null) {
        	mHelper.dispose(); 
        }
        mHelper = null;
        
    	super.onDestroy();
    }
    
    private void unlockGame() {
    	MakeupApplication.unlockGame();
    	// The unlock flag is a static field in MakeupApplication, not a preference, so it lasts
    	// only for the current process.
    	findViewById(R.id.home_buy_view).setVisibility(View.INVISIBLE);
    }
    
    /**
	 * Check In-app billing
	 */
    private void setupAndCheckIAP() {
    	// Any exception from creating or setting up the helper is swallowed; isIAPAvailable then
    	// stays false and the game stays locked.
    	try {
			mHelper = new IabHelper(this, MakeupApplication.getBase64PublicKey());
			
            // Setup finishes asynchronously; the inventory is queried only from the success
            // branch, once the helper is ready.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.d("IAP", "Problem setting up In-app Billing: " + result);
						MakeupApplication.isIAPAvailable = false;
					} else {
						MakeupApplication.isIAPAvailable = true;
	
						// Check In-app In-app billing
				    	checkIAP();
					}
				}
			});
		} catch (Throwable e) {}
    }
    
    private void checkIAP() {
    	try {
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					if (result.isFailure()) {
						// handle error
						Log.d("IAP", "Problem getting In-app Inventory: " + result);
					} else {
						// does the user have the premium upgrade?
				        boolean isUnlocked = inventory.hasPurchase(MakeupApplication.SKU_UNLOCK);
	
				        // Unlock game
				        if (isUnlocked) {
				        	unlockGame();
				        }
					}
				}
			};
	        
			// The result arrives later through mGotInventoryListener.
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Throwable e) {}
    }
	
	/**
	 * Selected model
	 */
    static int getSelectedModelId() {
    	// Stays 1, the first model, when nothing is stored or the preferences can't be read, such
    	// as before MakeupApplication has set its context.
    	int modelId = 1;
    	
    	try {		
			SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
			modelId = settings.getInt(PREFERENCES_NAME, 1);
		} catch (Throwable e) {}
    	
    	return modelId;
    }
    
    public void saveModelId(int modelId) {
		SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		// Turns the drawable ID back into a 1-based index: home_model1 + 4 is stored as 5. Storing
		// the index rather than the raw ID keeps it meaningful if the build assigns different
		// resource IDs.
		editor.putInt(PREFERENCES_NAME, modelId - R.drawable.home_model1 + 1);
		// commit writes synchronously, so the value is persisted before the method returns.
		editor.commit();
    }

    /**
	 * Buttons
	 */
    private void prevModel() {
    	ImageView modelView = (ImageView)findViewById(R.id.home_model_view);
    	// Falls back to home_model1 if the tag is missing or not an Integer; the wrap below then
    	// moves to home_model5.
    	int currentModel =  R.drawable.home_model1;
    	try {
			currentModel = ((Integer)modelView.getTag()).intValue();
		} catch (Throwable t) {}
    	// Wraps from the first model to the fifth; otherwise steps to the previous consecutive ID.
    	if (currentModel == R.drawable.home_model1) {
    		currentModel = R.drawable.home_model5;
    	} else {
    		currentModel--;
    	}
    	modelView.setImageResource(currentModel);
    	modelView.setTag(new Integer(currentModel));
		
    	saveModelId(currentModel);
		
		// The ribbon steps from its own tag with the same wrap rule, so it stays matched to the
		// model as long as both tags were set together in onCreate.
		ImageView ribbonView = (ImageView)findViewById(R.id.home_ribbon_view);
    	int currentRibbon =  R.drawable.home_ribbon1;
    	try {
			currentRibbon = ((Integer)ribbonView.getTag()).intValue();
		} catch (Throwable t) {}
    	if (currentRibbon == R.drawable.home_ribbon1) {
    		currentRibbon = R.drawable.home_ribbon5;
    	} else {
    		currentRibbon--;
    	}
		ribbonView.setImageResource(currentRibbon);
		ribbonView.setTag(new Integer(currentRibbon));
    }
    
    private void nextModel() {
    	ImageView modelView = (ImageView)findViewById(R.id.home_model_view);
    	int currentModel =  R.drawable.home_model1;
    	try {
	    	currentModel = ((Integer)modelView.getTag()).intValue();
		} catch (Throwable t) {}
    		
		// Wraps from home_model5 back to home_model1, so five presses return to the starting
		// model.
		if (currentModel == R.drawable.home_model5) {
    		currentModel = R.drawable.home_model1;
    	} else {
    		currentModel++;
    	}
		modelView.setImageResource(currentModel);
		modelView.setTag(new Integer(currentModel));
		
		saveModelId(currentModel);
		
		ImageView ribbonView = (ImageView)findViewById(R.id.home_ribbon_view);
    	int currentRibbon =  R.drawable.home_ribbon1;
    	try {
			currentRibbon = ((Integer)ribbonView.getTag()).intValue();
		} catch (Throwable t) {}
    	if (currentRibbon == R.drawable.home_ribbon5) {
    		currentRibbon = R.drawable.home_ribbon1;
    	} else {
    		currentRibbon++;
    	}
		ribbonView.setImageResource(currentRibbon);
		ribbonView.setTag(new Integer(currentRibbon));
    }
    
    private void gotoPodium() {
    	Audio.stopBackgroundMusic();
    	// Swaps in a blank view so the home layout is no longer shown; finish removes this screen
    	// from the back stack, so leaving ProgressActivity does not return to this instance.
    	setContentView(new View(this));
    	finish();
    	startActivity(new Intent(this, ProgressActivity.class));    	
    }
    
    private void buyGame() {
    	// Opens the paid app's store page through a market: URI; startActivity throws if no
    	// installed app handles that URI.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MakeupApplication.PAID_APP_PNAME)));    	
    }
    
    private void linkGame(String appName) {
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));    	
    }
    
    private void rateGame() {
    	 showRateDialog();
	}
    
	public void showRateDialog() {
    	// Built in code: a vertical layout with the message text above a horizontal row of two
    	// buttons.
    	final Dialog dialog = new Dialog(this);
    	dialog.setTitle(getResources().getString(R.string.rate_title));
 
 		LinearLayout ll = new LinearLayout(this);
 		ll.setOrientation(LinearLayout.VERTICAL);
 
 		TextView tv = new TextView(this);
 		tv.setText(getResources().getString(R.string.rate_text));
 		tv.setWidth(200);
 		tv.setPadding(20, 0, 20, 20);
 		ll.addView(tv);
 
 		LinearLayout ll2 = new LinearLayout(this);
 		ll2.setOrientation(LinearLayout.HORIZONTAL);
 		ll2.setPadding(20, 20, 20, 0);
 
 		Button b1 = new Button(this);
 		// The surrounding spaces widen the Yes button.
 		b1.setText("     " + getResources().getString(R.string.rate_yes) + "     ");
 		b1.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Yes opens this free app's store page and closes the dialog; No only closes it.
 				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MakeupApplication.APP_PNAME)));
 				dialog.dismiss();
 			}
 		});
 		ll2.addView(b1);
 
 		Button b3 = new Button(this);
 		b3.setText(getResources().getString(R.string.rate_no));
 		b3.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				dialog.dismiss();
 			}
 		});
 		ll2.addView(b3);
 
 		ll.addView(ll2);
 		dialog.setContentView(ll);
 		dialog.show();
	}
}

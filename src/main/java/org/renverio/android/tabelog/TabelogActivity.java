/*
 * Main map screen. It builds a map with a location overlay, wires the on-screen buttons, a dialog
 * menu and the options menu to several restaurant searches, and holds restaurant and pin overlays
 * that other classes reach through its public getters and add/remove methods. onCreate builds the
 * views, overlays, API client and analytics tracker in that order, then starts a token fetch.
 * onResume reloads preferences and turns location updates on, and onPause turns them off again.
 * The pro flag separates the free build from the paid one: it shows the upgrade row and changes
 * what the back key does.
 */
package org.renverio.android.tabelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import jp.co.cayto.appc.sdk.android.AppC;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;
import org.renverio.tabelog4j.RestaurantMapQuery;
import org.renverio.tabelog4j.TabelogAPI;

public class TabelogActivity extends MapActivity { 
	/**
	 * Shared log tag; Tabelogging and TokenTask read it as well.
	 */
	public static String tag = "tabelog";

	/**
	 * Filled from the package info in onCreate; both keep these defaults if that lookup fails.
	 * versionName is shown in the about dialog.
	 */
	public int versionCode = 0;
	public String versionName = null;

	private boolean debugable;
	
	// Map Objects
	public MapView map;
	/**
	 * All three overlays are created once in onCreate. Only the location overlay is added there;
	 * the other two go on and off the map through their add and remove methods.
	 */
	private LocationOverlay locationOverlay;
	private RestaurantOverlay restaurantOverlay;
	private PinOverlay pinOverlay;
	
	private Button listButton;
	
	// Preference values
	private float prefRange;
	private int prefPageNum;
	private String prefApiKey;
	
	// Tabelog API
	public TabelogAPI api;

	/**
	 * Last search result. It is null until setRestaurants runs, and doList does nothing while it
	 * is null.
	 */
	private ArrayList<Restaurant> restaurants;
	
	// 利用するロケーションプロバイダの選択
	private boolean useNetworkProvider = false;

	private Resources res;
	
	/**
	 * pro decides whether the upgrade row is shown and how the back key is handled.
	 */
	protected boolean pro = false;
	protected boolean navicon = false;
	protected float adprob = 0f;
	
	private AppC appC;
	
	protected GoogleAnalyticsTracker tracker;


	public void setPro(boolean pro) {
		this.pro = pro;
	}

	public boolean isPro() {
		return pro;
	}

	/**
	 * Reads FLAG_DEBUGGABLE from this app's own ApplicationInfo. onCreate must call it before the
	 * map stub is inflated, because the result picks the layout.
	 */
	private void initDebugable() {
		PackageManager pm = getPackageManager();
		ApplicationInfo ai = null;
		
		try {
			ai = pm.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, e.toString());
			this.debugable = false;
		}
		
		if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			debugable = true;
		} else {
			debugable = false;
		}	
	}
	
	public boolean isDebugable() {
		return debugable;
	}
	
	/**
	 * Sets navicon to whether one particular other package is installed; getApplicationInfo throws
	 * NameNotFoundException when that package is absent.
	 */
	private void initNavicon() {
		PackageManager pm = getPackageManager();
		
		try {
			pm.getApplicationInfo("jp.co.denso.navicon.view", 0);
			navicon = true;
		} catch (PackageManager.NameNotFoundException e) {
			navicon = false;
		}
	}
	
	public boolean hasNavicon() {
		return navicon;
	}

	public LocationOverlay getLocationOverlay() {
		return locationOverlay;
	}

	public float getPrefRange() {
		return prefRange;
	}

	public int getPrefPageNum() {
		return prefPageNum;
	}

	public RestaurantOverlay getRestaurantOverlay() {
		return restaurantOverlay;
	}
	
	/**
	 * Adding or removing an overlay only changes the map's list; invalidate makes the map redraw
	 * so the change shows.
	 */
	public void addRestaurantOverlay() {
		map.getOverlays().add(restaurantOverlay);
		map.invalidate();
	}
	
	public void removeRestaurantOverlay() {
		map.getOverlays().remove(restaurantOverlay);
		map.invalidate();
	}	

	public PinOverlay getPinOverlay() {
		return pinOverlay;
	}
	
	public void addPinOverlay() {
		map.getOverlays().add(pinOverlay);
		map.invalidate();
	}
	
	public void removePinOverlay() {
		map.getOverlays().remove(pinOverlay);
		map.invalidate();
	}

	/**
	 * The activity and the overlay hold the same list object, so the list dialog shows what the
	 * overlay draws. The first call enables the list button.
	 */
	public void setRestaurants(ArrayList<Restaurant> items) {
		restaurants = items;
		restaurantOverlay.setItems(restaurants);
		listButton.setEnabled(true);
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TabelogActivity.tag, "TabelogActivity#onCreate(" + savedInstanceState + ")");

        super.onCreate(savedInstanceState); 
        
		res = getResources();
        
        setContentView(R.layout.main);
        
        // The stub is replaced by a debug or a release map layout, and inflate returns that
        // MapView. The map must exist before any overlay is built.
        ViewStub stub = (ViewStub) findViewById(R.id.mapview_stub);
        
		initDebugable();
		if (isDebugable()) {
			// デバッグ用レイアウトを表示
			stub.setLayoutResource(R.layout.mapview_debug);
		} else {
			// リリース用レイアウトを表示
			stub.setLayoutResource(R.layout.mapview_release);
		}
		map = (MapView) stub.inflate();
		
		initNavicon();
		
		// A failed version lookup is only logged.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, e.toString());
		}

		// Sets prefRange and prefPageNum, which the search buttons read when clicked.
		loadPref();
		
		// 各ロケーションプロバイダの有効状態をログに出す
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Provider states are only logged; nothing below depends on them.
		Log.d(tag, "GPS_PROVIDER: " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
		Log.d(tag, "NETWORK_PROVIDER: " + lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		
		locationOverlay = new LocationOverlay(this, map);
		map.getOverlays().add(locationOverlay);
		map.invalidate();
		
		Drawable marker = getResources().getDrawable(R.drawable.restaurant_default);
		// Built with the default restaurant marker, but not put on the map until
		// addRestaurantOverlay is called.
		restaurantOverlay = new RestaurantOverlay(marker, map.getContext(), this);

		marker = getResources().getDrawable(R.drawable.pin);
		pinOverlay = new PinOverlay(marker);

		listButton = (Button) findViewById(R.id.list_button);
		// Stays disabled until setRestaurants supplies a list.
		listButton.setEnabled(false);
		listButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		doList();
        	}
        });

		Button menuButton = (Button) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackPageView("/menu");
				doMenu();
			}
		});
		
		// マップ中心検索ボタン
		Button searchMapButton = (Button) findViewById(R.id.search_map_button);
        searchMapButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		doMapSearch(prefRange, prefPageNum, null);
        	}
        });
        
        // 現在位置検索ボタン
        Button searchLocationButton = (Button) findViewById(R.id.search_location_button);
        searchLocationButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		doLocationSearch(prefRange, prefPageNum, null);
        	}
        });

		Button searchConditionButton = (Button) findViewById(R.id.search_condition_button);
		searchConditionButton.setVisibility(View.VISIBLE);
		searchConditionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doConditionSearch();
			}
		});
	
	
		// Tabelog APIの初期化
        try { 
        	// api must be assigned before TokenTask starts, because the task calls fetchToken on
        	// it. If this constructor throws, api stays null, and the task's own catch turns the
        	// resulting failure into a network-error toast.
        	api = new TabelogAPI();
		} catch (Exception e) {
			Log.e(TabelogActivity.tag, e.toString());
		}
		new TokenTask(this).execute();

		appC = new AppC(this);
		
        // Google Analytics トラッキング開始
		tracker = GoogleAnalyticsTracker.getInstance();
		// Starts the analytics session with the id from resources. dispatch sends queued page
		// views; onPause dispatches again.
		tracker.start(getString(R.string.analytics_id), this);
		tracker.trackPageView("/create");
		
		tracker.dispatch();
    } 


    @Override
    public void onStart() {
		super.onStart();
		Log.d(TabelogActivity.tag, "TabelogActivity#onStart()");
	}

    @Override
	public void onResume() {
		super.onResume();
		Log.d(TabelogActivity.tag, "TabelogActivity#onResume()");
		
		// Preferences are reloaded on every resume, so changes made in the preference screen that
		// doPref opens take effect when the user comes back.
		loadPref();

		appC.initCutin();
		
		if (locationOverlay != null) {
			Log.d(TabelogActivity.tag, "useNetworkProvider: " + useNetworkProvider);
			
			// Paired with disableMyLocation in onPause, so location updates run only while this
			// screen is in front.
			locationOverlay.enableMyLocation();
		} else {
			Log.e(TabelogActivity.tag, "onResume(): WTF locationOverlay == null");
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(TabelogActivity.tag, "TabelogActivity#onRestart()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TabelogActivity.tag, "TabelogActivity#onPause()");
		
		if (locationOverlay != null) {
			locationOverlay.disableMyLocation();
		}
		
		if (tracker != null) {
			// tracker is null only if onCreate stopped before its last lines.
			tracker.dispatch();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TabelogActivity.tag, "TabelogActivity#onStop()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TabelogActivity.tag, "TabelogActivity#onDestroy()");
		
		// Google Analytics のトラッキングを停止
		tracker.stop();
	}


	/**
	 * This map never shows a route, and MapActivity requires the class to report that.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem miDebug = menu.findItem(R.id.menu_debug);
		// The debug entry is hidden every time the menu is prepared, so the debug items cannot be
		// reached from it.
		miDebug.setVisible(false);

		return super.onPrepareOptionsMenu(menu);
    }
    
	@Override
	// メニューのアイテムが選択された時のイベントを捕捉
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, whether or not it is handled. The debug items only write their
		// name to the log.
		switch(item.getItemId()) {
		 case R.id.menu_search_mylocation:
        	doLocationSearch(prefRange, prefPageNum, null);
        	break;
        case R.id.menu_search_place:
        	doPlaceSearch();
        	break;
        case R.id.menu_search_condition:
        	doConditionSearch();
        	break;
        case R.id.menu_pref:
        	doPref();
        	break;
        case R.id.menu_about:
        	doAbout();
        	break;
        	
        // デバッグ用コード
        case R.id.menu_debug_nakanobu:
        	Log.d(tag, "nakanobu");
        	break;
		case R.id.menu_debug_gotanda:
			Log.d(tag, "gotanda");
			break;
		case R.id.menu_debug_shibuya:
			Log.d(tag, "shibuya");
			break;
        case R.id.menu_debug_yokohama:
        	Log.d(tag, "yokohama");
        	break;
        case R.id.menu_debug_home:
        	Log.d(tag, "home");
        	break;
        case R.id.menu_debug_okinawa:
        	Log.d(tag, "okinawa");
        	break;
        case R.id.menu_debug_sea:
        	Log.d(tag, "sea");
        	break;
		}
		
		return true;
	}	
	
	private void doPref() {
		Log.d(tag, "TabelogActivity#doPref()");

		tracker.trackPageView("/pref");
		
		Intent intent = new Intent(this, TabelogPreferenceActivity.class);
        startActivity(intent);
	}
	
	private void loadPref() {
		Log.d(tag, "TabelogActivity#loadPref()");
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		prefApiKey = pref.getString("pref_apikey", null);
		
		// Values are stored as strings. The range defaults to "0.006", parsed to 0.006f, and the
		// page count to "20", parsed to 20. A stored string that is not a number makes parseFloat
		// or parseInt throw NumberFormatException.
		String str = pref.getString("pref_range2", "0.006");
		prefRange = Float.parseFloat(str);
		
		prefPageNum = Integer.parseInt(pref.getString("pref_page_lst", "20"));
	}

	private void doAbout() {
		Log.d(tag, "TabelogActivity#doAbout()");
		
		tracker.trackPageView("/about");
		
		// Only the version text is filled in the about layout; the title joins the app name and
		// the about string.
		View theView = getLayoutInflater().inflate(R.layout.about, null);
		
		TextView aboutVersion = (TextView) theView.findViewById(R.id.about_version);
		aboutVersion.setText(versionName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String title = getString(R.string.app_name) + getString(R.string.about);
		
		builder.setTitle(title);
		builder.setView(theView);
		builder.setPositiveButton( getString(R.string.close), null);
		builder.show();
	}
	
	protected void doMenu() {
		Log.d(tag, "TabelogActivity#doMenu()");
		
		View theView = getLayoutInflater().inflate(R.layout.menu, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.menu));
		builder.setView(theView);
		builder.setPositiveButton( getString(R.string.close), null);
		
		// The dialog is created before the listeners are set, so each listener can dismiss it
		// before starting its own action.
		final AlertDialog dialog = builder.create();
		
		Button mylocationSearchButton = (Button) theView.findViewById(R.id.mylocation_search_button);
		mylocationSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				doLocationSearch(prefRange, prefPageNum, null);
			}
		});

		Button mapSearchButton = (Button) theView.findViewById(R.id.map_search_button);
		mapSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				doMapSearch(prefRange, prefPageNum, null);
			}
		});

		Button placeSearchButton = (Button) theView.findViewById(R.id.place_search_button);
		placeSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				doPlaceSearch();
			}
		});
		
		Button conditionSearchButton = (Button) theView.findViewById(R.id.condition_search_button);
		conditionSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				doConditionSearch();
			}
		});

		// Free builds show an upgrade row; its button opens the store listing through a market:
		// URI.
		if (! pro) {
			Button upgradeButton = (Button) theView.findViewById(R.id.upgrade_button);
			upgradeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String scheme = "org.renverio.android.tabelog3";
					String marketUri = "market://details?id=" + scheme;
					Uri uri = Uri.parse(marketUri);

					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});

			View row = theView.findViewById(R.id.upgrade_row);
			row.setVisibility(View.VISIBLE);	
		}
		
		// 推薦アプリ機能
		Button recommendButton = (Button) theView.findViewById(R.id.recommend_button);
		recommendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appC.callWebActivity();
			}
		});
		// The recommend row is made visible in every build.
		View recommendRow = theView.findViewById(R.id.recommend_row);
		recommendRow.setVisibility(View.VISIBLE);

		dialog.show();
	}

	private void doList() {
		Log.d(tag, "TabelogActivity#doList()");
		
		tracker.trackPageView("/list");

		if (restaurants != null) {
			RestaurantListDialog dialog = new RestaurantListDialog(this, restaurants);
			dialog.setOwnerActivity(this);
			dialog.show();
		}
	}

	/**
	 * Searches around the current position. It turns tracking on and removes any pin left by a map
	 * search, then hands the search task to a LocationFixTask, which receives it before getting a
	 * position. query may be null, as every caller in this class passes.
	 */
	public void doLocationSearch(float range, int num, RestaurantMapQuery query) {
		Log.d(tag, "TabelogActivity#doLocationSearch()");
		
		tracker.trackPageView("/location_search");

		locationOverlay.enableTracking();
		
		// ピンを消す
		removePinOverlay();

		// レストラン検索用タスクを用意
		LocationSearchTask searchTask = new LocationSearchTask(this, range, num, query);
		
		// 現在位置の取得後に検索タスクを起動
		LocationFixTask fixTask = new LocationFixTask(this, searchTask);
		fixTask.execute();
	}
	
	private void doPlaceSearch() {
		Log.d(tag, "TabelogActivity#doPlaceSearch()");
		
		tracker.trackPageView("/place_search");

		locationOverlay.disableTracking();
		
		AlertDialog dialog = new PlaceSearchDialog(this);
		dialog.setOwnerActivity(this);
		dialog.show();	
	}

	public void doMapSearch(float range, int num, RestaurantMapQuery query) {
		Log.d(tag, "TabelogActivity#doMapSearch()");
		
		tracker.trackPageView("/map_search");

		locationOverlay.disableTracking();
		
		GeoPoint p = map.getMapCenter();
		
		// The map centre is in microdegrees. A latitude E6 of 35681236 divided by 1e6 gives
		// 35.681236, which is cast to float for the pin.
		pinOverlay.setPoint((float) (p.getLatitudeE6() / 1e6), (float) (p.getLongitudeE6() / 1e6)); 
		addPinOverlay();

		// Unlike the location search, this task starts at once, with the map centre as its point.
		LocationSearchTask task = new LocationSearchTask(this, range, num, query);
		task.execute(p);
		
	}
	
	private void doConditionSearch() {
		Log.d(tag, "TabelogActivity#doConditionSearch()");
		
		tracker.trackPageView("/dialog/condition");
		
		// pro is passed on, so the condition dialog can differ between builds.
		ConditionSearchDialog dialog = new ConditionSearchDialog(this, pro);
		dialog.setOwnerActivity(this);
		dialog.show();
	}
	
	private void doDebug() {
		Log.d(tag, "TabelogActivity#doDebug()");
		
	}

	// 短かいメッセージをtoastする
	private void toast(String str) {
		Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
		toast.show();
	}

	public void moveto(double lat, double lng) {
		// Degrees become microdegrees: 35.6 × 1e6 = 35600000. The int cast drops any fraction
		// below one microdegree.
		GeoPoint p = new GeoPoint((int)(lat * 1e6), (int)(lng * 1e6));
		
		moveto(p);
	}
		
	public void moveto(Location location) {
		// A null location is ignored, and the map stays where it is.
		if (location != null) {
			GeoPoint p = new GeoPoint((int) (location.getLatitude() * 1e6),
	                (int) (location.getLongitude() * 1e6));

			moveto(p);
		}
	}

	public void moveto(final GeoPoint geoPoint) {
		final MapController mc = map.getController();
		
		// The zoom is set to 16 before animating. Any exception from the controller is swallowed,
		// so the move can fail without a message.
		try {
			mc.setZoom(16);
			mc.animateTo(geoPoint);
		} catch (Exception exception) {
			// Suppress
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(tag, "TabelogActivity#onWindowFocusChanged()");
		// Asks the map to lay itself out again on every focus change, whether focus is gained or
		// lost.
		map.requestLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// In free builds the back key goes to appC with argument 2. The method then returns false
		// and skips the superclass, so the default back handling does not run. Every other key,
		// and the back key in pro builds, goes to the superclass.
		if (! isPro() && (keyCode == KeyEvent.KEYCODE_BACK)) {
			appC.callCutinFinish(2);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}

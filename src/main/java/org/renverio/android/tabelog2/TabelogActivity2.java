/*
 * Extends TabelogActivity to show an ad above the existing screen. After the parent's onCreate,
 * and only while enableAd is true, an ADG view is given the location id from the adgid string
 * resource and the SP frame size, then added to the adview container. doMenu runs in every case,
 * and the other lifecycle methods only delegate to the parent.
 */
package org.renverio.android.tabelog2;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.ADG;

import org.renverio.android.tabelog.TabelogActivity;

public class TabelogActivity2 extends TabelogActivity {

	private boolean enableAd = true;	// 広告表示の有効化

	ADG adg = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // enableAd is initialised true and never changed here, so this branch runs on every
        // creation; setting it false skips the ad but still shows the menu.
        if ( enableAd ) {
        	
            // 広告表示領域取得
    		LinearLayout adview = (LinearLayout)findViewById(R.id.adview);
    		adview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

    	    // 広告を表示するオブジェクトを作成
    		adg = new ADG(this);
    		String adgid = getString(R.string.adgid);
    		adg.setLocationId(adgid);

    	    // 広告フレームサイズ
    		adg.setAdFrameSize(ADG.AdFrameSize.SP);

    	    // 広告をレイアウトに追加
    		adview.addView(adg);
    	}

        // メニュー一覧表示
        doMenu();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
	public void onPause() {
    	super.onPause();
    }
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
    }

}

// Stand-in for the Ad Generation banner SDK, which no registry serves. An ad service is not
// rebuilt: the banner is a plain solid area of the frame's size.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {
	public enum AdFrameSize {
		SP
	}

	public ADG(Context context) {
		super(context);
		setBackgroundColor(0xFF90A4AE);
	}

	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (320 * density));
		setMinimumHeight((int) (50 * density));
	}
}

package org.renverio.android.tabelog;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.renverio.android.tabelog2.R;

/**
 * Preference screen for the search range, the result count and the API key, which
 * TabelogActivity.loadPref reads on every resume.
 */
public class TabelogPreferenceActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

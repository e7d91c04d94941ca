/*
 * Shows the nearby-people list by adding one FragmentByNearPerson to the content view, only on a
 * fresh start, because after a restore the fragment manager brings back the fragment it already
 * had.
 */
package com.galrevan.ui.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts FragmentByNearPerson, the list of people nearby.
 */
public class ActByNearPerson extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FragmentByNearPerson()).commit();
		}
	}
}

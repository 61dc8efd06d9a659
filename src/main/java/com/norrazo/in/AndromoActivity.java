package com.norrazo.in;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. A screen names its layout in setContentView() and its parent screens
 * in getParentClassNamesArray(); the action bar shows the Up arrow when a parent can be reached,
 * and Up returns to that parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isDetailActivity();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract void setContentView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView();

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.show();
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			} else {
				actionBar.hide();
			}
		}
	}

	protected void setToolbarTitle(int titleId) {
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> parent = ParentChecker.findParent(this);

		if (item.getItemId() == android.R.id.home && parent != null) {
			// The parent is brought back to the top of its task, not started again above it.
			startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tells whether a screen has a parent screen that Up can return to.
	 */
	public static class ParentChecker {

		public boolean isReachable(AndromoActivity activity, String navigationStyle) {
			return findParent(activity) != null;
		}

		/**
		 * The first class named in the activity's parent array that loads and is not the activity's
		 * own, or null.
		 */
		static Class<?> findParent(AndromoActivity activity) {
			for (String className : activity.getParentClassNamesArray()) {
				try {
					Class<?> parent = Class.forName(className);

					if (parent != activity.getClass()) {
						return parent;
					}
				} catch (ClassNotFoundException e) {
					// Not part of this app: try the next name.
				}
			}

			return null;
		}
	}
}

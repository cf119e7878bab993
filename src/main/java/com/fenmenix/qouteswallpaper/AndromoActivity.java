package com.fenmenix.qouteswallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Arrays;

/** Base of the app's screens: lays out the content, sets up the toolbar and navigates Up. */
public abstract class AndromoActivity extends Activity {

  /** Tells whether an activity has a parent to go Up to. */
  public static class NavigationHelper {

    /**
     * An activity named in its own parent array is one of the app's roots: in the "material"
     * navigation style no dashboard stands above the roots, so only the other activities reach a
     * parent.
     */
    public boolean canReachParent(AndromoActivity activity, String navigationStyle) {
      String[] parents = activity.getParentClassNamesArray();
      // An empty parent array means no parent at all, so no Up arrow is shown and Up is not
      // handled.
      return parents.length > 0
          && !Arrays.asList(parents).contains(activity.getClass().getName());
    }
  }

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  protected abstract void setContentView();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content has to be in place before the toolbar can be found in it below.
    setContentView();
    if (isToolbarEnabled()) {
      setActionBar(findViewById(R.id.toolbar));
      getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int titleRes) {
    setTitle(titleRes);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home && isParentReachable()) {
      try {
        // Only the first parent class is started. CLEAR_TOP brings back that activity if it is
        // already in the task, instead of stacking a new one, and finish drops this screen.
        Intent up = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
        up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(up);
        finish();
        return true;
      } catch (ClassNotFoundException e) {
        // An unknown class name falls through to the default handling, and this screen stays open.
        e.printStackTrace();
      }
    }
    return super.onOptionsItemSelected(item);
  }
}

package com.normevo.store675.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;

/**
 * Click handler for the filter screen's apply button. It closes the screen with a result code, or
 * keeps it open when offline.
 */
class ApplyClickListener implements android.view.View.OnClickListener {
    final FilterActivity2 activity;

    ApplyClickListener(FilterActivity2 activity)  {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)  {
        Intent intent = null;
        // With no filter change to apply, the screen closes with RESULT_CANCELED and no
        // list.
        if (!activity.hasFilterChanges())  {
            intent = new Intent();
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.finish();
        } else
        if (activity.networkHelper.isNetworkAvailable())  {
            intent = new Intent();
            intent.putExtra(activity.getString(R.string.list), activity.categoryList);
            // The list travels under the key from R.string.list. When offline,
            // the screen stays open and only a toast shows.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else  {
            activity.showToast(activity.getString(R.string.check_internet));
        }
    }
}

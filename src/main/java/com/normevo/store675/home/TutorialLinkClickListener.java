/*
 * Built with the link and its dialog. A click dismisses the dialog, then starts an ACTION_VIEW
 * intent from HomeFragment, and any exception is reported through ErrorReportTask.
 */
package com.normevo.store675.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * The link in the help dialog opens the tutorial page in the browser and closes the dialog.
 */
class TutorialLinkClickListener implements View.OnClickListener {

    final HomeFragment fragment;
    final String link;
    final Dialog dialog;

    TutorialLinkClickListener(HomeFragment fragment, String link, Dialog dialog) {
        this.fragment = fragment;
        this.link = link;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the start, so the dialog closes even when no app can open the link.
        dialog.dismiss();
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            new ErrorReportTask(fragment.context, e, fragment.getResources().getString(R.string.app_id),
                    fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}

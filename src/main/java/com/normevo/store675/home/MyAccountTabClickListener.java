/*
 * Switches to the account tab. It sets the flag that keeps the empty-favorites stub hidden and
 * hides the list and stub. It then shows the web or native account views and highlights this tab,
 * giving the favorites tab back its original colour.
 */
package com.normevo.store675.home;

import android.view.View;

import com.normevo.store675.R;

class MyAccountTabClickListener implements View.OnClickListener {
  MyAccountTabClickListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    host.accountTabSelected = true;
    host.favoritesList.setVisibility(View.GONE);
    host.showAccountViews();
    host.emptyFavoritesLayout.setVisibility(View.GONE);
    host.myAccountTab.setTextColor(host.getResources().getColor(R.color.title_background_color));
    host.favoriteTab.setTextColor(host.defaultTextColor);
  }

  final ProfilePageFragment host;
}

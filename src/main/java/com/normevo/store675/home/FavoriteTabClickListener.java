/*
 * Switches the page to the favorites tab, then redraws the list and the tab colours through
 * refreshFavorites.
 */
package com.normevo.store675.home;

import android.view.View;

class FavoriteTabClickListener implements View.OnClickListener {
  FavoriteTabClickListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // Cleared first because showEmptyFavorites reads this flag to decide whether the empty stub
    // appears.
    host.accountTabSelected = false;
    host.refreshFavorites();
  }

  final ProfilePageFragment host;
}

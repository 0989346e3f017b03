/*
 * Hands the tapped row's index to the fragment's confirmRemove.
 */
package com.normevo.store675.home;

import android.view.View;

/**
 * The remove icon of a favourites row asks whether to remove it. The tag is the row's index.
 */
class FavoriteRemoveClickListener implements View.OnClickListener {
    final ProfilePageFragment host;

    FavoriteRemoveClickListener(ProfilePageFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        // A missing tag, a null favourites list or an index past the end of the list is ignored,
        // so the tap does nothing.
        if (position != null && host.favorites != null && position < host.favorites.size()) {
            host.confirmRemove(position);
        }
    }
}

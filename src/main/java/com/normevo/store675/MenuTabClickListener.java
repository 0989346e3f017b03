/*
 * Click handler for one main-menu tab, handing its fixed position to the owner's selectTab, which
 * clamps and shows it.
 */
package com.normevo.store675;

import android.view.View;

class MenuTabClickListener implements View.OnClickListener {

    final MainMenuTypeThree owner;
    final int position;

    MenuTabClickListener(MainMenuTypeThree owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.selectTab(position);
    }
}

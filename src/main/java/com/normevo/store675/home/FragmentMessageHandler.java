/*
 * Receives the service replies sent to the fragment's reply messenger. It routes each by its code:
 * 15 to the account handler, 10 to the favorites handler and 9 to add-to-cart. Any other code is
 * ignored.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") 
class FragmentMessageHandler extends Handler {
  FragmentMessageHandler(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 15:
        host.handleAccountResponse(msg);
        break;
      case 10:
        host.handleFavoritesResponse(msg);
        break;
      case 9:
        host.handleAddToCartResponse(msg);
        break;
      default:
        break;
    }

  }

  final ProfilePageFragment host;
}

/*
 * Base activity that sets up crash reporting, the shared AppHelper and NetworkHelper, and a
 * started-and-bound ShopifyService in onCreate, then colours the status bar and toolbar in
 * onStart. Subclasses talk to the service through sendToService, which wraps a what code, a Bundle
 * and a reply Messenger in one Message. serviceConnection also marks that a bind was attempted,
 * and that binding is released in onDestroy. The options menu adds a search action that opens
 * SearchProductActivity and hides the grid/list toggle item.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.services.ShopifyService;

public class BaseServiceActivity extends android.support.v7.app.AppCompatActivity {
  protected plobalapps.android.baselib.helpers.AppHelper appSettings;
  protected plobalapps.android.baselib.network.NetworkHelper networkHelper;
  Messenger serviceMessenger = null;
  ServiceConnection serviceConnection = null;
  protected Toolbar toolbar = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Crash reporting is set up before anything else in onCreate, with the Crashlytics core
    // explicitly built as not disabled.
    io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics.Builder().core(new com.crashlytics.android.core.CrashlyticsCore.Builder().disabled(false)
        .build())
        .build());
    appSettings = plobalapps.android.baselib.helpers.AppHelper.getInstance(this);
    networkHelper = plobalapps.android.baselib.network.NetworkHelper.getInstance(this);
    connectShopifyService();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    applyStatusBarAndToolbar();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // Unbinding goes through the activity first; if that throws, the application context is
      // tried, and an exception from that second call is not caught.
      unbindService(serviceConnection);
    } catch (Exception ex) {
      this.getApplicationContext().unbindService(serviceConnection);
    }
    
  }
  
  private void applyStatusBarAndToolbar() {
    int color = appSettings.getThemeColor();
    // Window.setStatusBarColor exists only from API 21, so older devices keep their default status
    // bar.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(color);
    }
    // Layouts without R.id.toolbar leave toolbar null, and then no toolbar styling or back
    // handling is applied.
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setTitleTextColor(Color.WHITE);
      toolbar.setBackgroundColor(color);
      // use the toolbar as the action bar
      setSupportActionBar(toolbar);
    
      // MainMenuTypeThree screens keep their own navigation icon but still get the
      // BackClickListener below.
      if (!MainMenuTypeThree.class.isInstance(this)) {
        toolbar.setNavigationIcon(R.drawable.back_arrow);
      }
      toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.action_product_grid_list_view);
    if (item != null) {
      item.setVisible(false);
    }
    return true;
  }
  
  /**
   * Needs toolbar to have been found in onStart; before that, or on a layout without R.id.toolbar,
   * this throws NullPointerException.
   */
  public void setToolbarTitle(String title) {
    toolbar.setTitle(title);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.toolbar_menu, menu);
    menu.findItem(R.id.action_search);
    
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();
    
    // The search action still falls through to super.onOptionsItemSelected after starting the
    // search screen.
    if (id == R.id.action_search) {
      Intent searchProduct = new Intent(this, SearchProductActivity.class);
      startActivity(searchProduct);
      overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
    return super.onOptionsItemSelected(item);
  }
  
  public void sendToService(int what, Bundle bundle, Messenger replyTo) {
    // Nothing is sent until connectShopifyService has created a connection. Send failures are only
    // printed, so callers get no signal that a message was dropped.
    if (serviceConnection != null) {
      Message msg = new Message();
      msg.what = what;
      msg.setData(bundle);
      msg.replyTo = replyTo;
      try {
        serviceMessenger.send(msg);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  private void connectShopifyService() {
    
    if (serviceConnection == null) {
      // bindService is called with flags 0, which does not create the service, so the explicit
      // startService before it is what gets ShopifyService running.
      startService(new Intent(this, ShopifyService.class));
      serviceConnection = new BaseServiceActivityConnection(this);
      bindService(new Intent(this, ShopifyService.class), serviceConnection, 0);
    }
  }
  
  /**
   * Empty hooks for subclasses to override; nothing in this class calls them.
   */
  protected void onServiceBound(ComponentName name, IBinder service) {
    
  }
  
  protected void onServiceUnbound(ComponentName name) {
    
  }
  
  void showToast(String message) {
    Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    toast.show();
  }
}

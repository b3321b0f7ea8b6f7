/*
 * Binds Drawer's drawer layout, navigation view, toolbar and ad view by id from a source
 * hierarchy. findRequiredViewAsType throws if any of them is missing. unbind clears these fields
 * and then the target.
 */
package com.minotor.bcdrivingtest;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

public class Drawer_ViewBinding implements Unbinder {
  private Drawer target;

  public Drawer_ViewBinding(Drawer target, View source) {
    this.target = target;
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mToolbar = null;
    target.mAdView = null;
    // Only these four fields are cleared; the header views and auth that initNavigation set are
    // left as they are.
    target = null;
  }
}

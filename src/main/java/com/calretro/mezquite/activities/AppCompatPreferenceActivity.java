/*
 * Adapts a framework preference screen to AppCompat by routing lifecycle callbacks, content-view
 * setup, menu inflation and action bar access through one lazily created AppCompatDelegate. Each
 * lifecycle override runs the platform implementation and forwards the same event to the delegate,
 * so the delegate follows the activity's state. Subclasses must set their content through these
 * overrides so their layouts end up inside the delegate's decor.
 */
package com.calretro.mezquite.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary calls
 * to be used with AppCompat.
 *
 * This technique can be used with an {@link android.app.Activity} class, not just
 * {@link android.preference.PreferenceActivity}.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

  /**
   * Holds the delegate after the first getDelegate call; reading the field directly before then
   * gives null.
   */
  public AppCompatDelegate mDelegate;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // installViewFactory and the delegate's onCreate run before super.onCreate so that AppCompat's
    // view inflation is in place before the platform activity builds anything.
    getDelegate().installViewFactory();
    getDelegate().onCreate(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getDelegate().onPostCreate(savedInstanceState);
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    getDelegate().onPostResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    getDelegate().onStop();
  }

  @Override
  public void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    // Mirrors the new title onto the delegate so the AppCompat action bar shows it too.
    getDelegate().setTitle(title);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getDelegate().onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().onConfigurationChanged(newConfig);
  }

  // Methods used to proxy all of the appcompat functionality:

  public MenuInflater getMenuInflater() {
    return getDelegate().getMenuInflater();
  }

  @Override
  public void setContentView(int layoutResId) {
    // Replaces the platform implementation instead of calling super, so the layout is placed
    // inside the delegate's content area rather than the default window content.
    getDelegate().setContentView(layoutResId);
  }

  @Override
  public void setContentView(View view) {
    getDelegate().setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().addContentView(view, params);
  }

  /**
   * Access to the actionbar components.
   */
  public ActionBar getSupportActionBar() {
    return getDelegate().getSupportActionBar();
  }

  public void invalidateOptionsMenu() {
    getDelegate().invalidateOptionsMenu();
  }

  private AppCompatDelegate getDelegate() {
    // Lazy creation lets whichever override runs first create the delegate. The null second
    // argument means no AppCompatCallback is told about the delegate's events.
    if (mDelegate == null) {
      mDelegate = AppCompatDelegate.create(this, null);
    }
    return mDelegate;
  }
}

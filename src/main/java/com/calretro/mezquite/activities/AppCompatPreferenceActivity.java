package com.calretro.mezquite.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import c.b.k.ActionBar;
import c.b.k.AppCompatDelegate;
import c.b.k.AppCompatDelegateImpl;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary calls
 * to be used with AppCompat.
 *
 * This technique can be used with an {@link android.app.Activity} class, not just
 * {@link android.preference.PreferenceActivity}.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

  /**
   * Created lazily by getDelegate(); every lifecycle and content call below goes through that one
   * instance, so it must not be replaced once set.
   */
  public AppCompatDelegate mDelegate;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The delegate calls run before super.onCreate so the delegate is set up before the platform
    // activity builds its own state.
    getDelegate().b();
    getDelegate().a(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    ((AppCompatDelegateImpl) getDelegate()).h();
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) getDelegate();
    delegate.m();
    // Read only after m() on the delegate, the same order getSupportActionBar uses; the field may
    // still be null, hence the check.
    ActionBar actionBar = delegate.j;
    if (actionBar != null) {
      actionBar.e(true);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    getDelegate().e();
  }

  @Override
  public void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    getDelegate().a(title);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getDelegate().d();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().a(newConfig);
  }

  // Methods used to proxy all of the appcompat functionality:

  public MenuInflater getMenuInflater() {
    return getDelegate().a();
  }

  @Override
  public void setContentView(int layoutResId) {
    getDelegate().b(layoutResId);
  }

  @Override
  public void setContentView(View view) {
    getDelegate().a(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().b(view, params);
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().a(view, params);
  }

  /**
   * Access to the actionbar components.
   */
  public ActionBar getSupportActionBar() {
    AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) getDelegate();
    delegate.m();
    return delegate.j;
  }

  public void invalidateOptionsMenu() {
    getDelegate().c();
  }

  /**
   * Builds the delegate on first use with a null callback and returns that same object for the
   * life of the activity.
   */
  private AppCompatDelegate getDelegate() {
    if (mDelegate == null) {
      mDelegate = AppCompatDelegate.a(this, null);
    }
    return mDelegate;
  }
}

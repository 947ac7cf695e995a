/*
 * Captures a view as a new ViewWrapper together with its class's canonical name and a callback;
 * the only constructor leaves tag null.
 */
package app.data;

import android.view.View;

import app.session.Callback;
import app.view.ViewWrapper;

public final class ViewInfo {
  public final ViewWrapper viewWrapper;
  public final String viewClassName;
  public final Callback callback;
  public final String tag;

  public ViewInfo(View view, Callback callback) {
    this.viewWrapper = new ViewWrapper(view);
    // getCanonicalName gives null for anonymous and local view classes.
    this.viewClassName = view.getClass().getCanonicalName();
    this.callback = callback;
    this.tag = null;
  }
}

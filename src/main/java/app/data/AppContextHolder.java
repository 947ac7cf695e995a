/*
 * Holds one eagerly created shared instance whose public, mutable context field callers set and
 * read.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextHolder {
  @SuppressLint("StaticFieldLeak")
  public static AppContextHolder instance = new AppContextHolder();

  public Context context;
}

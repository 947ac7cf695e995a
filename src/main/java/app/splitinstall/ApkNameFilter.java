/*
 * Selects APK file names that start with a given prefix followed by a hyphen.
 */
package app.splitinstall;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkNameFilter implements FilenameFilter {
  public final String prefix;

  public ApkNameFilter(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public final boolean accept(File dir, String name) {
    // For prefix "base", "base-de.apk" matches but "base.apk" does not.
    return name.startsWith(prefix + "-") && name.endsWith(".apk");
  }
}

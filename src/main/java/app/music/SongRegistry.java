package app.music;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shared mutable state with no locking; the sets keep insertion order and ignore duplicate names.
 */
public final class SongRegistry {
  public static Set<String> pendingNames = new LinkedHashSet<>();
  public static Set<String> playedNames = new LinkedHashSet<>();
  public static Set<String> skippedNames = new LinkedHashSet<>();
  public static Set<String> favoriteNames = new LinkedHashSet<>();
  public static Set<String> hiddenNames = new LinkedHashSet<>();
  public static Set<String> recentNames = new LinkedHashSet<>();
  public static int totalCount;
  public static int easyCount;
  public static int mediumCount;
  public static int hardCount;
  public static int expertCount;
  public static int bonusCount;
}

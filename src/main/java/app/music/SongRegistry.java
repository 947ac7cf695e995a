package app.music;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Per tuning, the note names a song cannot place (in first-seen order) and how many of its notes
 * are playable, as TabGenerator last computed them. Shared mutable state with no locking.
 */
public final class SongRegistry {
  public static Set<String> adgMissing = new LinkedHashSet<>();
  public static Set<String> beaMissing = new LinkedHashSet<>();
  public static Set<String> eadMissing = new LinkedHashSet<>();
  public static Set<String> fbeMissing = new LinkedHashSet<>();
  public static Set<String> gcfMissing = new LinkedHashSet<>();
  public static Set<String> fbeSMissing = new LinkedHashSet<>();
  public static int adgPlayable;
  public static int beaPlayable;
  public static int eadPlayable;
  public static int fbePlayable;
  public static int gcfPlayable;
  public static int fbeSPlayable;
}

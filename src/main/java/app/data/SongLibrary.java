/*
 * Single eagerly created library holding two separate, mutable lists of AudioChannel entries, one
 * for songs and one for favorites.
 */
package app.data;

import app.session.AudioChannel;

import java.util.ArrayList;

public final class SongLibrary {

  public static SongLibrary instance = new SongLibrary();

  public final ArrayList<AudioChannel> songs = new ArrayList<>();
  public final ArrayList<AudioChannel> favorites = new ArrayList<>();
}

/*
 * Keeps a lazily created, process-wide session that owns two Buffer instances, pending and done.
 * It also holds mutable references to a VolumeObserver, a SongLibrary and a float scale that
 * starts at zero.
 */
package app.data;

import app.core.Buffer;
import app.volume.SessionEventListener;
import app.volume.VolumeObserver;

public final class GlobalSession implements SessionEventListener, StateTracker.Listener {

  public static GlobalSession instance;

  public final Buffer pending;
  public final Buffer done;
  public VolumeObserver dataSource;
  public SongLibrary listener;
  public float scale = 0.0F;

  public GlobalSession(Buffer pending, Buffer done) {
    this.pending = pending;
    this.done = done;
  }

  /**
   * The first call creates the instance and later calls return that same object; a value assigned
   * to the public instance field beforehand is returned unchanged.
   */
  public static GlobalSession getInstance() {
    if (instance == null) {
      Buffer doneBuffer = new Buffer();
      Buffer pendingBuffer = new Buffer();
      GlobalSession session = new GlobalSession(pendingBuffer, doneBuffer);
      instance = session;
    }

    return instance;
  }
}

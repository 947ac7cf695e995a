/*
 * Asks the split-install service, over a remote call, for a file descriptor of one numbered chunk
 * of a module slice within a session. The session id, module name, slice id and chunk number
 * travel in a Bundle alongside the package name and default options. The reply goes to a
 * ChunkCallback built on the given completion source.
 */
package app.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;
import common.SplitTask;
import common.SplitService;
import tasks.TaskCompletionSource;

public final class GetChunkFileDescriptorTask extends SplitTask {
  public final SplitSessionManager sessionManager;
  public final int sessionId;
  public final String moduleName;
  public final String sliceId;
  public final int chunkNumber;
  public final TaskCompletionSource callback;

  public GetChunkFileDescriptorTask(
      SplitSessionManager sessionManager,
      TaskCompletionSource returnTask,
      int sessionId,
      String moduleName,
      String sliceId,
      int chunkNumber,
      TaskCompletionSource callback) {
    // returnTask goes to the base SplitTask, while the chunk result or failure is reported through
    // callback.
    super(returnTask);
    this.sessionManager = sessionManager;
    this.sessionId = sessionId;
    this.moduleName = moduleName;
    this.sliceId = sliceId;
    this.chunkNumber = chunkNumber;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    try {
      // The cast expects the connection's service field to hold a SplitService; any other object
      // throws ClassCastException, which this catch does not handle.
      SplitService service = (SplitService) sessionManager.serviceConnection.service;
      Bundle bundle = new Bundle();
      bundle.putInt("session_id", sessionId);
      bundle.putString("module_name", moduleName);
      bundle.putString("slice_id", sliceId);
      bundle.putInt("chunk_number", chunkNumber);
      service.getChunkFileDescriptor(
          sessionManager.packageName, bundle,
          SplitSessionManager.defaultOptions(), new ChunkCallback(sessionManager, callback));
    } catch (RemoteException e) {
      // A remote failure here also fails the callback, so the caller is not left waiting.
      SplitSessionManager.logger.logFormatted("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId,
          chunkNumber, sessionId);
      callback.setException(new RuntimeException(e));
    }
  }
}

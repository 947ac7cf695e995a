/*
 * Sends a keep-alive call for the package to the split-install service and reports the outcome
 * through a KeepAliveCallback built on the given completion source.
 */
package app.splitinstall;

import android.os.RemoteException;
import common.SplitService;
import common.SplitTask;
import tasks.TaskCompletionSource;

public final class KeepAliveTask extends SplitTask {
  public final SplitSessionManager sessionManager;
  public final TaskCompletionSource callback;

  public KeepAliveTask(
      SplitSessionManager sessionManager,
      TaskCompletionSource returnTask,
      TaskCompletionSource callback) {
    super(returnTask);
    this.sessionManager = sessionManager;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    try {
      // This goes through keepAliveServiceConnection, not the serviceConnection used by the chunk
      // and session-failed tasks.
      SplitService service = (SplitService) sessionManager.keepAliveServiceConnection.service;
      service.keepAlive(sessionManager.packageName, SplitSessionManager.defaultOptions(), new KeepAliveCallback(sessionManager, callback));
    } catch (RemoteException e) {
      // A remote failure is logged and fails the callback, so the caller is not left waiting.
      SplitSessionManager.logger.logException(e, "keepAlive");
      callback.setException(new RuntimeException(e));
    }
  }
}

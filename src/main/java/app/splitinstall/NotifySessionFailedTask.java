package app.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;
import common.SplitTask;
import common.SplitService;
import tasks.TaskCompletionSource;

/** A task to notify the service that an install session has failed. */
public final class NotifySessionFailedTask extends SplitTask {
  public final SplitSessionManager sessionManager;
  public final int sessionId;
  public final TaskCompletionSource callback;

  public NotifySessionFailedTask(
      SplitSessionManager sessionManager,
      TaskCompletionSource returnTask,
      int sessionId,
      TaskCompletionSource callback) {
    super(returnTask);
    this.sessionManager = sessionManager;
    this.sessionId = sessionId;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    try {
      SplitService service = (SplitService) sessionManager.serviceConnection.service;
      Bundle bundle = new Bundle();
      bundle.putInt("session_id", sessionId);
      // The session id travels in the bundle under "session_id"; the service reads no other
      // argument for it.
      service.notifySessionFailed(
          sessionManager.packageName, bundle,
          SplitSessionManager.defaultOptions(), new NotifyCallback(sessionManager, callback));
    } catch (RemoteException e) {
      // As in the chunk task, a remote failure also fails the callback, so the caller is not left
      // waiting.
      SplitSessionManager.logger.logException(e, "notifySessionFailed");
      callback.setException(new RuntimeException(e));
    }
  }
}

package app.splitinstall;

import com.google.android.play.core.common.LocalTestingException;

/** A {@link Runnable} used to mark a module as completed. */
public final class ModuleCompletionRunnable implements Runnable {

  /**
   * The manager whose module completion is reported; held for the one run.
   */
  public final ModuleManager owner;
  public final int sessionId;
  public final String moduleName;

  public ModuleCompletionRunnable(ModuleManager owner, int sessionId, String moduleName) {
    this.owner = owner;
    this.sessionId = sessionId;
    this.moduleName = moduleName;
  }

  @Override
  public final void run() {
    // Failures are only logged.
    try {
      owner.notifyModuleCompleted(sessionId, moduleName);
    } catch (LocalTestingException e) {
      ModuleManager.logger.logFailure("notifyModuleCompleted failed", e);
    }
  }
}

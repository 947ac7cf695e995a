/*
 * Holds one session update for a module slice in final fields: status, bytes downloaded, module
 * name and slice id, with session id and package name passed to the base class.
 */
package app.splitinstall;

/** The state of an install session. */
public final class SplitStateUpdate extends BaseSessionState {
  public final int status;

  public final long bytesDownloaded;

  public final String moduleName;

  public final String sliceId;

  public SplitStateUpdate(
      int sessionId, String packageName, int status, long bytesDownloaded, String moduleName, String sliceId) {
    super(sessionId, packageName);
    this.status = status;
    this.bytesDownloaded = bytesDownloaded;
    this.moduleName = moduleName;
    this.sliceId = sliceId;
  }
}

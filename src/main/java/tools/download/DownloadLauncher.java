package tools.download;

/**
 * A download shown in a progress window, which can be cancelled.
 */
public interface DownloadLauncher {

  /** Cancels the download. */
  void cancel();
}

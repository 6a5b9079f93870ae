/*
 * Component contract that the download receiver's base class casts its context's component to,
 * then calls to fill a DownloadCompleteReceiver's dependencies.
 */
package com.zentero.player.data.receiver;

public interface DownloadCompleteReceiver_GeneratedInjector {
  void injectDownloadCompleteReceiver(DownloadCompleteReceiver downloadCompleteReceiver);
}

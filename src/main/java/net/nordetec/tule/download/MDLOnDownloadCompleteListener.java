/*
 * Receives the end of a batch download; the dialog passes an empty string.
 */
package net.nordetec.tule.download;

public interface MDLOnDownloadCompleteListener {
    public void onComplete(String attachFiles);

}

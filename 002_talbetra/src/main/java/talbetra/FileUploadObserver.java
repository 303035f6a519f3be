package talbetra;

/**
 * <p>Title: FileUploadObserver</p>
 *
 * <p>Description: Classes/interfaces that wish to see and be updated on the progress of a file upload should implement this interface and pass their implementation to the file uploader.</p>
 *
 */

public interface FileUploadObserver {
  /**
   * FileUploader calls this after each chunk it writes; the total is the file's length in bytes.
   */
  public void statusUpdate(String filename, long amountWritten, long totalAmountToWrite);
  public void finishedUploading();
}

package talbetra;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * <p>Title: FileUploader</p>
 *
 * <p>Description: Class which allows you to upload a file to a server</p>
 *
 */

public class FileUploader {

    /**
     * Checked after each chunk is written and cleared at the start of every upload.
     */
    private boolean abort = false;
    private Random rand = new Random(System.currentTimeMillis());
    private final String lineEnd = "\r\n";
    private static final String boundaryCharset = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    public FileUploader() {
    }

    public void abort() {
        abort = true;
    }

    private String randomBoundary(int length) {
        // Five asterisks followed by random characters, e.g. length 64 gives 59 random characters.
        String boundary = "*****";
        for (int i = 0; i < (length - 5); i++) {
            boundary += boundaryCharset.charAt(rand.nextInt(boundaryCharset.length() - 1));
        }
        return boundary;
    }

    public void writeString(OutputStream out, String text) throws IOException {
        // getBytes uses the platform default charset.
        out.write(text.getBytes());
    }

    /**
     * Sends filenames specified in an array of Files to the server specified by the given URL. Uses a FileUploadObserver to report progress of the upload.
     * @param url URL of server to upload files to (eg: http://127.0.0.1/mywebapp/servlet/MyServlet)
     * @param files array of File objects specifying which files should be uploaded
     * @param observer object which implements the FileUploadObserver interface for receiving information on progress of the upload
     */
    public void upload(URL url, File[] files, FileUploadObserver observer) {
        String boundary = randomBoundary(64);
        HttpURLConnection u = null;

        // Each read takes up to 1 MiB, so progress is reported at most once per MiB.
        byte buffer[] = new byte[1048576];

        abort = false;

        try {
            u = (HttpURLConnection) url.openConnection();

            u.setRequestMethod("POST");
            u.setUseCaches(false);
            u.setDoOutput(true);
            u.setDoInput(true);
            u.setRequestProperty("Connection", "Keep-Alive");
            u.setRequestProperty("Content-Type", "multipart/mixed;boundary=" + boundary);
            u.connect();

            BufferedOutputStream os = new BufferedOutputStream(u.getOutputStream());

            // Loop through the array of File objects and send the files to the server
            for (int i=0; i<files.length; i++) {
                File file = files[i];
                DataInputStream in = new DataInputStream(new FileInputStream(file));

                // Every file after the first starts on a new line after the previous boundary
                if (i > 0) writeString(os, lineEnd);

                // write HTTP headers
                writeString(os, "Content-Type: Application/octet-stream; encoding=ISO-8859-1" + lineEnd);
                writeString(os, "Content-Transfer-Encoding: binary" + lineEnd);
                writeString(os, "Content-Disposition: " + file.getName() + lineEnd);
                writeString(os, lineEnd);

                int got = 0;
                long totalWritten = 0;
                long totalToWrite = file.length();
                // read returns -1 at end of file, which ends the loop.
                while ((got = in.read(buffer)) > 0) {
                    os.write(buffer, 0, got);
                    totalWritten += got;
                    if (observer != null) {
                        observer.statusUpdate(file.getName(), totalWritten, totalToWrite);
                    }
                    // An abort closes both streams and returns at once: no response is read and
                    // finishedUploading is not called.
                    if (abort) {
                        in.close();
                        os.close();
                        return;
                    }
                }
                in.close();

                writeString(os, lineEnd);
                // Each file part ends with "--" and the boundary; the settings part follows the
                // last one.
                writeString(os, "--" + boundary);
            }

            // finally send the XML file containing our settings
            writeString(os, lineEnd);
            writeString(os, "Content-Type: text/xml; encoding=ISO-8859-1" + lineEnd);
            writeString(os, "Content-Transfer-Encoding: 8bit" + lineEnd);
            writeString(os, "Content-Disposition: settings.xml" + lineEnd);
            writeString(os, lineEnd);
            BufferedWriter bos = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-1"));
            TalbeTraApp.userSettings.writeXML(bos);
            // The writer buffers characters, so it must be flushed before writing to os directly.
            // Otherwise the closing boundary would precede the settings XML.
            bos.flush();

            writeString(os, lineEnd);
            writeString(os, "--" + boundary + "--" + lineEnd);


            os.flush();
            os.close();
        }
        catch (Exception e) {
            // Any failure while sending ends the upload here, without calling finishedUploading.
            Utils.showErrorDialogBox(null, "Error while uploading to server", null, e);
            return;
        }

        // Read response from the server
        try {
            // pre-read response code
            if (u.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.err.println("Error connecting to server: " + u.getResponseMessage() + " (HTTPStatusCode=" + u.getResponseCode() + ")");
                return;
            }
            else {
                System.out.println("HTTPStatusCode=" + u.getResponseCode());
                // read response
                BufferedReader ir = new BufferedReader(new InputStreamReader(u.getInputStream()));
                String str;
                while ((str = ir.readLine()) != null) {
                    System.out.println("Server response is: " + str);
                    System.out.println("");
                }
                ir.close();
            }
        }
        catch (IOException io) {
            System.out.println("From (ServerResponse): " + io);
            io.printStackTrace();
            return;
        }
        finally {
            u.disconnect();
        }

        // Reached only when the server accepted the upload and its response was read.
        if (observer != null) {
            observer.finishedUploading();
        }
    }
}

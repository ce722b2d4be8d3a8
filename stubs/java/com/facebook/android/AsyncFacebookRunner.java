// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (com.facebook.android): runs
// requests against the stand-in photo server on a background thread. "photos.upload" stores the
// picture as a new photo in the account's "Uploads" album.
package com.facebook.android;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

    private static final String UPLOAD_ALBUM = "Uploads";

    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    public interface RequestListener {

        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    /**
     * Answers through the listener, on a background thread.
     */
    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
            final RequestListener listener, final Object state) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String response;
                    // This stub ignores httpMethod and handles photos.upload by writing files
                    // under the account's directory. The SDK instead sends the request over the
                    // network.
                    if (parameters != null && "photos.upload".equals(parameters.getString("method"))) {
                        byte[] picture = parameters.getByteArray("picture");
                        if (picture == null) {
                            listener.onFacebookError(new FacebookError("No picture to upload"), state);
                            return;
                        }
                        response = upload(picture, parameters.getString("caption"));
                    } else {
                        // Unlike the SDK, which sends the parameters together with the graph path,
                        // this stub passes on only the path.
                        response = fb.request(graphPath);
                    }
                    listener.onComplete(response, state);
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e, state);
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e, state);
                } catch (IOException e) {
                    listener.onIOException(e, state);
                }
            }
        }.start();
    }

    /**
     * Writes the picture as photo-<n>.jpg, the first free n, and its caption (if any) beside it as
     * photo-<n>.jpg.txt; answers {"id": file name}.
     */
    private static String upload(byte[] picture, String caption) throws IOException {
        File album = new File(Facebook.getRoot(), UPLOAD_ALBUM);
        if (!album.mkdirs() && !album.isDirectory()) {
            throw new IOException("Cannot create album " + album);
        }
        File photo;
        int n = 1;
        while (!(photo = new File(album, "photo-" + n + ".jpg")).createNewFile()) {
            n++;
        }
        OutputStream out = new FileOutputStream(photo);
        try {
            out.write(picture);
        } finally {
            out.close();
        }
        if (caption != null) {
            OutputStream text = new FileOutputStream(photo.getPath() + ".txt");
            try {
                text.write(caption.getBytes("UTF-8"));
            } finally {
                text.close();
            }
        }
        try {
            return new JSONObject().put("id", photo.getName()).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

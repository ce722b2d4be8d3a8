// Stand-in for the Facebook Android SDK's Facebook class (com.facebook.android). Sign-in is a
// plain stand-in (it succeeds at once); the Graph requests are served by a small local photo
// server whose albums are the folders under the directory named by the system property
// "facebook.stub.root" (default: <java.io.tmpdir>/facebook-stub). A photo's caption, when it has
// one, is kept beside it as <photo file>.txt and answered as the photo's "name".
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    static final String ROOT_PROPERTY = "facebook.stub.root";

    private static final String PHOTOS_SUFFIX = "/photos";
    private static final long SESSION_SECONDS = 2 * 60 * 60;

    private final String mAppId;
    private String mAccessToken = null;
    private long mAccessExpires = 0;

    public Facebook(String appId) {
        mAppId = appId;
    }

    /** The account's directory: one folder per album. */
    static File getRoot() {
        String root = System.getProperty(ROOT_PROPERTY);
        if (root == null) {
            return new File(System.getProperty("java.io.tmpdir"), "facebook-stub");
        }
        return new File(root);
    }

    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    /**
     * Signs in at once: a new token valid for two hours is set and handed to the listener.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        long now = System.currentTimeMillis();
        setAccessToken(mAppId + "|" + Long.toHexString(now));
        setAccessExpires(now + SESSION_SECONDS * 1000);

        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        values.putString("expires_in", String.valueOf(SESSION_SECONDS));
        listener.onComplete(values);
    }

    /** The sign-in finished in authorize(), so there is no result left to handle. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return mAccessToken != null
                && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /**
     * Answers "me/albums" and "<album id>/photos" from the account's directory. Any other path
     * gets an error answer, {"error": {"message": ...}}.
     */
    public String request(String graphPath) throws MalformedURLException, IOException {
        try {
            if ("me/albums".equals(graphPath)) {
                return albums().toString();
            }
            if (graphPath != null && graphPath.endsWith(PHOTOS_SUFFIX)) {
                String albumId = graphPath.substring(0, graphPath.length() - PHOTOS_SUFFIX.length());
                File album = new File(getRoot(), albumId);
                if (!albumId.isEmpty() && albumId.indexOf('/') < 0 && !albumId.startsWith(".")
                        && album.isDirectory()) {
                    return photos(album).toString();
                }
            }
            return error("Unknown path: " + graphPath).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject albums() throws JSONException {
        JSONArray data = new JSONArray();
        for (File folder : sortedFiles(getRoot())) {
            if (folder.isDirectory()) {
                JSONObject album = new JSONObject();
                album.put("id", folder.getName());
                album.put("name", folder.getName());
                data.put(album);
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject photos(File album) throws JSONException, IOException {
        JSONArray data = new JSONArray();
        for (File file : sortedFiles(album)) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile()
                    && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                String source = file.toURI().toURL().toString();
                JSONObject photo = new JSONObject();
                photo.put("source", source);
                photo.put("images", new JSONArray().put(new JSONObject().put("source", source)));
                File caption = new File(file.getPath() + ".txt");
                if (caption.isFile()) {
                    photo.put("name", readText(caption));
                }
                data.put(photo);
            }
        }
        return new JSONObject().put("data", data);
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static List<File> sortedFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<File>();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }
}

/*
 * Fetches one day's program feed off the UI thread and hands the parsed result to the loader's
 * listener. onPreExecute reports the start on the UI thread. doInBackground posts an empty form to
 * the URL and reads the reply into body. onPostExecute then parses body as JSON into Lecture
 * items. The stream and body fields carry data from the background step to the parsing step, which
 * AsyncTask runs in that order. A failed parse calls onLoadFailed instead of onDataLoaded.
 */
package drarano.project.liferadio.daily;

import android.os.AsyncTask;
import android.util.Log;

import drarano.project.liferadio.model.Lecture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DailyFetchTask extends AsyncTask<String, Void, Void> {
    /**
     * Owner of this task; its listener field receives the start, data and failure callbacks.
     */
    final DailyLoaderImpl loader;
    InputStream stream = null;
    String body = "";

    DailyFetchTask(DailyLoaderImpl dailyLoader) {
        loader = dailyLoader;
    }

    /**
     * Runs on the background thread, and only urls[0] is used.
     */
    protected Void download(String... urls) {
        String url = urls[0];
        // Stays empty, so the POST carries an empty url-encoded form.
        ArrayList params = new ArrayList();
        // Making HTTP request
        try {
            // defaultHttpClient
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            httpPost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            stream = httpEntity.getContent();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        // If the request failed, stream is still null and this read throws; the exception is
        // swallowed and body stays empty, which parsing reports as a failed load.
        try {
            // Decoding as ISO-8859-1 maps each byte to exactly one char, so the raw bytes can be
            // recovered during parsing; 8 is the reader's buffer size in chars, and each line gets
            // its newline back.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            stream.close();
            body = sb.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs on the UI thread after download; the result argument is unused.
     */
    protected void parseResponse(Void result) {
        try {
            // Parse json from body
            JSONObject rootObject = new JSONObject(body);

            String dailyTitle = rootObject.getString("Title");
            // Undoes the ISO-8859-1 read: getBytes recovers the original bytes, which are then
            // decoded as UTF-8. Name and CategoryName get the same treatment below.
            dailyTitle = new String(dailyTitle.getBytes("ISO-8859-1"), "UTF-8");
            JSONArray contentArray = rootObject.getJSONArray("Items");
            ArrayList contentList = new ArrayList();
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject contentObject = contentArray.getJSONObject(i);

                int id = contentObject.getInt("Id");
                String title = contentObject.getString("Name");
                title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
                String url = contentObject.getString("MediaUrl");
                String catName = contentObject.getString("CategoryName");
                catName = new String(catName.getBytes("ISO-8859-1"), "UTF-8");
                int catId = contentObject.getInt("CategoryId");

                Log.e("android","Daily url: " + url);
                Lecture item = new Lecture();
                item.setId(id);
                item.setTitle(title);
                item.setMediaUrl(url);
                item.setCatalogName(catName);
                item.setCatalogId(catId);
                contentList.add(item);
            }
            // Only the part of the title after its first 24 characters is passed on.
            loader.listener.onDataLoaded(dailyTitle.substring(24), contentList);

        } catch (JSONException e1) {
            Log.e("JSONException", "Error: " + e1.toString());
            loader.listener.onLoadFailed();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String[] params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        parseResponse(aVoid);
    }

    @Override
    protected void onPreExecute() {
        // Skips the start callback when the loader has no listener.
        if(loader.listener != null) loader.listener.onLoadStart();
    }
}

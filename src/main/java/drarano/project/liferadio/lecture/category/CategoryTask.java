/*
 * Fetches one page of lectures for a category and turns it into Lecture objects. doInBackground
 * builds a URL from today's date and the category, page and size, posts to it and reads the whole
 * reply into the body field. onPostExecute then parses body on the UI thread and reports the list,
 * or a failure, to the source's listener. The stream and body fields carry the data from the
 * worker thread to the UI thread, and an AsyncTask instance runs only once.
 */
package drarano.project.liferadio.lecture.category;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import drarano.project.liferadio.model.Lecture;

class CategoryTask extends AsyncTask {

    /**
     * Owner whose listener receives onLoadStarted, onLecturesLoaded and onLoadFailed.
     */
    final DefaultLectureSource model;
    InputStream stream = null;
    /**
     * Stays empty unless the whole reply is read.
     */
    String body = "";

    CategoryTask(DefaultLectureSource m) {
        model = m;
    }

    protected Void fetchCategories(Object... params) {
        Log.i("android", "Params size: " + params.length);
        // params must be three Integers in the order category, page, size; any other type fails
        // the cast.
        int categoryId = (Integer) params[0];
        int pageId = (Integer) params[1];
        int pageSize = (Integer) params[2];
        String localServer = "http://data.example/";
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar now = Calendar.getInstance();
        // The path carries today's date as yyyy/MM/dd, so the same page requested on another day
        // goes to a different URL.
        String date = df.format(now.getTime());
        // For category 5, page 2 and size 20 the path ends in getcategory/5/2?size=20 after the
        // date.
        String apiLink = localServer + date + "/getcategory/"
                + categoryId + "/" + pageId + "?size=" + pageSize;
        Log.i("android", "URL get JSON: " + apiLink);
        // Posted as an empty form; all request data travels in the URL.
        ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(apiLink);
            httpPost.setEntity(new UrlEncodedFormEntity(pair));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // The handlers below only log, and the method carries on to the read with stream still
            // null.
            stream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncodingEx", e.toString());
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

        // With a null stream the reader constructor throws, and the catch-all below logs it, so
        // body stays empty.
        try {
            // ISO-8859-1 maps each byte to one char unchanged, which lets parsing rebuild the
            // original bytes of a field.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets a newline back.
                sb.append(line + "\n");
            }
            Log.i("android", "Content: " + sb);
            stream.close();

            // Set only after the full read succeeds, so a read that fails partway leaves body
            // empty.
            body = sb.toString();
        } catch (Exception e) {
            Log.e("android", "StringBuilding & BufferedReader|Error converting result " + e.toString());
        }

        // The result is not used; onPostExecute works from body instead.
        return null;
    }

    /**
     * Runs on the UI thread. It needs an object with "Name" and an "Items" array, and each item
     * needs Id, Name, MediaUrl and PublishDate. An empty body or any missing key throws
     * JSONException, which drops the whole page and tells the listener the load failed.
     */
    protected void parseCategories(Void v) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // The body was read as ISO-8859-1; names are re-decoded from those bytes as UTF-8
            String totalName = new String(jsonObject.getString("Name").getBytes("ISO-8859-1"), "UTF-8");
            Log.i("android", "Root name: " + totalName);
            JSONArray lectures = jsonObject.getJSONArray("Items");
            ArrayList<Lecture> jsonLectures = new ArrayList<Lecture>();

            for (int i=0; i < lectures.length(); i++) {
                JSONObject lectureJson = lectures.getJSONObject(i);
                int lectureId = lectureJson.getInt("Id");
                // Only names are re-decoded; MediaUrl and PublishDate are kept as read.
                String lectureName = new String(lectureJson.getString("Name").getBytes("ISO-8859-1"), "UTF-8");
                String lectureURL = lectureJson.getString("MediaUrl");
                String sPublishDate = lectureJson.getString("PublishDate");
                Lecture lecture = new Lecture();
                lecture.setId(lectureId);
                lecture.setTitle(lectureName);
                lecture.setMediaUrl(lectureURL);
                lecture.setPublishDate(sPublishDate);
                jsonLectures.add(lecture);
            }

            // The list keeps the server's item order.
            model.listener.onLecturesLoaded(jsonLectures);
        } catch (JSONException e)  {
            Log.e("JSONException", "Error: " + e.toString());
            model.listener.onLoadFailed();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread.
        return fetchCategories(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // o is the null returned by fetchCategories; the cast only fits the parameter type.
        parseCategories((Void)o);
    }

    /**
     * Before each fetch the listener gets onLoadStarted. CategoryPresenter turns that call into
     * showLoading.
     */
    @Override
    protected void onPreExecute() {
        if (model.listener != null)
            model.listener.onLoadStarted();
    }
}

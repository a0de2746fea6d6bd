/*
 * Fetches the category list for the current date from a web service and hands the parsed Program
 * list to the loader's callback. onPreExecute reports the start on the UI thread. doInBackground
 * posts an empty form to a URL chosen by source type and reads the body into json. onPostExecute
 * then parses json on the UI thread. The fields is and json carry the response from the background
 * step to the parse step, and each instance runs only once, so ProgramLoader creates a new one for
 * every load.
 */
package drarano.project.liferadio.ui.programlist;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

import drarano.project.liferadio.model.Program;
import drarano.project.liferadio.model.SourceType;

class CategoriesTask extends AsyncTask<SourceType, Void, Void> {

    /**
     * Its callback receives the started, loaded and failed events.
     */
    final ProgramLoader loader;
    InputStream is = null;
    String json = "";

    CategoriesTask(ProgramLoader loader) {
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(SourceType... params) {
        // Year, month and day separated by slashes, so the date adds three path segments to the
        // URL.
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date cur = Calendar.getInstance().getTime();
        String strDate = sdf.format(cur);
        String url = "http://data.example/" + strDate + "/getcategories";
        Log.i("URL get JSON:", url);

        String urlString = "";
        // Only the first parameter is used. Types other than ONLINE and DOWNLOAD leave urlString
        // empty, and the presenter never sends OFFLINE here.
        switch (params[0]) {
            case ONLINE:
                urlString = "http://data.example/" + strDate + "/getcategories";
                break;
            case DOWNLOAD:
                urlString = "http://data.example/" + strDate + "/getcategories?type=download";
                break;
            default:
                break;
        }

        // Left empty, so the POST body is an empty form.
        ArrayList nameValuePairs = new ArrayList();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            Log.d("android", urlString);
            HttpPost httpPost = new HttpPost(urlString);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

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

        // If the request failed, is stays null, reading throws, the catch ignores it, and json
        // keeps its empty value, which parsing then reports as a failed load.
        try {
            // Read as ISO-8859-1 so that each byte maps to exactly one char without loss. The
            // names are later turned back into those bytes and decoded as UTF-8, so a two-byte
            // UTF-8 letter is two chars here and one after decoding.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so they are added back.
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread, and AsyncTask skips it if the task was cancelled, so a cancelled
        // load reports neither loaded nor failed.
        parseCategories(result);
    }

    @Override
    protected void onPreExecute() {
        if (loader.callback != null) {
            loader.callback.onLoadStarted();
        }
    }

    protected void parseCategories(Void v) {
        try {
            // Empty or malformed json throws here. The error is logged, and the listener is told the
            // load failed.
            JSONObject jsonObject = new JSONObject(json);
            String folderName = new String(jsonObject.getString("Name").getBytes(
                    "ISO-8859-1"), "UTF-8");
            // The expected shape is an object with Name and an Items array, where each item has
            // Id, Name and TotalAudio. Any missing key throws JSONException, and the whole load
            // fails even if earlier items were parsed.
            JSONArray items = jsonObject.getJSONArray("Items");
            ArrayList programList = new ArrayList();
            // An empty Items array gives an empty list, which is still reported as loaded.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                int itemId = item.getInt("Id");
                // Undoes the ISO-8859-1 read: the chars go back to the original bytes, which are
                // then decoded as UTF-8.
                String name = new String(item.getString("Name").getBytes(
                        "ISO-8859-1"), "UTF-8");
                int totalAudio = item.getInt("TotalAudio");

                Program program = new Program();
                program.setId(itemId);
                program.setTitle(name);
                program.setTotalNumber(totalAudio);

                Log.d("android",  name);
                programList.add(program);
            }
            loader.callback.onProgramsLoaded(programList);
        } catch (JSONException e) {
            Log.e("JSONException", "Error: " + e.toString());
            loader.callback.onLoadFailed();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

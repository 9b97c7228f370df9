/*
 * Singleton client for the effects server, built over OkHttp and Retrofit, that turns server
 * replies into model objects or raw streams. The constructor creates the PFServerAPI proxy, with
 * an interceptor that adds an access key and language to each request, and a Gson that reads dates
 * given in seconds. The effect, translation and upload methods parse the JSON root and treat a
 * "pl_error" member as failure. Absolute-URL loads use a separate adapter built for each call.
 * Failures come out as DataLoadingException, and the upload also throws ProcessingException.
 */
package com.sysalor.photolab.data.server;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.model.Request;
import com.sysalor.photolab.data.model.RequestParam;
import com.sysalor.photolab.data.model.json.EffectInfoJson;
import com.sysalor.photolab.data.model.json.EffectJson;
import com.sysalor.photolab.data.model.json.EffectRequestResponseJson;
import com.sysalor.photolab.utils.PhotoLabSpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.MimeUtil;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;

public class ServerAccessor {
    /**
     * Sent as the access_key query parameter on every PFServerAPI request by PFRequestInterceptor.
     */
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    /** Where the effects API is: the setting "photolab.baseUrl", this machine unless set. */
    public static String SERVER_URL = System.getProperty("photolab.baseUrl", "http://127.0.0.1:8791/2.0");

    public interface UploadFileProgressHandler extends CountingTypedOutput.CountingTypedOutputCallback {
    }

    /**
     * Created during class initialization, after SERVER_URL because that field is declared first.
     * The endpoint is read once here, so changing SERVER_URL later does not affect this instance.
     */
    public static ServerAccessor ourInstance = new ServerAccessor();
    public PFServerAPI serverAPI;
    public Gson gson;

    public static ServerAccessor getInstance() {
        return ourInstance;
    }

    public ServerAccessor() {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.interceptors().add(new RetryInterceptor());
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(SERVER_URL);
        builder.setRequestInterceptor(new PFRequestInterceptor());
        builder.setClient(new OkClient(client));

        serverAPI = builder.build().create(PFServerAPI.class);

        // dates are sent as Unix timestamps in seconds
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Seconds are multiplied by 1000 to get the milliseconds that Date expects; for
                // example, 90 becomes 90000.
                return new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
            }
        });
        gson = gsonBuilder.create();
    }

    @NonNull
    public OnlineData getOnlineDataForPath(String absoluteURL) throws DataLoadingException {
        // the base URL is taken from the path itself, so the API is built per call

        int schemaDelimiterIndex = absoluteURL.indexOf(':');
        if(schemaDelimiterIndex > 0 && absoluteURL.length() >= schemaDelimiterIndex + 2) {
            String serverURL = absoluteURL.substring(0, schemaDelimiterIndex + 1);
            String partURL = absoluteURL.substring(schemaDelimiterIndex + 2);

            try {
                PFAbsoluteURLAPI accessor = apiForPath(serverURL);
                Response wrapper = accessor.loadData(partURL);
                try {
                    return new OnlineData(wrapper.getBody().in(), wrapper.getBody().length());
                } catch (Throwable t) {
                    throw new DataLoadingException(t);
                }
            } catch (Throwable t) {
                // This also catches the DataLoadingException thrown by the inner catch, so a
                // failure while reading the body arrives wrapped twice.
                throw new DataLoadingException(t);
            }
        }
        return null;
    }
    /**
     * The client built here has neither RetryInterceptor nor PFRequestInterceptor, so these
     * requests carry no access_key or lang parameter.
     */
    private PFAbsoluteURLAPI apiForPath(String url) {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(url);
        builder.setClient(new OkClient(client));

        return builder.build().create(PFAbsoluteURLAPI.class);
    }

    public OnlineData getOnlineDataForTranslations(String language) throws DataLoadingException {

        try {
            Response wrapper = serverAPI.loadTranslation(language);
            try {
                // The body stream is passed on unread, so reading and closing it is left to
                // whoever consumes the OnlineData.
                return new OnlineData(wrapper.getBody().in(), wrapper.getBody().length());
            } catch (IOException e) {
                throw new DataLoadingException("Parsing pl_error", e);
            }
        } catch (Throwable t) {
            throw new DataLoadingException(t);
        }
    }

    @NonNull
    public EffectInfoJson loadEffectInfo(String effectKey) throws DataLoadingException {
        try {
            Response wrapper = serverAPI.loadEffectInfo(effectKey);
            TypedInput typedInput = wrapper.getBody();
            // The charset comes from the Content-Type's charset parameter. UTF-8 is used when
            // there is no MIME type or no such parameter.
            String bodyCharset = typedInput.mimeType() != null ? MimeUtil.parseCharset(typedInput.mimeType(), "UTF-8") : "UTF-8";

            Reader reader = null;
            try {
                reader = new InputStreamReader(typedInput.in(), bodyCharset);
                JsonElement responseJson = new JsonParser().parse(reader);
                // a "pl_error" field in the root object marks a failed request
                JsonObject root = responseJson.getAsJsonObject();
                if(root.has("pl_error"))
                    throw new DataLoadingException(root.toString());
                // If "response" or "effect" is missing, getAsJsonObject returns null and the
                // NullPointerException is caught below. Like the pl_error exception above, it is
                // wrapped here and then wrapped again by the outer catch.
                EffectInfoJson result = gson.fromJson(root.getAsJsonObject("response").getAsJsonObject("effect"), EffectInfoJson.class);
                try {
                    reader.close();
                } catch (IOException ex) {
                    // a failed close is ignored
                }
                return result;
            } catch(Exception ex) {
                // On failure the reader may still be null if opening the stream threw, and
                // closeQuietly allows for that.
                closeQuietly(reader);
                throw new DataLoadingException("Parsing pl_error", ex);
            }

        } catch (Throwable t) {
            throw new DataLoadingException(t);
        }

    }

    @NonNull
    public List<EffectJson> loadEffectList() throws DataLoadingException {
        Reader reader = null;
        try {
            Response wrapper = serverAPI.loadEffects();
            TypedInput typedInput = wrapper.getBody();
            String bodyCharset = typedInput.mimeType() != null ? MimeUtil.parseCharset(typedInput.mimeType(), "UTF-8") : "UTF-8";

            try {
                reader = new InputStreamReader(typedInput.in(), bodyCharset);
                JsonElement responseJson = new JsonParser().parse(reader);

                JsonObject root = responseJson.getAsJsonObject();
                // Logs the whole response body on every load.
                Log.d("loadEffects", root.toString());
                if(root.has("pl_error")) {
                    // The cached copy under "photo_lab_data" is cleared on a server error.
                    PhotoLabSpUtil.setSP("photo_lab_data", "");
                    throw new DataLoadingException(root.toString());
                }else {
                    // The raw root is stored before the effects array is parsed. Only the
                    // null-result path below clears it again, so a root that later fails to parse
                    // stays cached.
                    PhotoLabSpUtil.setSP("photo_lab_data", root.toString());
                }

                JsonArray jsonArray = root.getAsJsonObject("response").getAsJsonArray("effects");

                Type type = new TypeToken<List<EffectJson>>() {
                }.getType();
                List<EffectJson> result = gson.fromJson(jsonArray, type);
                // Gson returns null for a null element, so this branch also catches a response
                // that has no "effects" array.
                if(result == null)
                {
                    PhotoLabSpUtil.setSP("photo_lab_data", "");
                    throw new DataLoadingException("Error parsing effects" + jsonArray);
                }
                try {
                    reader.close();
                } catch (IOException ex) {
                    // a failed close is ignored
                }
                return result;
            } catch(Exception ex) {
                closeQuietly(reader);
                throw new DataLoadingException("Parsing pl_error", ex);
            }
        } catch (Throwable t) {
            throw new DataLoadingException(t);
        }
    }

    /**
     * The server's reply is ignored; only a thrown error signals failure.
     */
    public void pushSubscribe(String token) throws DataLoadingException {
        try {
            serverAPI.pushSubscribe(token);
        } catch (Throwable t) {
            throw new DataLoadingException(t);
        }
    }

    public void deleteSubscribe(String token) throws DataLoadingException {
        try {
            serverAPI.deleteSubscribe(token);
        } catch (Throwable t) {
            throw new DataLoadingException(t);
        }
    }

    /**
     * Each String parameter becomes a text part. Any other parameter is read as a URI whose path
     * is sent as an image/jpeg file. The request itself is made outside any try, so a failed call
     * escapes as Retrofit's unchecked RetrofitError instead of DataLoadingException. Only
     * IOException is rewrapped, so JSON parse errors also propagate unchanged.
     */
    public EffectRequestResponseJson uploadRequest(Request request, final UploadFileProgressHandler uploadFileProgressHandler) throws ProcessingException, DataLoadingException {
        MultipartTypedOutput body = new MultipartTypedOutput();
        for (String key : request.getParamMap().keySet()) {
            RequestParam param = request.getParamMap().get(key);
            if (param.getType() == RequestParam.Type.String) {
                String str = param.getValue();
                body.addPart(key, "binary", new TypedString(str));
            } else {
                Uri fileUri = Uri.parse(param.getValue());
                TypedFile file = new TypedFile("image/jpeg", new File(fileUri.getPath()));
                body.addPart(key, "binary", file);
            }
        }

        CountingTypedOutput countingTypedOutput = new CountingTypedOutput(body, new CountingTypedOutput.CountingTypedOutputCallback() {
            @Override
            public void onProgressChanged(final double progress) {
                // Each report is posted to the main looper, so the caller's handler runs on the
                // main thread and not on the thread writing the request body.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadFileProgressHandler.onProgressChanged(progress);
                    }
                });
            }
        });

        Response wrapper = serverAPI.uploadRequest(request.getEffectKey(), countingTypedOutput);
        String bodyCharset = wrapper.getBody().mimeType() != null ? MimeUtil.parseCharset(wrapper.getBody().mimeType(), "UTF-8") : "UTF-8";
        Reader reader = null;
        EffectRequestResponseJson result;
        try {
            reader = new InputStreamReader(wrapper.getBody().in(), bodyCharset);
            JsonElement responseJson = new JsonParser().parse(reader);

            JsonObject root = responseJson.getAsJsonObject();
            // A pl_error with a "description" becomes a ProcessingException holding that text. A
            // pl_error without one becomes a DataLoadingException holding the whole root.
            if (root.has("pl_error")) {
                JsonObject jsonError = root.getAsJsonObject("pl_error");
                if (jsonError.has("description")) {
                    throw new ProcessingException(jsonError.getAsJsonPrimitive("description").getAsString());
                } else {
                    throw new DataLoadingException(root.toString());
                }
            }

            JsonObject responseObject = root.getAsJsonObject("response");
            result = gson.fromJson(responseObject, EffectRequestResponseJson.class);
        } catch (IOException e) {
            throw new DataLoadingException(e);
        } finally {
            // Runs on every path, including the ProcessingException path, so the response reader
            // is always released.
            closeQuietly(reader);
        }
        return result;
    }


    private static void closeQuietly(Reader reader) {
        if (reader == null) return;
        try {
            reader.close();
        } catch (IOException ex) {
            // a failed close is ignored
        }
    }

    /**
     * Adds access_key and lang to every request made through serverAPI. lang is "zh" only when the
     * default locale's language is exactly "zh", and "en" otherwise. It is an inner class with a
     * private constructor, so only ServerAccessor can create it, and it needs an enclosing
     * instance to do so.
     */
    public class PFRequestInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addQueryParam("access_key", ACCESS_KEY);
            String language = "en";
            if(Locale.getDefault().getLanguage().equals("zh"))
                language = "zh";
            requestFacade.addQueryParam("lang", language);
        }

        private PFRequestInterceptor() {}
    }
}

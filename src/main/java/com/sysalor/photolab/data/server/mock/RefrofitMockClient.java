/*
 * Answers Retrofit requests from fixed JSON asset files instead of the network. execute matches
 * fragments of the request URL to a file name, createResponseFromFile wraps that file's bytes as a
 * JSON body, and getByteContentOfFile reads them from the assets. createResponseFromOrderedFile
 * adds a per-prefix counter, kept in fileOrders, so repeated calls step through numbered files.
 */
package com.sysalor.photolab.data.server.mock;

import android.content.Context;
import android.content.res.AssetManager;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;

/**
 * Serves canned JSON from the "stub/" assets; every reply reuses the request's URL, code 200 and an
 * empty header list.
 */
public class RefrofitMockClient implements Client {
    public Context context;
    /**
     * Next number to serve for each file prefix; a missing key counts as 1.
     */
    public HashMap<String, Integer> fileOrders = new HashMap<>();

    public RefrofitMockClient(Context context) {
        this.context = context;
    }

    private Response createResponseFromFile(Request request, String file){
        return new Response(
                request.getUrl(),
                200,
                "no",
                Collections.emptyList(),
                new TypedByteArray("application/json", getByteContentOfFile(context, file))
        );
    }

    private Response createResponseFromOrderedFile(Request request, String dir) {
        Integer order = fileOrders.get(dir);
        if (order == null) {
            order = 1;
        }
        // For prefix "effects" the first call reads "effects_1.json" and stores 2, and the next
        // reads "effects_2.json"; the counter never resets.
        String filename = dir + "_" + order + ".json";
        fileOrders.put(dir, order + 1);
        return createResponseFromFile(request, filename);
    }

    public static byte[] getByteContentOfFile(Context context, String file){
        // Stays empty when the asset can't be opened or read, so the reply then has an empty body
        // instead of an error.
        byte[] content = {};
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("stub/"+file);
            int size = inputStream.available();
            content = new byte[size];
            inputStream.read(content);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Response execute(Request request) throws IOException {
        String url = request.getUrl();
        // Checks run in this order: "/categories" first, then the list URL "/effects" with no
        // trailing slash, then any "/effects/..." item URL, so ".../effects/7" gets effect.json;
        // any other URL returns null.
        if (url.contains("/categories")) {
            return createResponseFromFile(request, "categories_2.json");
        }
        if (url.contains("/effects") && ! url.contains("/effects/")) {
            return createResponseFromFile(request, "effects_2.json");
        }
        if( url.contains("/effects/")) {
            return createResponseFromFile(request, "effect.json");
        }
        return null;
    }
}

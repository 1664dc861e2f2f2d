package com.tordaria.ingosdk.android.mock;

import android.content.Context;

import com.tordaria.ingosdk.android.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Demo mode's web services: each call is answered from the bundled asset mock/&lt;name&gt;.json.
 */
public class MockWebServices
{
    private static MockWebServices instance;

    private final Context context;

    private MockWebServices(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Called on every SDK init, demo mode or not; keeps the application context.
     */
    public static void setInstance(Context context)
    {
        instance = new MockWebServices(context);
    }

    public static MockWebServices getInstance()
    {
        return instance;
    }

    /**
     * The JSON text of mock/&lt;name&gt;.json, name being the request's method name or the last
     * segment of its URL.
     */
    public String getResponse(String name) throws IOException
    {
        InputStream in = context.getAssets().open("mock/" + name + ".json");
        try {
            return IOUtils.extractStringFromInputStream(in);
        } finally {
            IOUtils.safeClose(in);
        }
    }
}

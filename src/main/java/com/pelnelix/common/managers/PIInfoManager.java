/*
 * Lazily creates one instance per process on the first sharedInfoManager call, which reads the
 * whole info asset into a JSONObject. Callers query that object directly through the public info
 * field. Later calls return the same instance, whatever context they pass.
 */
package com.pelnelix.common.managers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Process-wide holder of the application info read once from the "info.json" asset (a JSON
 * object with application_id, client_key, center_title, center_address, center_banner).
 */
public class PIInfoManager {

    public static final String INFO_FILE = "info.json";

    static PIInfoManager sharedInfoManager = null;

    /**
     * The parsed info object; empty when the asset is missing or unreadable, so lookups throw
     * JSONException rather than NullPointerException.
     */
    public JSONObject info;

    Context context;

    private PIInfoManager(Context ctx) {
        context = ctx;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot both build the instance;
     * the application context is kept so the process-wide instance holds no Activity.
     */
    public static synchronized PIInfoManager sharedInfoManager(Context context) {
        if (sharedInfoManager == null) {
            Context appContext = context.getApplicationContext();
            sharedInfoManager = new PIInfoManager(appContext != null ? appContext : context);
            sharedInfoManager.initialize();
        }
        return sharedInfoManager;
    }

    public void initialize() {
        // Assigned first, so that a missing asset or invalid JSON leaves an empty object rather
        // than null or a previous value.
        info = new JSONObject();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(INFO_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so an asset of any size is read
            // whole before parsing.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            info = new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

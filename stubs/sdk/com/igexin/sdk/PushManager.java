// Stand-in for the Getui push SDK, written from the app's calls: no messages arrive; the client
// id is made once per install and kept in SharedPreferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        getClientid(context);
    }

    public void turnOnPush(Context context) {
    }

    /**
     * This is never empty here, as a random id is made on first use; the Getui SDK has no client
     * id until it has registered with its server.
     */
    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = sp.getString("clientid", "");
        if (clientId.length() == 0) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", clientId).commit();
        }
        return clientId;
    }
}

// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served): a push
// message's data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data == null ? Collections.emptyMap() : data;
    }
}

// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which the registry
// doesn't serve. There is no Firebase project here: initializeApp keeps the application context
// and reads no project settings.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}

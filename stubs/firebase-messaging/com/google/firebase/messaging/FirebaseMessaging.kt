// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which the registry
// does not serve. There is no push server here: the topics that the app subscribes to are only kept
// in this process.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    private val topics = LinkedHashSet<String>()

    @Synchronized
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    @Synchronized
    fun unsubscribeFromTopic(topic: String) {
        topics.remove(topic)
    }

    companion object {
        private val INSTANCE = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = INSTANCE
    }
}

// Stand-in for Firebase Instance ID: no Firebase service here, so this install's push token is made and kept in memory.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor() {
    private val token = "standin-fcm-" + UUID.randomUUID()

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(token))

    companion object {
        private val shared by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = shared
    }
}

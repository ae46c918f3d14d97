/*
 * Handles incoming push messages and token refreshes for the app. Each message is read from its
 * data map: messages without a "body" are ignored. When the app is not in the foreground, the
 * message becomes a system notification that opens the launch screen with the message type as an
 * argument. When the app is in the foreground, it is sent instead as a local
 * "action_notificaltion_refresh" broadcast carrying the type. A new token is passed to the server
 * through the common use case, which is resolved from a Kodein container extended from the closest
 * one for this context.
 */
package com.quarivel.khabbir.app.services

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavDeepLinkBuilder
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.utils.Constants
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService(), KodeinAware {

    private val _kodein: Kodein by closestKodein()
    /**
     * The container is built lazily, on first use, by extending the one found from the context, so
     * that instance() below can resolve CommonUsecase.
     */
    override val kodein: LazyKodein = Kodein.lazy {
        extend(_kodein)
    }

    private val usecaseCommon: CommonUsecase by instance()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.i("From " + remoteMessage.from)
        // This logs the notification payload's body, but only the data map's "body" decides
        // whether anything is shown or broadcast.
        Timber.i("Notification Message Body " + remoteMessage.notification?.body)
        val data = remoteMessage.data
        val type = data["type"]
        val title = data["title"]
        val body = data["body"]
        if (body != null) {
            if (!applicationInForeground())
                sendNotification(title, body, type)
            else
                sendBroadCast(type)
        }
    }

    override fun onNewToken(newToken: String) {
        sendRegistrationToServer(newToken)
    }

    private fun sendRegistrationToServer(token: String) {
        // The launch is not tied to the service's lifetime, and the response is only logged, so
        // the caller gets no result.
        GlobalScope.launch {
            val response = usecaseCommon.updateNotificationSettings(token)
            Timber.i(response.message)
        }
    }

    private fun sendBroadCast(type: String?) {
        val intent = Intent().apply {
            action = "action_notificaltion_refresh"
            // A null type leaves the extra out entirely rather than storing null, so receivers
            // must handle a missing "type".
            if (type != null) {
                putExtra("type", type)
            }
        }
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.sendBroadcast(intent)
    }

    private fun sendNotification(title: String?, messageBody: String, type: String?) {

        try {

            val bundle = Bundle()
            // A null type is stored as a null argument for the destination.
            bundle.putString("type", type)

            // Tapping the notification opens launch_fragment within launch_nav_graph, with the
            // bundle as its arguments.
            val pendingIntent = NavDeepLinkBuilder(this)
                .setGraph(R.navigation.launch_nav_graph)
                .setDestination(R.id.launch_fragment)
                .setArguments(bundle)
                .createPendingIntent()

            //Generate Notification
            val channelId = getString(R.string.default_notification_channel_id)
            // If no default notification sound exists, this is null and setSound plays nothing.
            val soundUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
                .setContentText(messageBody)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_launcher_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                .setSound(soundUri)
                .setContentIntent(pendingIntent)

            val manager =  ContextCompat.getSystemService(this, NotificationManager::class.java)
            // From Android 8.0 on, a notification is shown only on a registered channel, so the
            // channel is created before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(
                        channelId,
                        "Khabbir",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                manager?.createNotificationChannel(channel)
            }


            // Every notification uses the same fixed ID, so a new message replaces the one already
            // shown instead of adding another.
            manager?.notify(Constants.NOTIFICATION_ID, notificationBuilder.build())
        } catch (ex: Exception) {
            // Any failure while building or posting the notification is only logged, and the
            // message is dropped.
            Timber.e(ex.message)
        }
    }

    private fun applicationInForeground(): Boolean {
        // The app counts as in the foreground only when the first running process is this package
        // (case-insensitive) with foreground importance.
        val activityManager =  ContextCompat.getSystemService(this, ActivityManager::class.java)
        // Stays false if no ActivityManager is available, in which case the caller shows a
        // notification.
        var isInForeground = false
        if (activityManager != null) {
            val runningAppProcesses = activityManager.runningAppProcesses
            isInForeground = runningAppProcesses[0].processName
                .equals(packageName, true) && runningAppProcesses[0].importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
        return isInForeground
    }
}

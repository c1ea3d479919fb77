/*
 * Runs the SDK inside an Android service that can be both started and bound, stays in the
 * foreground behind a notification when required, and talks to the host app through Messengers.
 * onCreate attaches to the notification, loads credentials from the account repository and runs
 * the initialisers. onStartCommand then starts the Tardis instance once, guarded by the started
 * flag, and adds the opt-in and screen listeners that onDestroy removes. The host sends messages
 * to SdkMessageHandler; an Init message supplies the reply Messenger kept in hostMessenger, and
 * init results, errors and opt-in changes go back through it.
 */
package com.zalrobex.weplansdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ContextProvider
import com.zalrobex.weplansdk.DataCollaboratorsProvider
import com.zalrobex.weplansdk.EventDetector
import com.zalrobex.weplansdk.EventListener
import com.zalrobex.weplansdk.MobilityEventType
import com.zalrobex.weplansdk.OptInStatus
import com.zalrobex.weplansdk.ProcessInitializer
import com.zalrobex.weplansdk.ScreenRepository
import com.zalrobex.weplansdk.ScreenRepositoryProvider
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.SdkActionExecutor
import com.zalrobex.weplansdk.SdkClientInitializer
import com.zalrobex.weplansdk.SdkClientType
import com.zalrobex.weplansdk.SdkInitEvent
import com.zalrobex.weplansdk.SdkInitListener
import com.zalrobex.weplansdk.SdkScheduler
import com.zalrobex.weplansdk.ServiceMessageType
import com.zalrobex.weplansdk.StaticInitializer
import com.zalrobex.weplansdk.StatsController
import com.zalrobex.weplansdk.Tardis
import com.zalrobex.weplansdk.TardisKeepAlive
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.WeplanSdkInitializer
import com.zalrobex.weplansdk.broadcast_receivers.NotificationRemoveReceiver
import com.zalrobex.weplansdk.getEventDetectorProvider
import com.zalrobex.weplansdk.getRepositoryInjector
import com.zalrobex.weplansdk.getSdkDataInjector
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.isForegroundServiceRequired
import com.zalrobex.weplansdk.isScreenRestartDisabled
import com.zalrobex.weplansdk.sendMessageSafely
import com.zalrobex.weplansdk.view.notification.ForegroundNotification

class TardisService : Service() {

    /**
     * Set in onCreate only after initSdk has run; the lazy dataCollaboratorsProvider reads it and
     * falls back to an empty client id if it is built while this is still null.
     */
    private var credentials: Credentials? = null
    /**
     * Becomes true once startForeground succeeds in attachToNotification; onSdkInitError reads it
     * to decide whether to enter the foreground before stopping.
     */
    private var attachedToNotification: Boolean = false
    /**
     * Guards startTardis so that repeated start commands start Tardis and add listeners only once;
     * onDestroy clears it after removing those listeners.
     */
    private var started: Boolean = false
    /**
     * Reply channel to the host process, taken from the replyTo of an Init message. It is null
     * until then and again after onDestroy, and while it is null nothing is sent to the host.
     */
    private var hostMessenger: Messenger? = null
    /**
     * Handle returned by the screen detector's observe, kept so that onDestroy can remove it; it
     * stays null when screen restart is disabled.
     */
    private var screenInactiveListener: EventListener<ScreenState>? = null

    private val notificationReceiver: NotificationRemoveReceiver by lazy {
        NotificationRemoveReceiver()
    }

    private val notificationSettings: WeplanSdk.Settings.Notification by lazy {
        WeplanSdk.Settings.Notification(this)
    }

    private val screenRepository: ScreenRepository by lazy {
        ScreenRepositoryProvider.get(applicationContext)
    }

    /**
     * Reports SDK init results to the host. It is handed to DataCollaboratorsProvider, and
     * onHostMessengerUpdate also calls it directly.
     */
    private val initCallback = object : SdkInitListener {
        override fun onSdkInitOk() {
            Logger.tag("Init").info("Notify Sdk Init Ok to host app")
            val messenger = hostMessenger
            if (messenger != null) {
                // what carries the Init message type and arg1 the Ok event code; arg2 is left at
                // 0.
                val msg = Message.obtain(null, ServiceMessageType.Init.code, SdkInitEvent.Ok.code, 0)
                messenger.sendMessageSafely(msg)
            }
        }

        override fun onSdkInitError(error: WeplanSdkException) {
            Logger.tag("Init").info("notify Error to host app")
            val messenger = hostMessenger
            if (messenger != null) {
                messenger.sendMessageSafely(buildErrorMessage(error))
            }

            // If a foreground service is required and the service has not attached yet,
            // startForeground is called before stopSelf, so the notification is still posted
            // before the service ends.
            if (this@TardisService.isForegroundServiceRequired() && !attachedToNotification) {
                this@TardisService.startForeground(27071987, ForegroundNotification.helper.buildNotification(this@TardisService).build())
            }
            stopSelf()
        }
    }

    /**
     * Packs an init error for the host: what is the Init type, arg1 is the Error event and arg2 is
     * the numeric code that WeplanSdkException.getCode gives for e.
     */
    private fun buildErrorMessage(e: WeplanSdkException): Message {
        return Message.obtain(
            null,
            ServiceMessageType.Init.code,
            SdkInitEvent.Error.code,
            WeplanSdkException.getCode(e)
        )
    }

    /**
     * Built on first use of tardis, with the client id from credentials, or an empty string if
     * credentials are not loaded yet.
     */
    private val dataCollaboratorsProvider: DataCollaboratorsProvider by lazy {
        DataCollaboratorsProvider(
            this,
            credentials?.clientId ?: "",
            initCallback
        )
    }

    private val tardis: Tardis by lazy {
        Tardis(
            dataCollaboratorsProvider
        )
    }

    /**
     * Acts only when safe mode is enabled in the notification settings: an ACTIVE screen drops the
     * foreground notification, and any other state attaches it again.
     */
    private val screenListener: EventListener<ScreenState> by lazy {
        object : EventListener<ScreenState> {

            override fun onNewEvent(event: ScreenState) {
                if(!notificationSettings.isSafeModeEnabled()) return

                if(event == ScreenState.ACTIVE) {
                    detachFromNotification(this@TardisService)
                } else {
                    attachToNotification(this@TardisService)
                }
            }
        }
    }

    private val optInEventDetector: EventDetector<OptInStatus> by lazy {
        getEventDetectorProvider(this).getOptInDetector()
    }

    /**
     * On any opt-in change, sends the host an Init message with the Settings event in arg1;
     * nothing is sent when no host Messenger is set.
     */
    private val optInStatusListener: EventListener<OptInStatus> by lazy {
        object : EventListener<OptInStatus> {
            override fun onNewEvent(event: OptInStatus) {
                Logger.info("Notify optIn status update to app host process")
                val messenger = hostMessenger
                if (messenger != null) {
                    val msg = Message.obtain(
                        null,
                        ServiceMessageType.Init.code,
                        SdkInitEvent.Settings.code,
                        0
                    )
                    messenger.sendMessageSafely(msg)
                }
            }
        }
    }

    /**
     * A missing account or a missing field becomes an empty string, so the result always holds two
     * non-null strings.
     */
    private fun loadCredentials(): Credentials {
        val repo = getRepositoryInjector().getSdkAccountRepository()
        val credentialInfo = repo.getAccount()
        val clientId = credentialInfo?.getClientId() ?: ""
        val clientSecret = credentialInfo?.getClientSecret() ?: ""
        return Credentials(clientId, clientSecret)
    }

    /**
     * Every bound client gets the same Messenger, and its messages are handled by
     * SdkMessageHandler.
     */
    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }

    /**
     * The notification is attached before any other setup step. Credentials are passed to
     * SdkClientInitializer before the field is assigned, so the field is still null while initSdk
     * runs.
     */
    override fun onCreate() {
        super.onCreate()
        attachToNotification(this)
        initFirebase()
        val clientCredentials = loadCredentials()
        initSdk(clientCredentials)
        credentials = clientCredentials

        ContextProvider.init(this)
        StatsController.initialize(this)
        SdkScheduler.getInstance(this).start()
        StaticInitializer.init()

        WeplanDateUtils.init(this)
        ProcessInitializer.init(this)

        listenScreenInactive()
        registerNotificationReceiver()
    }

    /**
     * Enters the foreground only when isForegroundServiceRequired is true. The channel is created
     * before startForeground, and any failure is logged to StatsController instead of thrown,
     * which leaves attachedToNotification unchanged.
     */
    private fun attachToNotification(context: Context) {
        if(context.isForegroundServiceRequired()) {
            try {
                Logger.tag("Notification").info("Attach to notification")
                ForegroundNotification.helper.createNotificationChannel(context)
                startForeground(
                    27071987,
                    ForegroundNotification.helper.buildNotification(
                        context
                    ).build()
                )
                attachedToNotification = true

                ForegroundNotification.helper.ensureChannelCreated(context.applicationContext)
            } catch (e: Exception) {
                StatsController.logError("Error attaching to notification", e)
            }
        }
    }

    /**
     * stopForeground(true) also removes the notification; nothing happens when no foreground
     * service is required.
     */
    private fun detachFromNotification(context: Context) {

        if(context.isForegroundServiceRequired()) {
            Logger.tag("Notification").info("Unattach to notification")
            stopForeground(true)
        }
    }

    /**
     * Listens only for the removal action that NotificationRemoveReceiver builds from the
     * application context.
     */
    private fun registerNotificationReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(NotificationRemoveReceiver.getRemoveAction(applicationContext))
        // From Android 13 a receiver for app broadcasts must say whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(notificationReceiver, intentFilter)
        }
    }

    private fun listenScreenInactive() {
        if(!isScreenRestartDisabled())
            // Every INACTIVE screen event re-runs WeplanSdkInitializer.initialize. All other states are
            // ignored.
            screenInactiveListener = getEventDetectorProvider(this).getScreenDetector().observe {
                when(it) {
                    ScreenState.INACTIVE -> {
                        WeplanSdkInitializer.initialize(this)
                    }
                    else -> {
                    }
                }
            }
    }

    private fun initSdk(clientCredentials: Credentials) {
        SdkClientInitializer.init(this, clientCredentials.clientId, clientCredentials.clientSecret, SdkClientType.current())
    }

    /**
     * Stores the new reply channel at once, then checks data validity off the main thread. Only a
     * valid result calls onSdkInitOk, on the UI thread; an invalid one sends nothing.
     */
    private fun onHostMessengerUpdate(newMessenger: Messenger) {
        hostMessenger = newMessenger

        doAsync {
            val validData = getSdkDataInjector(this@TardisService).getDataValidator().getValidation().invoke().isValid()
            uiThread {
                if (validData) {
                    Logger.tag("InitSdk").info("Notify Init Ok due to valid data")
                    initCallback.onSdkInitOk()
                }
            }
        }
    }

    /**
     * Reflection lets this run without a compile-time Firebase dependency; a missing class or a
     * failed invoke is caught and only logged. Passing clazz as the receiver works because
     * initializeApp is static.
     */
    private fun initFirebase() {
        try {
            Logger.info("Trying to initialize Firebase if available in tardis process")
            val clazz = Class.forName("com.google.firebase.FirebaseApp")
            val method = clazz.getDeclaredMethod("initializeApp", Context::class.java)
            method.invoke(clazz, this)
            Logger.info("Firebase initialized in tardis process")
        } catch (e: Exception) {
            Logger.info("Error calling FirebaseApp.initializeApp(context)")
        }

    }


    /**
     * A keep-alive intent only logs. Any other intent, including the null intent of a sticky
     * restart, goes to startTardis. START_STICKY asks the system to recreate the service after it
     * is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if(intent?.action == TardisKeepAlive.getAction()) {
            logHoldOn()
            return START_STICKY
        }

        startTardis()
        return START_STICKY
    }

    private fun logHoldOn() {
        Logger.info("Hold on ${Tardis::class.java.simpleName}!")
        Logger.info("We fall to rise again")
    }

    /**
     * Runs the start sequence once per service instance; later calls only log.
     */
    private fun startTardis() {
        Logger.info("OnStart ${Tardis::class.java.simpleName}")

        if (!started) {
            started = true
            attachToNotification(this)
            Logger.info("Starting ${Tardis::class.java.simpleName}")
            optInEventDetector.addListener(
                optInStatusListener
            )
            screenRepository.addListener(screenListener)
            // When a foreground service is required, the callback makes sure the notification
            // channel exists once Tardis has started.
            tardis.start {
                if (isForegroundServiceRequired()) {
                    ForegroundNotification.helper.ensureChannelCreated(this)
                }
            }
        }
    }

    /**
     * Stops Tardis and removes the listeners only if startTardis ran. Errors from tardis.stop are
     * swallowed so that the rest of the cleanup still runs.
     */
    override fun onDestroy() {
        Logger.info("Exploding Tardis")
        if (started) {
            try {
                tardis.stop()
            } catch (e: Exception) {
                //ignore
            }
            optInEventDetector.removeListener(
                optInStatusListener
            )
            screenRepository.removeListener(screenListener)
            started = false
        } else {
            Logger.info("Tardis still running")
        }

        hostMessenger = null
        screenInactiveListener?.let { getEventDetectorProvider(this).getScreenDetector().removeListener(it) }

        unregisterReceiver(notificationReceiver)

        try {
            unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
        }

        // The tardis process is killed when the sdk is no longer enabled
        try {
            if(!WeplanSdk.isEnabled(this)) {
                Process.killProcess(Process.myPid())
            }
        } catch (e: Exception)  {
        }
        super.onDestroy()
    }

    /**
     * Created at construction so that onBind can return it. The lambdas give the handler the
     * started flag, the host-messenger update and reattachment; reattachment refreshes the
     * settings off the main thread, then attaches when the flag is true and detaches when it is
     * false.
     */
    private val messenger: Messenger = Messenger(SdkMessageHandler(this,
        { started },
        { onHostMessengerUpdate(it) },
        {
            doAsync {
                notificationSettings.refresh()

                if (it) {
                    attachToNotification(this@TardisService)
                } else {
                    detachFromNotification(this@TardisService)
                }
            }
        }))

    private class Credentials(val clientId: String, val clientSecret: String)

    /**
     * Init stores replyTo as the response channel, and ReattachNotification reads arg1 == 1 as
     * attach. Any other code becomes a MobilityEventType action that runs only after the service
     * has started. Every message with a replyTo is then acknowledged with an empty message of the
     * same what. Handler() binds to the looper of the thread that creates it.
     */
    class SdkMessageHandler(private val context: Context,
                            private val isStarted: () -> Boolean,
                            private val updateResponseMessenger: (Messenger) -> Unit,
                            private val reattachToNotification: (Boolean) -> Unit): Handler() {

        private val sdkActionExecutor: SdkActionExecutor by lazy {
            SdkActionExecutor(context)
        }

        // Drops actions until the service has started. A DeadObjectException from a host that has
        // gone away is logged, and other exceptions propagate.
        private fun executeAction(event: MobilityEventType, arg1: Int, arg2: Int) {
            if(!isStarted()) return

            try {
                sdkActionExecutor.execute(event, arg1, arg2)
            } catch (e: DeadObjectException) {
                Logger.info("Error trying to send response to host app")
            }
        }

        override fun handleMessage(msg: Message) {
                Logger.info("Getting message ${MobilityEventType.fromCode(msg.what).name}")
                when (msg.what) {
                    MobilityEventType.Init.code -> {
                        msg.replyTo?.let {
                            updateResponseMessenger(it)
                        }
                    }
                    MobilityEventType.ReattachNotification.code -> {
                        reattachToNotification(msg.arg1 == 1)
                    }
                    else -> {
                        executeAction(MobilityEventType.fromCode(msg.what), msg.arg1, msg.arg2)
                    }
                }

            msg.replyTo?.let {
                val replyMsg = Message.obtain(null, msg.what)
                it.sendMessageSafely(replyMsg)
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this service that carries the client id and secret as
         * extras.
         */
        fun newIntent(context: Context, clientId: String, clientSecret: String): Intent {
            val tardisIntent = Intent(context, TardisService::class.java)
            tardisIntent.putExtra("tardisClientId", clientId)
            tardisIntent.putExtra("tardisClientSecret", clientSecret)
            return tardisIntent
        }
    }
}

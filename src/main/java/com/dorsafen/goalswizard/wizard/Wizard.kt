/*
 * Builds the single app-wide object that picks server settings for the chosen application type,
 * then wires the Room database, network client, data layer and sync controller from them. The
 * companion's initialize creates it once under a lock, while getInstance and instance only read it
 * and throw until initialize has run. Construction order matters: server fields are chosen first,
 * a system property may override them, and the database and network are made before the data layer
 * and sync controller receive this object. The sync methods on the instance only pass through to
 * the sync controller.
 */
package com.dorsafen.goalswizard.wizard

import android.content.Context
import android.util.Log

import androidx.room.RoomDatabase

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.network.WizardNetwork

import okhttp3.OkHttpClient

/**
 * Top level Object to Wizard, it provides Wizard classes Network, Database etc
 * use Wizard.initialize() function to init Wizard, and Wizard.getInstance() to get Wizard instance
 */
class Wizard private constructor(
    val context: Context, val applicationType: ApplicationType,
    databaseCallback: RoomDatabase.Callback, versionName: String, versionCode: Int) {
    enum class ApplicationType {
        SuccessWizard, GoalsWizard, ProductivityWizard, FW
    }
    val okHttpClient = OkHttpClient()
    val applicationName: String
    internal lateinit var serverSocketURL: String
    private lateinit var serverBaseURL: String
    private lateinit var serverRelativeURL: String
    private lateinit var serverCompany: String
    internal lateinit var serverSubscription: String
    internal lateinit var wizardDatabase: WizardDatabase
    internal lateinit var wizardNetwork: WizardNetwork
    internal lateinit var syncController: SyncController
    var appPrefix: String = ""
    val googleCalendarManager: GoogleCalendarManager
    /**
     * Joins both constructor values with a dot, so versionName "2.3" and versionCode 17 give
     * "2.3.17"; this String property shadows the Int parameter of the same name.
     */
    val versionCode: String = "$versionName.$versionCode"

    init {
        // Every branch must assign applicationName because it is a val; the FW branch sets it
        // empty, assigns none of the server fields and leaves appPrefix at its empty default.
        when (applicationType) {
            ApplicationType.SuccessWizard -> {
                applicationName = "Success Wizard"
                appPrefix = "SW"
                serverSocketURL = "wss://app-one.example:9987"
                serverBaseURL = "https://app-one.example/"
                serverRelativeURL = "tunnel-web/secure/json?"
                serverCompany = "SuccessWizard"
                serverSubscription = "Success Wizard"
            }
            ApplicationType.ProductivityWizard -> {
                applicationName = "Productivity Wizard"
                appPrefix = "PW"
                serverSocketURL = "wss://app-one.example:9987"
                serverBaseURL = "https://app-one.example/"
                serverRelativeURL = "tunnel-web/secure/json?"
                serverCompany = "SuccessWizard"
                serverSubscription = "Productivity Wizard"
            }
            ApplicationType.GoalsWizard -> {
                applicationName = "Goals Wizard"
                appPrefix = "GW"
                serverSocketURL = "wss://app-two.example:9987"
                serverBaseURL = "https://app-two.example:443/"
                serverRelativeURL = "tunnel-web/secure/json?"
                serverCompany = "GoalsWizard"
                serverSubscription = "Goals Wizard"
            }
            ApplicationType.FW -> {
                applicationName = ""
                Log.i("INIT", applicationType.name)
            }
        }
        // A setting points the app at another server, e.g. the stand-in in stubs/server:
        // -Dwizard.serverURL=http://127.0.0.1:8080/ (its WebSocket is on the same address).
        System.getProperty("wizard.serverURL")?.let {
            // replaceFirst changes only the first "http", so an https base becomes wss and an http
            // base becomes ws, keeping the same host and port.
            serverBaseURL = it
            serverSocketURL = it.replaceFirst("http", "ws")
        }
        // Database and network are assigned before this object is handed to DAL and SyncController
        // below.
        wizardDatabase = WizardDatabase.getInstance(
            context,
            databaseCallback
        )
        wizardNetwork = WizardNetwork.getInstance(
            context,
            serverBaseURL,
            serverCompany,
            "mobile@app-one.example",
            "PASSWORD_PLACEHOLDER"
        )
        // DAL has to be set up first because its accountManager is one of SyncController's inputs.
        val dal = DAL.initialize(this@Wizard)
        syncController =
            SyncController.initialize(
                dal.accountManager,
                wizardDatabase,
                this@Wizard
            )
        googleCalendarManager = GoogleCalendarManager(context)
    }

    fun forceSync() {
        syncController.forceSync()
    }

    fun reSync() {
        syncController.reSync()
    }

    fun reSyncNextTime() {
        syncController.reSyncNextTime()
    }

    companion object {
        @Volatile
        private var wizardInstance: Wizard? = null

        /**
         * Double-checked locking on the volatile field: the first call builds the Wizard, and
         * every later call returns that same instance and ignores its own arguments.
         */
        fun initialize(
            context: Context, applicationType: ApplicationType,
            databaseCallback: RoomDatabase.Callback, versionName: String,
            versionCode: Int
        ): Wizard =
            wizardInstance ?: synchronized(this) {
                wizardInstance ?: Wizard(
                    context,
                    applicationType,
                    databaseCallback,
                    versionName,
                    versionCode
                )
                    .also { wizardInstance = it }
            }

        // Callers read it as a property.
        val instance: Wizard
            /**
             * JvmName makes Java callers use instance(), so the property getter does not clash
             * with the JVM signature of the getInstance() function below.
             */
            @JvmName("instance") get() = getInstance()

        fun getInstance(): Wizard {
            // Reading before initialize has run throws WizardException with OTHER_CAUSE instead of
            // returning null.
            return wizardInstance ?: synchronized(this) {
                wizardInstance ?: throw
                WizardException(WizardException.OTHER_CAUSE, "")
            }
        }
    }
}

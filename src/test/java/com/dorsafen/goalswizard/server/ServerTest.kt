package com.dorsafen.goalswizard.server

import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.account.AccountRun
import androidx.room.RoomDatabase
import org.robolectric.RuntimeEnvironment
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.stubserver.WizardServer
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.deactivateAccount
import com.dorsafen.goalswizard.wizard.extensions.exportData
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.logOut
import com.dorsafen.goalswizard.wizard.extensions.resetPassword
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.dorsafen.goalswizard.wizard.extensions.updateEmail
import com.dorsafen.goalswizard.wizard.extensions.updatePassword
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The account, sync, tip, friend and collaborator calls through the app's own managers, against the
 * server stand-in (stubs/server) on the loopback port that the wizard.serverURL setting names.
 */
@RunWith(RobolectricTestRunner::class)
class ServerTest {

    private val server get() = StandIn.server

    @Before
    fun setUp() {
        AppReset.ensureFresh()
        StandIn.server
        Wizard.initialize(RuntimeEnvironment.getApplication(), Wizard.ApplicationType.GoalsWizard,
                object : RoomDatabase.Callback() {}, "3.2.9", 211)
    }

    @Test
    fun anAccountGoesFromSignUpToDeactivationThroughTheServer() = runBlocking {
        val email = newEmail()
        Account.signUp(email, "secret1").await()
        assertEquals("Invalid email or password", refusal { Account.logIn(email, "wrong1", null).await() })

        var account = Account.logIn(email, "secret1", "device-1").await()
        assertEquals(email, Account.currentAccount()?.email)
        account.updatePassword("secret1", "secret2").await()
        val changedEmail = newEmail()
        account.email = changedEmail
        account.updateEmail().await()
        account.exportData("export", "notes,journal").await()
        assertTrue(server.outbox.any { it.to == changedEmail && it.text.contains("notes,journal") })
        account.logOut().await()
        assertNull(Account.currentAccount())

        assertEquals("Invalid email or password", refusal { Account.logIn(email, "secret2", null).await() })
        assertEquals("Invalid email or password", refusal { Account.logIn(changedEmail, "secret1", null).await() })
        Account.logIn(changedEmail, "secret2", null).await().logOut().await()

        // Forgot password: the mailed password logs in.
        Account.resetPassword(changedEmail).await()
        val mailed = server.outbox.last { it.to == changedEmail }.text
        account = Account.logIn(changedEmail, mailed, null).await()

        // Deactivate as the account settings screen does: log out, then deactivate.
        account.logOut().await()
        account.deactivateAccount().await()
        assertEquals("Account is deactivated", refusal { Account.logIn(changedEmail, mailed, null).await() })
    }

    @Test
    fun changesReachTheOtherDevicesThroughTheServer() = runBlocking {
        val email = newEmail()
        Account.signUp(email, "secret1").await()
        var account = Account.logIn(email, "secret1", "device-1").await()
        Tag("Work").save().await()
        waitFor("the tag is sent") { onIO { database().networkOperationDao().get().isEmpty() } }
        account.logOut().await()

        // A second device starts empty and gets the tag from the server.
        onIO { database().clearAllTables() }
        account = Account.logIn(email, "secret1", "device-2").await()
        waitFor("the tag arrives") { tagNames().contains("Work") }

        // A change sent by a third device is pushed to this one through the socket.
        waitFor("the socket open") { server.socketOpen(email, "device-2") }
        val other = tunnel("WizardAccountServiceUtil", "login", JSONObject().put("email", email).put("password", "secret1"))
        tunnel("WizardSyncServiceUtil", "send", JSONObject().put("token", other.getString("token")).put("deviceId", "device-3")
                .put("data", JSONObject().put("create", JSONObject().put("tags",
                        org.json.JSONArray().put(JSONObject().put("serverId", 42L).put("name", "Health"))))))
        waitFor("the pushed tag arrives") { tagNames().contains("Health") }
        account.logOut().await()
    }

    @Test
    fun tipsFriendsAndCollaborators() = runBlocking {
        val inviter = newEmail()
        val friend = newEmail()
        val collaborator = newEmail()
        Account.signUp(inviter, "secret1").await()
        val account = Account.logIn(inviter, "secret1", "device-1").await()

        val tip = DAL.instance.dailyTipsManager.get(false).await()!!
        assertTrue(WizardServer.TIPS.contains(listOf(tip.first, tip.second, tip.third)))
        assertEquals(tip.second, PrefManager.dailyTipsTip)

        assertTrue(DAL.instance.getFriendManager().invite(friend))
        assertTrue(DAL.instance.getCollaboratorManager().invite(collaborator))
        waitFor("the invitations") { server.outbox.any { it.to == friend } && server.outbox.any { it.to == collaborator } }
        Wizard.instance.reSync()
        // The invited friend comes back with the sync; an invited collaborator doesn't (the app keeps its own record of them).
        waitFor("the friend is synced") { runBlocking { SWFriend.get().await() }.any { it.email == friend } }
        account.logOut().await()

        // The invited friend claims the discount and gets it at the next sync.
        Account.signUp(friend, "secret1").await()
        val friendAccount = Account.logIn(friend, "secret1", "device-2").await()
        assertTrue(DAL.instance.getFriendManager().claimDiscount(inviter))
        waitFor("the discount") {
            Wizard.instance.reSync()
            // The sync sets the discount and then the count of friends who invited this user.
            Account.currentAccount()?.discount == WizardServer.FRIEND_DISCOUNT && PrefManager.friendsInvitedMeCount == 1
        }
        friendAccount.logOut().await()
    }

    private fun database() = WizardDatabase.getInstance(RuntimeEnvironment.getApplication(), object : RoomDatabase.Callback() {})

    // Room refuses the main thread, which is the test's.
    private fun <T> onIO(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun newEmail() = "user${System.nanoTime()}@example.com"

    private suspend fun refusal(call: suspend () -> Unit): String? = try {
        call()
        null
    } catch (e: WizardException) {
        assertEquals(WizardException.BAD_REQUEST, e.code)
        e.message
    }

    private fun tagNames() = runBlocking { Tag.get().await() }.map { it.name }

    // The main looper runs the app's LiveData and Dispatchers.Main work while the test waits.
    private fun waitFor(what: String, condition: () -> Boolean) = AccountRun.waitFor(what, condition)

    // Another device posting to the tunnel.
    private fun tunnel(service: String, method: String, json: JSONObject): JSONObject {
        val body = FormBody.Builder().add("serviceClassName", "com.sw.wizard.service.service.$service")
                .add("serviceMethodName", method).add("serviceParameters", "[json]").add("json", json.toString()).build()
        OkHttpClient().newCall(Request.Builder().url(server.url + "tunnel-web/secure/json").post(body).build()).execute().use {
            return JSONObject(it.body()!!.string())
        }
    }

    /** One stand-in for the test run, on the port of the wizard.serverURL setting. */
    object StandIn {
        val server: WizardServer by lazy {
            val url = System.getProperty("wizard.serverURL")
                    ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty("wizard.serverURL", it) }
            WizardServer().apply { start(URL(url).port) }
        }
    }
}

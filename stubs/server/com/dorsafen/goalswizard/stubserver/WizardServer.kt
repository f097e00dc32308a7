package com.dorsafen.goalswizard.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * STAND-IN for the app's own server, which can't be had. It speaks the app's tunnel protocol
 * (wizard/network): every call is a form POST to tunnel-web/secure/json with serviceClassName,
 * serviceMethodName and the named fields, and the reply is JSON, a failure being
 * {"exception": "java.lang.Exception: ..."}. The same port upgrades to the WebSocket that
 * WizardSocket opens: after "init" a device is told {"action":"sync"} when another device of its
 * user sends changes. Accounts, sessions, devices, synced objects, invitations and the mails it
 * would send (outbox) are kept in memory for as long as it runs. Receipts are never valid (unpaid).
 * HTTP and WebSocket come from okhttp's MockWebServer.
 */
class WizardServer {

    class User(val id: Long, var email: String, var passwordHash: String) {
        var active = true
        var discount = ""
        val created = System.currentTimeMillis()
        val devices = mutableMapOf<String, String>()      // deviceId -> timezone offset
        val invitedFriends = linkedMapOf<String, String>() // email -> status
        // collection key -> server id -> stored object
        val objects = mutableMapOf<String, MutableMap<String, Stored>>()
    }

    class Stored(val data: JsonObject, val modifiedDates: MutableMap<String, Long>, var updatedAt: Long, var writer: String)

    class Mail(val to: String, val subject: String, val text: String)

    private val users = mutableListOf<User>()
    private val sessions = mutableMapOf<String, Long>()      // token -> user id
    private val sockets = mutableMapOf<WebSocket, Pair<Long, String>>() // socket -> user id, device id
    val outbox: MutableList<Mail> = java.util.concurrent.CopyOnWriteArrayList()
    private var clock = 0L
    private var nextId = 1000L
    private val random = SecureRandom()
    private val server = MockWebServer()

    val url: String get() = server.url("/").toString()

    fun start(port: Int) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                GoogleCalendarServer.dispatch(request)?.let { return it }
                if ("websocket".equals(request.getHeader("Upgrade"), true)) {
                    return MockResponse().withWebSocketUpgrade(SocketListener())
                }
                val reply = try {
                    synchronized(this@WizardServer) { call(formFields(request.body.readUtf8())) }
                } catch (e: Exception) {
                    JsonObject().apply { addProperty("exception", "java.lang.Exception: ${e.message}") }
                }
                return MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString())
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun shutdown() = server.shutdown()

    private fun formFields(body: String): Map<String, String> = body.split("&").filter { it.isNotEmpty() }.associate {
        val pair = it.split("=", limit = 2)
        URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
    }

    private fun call(form: Map<String, String>): JsonObject {
        val service = form["serviceClassName"]?.substringAfterLast('.') ?: fail("No service")
        val method = form["serviceMethodName"] ?: fail("No method")
        val json by lazy { JsonParser.parseString(form["json"] ?: "{}").asJsonObject }
        return when ("$service.$method") {
            "WizardAccountServiceUtil.register" -> register(json)
            "WizardAccountServiceUtil.login" -> login(json)
            "WizardAccountServiceUtil.logout" -> logout(user(form["token"]), form["deviceId"] ?: "")
            "WizardAccountServiceUtil.resetPassword" -> resetPassword(form["email"] ?: "")
            "WizardAccountServiceUtil.updateEmail" -> updateEmail(user(form["token"]), form["newEmail"] ?: "")
            "WizardAccountServiceUtil.updatePassword" -> updatePassword(user(form["token"]), form["newPassword"] ?: "")
            "WizardAccountServiceUtil.deactivateAccount" -> deactivate(user(form["token"]))
            "WizardAccountServiceUtil.registerDevice" -> registerDevice(user(form["token"]), form)
            "WizardAccountServiceUtil.sendRequest" -> sendRequest(user(form["token"]), form["action"] ?: "", form["params"] ?: "")
            "ValidationServiceUtil.validateReceipt" -> validateReceipt(user(json.str("token")))
            "ValidationServiceUtil.checkProductToken" -> checkProductToken(user(json.str("token")))
            "WizardSyncServiceUtil.get" -> syncGet(user(json.str("token")), json)
            "WizardSyncServiceUtil.send" -> syncSend(user(json.str("token")), json)
            "WizardCollaboratorServiceUtil.invite" -> inviteCollaborators(user(json.str("token")), json)
            "WizardDailyTipsServiceUtil.getTodayTip" -> todayTip(user(form["token"]))
            "WizardFriendServiceUtil.invite" -> inviteFriends(user(json.str("token")), json)
            "WizardFriendServiceUtil.claimDiscount" -> claimDiscount(user(json.str("token")), json.str("email"))
            else -> fail("Unknown service $service.$method")
        }
    }

    private fun fail(message: String): Nothing = throw Exception(message)

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun hash(password: String) =
            MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun newToken() = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun now() = maxOf(System.currentTimeMillis(), clock + 1).also { clock = it }

    private fun findUser(email: String) = users.firstOrNull { it.email.equals(email.trim(), true) }

    private fun user(token: String?): User {
        val id = sessions[token ?: ""] ?: fail("Invalid session token")
        return users.first { it.id == id }
    }

    private fun ok(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
    }

    private fun checkEmail(email: String) {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) fail("Invalid email address")
        if (findUser(email) != null) fail("Email address already in use")
    }

    private fun register(json: JsonObject): JsonObject {
        val email = json.str("email").trim()
        val password = json.str("password")
        checkEmail(email)
        if (password.length < 4) fail("Password is too short")
        if (password != json.str("password2")) fail("Passwords do not match")
        val user = User(nextId++, email, hash(password))
        users.add(user)
        // The account's settings record, read back by sync get; status 1 is an active account.
        store(user, "settings", "settings", JsonObject().apply {
            addProperty("status", 1)
            addProperty("account-status", json.str("plan").ifEmpty { "Free" })
            addProperty("userCreatedDate", user.created)
        }, "")
        // The account's questions, with empty answers: the app's question screens only fill them in. The daily ones
        // (midday, reflections_*, morning_thoughts) are one record each too: a screen shows another day's answers
        // empty and dates what it saves.
        QUESTIONS.forEach { (type, count) ->
            (1..count).map { "${it}0" }.filter { asked(json.str("app"), "$type $it") }.forEach { key ->
                store(user, "questions", (nextId++).toString(), JsonObject().apply {
                    listOf("type" to type, "key" to key, "date" to "", "value" to "", "value2" to "", "value3" to "")
                            .forEach { (name, value) -> addProperty(name, value) }
                }, "")
            }
        }
        // Whom a user invited to share with accepts by signing up: they become that user's confirmed collaborator.
        users.forEach { inviter ->
            inviter.objects["collaborators"]?.values?.filter { it.data.str("email").equals(email, true) }?.forEach {
                it.data.addProperty("status", "Confirmed")
                it.updatedAt = now()
                it.writer = ""
                notifyDevices(inviter.id, null)
            }
        }
        return ok("userId" to user.id)
    }

    private fun login(json: JsonObject): JsonObject {
        val user = findUser(json.str("email"))
        if (user == null || user.passwordHash != hash(json.str("password"))) fail("Invalid email or password")
        if (!user.active) fail("Account is deactivated")
        val token = newToken()
        sessions[token] = user.id
        return ok("token" to token, "serverTime" to now(), "userId" to user.id)
    }

    /**
     * Drops the device's registration and socket. The session token stays valid, as the app
     * still deactivates an account with it after logging out.
     */
    private fun logout(user: User, deviceId: String): JsonObject {
        user.devices.remove(deviceId)
        sockets.filterValues { it.first == user.id && it.second == deviceId }.keys.forEach {
            it.close(1000, "logout")
            sockets.remove(it)
        }
        return ok()
    }

    private fun resetPassword(email: String): JsonObject {
        val user = findUser(email) ?: fail("No account with this email address")
        val password = newToken().take(10)
        user.passwordHash = hash(password)
        outbox.add(Mail(user.email, "Your new password", password))
        return ok()
    }

    private fun updateEmail(user: User, newEmail: String): JsonObject {
        if (!newEmail.equals(user.email, true)) checkEmail(newEmail)
        user.email = newEmail.trim()
        return ok()
    }

    private fun updatePassword(user: User, newPassword: String): JsonObject {
        if (newPassword.length < 4) fail("Password is too short")
        user.passwordHash = hash(newPassword)
        return ok()
    }

    private fun deactivate(user: User): JsonObject {
        user.active = false
        val settings = user.objects["settings"]!!["settings"]!!
        settings.data.addProperty("status", 0)
        settings.updatedAt = now()
        return ok()
    }

    private fun registerDevice(user: User, form: Map<String, String>): JsonObject {
        val deviceId = form["deviceId"] ?: fail("No device id")
        user.devices[deviceId] = form["timezoneOffset"] ?: "0"
        return ok()
    }

    /**
     * The export request: the user's stored objects are mailed to the account's address as JSON,
     * with the sections the app asked for.
     */
    private fun sendRequest(user: User, action: String, params: String): JsonObject {
        val export = JsonObject()
        export.addProperty("sections", params)
        user.objects.forEach { (key, objects) ->
            export.add(key, JsonArray().apply { objects.values.forEach { add(it.data) } })
        }
        outbox.add(Mail(user.email, action, GsonBuilder().setPrettyPrinting().create().toJson(export)))
        return ok()
    }

    // No purchase is ever valid here: the account stays on the free plan.
    private fun validateReceipt(user: User) = ok("status" to 1, "message" to "No valid subscription for ${user.email}")

    private fun checkProductToken(user: User) = ok()

    private fun store(user: User, key: String, id: String, data: JsonObject, writer: String) {
        val time = now()
        val objects = user.objects.getOrPut(key) { linkedMapOf() }
        val existing = objects[id]
        val modifiedDates = data.remove("lastModifiedDates")?.takeIf { it.isJsonObject }?.asJsonObject
        if (existing == null) {
            objects[id] = Stored(data, mutableMapOf(), time, writer)
            return
        }
        // Property by property, the later change wins.
        data.entrySet().forEach { (name, value) ->
            val modified = modifiedDates?.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toLong() ?: time
            if (modified >= (existing.modifiedDates[name] ?: 0L)) {
                existing.data.add(name, value)
                existing.modifiedDates[name] = modified
            }
        }
        existing.updatedAt = time
        existing.writer = writer
    }

    /**
     * Applies a device's create, update and delete sections, then tells the user's other devices
     * to sync. settings, lifeVision and lifeChart are one record per user.
     */
    private fun syncSend(user: User, json: JsonObject): JsonObject {
        val token = json.str("token")
        val data = json.getAsJsonObject("data") ?: fail("No data")
        val errors = JsonArray()
        for (method in listOf("create", "update", "delete")) {
            data.getAsJsonObject(method)?.entrySet()?.forEach { (key, items) ->
                items.asJsonArray.forEach { item ->
                    val model = item.asJsonObject
                    val id = if (key in SINGLE_RECORDS) key else model.get("serverId")?.asString
                    if (id == null) {
                        errors.add("$method $key: no serverId")
                    } else if (method == "delete") {
                        user.objects[key]?.remove(id)
                    } else {
                        if (key in SINGLE_RECORDS) model.remove("serverId")
                        store(user, key, id, if (key == "settings") serverSettings(model) else model, token)
                    }
                }
            }
        }
        notifyDevices(user.id, json.str("deviceId"))
        return JsonObject().apply { add("errors", errors) }
    }

    // The app sends settings in camelCase (sendMorningNotifications) and reads them hyphenated.
    private fun serverSettings(model: JsonObject) = JsonObject().apply {
        model.entrySet().forEach { (name, value) ->
            if (name == "lastModifiedDates") {
                add(name, JsonObject().apply { value.asJsonObject.entrySet().forEach { add(hyphenated(it.key), it.value) } })
            } else {
                add(hyphenated(name), value)
            }
        }
    }

    private fun hyphenated(name: String) = name.replace(Regex("([a-z])([A-Z])"), "$1-$2").lowercase()

    private fun syncGet(user: User, json: JsonObject): JsonObject {
        val lastSyncTime = json.get("lastSyncTime")?.asLong ?: 0L
        val token = json.str("token")
        val result = JsonObject()
        val existing = JsonObject()
        result.addProperty("userId", user.id)
        result.addProperty("serverTime", now())
        result.addProperty("discount", user.discount)
        for (key in KEYS) {
            val objects = user.objects[key]?.entries ?: mutableSetOf()
            // The app reads these as numeric ids; a one-record collection (stored under its key) has none.
            if (key !in SINGLE_RECORDS) existing.add(key, JsonArray().apply { objects.forEach { add(it.key) } })
            // Changes since the last sync, less the ones this session wrote itself.
            result.add(key, JsonArray().apply {
                objects.filter { it.value.updatedAt > lastSyncTime && (lastSyncTime == 0L || it.value.writer != token) }
                        .forEach { add(toApp(key, it.key, it.value.data)) }
            })
        }
        result.add("existingElementIds", existing)
        result.add("invitedFriends", JsonArray().apply {
            user.invitedFriends.forEach { (email, status) -> add(ok("email" to email, "status" to status)) }
        })
        result.add("friendsInvitedMe", JsonArray().apply {
            users.filter { user.email.lowercase() in it.invitedFriends.keys.map(String::lowercase) }
                    .forEach { add(ok("email" to it.email, "status" to it.invitedFriends.entries.first { e -> e.key.equals(user.email, true) }.value)) }
        })
        return result
    }

    /**
     * An object as the sync adapters read it: numbers as their exact text (ids are longer than a
     * double holds), the server id under the collection's id name, and text fields Base64 encoded.
     */
    private fun toApp(key: String, id: String, data: JsonObject) = JsonObject().apply {
        data.entrySet().forEach { (name, value) ->
            val plain = if (value.isJsonPrimitive && value.asJsonPrimitive.isNumber) JsonPrimitive(value.asString) else value
            add(name, if (name in BASE64_FIELDS[key].orEmpty() && plain.isJsonPrimitive)
                JsonPrimitive(Base64.getEncoder().encodeToString(plain.asString.toByteArray())) else plain)
        }
        // The app sends an activity's habit type as categoryId and reads it as habitTypeId.
        if (key == "activities") data.get("categoryId")?.let { add("habitTypeId", JsonPrimitive(it.asString)) }
        if (key !in SINGLE_RECORDS) {
            addProperty("serverId", id)
            ID_NAMES[key]?.let { addProperty(it, id) }
        }
    }

    private fun inviteCollaborators(user: User, json: JsonObject): JsonObject {
        json.getAsJsonArray("emails")?.forEach {
            val email = it.asJsonObject.str("email")
            if (findUser(email) == null) outbox.add(Mail(email, "${user.email} invites you to share goals", "Sign up to work together."))
        }
        // The app keeps its own Pending record of each invited collaborator, which its sync sends here.
        return ok()
    }

    private fun todayTip(user: User): JsonObject {
        val tip = TIPS[(LocalDate.now().toEpochDay() % TIPS.size).toInt()]
        return JsonObject().apply { add("map", ok("author" to tip[0], "tip" to tip[1], "label" to tip[2])) }
    }

    private fun inviteFriends(user: User, json: JsonObject): JsonObject {
        json.getAsJsonArray("emails")?.forEach {
            val email = it.asString.trim()
            if (email.equals(user.email, true)) fail("You cannot invite yourself")
            user.invitedFriends.putIfAbsent(email, "Invited")
            outbox.add(Mail(email, "${user.email} sends you a gift", "Sign up and claim your discount with ${user.email}."))
        }
        return ok()
    }

    // A user invited by the friend with this email gets the friends' discount once.
    private fun claimDiscount(user: User, email: String): JsonObject {
        val friend = findUser(email)
        val status = friend?.invitedFriends?.entries?.firstOrNull { it.key.equals(user.email, true) }
                ?: fail("No invitation from $email")
        if (status.value == "Claimed") fail("The discount was already claimed")
        status.setValue("Claimed")
        user.discount = FRIEND_DISCOUNT
        notifyDevices(friend.id, null)
        return ok("discount" to FRIEND_DISCOUNT)
    }

    /** Whether this device of the user with this e-mail has its socket open and registered. */
    @Synchronized fun socketOpen(email: String, deviceId: String) =
        sockets.values.any { (userId, device) -> device == deviceId && users.any { it.id == userId && it.email == email } }

    // Null tells every device, as for a change that no device made.
    private fun notifyDevices(userId: Long, exceptDeviceId: String?) {
        sockets.filterValues { it.first == userId && it.second != exceptDeviceId }.keys.forEach {
            it.send("{\"action\":\"sync\"}")
        }
    }

    private inner class SocketListener : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = JsonParser.parseString(text).asJsonObject
            if (json.str("action") == "init") synchronized(this@WizardServer) {
                sockets[webSocket] = json.get("userId").asLong to json.str("deviceId")
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(this@WizardServer) { sockets.remove(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(this@WizardServer) { sockets.remove(webSocket) }
        }
    }

    companion object {
        const val FRIEND_DISCOUNT = "50"

        // The collections of a sync get, as SyncAdapter.getOrder names them.
        val KEYS = listOf("sortingInfo", "questions", "lifeChart", "lifeVision", "relations", "files", "goalTypes",
                "goals", "tags", "categorizedHabitTypes", "activities", "subTasks", "statuses", "journals", "noteTypes",
                "notes", "goalProgress", "settings", "collaborators", "goalSettings", "lists", "listItems",
                "emotionsMeter", "chart")

        val SINGLE_RECORDS = setOf("settings", "lifeVision", "lifeChart")

        // The question types QuestionAnswer.getQuestion names, each with its keys 10, 20 ... up to count * 10.
        val QUESTIONS = listOf("corevalue" to 4, "habit" to 2, "skill" to 1, "passion" to 2, "dream" to 7, "lifevision" to 1,
                "reflections_1" to 6, "reflections_2" to 5, "reflections_3" to 5, "reflections_4" to 6, "reflections_5" to 6,
                "morning_thoughts" to 2, "reality_check" to 7, "midday" to 5)

        // A few questions have text for some apps alone (the app's prefix at sign-up: SW, GW, PW); elsewhere getQuestion gives "".
        fun asked(app: String, typeAndKey: String) = when (typeAndKey) {
            "reality_check 50", "reality_check 60" -> app == "SW"
            "reflections_4 60" -> app != "GW"
            "reflections_5 60" -> app == "GW"
            else -> true
        }

        // The name each sync adapter reads the server id under, where it is not serverId.
        val ID_NAMES = mapOf("goals" to "dbGoalId", "notes" to "noteId", "activities" to "taskId",
                "statuses" to "taskStatusId", "goalProgress" to "goalProgressId", "collaborators" to "id",
                "emotionsMeter" to "id", "files" to "id", "goalTypes" to "id", "noteTypes" to "id",
                "questions" to "id", "tags" to "id", "subTasks" to "id")

        // The text fields the sync adapters Base64-decode.
        val BASE64_FIELDS = mapOf(
                "goals" to setOf("name", "price1", "obstacle1", "risk1", "holdingback", "dodifferently", "gain", "importance", "note"),
                "journals" to setOf("subject", "body"), "goalTypes" to setOf("name"), "notes" to setOf("tags", "value"),
                "noteTypes" to setOf("name"), "tags" to setOf("name"), "activities" to setOf("name", "category-name"),
                "categorizedHabitTypes" to setOf("name"))

        // author, tip, label: one a day, in turn.
        val TIPS = listOf(
                listOf("Goals Wizard", "Write your goal down and read it every morning.", "Focus"),
                listOf("Goals Wizard", "Break a big goal into steps you can finish this week.", "Planning"),
                listOf("Goals Wizard", "Check in with your progress at the same time each day.", "Habits"),
                listOf("Goals Wizard", "Tell one person about your goal and when you will reach it.", "Support"),
                listOf("Goals Wizard", "Finish the hardest task of the day first.", "Productivity"))

        /**
         * Starts the stand-in on 127.0.0.1 (port from the first argument, 8080 by default) and
         * serves until stopped.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = WizardServer()
            server.start(args.firstOrNull()?.toInt() ?: 8080)
            println("Wizard server stand-in at ${server.url} (run the app with -Dwizard.serverURL=${server.url})")
            Thread.currentThread().join()
        }
    }
}

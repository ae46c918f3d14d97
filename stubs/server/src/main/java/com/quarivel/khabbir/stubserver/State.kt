// Stand-in server state: users, sessions, codes, stories, messages and files, all in memory.
package com.quarivel.khabbir.stubserver

import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class Mobile(val msisdn: String, val countryId: Int?)

class Bank(val id: Int, var bankName: String, var accountName: String, var swiftCode: String, var iban: String, var countryId: Int, var attachmentId: Int)

class User(val id: String, var name: String, var email: String) {
    var nickname: String? = null
    var passwordHash: String? = null
    var mobile: Mobile? = null
    var pendingMobile: Mobile? = null
    var pendingEmail: String? = null
    var countryId: Int? = null
    var bio: String? = null
    var facebookHandle: String? = null
    var twitterHandle: String? = null
    var profileImage: String? = null
    val interests = mutableSetOf<Int>()
    var updateToken: String? = null
    var invitationCode = ""
    var bank: Bank? = null
    val verified get() = mobile != null
}

class Session(val userId: String, val fingerprint: String, val userAgent: String, val deviceType: String?, val ip: String, val createdAt: Long) {
    var accessToken = ""
    var accessExpires = 0L
    var refreshToken = ""
    var refreshExpires = 0L
    var notificationToken: String? = null
}

class Story(val id: Int, val userId: String, val type: String, var title: String, var status: String, val createdAt: Long) {
    var details: String? = null
    var updatedAt = createdAt
    var fromTime: Long? = null
    var toTime: Long? = null
    var feesAmount: Double? = null
    var tags = listOf<String>()
    var locationLink: String? = null
    var parentId: Int? = null
    var countryId: Int? = null
    var storyUrl: String? = null
    var attachmentIds = listOf<Int>()
    var links = listOf<Pair<Int, String>>()
    var editMode = false
    var editorId: String? = null
}

class Message(val id: Int, val storyId: Int, val senderId: String, val body: String?, val attachmentId: Int?, val createdAt: Long) {
    var read = false
}

class Update(val id: Int, val userId: String, val storyId: Int, val createdAt: Long) { var read = false }

class Attachment(val id: Int, val ownerId: String, val name: String, val mimeType: String, val bytes: ByteArray)

class Withdrawal(val id: Long, val userId: String, val amount: Int) { var status = "PENDING" }

class Invitation(val code: String, val ownerId: String?, val email: String?) { var usedBy: String? = null }

class State(var exclusiveRegistration: Boolean = false) {
    var baseUrl = "http://127.0.0.1/"
    /** Seconds between two codes sent for the same purpose and target; a sooner request answers 429. */
    var otpWindowSeconds = 60L
    val accessTtl = 15 * 60_000L
    val refreshTtl = 30 * 24 * 3_600_000L

    private val seed = anyAdapter.fromJson(javaClass.getResource("/standin-seed.json")!!.readText()) as Map<*, *>
    val config = seed["config"] as Map<*, *>
    val countries = (seed["countries"] as List<*>).map { it as Map<*, *> }
    val interests = (seed["interests"] as List<*>).map { it as Map<*, *> }
    val ranks = (seed["ranks"] as List<*>).map { it as Map<*, *> }
    val editor = seed["editor"] as Map<*, *>
    val editorId = editor["id"].toString()

    val users = linkedMapOf<String, User>()
    val sessions = mutableListOf<Session>()
    val stories = linkedMapOf<Int, Story>()
    val messages = mutableListOf<Message>()
    val updates = mutableListOf<Update>()
    val assignments = mutableMapOf<Pair<String, Int>, Double?>()
    val attachments = linkedMapOf<Int, Attachment>()
    val withdrawals = mutableListOf<Withdrawal>()
    val invitations = linkedMapOf<String, Invitation>()
    private val codes = mutableMapOf<String, Pair<String, Long>>()
    private val lastSendAt = mutableMapOf<String, Long>()
    private val lastSent = mutableMapOf<String, String>()
    private val qrTokens = mutableMapOf<String, Long>()
    val resetTokens = mutableMapOf<String, Pair<String, Long>>()
    private var lastId = 1000
    private val random = SecureRandom()

    init {
        (seed["invitationCodes"] as List<*>).forEach { invitations[it.toString()] = Invitation(it.toString(), null, null) }
        for (r in (seed["requests"] as List<*>).map { it as Map<*, *> }) {
            val day = 86_400_000L
            val id = nextId()
            stories[id] = Story(id, editorId, "STORY", r["title"].toString(), "SUBMITTED", now() - day).apply {
                details = r["details"]?.toString()
                tags = (r["tags"] as List<*>).map { it.toString() }
                countryId = (r["countryId"] as Double).toInt()
                feesAmount = r["feesAmount"] as Double
                fromTime = now() + (r["fromDays"] as Double).toLong() * day
                toTime = now() + (r["toDays"] as Double).toLong() * day
                editorId = this@State.editorId
            }
        }
        for (u in (seed["users"] as List<*>).map { it as Map<*, *> }) {
            addUser(u["email"].toString(), u["password"].toString(), u["name"].toString(), u["mobile"]?.toString(), (u["mobileCountryId"] as Double?)?.toInt()).apply {
                nickname = u["nickname"]?.toString()
                countryId = (u["countryId"] as Double?)?.toInt()
                (u["interests"] as List<*>).forEach { interests += (it as Double).toInt() }
            }
        }
    }

    // ---- What tests drive the server with ----

    /** The last code sent (OTP or invitation) to this email or mobile number. */
    @Synchronized fun lastCode(target: String): String? = lastSent[target]

    @Synchronized fun user(email: String): User? = users.values.firstOrNull { it.email.equals(email, true) }

    /** Adds a user; verified users have [mobile] as their confirmed number, others have it pending. */
    @Synchronized fun addUser(email: String, password: String?, name: String = email.substringBefore('@'), mobile: String? = null,
                              mobileCountryId: Int? = null, verified: Boolean = true): User {
        val user = User("u${nextId()}", name, email)
        user.passwordHash = password?.let { hash(it) }
        val m = mobile?.let { Mobile(it, countryFor(it, mobileCountryId)?.get("id")?.let { id -> (id as Double).toInt() }) }
        if (verified && m != null) user.mobile = m else { user.pendingMobile = m; user.updateToken = token("ut") }
        user.countryId = m?.countryId
        user.invitationCode = generateSequence { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.take(6).joinToString("")
        invitations[user.invitationCode] = Invitation(user.invitationCode, user.id, null)
        users[user.id] = user
        return user
    }

    /** Adds a story of [user] directly, as if it had been written and sent through the app. */
    @Synchronized fun addStory(user: User, title: String, status: String = "DRAFT", type: String = "TIP_OFF", parentId: Int? = null): Story =
        Story(nextId(), user.id, type, title, status, now()).also { it.parentId = parentId; stories[it.id] = it }

    /** A newsroom message on a story: unread for its author until they open the chat. */
    @Synchronized fun newsroomMessage(storyId: Int, body: String): Message {
        (stories[storyId] ?: throw ApiError("STORY_NOT_FOUND")).editorId = editorId
        return Message(nextId(), storyId, editorId, body, null, now()).also { messages += it }
    }

    /** The newsroom moves a story to [status]; its author gets an update notification. Publishing pays the fee. */
    @Synchronized fun changeStatus(storyId: Int, status: String) {
        val story = stories[storyId] ?: throw ApiError("STORY_NOT_FOUND")
        story.status = status
        story.updatedAt = now()
        if (status == "PUBLISHED") {
            story.feesAmount = story.feesAmount ?: currentRank(story.userId)["fees"] as Double
            story.storyUrl = "${baseUrl}published/${story.id}"
        }
        if (status != "SUBMITTED") story.editorId = editorId
        if (!isRequest(story)) updates += Update(nextId(), story.userId, storyId, now())
    }

    /** The newsroom assigns one of its requests to [user], with an optional special fee. */
    @Synchronized fun assign(requestId: Int, user: User, fee: Double? = null) {
        if (stories[requestId]?.let { isRequest(it) } != true) throw ApiError("STORY_NOT_FOUND")
        assignments[user.id to requestId] = fee
    }

    /** A one-time token of the kind a web page shows as a QR code for the app to scan. */
    @Synchronized fun issueQrToken(): String = token("qr").also { qrTokens[it] = now() + 120_000 }

    @Synchronized fun expireAccessTokens() = sessions.forEach { it.accessExpires = 0 }

    @Synchronized fun expireRefreshTokens() = sessions.forEach { it.refreshExpires = 0 }

    // ---- Shared helpers ----

    fun now() = System.currentTimeMillis()
    fun nextId() = ++lastId
    fun time(ms: Long?): String? = ms?.let { DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(Instant.ofEpochMilli(it).atOffset(ZoneOffset.UTC)) }
    fun token(prefix: String) = prefix + "_" + Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { random.nextBytes(it) })

    fun hash(password: String, salt: ByteArray = ByteArray(16).also { random.nextBytes(it) }): String {
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded
        return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(key)
    }

    fun passwordMatches(user: User, password: String) =
        user.passwordHash?.let { hash(password, Base64.getDecoder().decode(it.substringBefore(':'))) == it } ?: false

    fun country(id: Int?) = countries.firstOrNull { (it["id"] as Double).toInt() == id }

    /** The country of a full number: the hinted one when its code prefixes the number, else the longest matching code. */
    fun countryFor(msisdn: String, hintId: Int?): Map<*, *>? = country(hintId)?.takeIf { msisdn.startsWith(it["phonecode"].toString()) }
        ?: countries.filter { msisdn.startsWith(it["phonecode"].toString()) }.maxByOrNull { it["phonecode"].toString().length }

    fun mobileJson(m: Mobile?): Map<String, Any?> {
        val c = m?.let { country(it.countryId) ?: countryFor(it.msisdn, null) }
        return linkedMapOf("msisdn" to (m?.msisdn ?: ""), "countryCode" to (c?.get("phonecode") ?: ""),
            "iso" to (c?.get("iso") ?: ""), "countryId" to ((c?.get("id") as Double?)?.toInt() ?: 0))
    }

    /** Finds a user by email or by mobile number (full, with +/00, or local with a leading 0). */
    fun findUser(login: String): User? {
        val l = login.trim()
        if ('@' in l) return users.values.firstOrNull { it.email.equals(l, true) }
        val digits = l.removePrefix("+").removePrefix("00")
        return users.values.firstOrNull { u ->
            listOfNotNull(u.mobile, u.pendingMobile).any { m ->
                val code = mobileJson(m)["countryCode"].toString()
                m.msisdn == digits || m.msisdn == code + digits || m.msisdn == code + digits.removePrefix("0")
            }
        }
    }

    fun authenticate(c: Call) {
        val token = c.header("authorization")?.trim()?.substringAfterLast(' ')?.takeIf { it.isNotEmpty() } ?: throw ApiError("UNAUTHORIZED")
        val s = sessions.firstOrNull { it.accessToken == token }
        if (s == null || s.accessExpires < now()) throw ApiError("TOKEN_EXPIRED")
        c.session = s
        c.user = users.getValue(s.userId)
    }

    fun openSession(user: User, c: Call, fingerprint: String, web: Boolean = false): Session {
        val s = Session(user.id, fingerprint, if (web) "web" else c.header("user-agent") ?: "", if (web) null else c.header("device-type"),
            c.ex.remoteAddress.address.hostAddress, now())
        sessions += s
        return renew(s)
    }

    fun renew(s: Session): Session = s.apply {
        accessToken = token("at"); accessExpires = now() + accessTtl
        refreshToken = token("rt"); refreshExpires = now() + refreshTtl
    }

    fun claimQrToken(token: String): Boolean = (qrTokens.remove(token) ?: 0) > now()

    /** Sends a 4-digit code for [purpose] to [target] (printed: the stand-in for SMS and email); 429 within the window. */
    fun sendCode(purpose: String, key: String, target: String) {
        val last = lastSendAt["$purpose:$key"]
        if (last != null && now() - last < otpWindowSeconds * 1000) {
            val reset = last + otpWindowSeconds * 1000
            throw ApiError("TOO_MANY_REQUESTS", headers = mapOf("x-ratelimit-remaining" to "0",
                "x-ratelimit-reset" to (reset / 1000).toString(), "retry-after" to ((reset - now() + 999) / 1000).toString()))
        }
        val code = "%04d".format(random.nextInt(10_000))
        codes["$purpose:$key"] = code to now() + 10 * 60_000
        lastSendAt["$purpose:$key"] = now()
        lastSent[target] = code
        println("[stand-in] $purpose code $code sent to $target")
    }

    /** Checks and uses up a code sent by [sendCode]. */
    fun checkCode(purpose: String, key: String, code: String?) {
        val (value, expires) = codes["$purpose:$key"] ?: throw ApiError("WRONG_CODE")
        if (value != code?.trim() || expires < now()) throw ApiError("WRONG_CODE")
        codes.remove("$purpose:$key")
    }

    /** Sends a new invitation code to [email] (printed, the stand-in for email). */
    fun inviteByEmail(email: String): Invitation {
        val inv = invitations.values.firstOrNull { it.email.equals(email, true) && it.usedBy == null }
            ?: Invitation(token("").takeLast(8).uppercase().replace('-', '7').replace('_', '9'), null, email).also { invitations[it.code] = it }
        lastSent[email] = inv.code
        println("[stand-in] invitation code ${inv.code} sent to $email")
        return inv
    }
}

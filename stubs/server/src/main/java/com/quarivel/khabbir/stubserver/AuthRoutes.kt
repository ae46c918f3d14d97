// Stand-in server routes: config, countries, interests, sign-in, tokens, registration, codes and invitations.
package com.quarivel.khabbir.stubserver

fun Any?.int() = (this as Number).toInt()

/** The reply most commands give; carries both the String "success" and "status" forms the app's models read. */
fun done(message: String) = linkedMapOf("success" to "true", "status" to "success", "message" to message)

fun checkEmail(email: String) = email.trim().also { if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(it)) throw ApiError("INVALID_EMAIL") }

fun checkPassword(password: String) = password.also {
    if (it.length < 8 || it.none(Char::isLetter) || it.none(Char::isDigit)) throw ApiError("WEAK_PASSWORD")
}

fun checkNumber(number: String) = number.trim().removePrefix("+").removePrefix("00").also {
    if (it.length < 8 || !it.all(Char::isDigit)) throw ApiError("INVALID_MOBILE_NUMBER")
}

/** A sign-in stand-in's token `standin:<email>:<name>` as (email, name). */
fun parseSocial(token: String): Pair<String, String> {
    val parts = token.split(':', limit = 3)
    if (parts.size < 3 || parts[0] != "standin" || '@' !in parts[1]) throw ApiError("INVALID_SOCIAL_TOKEN")
    return parts[1] to parts[2].ifBlank { parts[1].substringBefore('@') }
}

fun State.countryJson(c: Map<*, *>) = linkedMapOf("id" to c["id"].int(), "iso" to c["iso"], "name" to c["name"], "nicename" to c["nicename"],
    "iso3" to c["iso3"], "numcode" to c["numcode"], "phonecode" to c["phonecode"], "isSanctioned" to c["isSanctioned"])

fun State.loginJson(u: User, s: Session?) = linkedMapOf(
    "accessToken" to (s?.accessToken ?: ""), "refreshToken" to (s?.refreshToken ?: ""),
    "mobileNumber" to (if (u.verified) null else mobileJson(u.pendingMobile)),
    "email" to u.email, "name" to u.name, "id" to u.id, "userId" to u.id,
    "countryId" to (u.countryId?.toString() ?: ""), "updateToken" to (u.updateToken ?: ""),
)

/** Verified users get a session; the others get an update token to confirm their number first. */
fun State.signIn(u: User, c: Call): Map<String, Any?> {
    if (!u.verified && u.updateToken == null) u.updateToken = token("ut")
    return loginJson(u, if (u.verified) openSession(u, c, c.str("fingerprint") ?: "") else null)
}

private fun olderThan(version: String, min: String): Boolean {
    val parse = { v: String -> v.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 } }
    val (a, b) = parse(version) to parse(min)
    for (i in 0 until maxOf(a.size, b.size)) if (a.getOrElse(i) { 0 } != b.getOrElse(i) { 0 }) return a.getOrElse(i) { 0 } < b.getOrElse(i) { 0 }
    return false
}

fun Router.authRoutes(s: State) {
    on("GET", "config", auth = false) { c ->
        if (olderThan(c.query["version"] ?: "", s.config["minVersion"].toString())) throw ApiError("UNSUPPORTED_VERSION")
        linkedMapOf("name" to s.config["name"], "url" to s.baseUrl, "desc" to s.config["desc"], "version" to s.config["version"],
            "exclusiveRegistration" to s.exclusiveRegistration, "exclusiveRegistrationAndroid" to s.exclusiveRegistration,
            "expiredStoriesDays" to s.config["expiredStoriesDays"].int(), "supportEmail" to s.config["supportEmail"])
    }
    on("GET", "countries", auth = false) { Page(s.countries.map { c -> s.countryJson(c) }, s.countries.size) }
    on("GET", "interests") { Page(s.interests.map { linkedMapOf("id" to it["id"].int(), "name" to it["name"]) }, s.interests.size) }
    on("GET", "users/current/interests") { c ->
        Page(s.interests.map { linkedMapOf("id" to it["id"].int(), "name" to it["name"], "selected" to (it["id"].int() in c.user.interests)) }, s.interests.size)
    }
    on("POST", "users/current/interests") { c ->
        val ids = (c.list("interests") ?: throw ApiError("MISSING_FIELD", "interests is required")).map { it.toDouble().toInt() }
        if (ids.any { id -> s.interests.none { it["id"].int() == id } }) throw ApiError("INTEREST_NOT_FOUND")
        c.user.interests.clear(); c.user.interests += ids
        done("Interests saved")
    }
    on("POST", "users/current/notifications/settings") { c ->
        c.session!!.notificationToken = c.need("notificationToken", "token")
        done("Notification settings saved")
    }

    on("POST", "auth/login", auth = false) { c ->
        val u = s.findUser(c.need("email_or_mobile_number", "emailOrMobileNumber")) ?: throw ApiError("USER_NOT_FOUND")
        if (!s.passwordMatches(u, c.need("password"))) throw ApiError("WRONG_PASSWORD")
        s.signIn(u, c)
    }
    on("POST", "auth/login/social", auth = false) { c ->
        val (email, name) = parseSocial(c.need("socialToken"))
        s.signIn(s.user(email) ?: s.addUser(email, null, name, verified = false), c)
    }
    on("POST", "auth/refresh-tokens", auth = false) { c ->
        val session = s.sessions.firstOrNull { it.refreshToken == c.need("refreshToken") && it.refreshExpires > s.now() }
            ?: throw ApiError("INVALID_REFRESH_TOKEN")
        if (session.fingerprint != (c.str("fingerprint") ?: "")) throw ApiError("INVALID_REFRESH_TOKEN", "This device does not hold the session")
        s.renew(session)
        linkedMapOf("accessToken" to session.accessToken, "refreshToken" to session.refreshToken)
    }
    on("POST", "auth/logout") { c ->
        s.sessions.remove(s.sessions.firstOrNull { it.userId == c.user.id && it.refreshToken == c.str("refreshToken") } ?: c.session)
        done("Signed out")
    }

    on("POST", "users/availability", auth = false) { c ->
        val value = c.need("email_or_mobile_number", "emailOrMobileNumber").trim()
        if ('@' in value) { if (s.user(checkEmail(value)) != null) throw ApiError("EMAIL_TAKEN") }
        else if (s.findUser(checkNumber(value)) != null) throw ApiError("MOBILE_TAKEN")
        done("Available")
    }
    on("POST", "users", auth = false) { c ->
        val social = c.str("socialToken")?.let { parseSocial(it) }
        val email = checkEmail(social?.first ?: c.need("email"))
        if (s.user(email) != null) throw ApiError("EMAIL_TAKEN")
        val password = if (social == null) checkPassword(c.need("password")) else c.str("password")?.let { checkPassword(it) }
        val name = c.str("name")?.takeIf { it.isNotBlank() } ?: social?.second ?: throw ApiError("MISSING_FIELD", "name is required")
        val number = checkNumber(c.need("mobileNumber"))
        if (s.findUser(number) != null) throw ApiError("MOBILE_TAKEN")
        val invitation = c.str("invitationCode")?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { s.invitations[it.uppercase()] ?: throw ApiError("INVALID_INVITATION_CODE") }
        if (invitation == null && s.exclusiveRegistration) throw ApiError("INVITATION_CODE_REQUIRED")
        if (invitation?.usedBy != null) throw ApiError("INVITATION_CODE_USED")
        val countryId = c.int("countryId")?.also { s.country(it) ?: throw ApiError("COUNTRY_NOT_FOUND") }
        s.sendCode("VERIFY", number, number)
        val u = s.addUser(email, password, name, number, c.int("mobileCountryId"), verified = false)
        u.nickname = c.str("nickname")
        if (countryId != null) u.countryId = countryId
        invitation?.usedBy = u.id
        linkedMapOf("updateToken" to u.updateToken, "id" to u.id, "name" to u.name, "email" to u.email,
            "mobileNumber" to s.mobileJson(u.pendingMobile), "countryId" to (u.countryId?.toString() ?: ""))
    }
    on("POST", "users/send-verify-otp", auth = false) { c ->
        val token = c.need("updateToken", "message")
        val u = s.users.values.firstOrNull { it.updateToken == token } ?: throw ApiError("INVALID_TOKEN")
        val number = checkNumber(c.need("mobileNumber", "status"))
        if (s.findUser(number).let { it != null && it !== u }) throw ApiError("MOBILE_TAKEN")
        s.sendCode("VERIFY", number, number)
        u.pendingMobile = Mobile(number, s.countryFor(number, u.pendingMobile?.countryId)?.get("id")?.int())
        done("Code sent")
    }
    on("POST", "users/confirm-otp", auth = false) { c ->
        val u = s.user(c.need("email")) ?: throw ApiError("USER_NOT_FOUND")
        val pending = u.pendingMobile ?: throw ApiError("NO_PENDING_CHANGE")
        s.checkCode("VERIFY", pending.msisdn, c.str("code"))
        u.mobile = pending; u.pendingMobile = null; u.updateToken = null
        if (u.countryId == null) u.countryId = pending.countryId
        val session = s.openSession(u, c, c.str("fingerprint") ?: "")
        linkedMapOf("accessToken" to session.accessToken, "refreshToken" to session.refreshToken, "confirmed" to true)
    }

    on("POST", "users/send-reset-password-otp", auth = false) { c ->
        val login = c.need("email_or_mobile_number", "emailOrMobileNumber").trim()
        val u = s.findUser(login) ?: throw ApiError("USER_NOT_FOUND")
        s.sendCode("RESET", u.id, if ('@' in login) u.email else (u.mobile ?: u.pendingMobile)!!.msisdn)
        done("Code sent")
    }
    on("POST", "users/check-reset-password-otp", auth = false) { c ->
        val u = s.findUser(c.need("email_or_mobile_number", "emailOrMobileNumber")) ?: throw ApiError("USER_NOT_FOUND")
        s.checkCode("RESET", u.id, c.str("code"))
        val token = s.token("rp").also { s.resetTokens[it] = u.id to s.now() + 15 * 60_000 }
        linkedMapOf("setPasswordToken" to token, "passwordToken" to token)
    }
    on("POST", "users/reset-password", auth = false) { c ->
        val password = checkPassword(c.need("password"))
        val (userId, expires) = s.resetTokens.remove(c.need("resetPasswordToken")) ?: throw ApiError("INVALID_TOKEN")
        if (expires < s.now()) throw ApiError("INVALID_TOKEN")
        s.users.getValue(userId).passwordHash = s.hash(password)
        done("Password changed")
    }

    on("POST", "invitations/verify", auth = false) { c ->
        val invitation = s.invitations[c.need("invitationCode").trim().uppercase()] ?: throw ApiError("INVALID_INVITATION_CODE")
        if (invitation.usedBy != null) throw ApiError("INVITATION_CODE_USED")
        done("The invitation code is valid")
    }
    on("POST", "invitations/create", auth = false) { c ->
        val email = checkEmail(c.need("email"))
        if (s.user(email) != null) throw ApiError("EMAIL_TAKEN")
        s.inviteByEmail(email)
        done("An invitation code is on its way to $email")
    }
}

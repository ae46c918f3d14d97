// Stand-in server routes: current user, profile with balance and ranks, picture, bank details, withdrawals,
// password, email and mobile changes, login sessions and QR login.
package com.quarivel.khabbir.stubserver

fun State.published(userId: String) = stories.values.filter { it.userId == userId && it.status == "PUBLISHED" }

/** The highest rank whose story count the user's published stories reach. */
fun State.currentRank(userId: String): Map<*, *> =
    ranks.sortedBy { it["order"].int() }.last { it["numberOfStories"].int() <= published(userId).size }

fun State.earnings(u: User) = published(u.id).sumOf { (it.feesAmount ?: 0.0).toInt() }

fun State.balance(u: User): Map<String, Any> {
    val mine = withdrawals.filter { it.userId == u.id }
    val current = earnings(u) - mine.sumOf { it.amount }
    val cutOff = config["cutOffAmount"].int()
    return linkedMapOf("current" to current, "pending" to mine.filter { it.status == "PENDING" }.sumOf { it.amount },
        "canWithdrawal" to (current >= cutOff && current > 0), "remaining" to maxOf(0, cutOff - current), "cutOffAmount" to cutOff)
}

fun State.currentJson(u: User) = linkedMapOf(
    "id" to u.id, "name" to u.name, "role" to "REPORTER", "bio" to u.bio, "email" to u.email,
    "mobileNumber" to (u.mobile ?: u.pendingMobile)?.msisdn.orEmpty(), "countryId" to (u.countryId ?: 0),
    "numberOfStories" to stories.values.count { it.userId == u.id && it.status != "DRAFT" }, "balance" to balance(u)["current"],
    "facebookHandle" to u.facebookHandle, "twitterHandle" to u.twitterHandle, "mobileNumberObj" to mobileJson(u.mobile ?: u.pendingMobile),
    "invitationCode" to u.invitationCode, "invitationLink" to "${baseUrl}invite/${u.invitationCode}", "nickname" to u.nickname,
    "profileImage" to u.profileImage,
)

fun State.profileJson(u: User): Map<String, Any?> {
    val ordered = ranks.sortedBy { it["order"].int() }
    val rank = currentRank(u.id)
    val current = linkedMapOf("level" to rank["order"].int(), "numberOfStories" to published(u.id).size, "minStories" to rank["numberOfStories"].int(),
        "maxStories" to ordered.getOrNull(ordered.indexOf(rank) + 1)?.get("numberOfStories")?.int())
    return linkedMapOf("id" to u.id, "name" to u.name, "role" to "REPORTER", "bio" to u.bio, "profileImage" to u.profileImage,
        "balance" to balance(u), "totalEarnings" to earnings(u),
        "ranks" to ordered.map { r -> listOf("id", "name", "fees", "numberOfStories", "order").associateWith { if (it == "name") r[it] else r[it].int() } },
        "rank" to current, "bankDetailsExist" to (u.bank != null))
}

fun State.bankJson(u: User) = u.bank?.let { b ->
    linkedMapOf("id" to b.id, "userId" to u.id, "bankName" to b.bankName, "accountName" to b.accountName, "swiftCode" to b.swiftCode,
        "iban" to b.iban, "countryId" to b.countryId, "attachmentId" to b.attachmentId, "attachment" to attachments[b.attachmentId]?.let { fileJson(it) })
}

fun State.saveBank(c: Call) {
    val iban = c.need("iban").replace(" ", "").also { if (it.length !in 5..34) throw ApiError("INVALID_IBAN") }
    val swift = c.need("swiftCode").trim().also { if (it.length !in 8..11) throw ApiError("INVALID_SWIFT") }
    val countryId = c.int("countryId") ?: throw ApiError("MISSING_FIELD", "countryId is required")
    if ((country(countryId) ?: throw ApiError("COUNTRY_NOT_FOUND"))["isSanctioned"] == true) throw ApiError("COUNTRY_SANCTIONED")
    val attachmentId = c.int("attachmentId")?.takeIf { attachments[it]?.ownerId == c.user.id } ?: throw ApiError("ATTACHMENT_NOT_FOUND")
    c.user.bank = Bank(c.user.bank?.id ?: nextId(), c.need("bankName"), c.need("accountName"), swift, iban, countryId, attachmentId)
}

fun State.sessionJson(s: Session, current: Session?, u: User): Map<String, Any?> {
    val c = country(u.countryId)
    val location = linkedMapOf<String, Any?>("ip" to s.ip, "type" to if (':' in s.ip) "ipv6" else "ipv4", "city" to c?.get("city").orEmpty(), "zip" to "",
        "latitude" to "", "longitude" to "")
    for ((snake, camel, value) in listOf(Triple("continent_code", "continentCode", c?.get("continentCode")), Triple("continent_name", "continentName", c?.get("continentName")),
        Triple("country_code", "countryCode", c?.get("iso")), Triple("country_name", "countryName", c?.get("nicename")),
        Triple("region_code", "regionCode", c?.get("iso")), Triple("region_name", "regionName", c?.get("city")))) {
        location[snake] = value.orEmpty(); location[camel] = value.orEmpty()
    }
    val ua = s.userAgent
    return linkedMapOf("ip" to s.ip, "location" to location, "createdAt" to time(s.createdAt), "isCurrent" to (s === current),
        "userAgent" to linkedMapOf("isIpad" to ("iPad" in ua), "isIphone" to ("iPhone" in ua),
            "isAndroid" to (s.deviceType.equals("android", true) || "Android" in ua),
            "isDesktop" to listOf("Windows", "Macintosh", "X11").any { it in ua }))
}

private fun Any?.orEmpty() = this?.toString() ?: ""

fun Router.profileRoutes(s: State) {
    on("GET", "users/current") { c -> s.currentJson(c.user) }
    on("PATCH", "users/current") { c ->
        val u = c.user
        c.str("name")?.let { if (it.isBlank()) throw ApiError("MISSING_FIELD", "name is required"); u.name = it }
        c.str("nickname")?.let { u.nickname = it.ifBlank { null } }
        c.str("bio")?.let { if (it.trim().split(Regex("\\s+")).size > 300) throw ApiError("BIO_TOO_LONG"); u.bio = it.ifBlank { null } }
        c.int("countryId")?.let { u.countryId = s.country(it)?.get("id")?.int() ?: throw ApiError("COUNTRY_NOT_FOUND") }
        c.str("facebookHandle")?.let { u.facebookHandle = it.trim().ifEmpty { null } }
        c.str("twitterHandle")?.let { u.twitterHandle = it.trim().ifEmpty { null } }
        s.currentJson(u)
    }
    on("GET", "users/current/profile") { c -> s.profileJson(c.user) }
    on("POST", "users/current/profile-image") { c -> s.storeFile(c).let { c.user.profileImage = s.fileJson(it)["fullPath"].toString(); s.fileJson(it) } }
    on("DELETE", "users/current/profile-image") { c -> c.user.profileImage = null; emptyMap<String, Any>() }
    on("PUT", "users/current/password") { c ->
        if (!s.passwordMatches(c.user, c.need("oldPassword"))) throw ApiError("WRONG_PASSWORD")
        c.user.passwordHash = s.hash(checkPassword(c.need("newPassword")))
        emptyMap<String, Any>()
    }

    on("POST", "users/current/change-email") { c ->
        val email = checkEmail(c.need("newEmail"))
        if (s.user(email) != null) throw ApiError("EMAIL_TAKEN")
        s.sendCode("EMAIL", email, email)
        c.user.pendingEmail = email
        emptyMap<String, Any>()
    }
    on("POST", "users/current/change-mobile-number") { c ->
        val number = checkNumber(c.need("newMobileNumber"))
        if (s.findUser(number) != null) throw ApiError("MOBILE_TAKEN")
        s.sendCode("MOBILE", number, number)
        c.user.pendingMobile = Mobile(number, s.countryFor(number, c.int("newMobileCountryId"))?.get("id")?.int())
        emptyMap<String, Any>()
    }
    on("POST", "users/current/resend-otp") { c ->
        if (c.str("type") == "EMAIL") c.user.pendingEmail?.let { s.sendCode("EMAIL", it, it) } ?: throw ApiError("NO_PENDING_CHANGE")
        else c.user.pendingMobile?.takeIf { c.user.verified }?.let { s.sendCode("MOBILE", it.msisdn, it.msisdn) } ?: throw ApiError("NO_PENDING_CHANGE")
        emptyMap<String, Any>()
    }
    on("POST", "users/current/confirm-otp") { c ->
        val u = c.user
        if (c.str("type") == "EMAIL") {
            val email = u.pendingEmail ?: throw ApiError("NO_PENDING_CHANGE")
            s.checkCode("EMAIL", email, c.str("code"))
            if (s.user(email) != null) throw ApiError("EMAIL_TAKEN")
            u.email = email; u.pendingEmail = null
        } else {
            val mobile = u.pendingMobile?.takeIf { u.verified } ?: throw ApiError("NO_PENDING_CHANGE")
            s.checkCode("MOBILE", mobile.msisdn, c.str("code"))
            u.mobile = mobile; u.pendingMobile = null
        }
        s.currentJson(u)
    }

    on("GET", "users/current/bank-details") { c -> s.bankJson(c.user) }
    on("POST", "users/current/bank-details") { c ->
        if (c.user.bank != null) throw ApiError("BANK_DETAILS_EXIST")
        s.saveBank(c); s.bankJson(c.user)
    }
    on("PATCH", "users/current/bank-details") { c ->
        if (c.user.bank == null) throw ApiError("BANK_DETAILS_NOT_FOUND")
        s.saveBank(c); s.bankJson(c.user)
    }
    on("POST", "users/current/withdrawal") { c ->
        val balance = s.balance(c.user)
        if (balance["canWithdrawal"] != true) throw ApiError("INSUFFICIENT_BALANCE")
        if (c.user.bank == null) throw ApiError("BANK_DETAILS_NOT_FOUND")
        val w = Withdrawal(s.nextId().toLong(), c.user.id, balance["current"].int()).also { s.withdrawals += it }
        linkedMapOf("userId" to w.userId, "amount" to w.amount.toString(), "status" to w.status, "id" to w.id)
    }

    on("GET", "auth/sessions") { c ->
        val mine = s.sessions.filter { it.userId == c.user.id }.sortedWith(compareByDescending<Session> { it === c.session }.thenByDescending { it.createdAt })
        Page(mine.map { s.sessionJson(it, c.session, c.user) }, mine.size)
    }
    on("POST", "auth/login/qr-code") { c ->
        if (!s.claimQrToken(c.need("token"))) throw ApiError("INVALID_QR_CODE")
        s.openSession(c.user, c, "web", web = true)
        done("Signed in on the web")
    }
    on("DELETE", "auth/logout/all") { c ->
        s.sessions.removeAll { it.userId == c.user.id && it !== c.session }
        done("Signed out of all other devices")
    }
}

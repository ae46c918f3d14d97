// Command-line start of the stand-in REST server.
package com.quarivel.khabbir.stubserver

/** Starts the stand-in server: `[port] [--exclusive]`, port 8080 unless given. */
fun main(args: Array<String>) {
    val port = args.firstOrNull { !it.startsWith("--") }?.toInt() ?: 8080
    val server = StandInServer(port, exclusiveRegistration = "--exclusive" in args).start()
    println("Stand-in server listening on ${server.baseUrl}")
}

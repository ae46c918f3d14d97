package com.quarivel.khabbir.app.extensions

// Characters the tag input reacts to; back is what a deletion inserts.
const val hash = "#"
const val space = " "
const val back = ""

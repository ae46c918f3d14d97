/*
 * A CharSequence that reports its source's length but returns '*' from get for every index.
 */
package com.quarivel.khabbir.app.utils

class ConvertAsterik(private val mSource: CharSequence?) : CharSequence {
    override val length: Int
        get() = mSource!!.length

    override fun get(index: Int): Char {
        return '*'
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return mSource!!.subSequence(startIndex, endIndex)
    }

}

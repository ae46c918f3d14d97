/*
 * Kodein type token that captures the LinksAdapter type for dependency lookups.
 */
package com.quarivel.khabbir.app.presentation.submission

import com.quarivel.khabbir.app.presentation.recyclerview.LinksAdapter

import org.kodein.di.TypeReference

class LinksAdapterType : TypeReference<LinksAdapter>()

/*
 * Kodein type token for MediaAttachmentAdapter, with the same target type as
 * RequestMediaAdapterType.
 */
package com.quarivel.khabbir.app.presentation.submission

import com.quarivel.khabbir.app.presentation.recyclerview.MediaAttachmentAdapter

import org.kodein.di.TypeReference

class ReportMediaAdapterType : TypeReference<MediaAttachmentAdapter>()

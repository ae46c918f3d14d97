/*
 * Kodein type token that captures the full SubmissionAttachmentUploadViewModel type for dependency
 * lookups.
 */
package com.quarivel.khabbir.app.presentation.submission

import org.kodein.di.TypeReference

class AttachmentUploadViewModelType : TypeReference<SubmissionAttachmentUploadViewModel>()

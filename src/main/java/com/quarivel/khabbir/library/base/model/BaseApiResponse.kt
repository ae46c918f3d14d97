/*
 * Empty open base type for API response models to extend.
 */
package com.quarivel.khabbir.library.base.model

open class BaseApiResponse

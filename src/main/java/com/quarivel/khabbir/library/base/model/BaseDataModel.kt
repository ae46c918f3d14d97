/*
 * Empty open base class that data model types extend and share.
 */
package com.quarivel.khabbir.library.base.model

open class BaseDataModel

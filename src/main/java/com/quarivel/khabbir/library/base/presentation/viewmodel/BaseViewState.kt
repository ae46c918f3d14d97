/*
 * Empty marker interface that gives implementing view-state types a shared supertype.
 */
package com.quarivel.khabbir.library.base.presentation.viewmodel

interface BaseViewState

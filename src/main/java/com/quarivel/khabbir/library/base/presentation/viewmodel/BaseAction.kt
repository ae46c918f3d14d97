/*
 * Empty marker interface that gives implementing action types a shared supertype.
 */
package com.quarivel.khabbir.library.base.presentation.viewmodel

interface BaseAction

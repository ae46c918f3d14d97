/*
 * Maps each status to an integer code, from NOTSUBMITTED -1 to DRAFT 5.
 */
package com.quarivel.khabbir.app.data.enum_

enum class StatusTypes(val type: Int) {
    NOTSUBMITTED(-1),
    SUBMITTED(0),
    INPROGRES(1),
    APPROVED(2),
    PUBLISHED(3),
    ARCHIVED(4),
    DRAFT(5)
}

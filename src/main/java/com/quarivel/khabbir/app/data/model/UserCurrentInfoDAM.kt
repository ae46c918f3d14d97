package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsRPL

/** The current user as GET users/current returns it: the same model the profile settings use. */
typealias UserCurrentInfoDAM = ProfileSettingsRPL

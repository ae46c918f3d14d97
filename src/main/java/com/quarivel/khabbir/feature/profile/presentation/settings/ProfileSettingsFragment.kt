/*
 * Shows the signed-in user's profile settings and sends each edit to a bottom sheet, the country
 * picker or a navigation destination. initUI wires the row click handlers, asks the settings view
 * model to load, then observes two view models: the first supplies countries, interests and the
 * user, and the second reports country updates while a small progress bar covers the country
 * value. Most sheets get their starting value by reading back the text this screen shows. Updated
 * profiles and interests arrive as local broadcasts, and the receivers write them into the same
 * lateinit fields before redrawing. Code that reads those fields either runs after a successful
 * load or checks isInitialized first.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.extensions.getCountryPicker
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showCountryPicker
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.BioBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.ChangePasswordBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.EmailBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.FBBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.FullNameBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.InterestsBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.MobileNumberBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.NickNameBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.TwitterBottomSheetFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateProfileSettingsViewModel
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import org.kodein.di.generic.instance
import java.util.Locale

/**
 * Implements CountryPickerCallBack so the picker dialog opened from the country row reports the
 * chosen country to onCountrySelection.
 */
class ProfileSettingsFragment : BaseFragment(), CountryPickerDialog.CountryPickerCallBack {

    companion object {
        /**
         * Broadcast actions this screen listens for. The profile action is read for a "profile"
         * parcelable extra, and the interests action for an "interests" parcelable array list.
         */
        const val ACTION_PROFILE_UPDATED: String = "action_profile_updated"
        const val ACTION_INTERESTS_UPDATED: String = "action_interests_updated"
        /**
         * Argument keys for the bio sheet and the social-handle sheets. The screen stores an
         * explicit null under them when there is no value to edit.
         */
        const val KEY_BIO: String = "bio"
        const val KEY_HANDLER: String = "handler"
    }

    /**
     * Both view models are resolved from the Kodein container through the instance() delegate.
     */
    private val viewModel: ProfileSettingsViewModel by instance()
    private val updateProfileViewModel: UpdateProfileSettingsViewModel by instance()

    /**
     * Kept so onCountrySelection can dismiss the picker. Every tap on the country row replaces it
     * with a new picker.
     */
    private var countryPickerDialog: CountryPickerDialog? = null

    /**
     * Set by a successful load, a successful country update or a profile broadcast. Reading it
     * before any of these happens throws.
     */
    private lateinit var profileSettings: UserCurrentInfoDAM
    private lateinit var countries: List<CountryDAM>
    private lateinit var interests: List<InterestsCurrentDAM>

    override fun childView(): View = View.inflate(context, R.layout.profile_settings_fragment, null)

    override fun toolBarView(): View = View.inflate(context, R.layout.toolbar_profile_settings, null)

    /**
     * Receivers are registered only while the fragment is resumed, so broadcasts sent while it is
     * paused never reach this screen. If there is no context, nothing is registered.
     */
    override fun onResume() {
        super.onResume()
        val profileFilter = IntentFilter(ACTION_PROFILE_UPDATED)
        val interestsFilter = IntentFilter(ACTION_INTERESTS_UPDATED)
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(onProfileReceiver, profileFilter)
            LocalBroadcastManager.getInstance(it).registerReceiver(onInterestsReceiver, interestsFilter)
        }
    }

    /**
     * Unregisters the same receiver instances that onResume registered, which keeps each
     * registration matched by one unregistration.
     */
    override fun onPause() {
        super.onPause()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(onProfileReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(onInterestsReceiver)
        }
    }

    override fun initUI() {
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
        requireView().findViewById<ConstraintLayout>(R.id.fullNameContainer).setOnClickListener { showBottomSheetFullName() }
        requireView().findViewById<ConstraintLayout>(R.id.nickNameContainer).setOnClickListener { showBottomSheetNickName() }
        // Unlike the other rows, the country row uses the debounced listener, and each accepted
        // tap builds a new picker before showing it.
        requireView().findViewById<ConstraintLayout>(R.id.CountryContainer).setOnDebouncedClickListener {
            countryPickerDialog = getCountryPicker(CountryPickerTypes.COUNTRY_PICKER)
            showCountryPicker(countryPickerDialog)
        }
        requireView().findViewById<ConstraintLayout>(R.id.bioContainer).setOnClickListener { showBottomSheetBio() }
        requireView().findViewById<ConstraintLayout>(R.id.passwordContainer).setOnClickListener { showBottomSheetPassword() }
        requireView().findViewById<ConstraintLayout>(R.id.interestsContainer).setOnClickListener { showBottomSheetsInterests() }
        requireView().findViewById<ConstraintLayout>(R.id.fbContainer).setOnClickListener { showBottomSheetFB() }
        requireView().findViewById<ConstraintLayout>(R.id.twitterContainer).setOnClickListener { showBottomSheetTwitter() }
        requireView().findViewById<ConstraintLayout>(R.id.mobileNumberContainer).setOnClickListener { showBottomSheetMobileNumber() }
        requireView().findViewById<ConstraintLayout>(R.id.emailContainer).setOnClickListener { showBottomSheetEmail() }
        requireView().findViewById<ConstraintLayout>(R.id.guidelines_container).setOnClickListener {
            findNavController().navigate(ProfileSettingsFragmentDirections.actionProfileSettingsFragmentToGuidelines())
        }
        requireView().findViewById<ConstraintLayout>(R.id.bankDetailsContainer).setOnClickListener {
            findNavController().navigate(ProfileSettingsFragmentDirections.actionProfileSettingsFragmentToProfileBankFragment())
        }
        requireView().findViewById<ConstraintLayout>(R.id.login_info_container).setOnClickListener {
            findNavController().navigate(ProfileSettingsFragmentDirections.actionProfileSettingsToProfileSessions())
        }
        // Places the invite icon at the start of the button and a chevron at the end, with no top
        // or bottom drawable.
        requireView().findViewById<Button>(R.id.btn_invite_friend).setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.ic_invite_friend_white_small), null, resources.getDrawable(R.drawable.ic_chevron_white), null
        )
        requireView().findViewById<Button>(R.id.btn_invite_friend).setOnClickListener {
            // Navigates by deep-link URI rather than by a generated direction, so the target must
            // be reachable through that link in the navigation graph.
            findNavController().navigate(Uri.parse("khabbir-app://action_invite_friend"))
        }
        // The host activity logs out (clearing the tokens) once the server call has ended.
        requireView().findViewById<AppCompatTextView>(R.id.logoutTextView).setOnClickListener {
            // logout() casts the activity to HomeActivity, so this screen must be hosted by that
            // activity or the cast throws.
            viewModel.logout { logout() }
        }
        // The load is started before the observers are attached. The LiveData holds its latest
        // state, so a state posted in between still reaches onStateChange once it is observed.
        viewModel.loadSettings()
        observe(this, viewModel.stateLiveData, ::onStateChange)
        observe(this, updateProfileViewModel.stateLiveData, ::onCountryStateChange)
    }

    /**
     * While loading, it shows the loader. Otherwise a success stores countries and interests
     * before the user, so the isInitialized checks in initUIProfile pass. A success with a null
     * currentUser stores only the lists. A failure shows the error and leaves the fields as they
     * were.
     */
    private fun onStateChange(state: ProfileSettingsViewModel.ViewState) {
        if (state.isLoading) showLoading()
        else {
            hideLoading()
            if (state.isSuccess) {
                countries = state.countries
                interests = state.interests
                state.currentUser?.let {
                    profileSettings = it
                    initUIProfile()
                }
            } else showError(state.error)
        }
    }

    /**
     * The country text is hidden under a progress bar while loading, and the text is restored once
     * the request ends, whatever the result. A success with a null user restores the text without
     * redrawing it.
     */
    private fun onCountryStateChange(state: UpdateProfileSettingsViewModel.ViewState) {
        if (state.isLoading) {
            requireView().findViewById<ProgressBar>(R.id.profileCountryProgress).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.profileCountryValueTextView).visibility = View.GONE
        } else {
            if (state.isSuccess) state.currentUser?.let {
                profileSettings = it
                initUIProfile()
            }
            else showError(state.error)
            requireView().findViewById<ProgressBar>(R.id.profileCountryProgress).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.profileCountryValueTextView).visibility = View.VISIBLE
        }
    }

    /**
     * Redraws every profile row from profileSettings. It is called after the load, after a country
     * update and on each profile broadcast.
     */
    private fun initUIProfile() {
        requireView().findViewById<AppCompatTextView>(R.id.profileFullNameValueTextView).text = profileSettings.name
        // The msisdn is given a "+" prefix and formatted with the device locale's country as the
        // default region. When formatNumber returns null, the unformatted text, for example
        // "+15551234567", is shown instead.
        PhoneNumberUtils.formatNumber("+${profileSettings.mobileNumberObj.msisdn}", Locale.getDefault().country)?.let {
            requireView().findViewById<AppCompatTextView>(R.id.profileMobileNumberValueTextView).text = it
        } ?: run {
            requireView().findViewById<AppCompatTextView>(R.id.profileMobileNumberValueTextView).text = "+${profileSettings.mobileNumberObj.msisdn}"
        }
        // first() throws NoSuchElementException when countryId is not in countries, so the loaded
        // country list must contain the user's country. profileSettings must already be set before
        // this runs; while the countries have not loaded (their load failed), the country stays.
        if (::countries.isInitialized) {
            val country: CountryDAM = currentCountry(profileSettings.countryId)
            requireView().findViewById<AppCompatTextView>(R.id.profileCountryValueTextView).text = country.name
        }
        requireView().findViewById<AppCompatTextView>(R.id.profileEmailValueTextView).text = profileSettings.email
        // A null bio shows the add-bio prompt text. showBottomSheetBio recognises that exact text
        // and turns it back into a null argument.
        if (profileSettings.bio == null) {
            requireView().findViewById<AppCompatTextView>(R.id.profileBioValueTextView).text = getString(com.quarivel.khabbir.R.string.profile_btn_bio_add)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.profileBioValueTextView).text = profileSettings.bio
        }
        // Likewise the interests, when their load failed.
        if (::interests.isInitialized) initUIInterests()
        // A null nickname or handle shows empty. The sheets below read that text back, and empty
        // text becomes a null handler.
        requireView().findViewById<AppCompatTextView>(R.id.profileNickNameValueTextView).text = profileSettings.nickname
        requireView().findViewById<AppCompatTextView>(R.id.profileFBValueTextView).text = profileSettings.facebookHandle
        requireView().findViewById<AppCompatTextView>(R.id.profileTwitterValueTextView).text = profileSettings.twitterHandle
    }

    private fun initUIInterests() {
        // Joins the names of the selected interests with the default ", " separator. For example,
        // Sports and Music selected gives "Sports, Music", and none selected gives an empty
        // string.
        requireView().findViewById<AppCompatTextView>(R.id.profileInterestsValueTextView).text = interests.filter { it.selected }.joinToString { it.name }
    }

    /**
     * A linear scan that returns the first country with a matching id, even if the same id appears
     * more than once.
     */
    private fun currentCountry(countryId: Int): CountryDAM = countries.first { it.id == countryId }

    /**
     * Pops this destination from the navigation back stack instead of delegating to the activity.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }

    /**
     * The sheet is seeded with whatever full name is currently displayed, which is empty text
     * before the first load.
     */
    private fun showBottomSheetFullName() {

        FullNameBottomSheetFragment().apply {
            val bundle = Bundle()
            bundle.putString("name", this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileFullNameValueTextView).text.toString())
            arguments = bundle

            // Inside apply, tag resolves to the new sheet's own tag, which is still null. The
            // sheet is shown on this fragment's fragmentManager, and a NullPointerException is
            // thrown if that manager is null.
            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetNickName() {
        NickNameBottomSheetFragment().apply {
            val bundle = Bundle()
            bundle.putString("nickname", this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileNickNameValueTextView).text.toString())
            arguments = bundle

            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetBio() {
        BioBottomSheetFragment().apply {
            val bundle = Bundle()

            // The add-bio prompt stands in for an empty bio
            if (this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileBioValueTextView).text.toString()
                    .contentEquals(this@ProfileSettingsFragment.getString(com.quarivel.khabbir.R.string.profile_btn_bio_add))
            ) {
                // An explicit null is stored under KEY_BIO, so the sheet finds the key with no
                // value rather than the prompt text.
                bundle.putString(KEY_BIO, null)
            } else {
                bundle.putString(KEY_BIO, this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileBioValueTextView).text.toString())
            }

            arguments = bundle
            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    /**
     * Takes no arguments, and the password sheet starts empty.
     */
    private fun showBottomSheetPassword() {
        ChangePasswordBottomSheetFragment().apply {
            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetsInterests() {
        // Nothing to show until the settings have loaded.
        if (!::interests.isInitialized) return
        InterestsBottomSheetFragment().apply {
            val bundle = Bundle()
            // Bundles need an ArrayList. The elements are copied, so toggles left unsaved in the
            // sheet don't change this screen's list.
            bundle.putParcelableArrayList("interests", ArrayList(this@ProfileSettingsFragment.interests.map { it.copy() }))

            arguments = bundle

            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetFB() {
        FBBottomSheetFragment().apply {
            val bundle = Bundle()

            // Empty displayed text, which includes a null facebookHandle, is passed as a null
            // handler. The Twitter sheet below follows the same rule.
            if (this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileFBValueTextView).text.toString().contentEquals("")) {
                bundle.putString(KEY_HANDLER, null)
            } else {
                bundle.putString(KEY_HANDLER, this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileFBValueTextView).text.toString())
            }

            arguments = bundle
            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetTwitter() {
        TwitterBottomSheetFragment().apply {
            val bundle = Bundle()

            if (this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileTwitterValueTextView).text.toString().contentEquals("")) {
                bundle.putString(KEY_HANDLER, null)
            } else {
                bundle.putString(KEY_HANDLER, this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileTwitterValueTextView).text.toString())
            }
            arguments = bundle

            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetMobileNumber() {
        // Both lateinits are needed, so a tap before a successful load does nothing.
        // profileSettings is also required because, unlike the other sheets, this one is seeded
        // from the model instead of from displayed text.
        if (!::profileSettings.isInitialized || !::countries.isInitialized) return
        MobileNumberBottomSheetFragment().apply {
            val bundle = Bundle()

            bundle.putParcelable("mobileNumberObj", this@ProfileSettingsFragment.profileSettings.mobileNumberObj)
            // A new ArrayList is built because the Bundle needs that type. The country objects
            // themselves are the same ones this screen holds.
            bundle.putParcelableArrayList("countries", ArrayList(this@ProfileSettingsFragment.countries))

            arguments = bundle
            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    private fun showBottomSheetEmail() {
        EmailBottomSheetFragment().apply {
            val bundle = Bundle()
            // The displayed email is trimmed before it is passed, so surrounding whitespace never
            // reaches the sheet.
            bundle.putString("email", this@ProfileSettingsFragment.requireView().findViewById<AppCompatTextView>(R.id.profileEmailValueTextView).text.trim().toString())

            arguments = bundle
            show((this@ProfileSettingsFragment.fragmentManager ?: throw NullPointerException()), tag)
        }
    }

    /**
     * Starts the country update and closes the picker right away. The outcome arrives later
     * through onCountryStateChange, which redraws the profile.
     */
    override fun onCountrySelection(country: CountryDAM) {
        updateProfileViewModel.updateCountry(country.id)
        countryPickerDialog?.dismiss()
    }

    /**
     * Declared as properties so the same receiver objects exist for the whole fragment lifetime
     * and can be paired across onResume and onPause.
     */
    private val onProfileReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // RequestPaymentDialog sends the same action without a "profile" extra; nothing to show then.
            val currentSettings: UserCurrentInfoDAM? = intent.getParcelableExtra<UserCurrentInfoDAM>("profile")
            currentSettings?.let {
                profileSettings = it
                initUIProfile()
            }
        }
    }

    private val onInterestsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The !! requires every interests broadcast to carry the "interests" list, and a
            // broadcast without it throws. The received list replaces the held one completely. It
            // also initialises the field when the load failed, which enables the interests sheet
            // afterwards.
            val interests: List<InterestsCurrentDAM> = intent.getParcelableArrayListExtra<InterestsCurrentDAM>("interests")!!
            this@ProfileSettingsFragment.interests = interests
            initUIInterests()
        }
    }

    /**
     * Delegates to the host activity, which the click handler calls only after the view model's
     * logout callback runs.
     */
    private fun logout() {
        (activity as HomeActivity).logout()
    }
}

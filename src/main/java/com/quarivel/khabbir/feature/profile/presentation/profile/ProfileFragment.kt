/*
 * Shows the user's profile and lets them change or remove its picture. The screen covers name,
 * rank level and story progress, bio, balance and withdrawal state, and per-rank requirements and
 * fees. initUI builds the picture bottom sheet, wires clicks, observes two view models and an
 * "action_profile_updated" local broadcast, then asks ProfileViewModel to load. Each
 * ProfileViewModel state is rendered through onStateChange and initUIProfile, while
 * ProfilePicViewModel states toggle the avatar and its spinner. A picture change runs: bottom
 * sheet, permission check, gallery pick, crop activity, onActivityResult, then uploadPic. The
 * sheet must exist before any state callback, since both paths read the lateinit
 * uploadSheetDialogView.
 */
package com.quarivel.khabbir.feature.profile.presentation.profile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController

import coil.Coil
import coil.request.LoadRequestBuilder
import coil.transform.RoundedCornersTransformation

import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.domain.model.ProfileRPL
import com.quarivel.khabbir.feature.profile.domain.model.Rank
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.BioBottomSheetFragment
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.navigateToAppSettings
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.theartofdev.edmodo.cropper.CropImage

import de.hdodenhof.circleimageview.CircleImageView

import org.kodein.di.generic.instance

class ProfileFragment : BaseFragment() {

    /**
     * Request codes for this fragment's calls to startActivityForResult and requestPermissions;
     * CAMERA_REQUEST serves as a permission code and is also matched as an activity result code in
     * onActivityResult.
     */
    companion object {

        const val SELECT_MEDIA_REQUEST = 999
        const val MY_READ_EXTERNAL_REQUEST = 1
        const val CAMERA_REQUEST = 2
    }

    /**
     * Both view models are resolved through Kodein's instance() delegate rather than created here.
     */
    private val viewModel: ProfileViewModel by instance()
    private val profilePicViewModel: ProfilePicViewModel by instance()
    /**
     * Assigned only in initBottomSheetDialog, which initUI calls first; touching either field
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var uploadSheetDialog: BottomSheetDialog
    private lateinit var uploadSheetDialogView: View

    /**
     * Reloads the whole profile whenever another screen broadcasts "action_profile_updated"; its
     * registration is tied to the view, from initUI to onDestroyView.
     */
    private val onProfileReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.loadProfile()
        }
    }

    override fun childView(): View {
        return View.inflate(context, R.layout.profile_fragment, null)
    }

    override fun toolBarView(): View {
        return View.inflate(context, R.layout.toolbar_profile, null)
    }

    /**
     * Order matters: the bottom sheet is built before the observers, because both state handlers
     * read uploadSheetDialogView, and loadProfile runs last, after observation is set up.
     */
    override fun initUI() {
        initBottomSheetDialog()
        // The showMore row toggles the bio between a two-line preview and its full length.
        requireView().findViewById<LinearLayout>(R.id.showMore).setOnClickListener { hideShowBio() }
        requireView().findViewById<CircleImageView>(R.id.account_profile_pic).setOnClickListener { showBottomSheetDialog() }
        requireView().findViewById<View>(R.id.action0).setOnClickListener { findNavController().navigate(ProfileFragmentDirections.actionProfileFragmentToProfileSettingsFragment()) }
        observe(this, viewModel.stateLiveData) { onStateChange(it) }
        observe(this, profilePicViewModel.stateLiveData) { onProfilePicStateChange(it) }

        // register onProfileReceiver
        val intentFilter = IntentFilter("action_profile_updated")
        // If the fragment has no context here, the receiver is not registered and broadcast
        // reloads do not happen for this view.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(onProfileReceiver, intentFilter) }
        viewModel.loadProfile()
    }

    /**
     * Pairs with the registration in initUI; since initUI runs for each new view, unregistering
     * here keeps at most one live registration.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // unregister onProfileReceiver
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(onProfileReceiver) }
    }

    /**
     * isLoading wins over every other flag; once loading ends, isSuccess renders the profile
     * (profile is asserted non-null in that case) and anything else shows state.error.
     */
    private fun onStateChange(state: ProfileViewModel.ViewState) {
        when {
            state.isLoading -> showLoading()
            else -> {
                hideLoading()
                if (state.isSuccess) {
                    initUIProfile(state.profile!!)
                } else {
                    showError(state.error)
                }
            }
        }
    }

    /**
     * Three cases: loading hides the avatar, shows the spinner and closes the sheet; success
     * restores the avatar and loads the new picture or the placeholder; any other state restores
     * the avatar and shows the error.
     */
    private fun onProfilePicStateChange(state: ProfilePicViewModel.ViewState) {
        when {
            state.isLoading -> {
                requireView().findViewById<CircleImageView>(R.id.account_profile_pic).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.profilePicProgress).visibility = View.VISIBLE
                uploadSheetDialog.dismiss()
            }
            state.isSuccess -> {
                requireView().findViewById<CircleImageView>(R.id.account_profile_pic).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.profilePicProgress).visibility = View.GONE
                // A non-null imagePath means a picture now exists, so Remove is offered; a null
                // path is treated as a removal, the placeholder drawable itself is loaded and
                // Remove is hidden.
                if (state.imagePath != null) {
                    uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.VISIBLE
                    val imageView = requireView().findViewById<CircleImageView>(R.id.account_profile_pic)
                    val loader = Coil.loader()
                    // Coil builds the request from the loader's defaults, shows the placeholder
                    // until the image arrives, crossfades it in and rounds it with a corner radius
                    // of 10.
                    val request = LoadRequestBuilder(imageView.context, loader.defaults)
                        .data(state.imagePath)
                        .apply {
                            target(imageView)
                            crossfade(true)
                            placeholder(com.quarivel.khabbir.R.drawable.ic_profile_placeholder)
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                    loader.load(request)
                } else {
                    uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.GONE
                    val imageView = requireView().findViewById<CircleImageView>(R.id.account_profile_pic)
                    val loader = Coil.loader()
                    val request = LoadRequestBuilder(imageView.context, loader.defaults)
                        .data(com.quarivel.khabbir.R.drawable.ic_profile_placeholder)
                        .apply {
                            target(imageView)
                            crossfade(true)
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                    loader.load(request)
                }
            }
            else -> {
                requireView().findViewById<CircleImageView>(R.id.account_profile_pic).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.profilePicProgress).visibility = View.GONE
                showError(state.error)
            }
        }
    }

    /**
     * Called on every successful load, so it rewrites each view it touches; repeat calls reset
     * text, visibility and lists rather than appending.
     */
    private fun initUIProfile(profile: ProfileRPL) {
        requireView().findViewById<AppCompatTextView>(R.id.profileNameTextView).text = profile.name
        // The rank level number is formatted into the shared "current level" string; stories are
        // rendered below through HTML in compact mode.
        requireView().findViewById<AppCompatTextView>(R.id.reporterLevelTextView).text = getString(com.quarivel.khabbir.R.string.profile_lbl_current_level, profile.currentRank.level)
        requireView().findViewById<AppCompatTextView>(R.id.reporterRankMinStoriesTextView).text = profile.currentRank.minStories.toString()
        requireView().findViewById<AppCompatTextView>(R.id.reporterRankCurrentStoriesTextView).text =
            HtmlCompat.fromHtml(getString(com.quarivel.khabbir.R.string.profile_lbl_current_stories, profile.currentRank.numberOfStories), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // A non-null maxStories means a higher rank exists; for example maxStories 20 and
        // numberOfStories 14 give max 20, storiesToNextLevel 6 (picking the plural form for 6) and
        // nextLevel = level + 1.
        if (profile.currentRank.maxStories != null) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).max = profile.currentRank.maxStories!!
            val storiesToNextLevel = profile.currentRank.maxStories!! - profile.currentRank.numberOfStories
            val nextLevel = profile.currentRank.level + 1
            // The message joins the plural phrase and the next-level phrase with one space.
            requireView().findViewById<AppCompatTextView>(R.id.reporterRankToNextMessageTextView)
                ?.let {
                    it.text =
                        it.resources.getQuantityString(com.quarivel.khabbir.R.plurals.profile_lbl_progress_android_1, storiesToNextLevel, storiesToNextLevel) + " " + it.resources.getString(
                            com.quarivel.khabbir.R.string.profile_lbl_progress_android_2,
                            nextLevel
                        )
                }
            requireView().findViewById<AppCompatTextView>(R.id.reporterRankMaxStoriesTextView).text = profile.currentRank.maxStories.toString()
        } else {// Max level reached
            // At the top rank the bar's max equals numberOfStories, so the progress set below
            // fills it completely and the max label shows the same count.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).max = profile.currentRank.numberOfStories
            requireView().findViewById<AppCompatTextView>(R.id.reporterRankMaxStoriesTextView).text = profile.currentRank.numberOfStories.toString()
            requireView().findViewById<AppCompatTextView>(R.id.reporterRankToNextMessageTextView).text =
                requireView().findViewById<AppCompatTextView>(R.id.reporterRankToNextMessageTextView)
                    .resources
                    .getString(com.quarivel.khabbir.R.string.profile_lbl_progress_max_level_reached)
        }
        // Progress is set after max in both branches, so the bar is measured against the new
        // range.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = profile.currentRank.numberOfStories
        val profileImageView = requireView().findViewById<CircleImageView>(R.id.account_profile_pic)
        val loader = Coil.loader()
        val request = LoadRequestBuilder(profileImageView.context, loader.defaults)
            .data(profile.profileImage)
            .apply {
                target(profileImageView)
                crossfade(true)
                placeholder(com.quarivel.khabbir.R.drawable.ic_profile_placeholder)
                transformations(RoundedCornersTransformation(10f))
            }
            .build()
        loader.load(request)
        // A non-empty bio shows the text and the expand control and hides the prompt; a null or
        // empty bio hides the text, makes showMore INVISIBLE (its space is kept) and shows the
        // add-bio prompt.
        if (profile.bio != null && profile.bio!!.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.showMore).apply { visibility = View.VISIBLE }
            requireView().findViewById<AppCompatTextView>(R.id.reporterBioTextView).apply { visibility = View.VISIBLE }
            requireView().findViewById<LinearLayout>(R.id.tellUsMoreAboutYourselfContainer).apply { visibility = View.GONE }
            requireView().findViewById<AppCompatTextView>(R.id.reporterBioTextView).text = profile.bio
        } else {
            requireView().findViewById<LinearLayout>(R.id.showMore).apply { visibility = View.INVISIBLE }
            requireView().findViewById<AppCompatTextView>(R.id.reporterBioTextView).apply { visibility = View.GONE }
            requireView().findViewById<LinearLayout>(R.id.tellUsMoreAboutYourselfContainer).apply { visibility = View.VISIBLE }
            // The add-bio listener is set again on each render; it is debounced, so rapid taps
            // open one sheet.
            requireView().findViewById<LinearLayout>(R.id.tellUsMoreAboutYourselfContainer).findViewById<AppCompatButton>(R.id.link_add_bio)
                .setOnDebouncedClickListener {
                    showBottomSheetBio()
                }
        }

        // This only turns Remove on; when profileImage is null its visibility is left as it was,
        // and onProfilePicStateChange hides it after a removal.
        if (profile.profileImage != null) {
            uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.VISIBLE
        }
        // The amounts are shown as "$" concatenated with the raw value, with no number formatting.
        requireView().findViewById<AppCompatTextView>(R.id.balanceProgressBarAmountTextView).text = "$" + profile.balance.current
        requireView().findViewById<AppCompatTextView>(R.id.lifetimeEarningValueLblTextView).text = "$" + profile.totalEarnings
        // Integer percentage of the withdrawal threshold; for example current 45 and cutOffAmount
        // 60 give 4500 / 60 = 75, and any remainder is dropped.
        val progress = profile.balance.current * 100 / profile.balance.cutOffAmount
        requireView().findViewById<ProgressBar>(R.id.claimProgressBar).progress = progress
        // If withdrawal is allowed, a tap goes to the payment request when bank details exist,
        // otherwise to bank details entry, passing the current balance. If not allowed, it alerts
        // with the balance and the shortfall; for example current 30 and cutoff 50 show a
        // shortfall of 20.
        requireView().findViewById<ProgressBar>(R.id.claimProgressBar).setOnClickListener {
            if (profile.balance.canWithdrawal) {
                if (profile.bankDetailsExist) navigateTorequestPayment(profile.balance.current) else navigateToBankDetails(profile.balance.current)
            } else {
                val message =
                    getString(
                        com.quarivel.khabbir.R.string.profile_alert_insufficient_balance_text,
                        profile.balance.current,
                        (profile.balance.cutOffAmount - profile.balance.current)
                    )
                AlertUtils.showMessageAlert(requireContext(), message)
            }
        }
        // A pending request takes precedence; only with nothing pending does the text reflect
        // whether the balance reaches the cutoff.
        if (profile.balance.pending > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.claimDescLblTextView).text = getString(com.quarivel.khabbir.R.string.profile_lbl_request_pending, profile.balance.pending)
        } else {
            if (profile.balance.canWithdrawal) {
                requireView().findViewById<AppCompatTextView>(R.id.claimDescLblTextView).text = getString(com.quarivel.khabbir.R.string.profile_lbl_request_available)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.claimDescLblTextView).text =
                    getString(com.quarivel.khabbir.R.string.profile_lbl_request_insufficient, (profile.balance.cutOffAmount - profile.balance.current))
            }
        }
        // Both lists are built from the same ranks, each sorted by order.
        initUIRanks(profile.ranks)
        initUIFees(profile.ranks)
        // The footer embeds cutOffAmount and is parsed as HTML with flags 0, which is legacy mode.
        val footer = getString(com.quarivel.khabbir.R.string.profile_lbl_footer, profile.balance.cutOffAmount)
        requireView().findViewById<AppCompatTextView>(R.id.youCanRequestLblTextView).text = HtmlCompat.fromHtml(footer, 0)
    }

    /**
     * The container is cleared first so reloads do not duplicate rows; rank order 1 gets a fixed
     * requirement text, while every other rank shows its story count, e.g. "Level 3 : …stories".
     */
    private fun initUIRanks(ranks: List<Rank>) {
        requireView().findViewById<LinearLayout>(R.id.levelsContainer).removeAllViews()
        for (rank in ranks.sortedBy { it.order }) {
            // Inflated with no parent, so the root's layout_* attributes are dropped and addView
            // gives it default layout params.
            val view = LayoutInflater.from(context).inflate(R.layout.bullet_textview, null, false)
            view.findViewById<AppCompatTextView>(R.id.messageLblTextView).text = if (rank.order == 1) {
                getString(com.quarivel.khabbir.R.string.profile_lbl_current_level, rank.order) + " : " + getString(com.quarivel.khabbir.R.string.profile_lbl_level_requirement_1)
            } else {
                getString(com.quarivel.khabbir.R.string.profile_lbl_current_level, rank.order) + " : " + getString(com.quarivel.khabbir.R.string.profile_lbl_current_stories, rank.numberOfStories)
            }
            requireView().findViewById<LinearLayout>(R.id.levelsContainer).addView(view)
        }
    }

    /**
     * Same clear-and-rebuild pattern as initUIRanks; each row reads "<level text> : $<fees>" with
     * fees appended as is.
     */
    private fun initUIFees(ranks: List<Rank>) {
        requireView().findViewById<LinearLayout>(R.id.feesContainer).removeAllViews()
        for (rank in ranks.sortedBy { it.order }) {
            val view = LayoutInflater.from(context).inflate(R.layout.bullet_textview, null, false)
            view.findViewById<AppCompatTextView>(R.id.messageLblTextView).text = getString(com.quarivel.khabbir.R.string.profile_lbl_current_level, rank.order) + " : " + "$" + rank.fees
            requireView().findViewById<LinearLayout>(R.id.feesContainer).addView(view)
        }
    }

    /**
     * Back on this screen minimises the app instead of popping; the cast requires the host
     * activity to be HomeActivity.
     */
    override fun onBackPressed() {
        (activity as HomeActivity).minimizeApp()
    }

    /**
     * The current maxLines decides the action: exactly 2 means collapsed, so the bio expands to
     * Int.MAX_VALUE and the chevron flips 180 degrees; any other value collapses it back to 2
     * lines.
     */
    private fun hideShowBio() {
        if (requireView().findViewById<AppCompatTextView>(R.id.reporterBioTextView)?.maxLines!! == 2) {
            requireView().findViewById<AppCompatTextView>(R.id.reporterBioTextView)?.maxLines = Int.MAX_VALUE
            requireView().findViewById<AppCompatTextView>(R.id.moreDetailsTextView)?.text = getString(com.quarivel.khabbir.R.string.profile_btn_details_collapse)
            requireView().findViewById<AppCompatImageView>(R.id.chevron)?.rotation = 180f
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.reporterBioTextView)?.maxLines = 2
            requireView().findViewById<AppCompatTextView>(R.id.moreDetailsTextView)?.text = getString(com.quarivel.khabbir.R.string.profile_btn_details_expand)
            requireView().findViewById<AppCompatImageView>(R.id.chevron)?.rotation = 0f
        }
    }

    /**
     * Builds the picture sheet once per view. Upload and take-photo dismiss the sheet before
     * acting; Remove dismisses it and calls removePic only after the user confirms the delete
     * alert.
     */
    private fun initBottomSheetDialog() {
        uploadSheetDialogView = layoutInflater.inflate(R.layout.upload_profile_pic_bottom_sheet, null)
        uploadSheetDialog = BottomSheetDialog(activity!!)
        uploadSheetDialog.setContentView(uploadSheetDialogView)
        uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.uploadPhoto).setOnClickListener {
            uploadSheetDialog.dismiss()
            // When the check returns false, the picker is not opened on this tap; the user is
            // prompted or sent to settings instead.
            if (askForPermissionsGallery()) {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), SELECT_MEDIA_REQUEST)
            }
        }
        // These lookups go through the dialog after setContentView, and !! asserts that the layout
        // contains the views.
        uploadSheetDialog.findViewById<AppCompatTextView>(R.id.removePhoto)!!.setOnClickListener {
            context?.let { ctx ->
                AlertUtils.showDeleteConfirmAlert(ctx) {
                    uploadSheetDialog.dismiss()
                    profilePicViewModel.removePic()
                }
            }
        }
        uploadSheetDialog.findViewById<AppCompatTextView>(R.id.takePhoto)!!.setOnClickListener {
            uploadSheetDialog.dismiss()
            navigateToCamera()
        }
    }

    private fun showBottomSheetDialog() {
        uploadSheetDialog.show()
    }

    /**
     * Returns false when the fragment is detached, without checking the permission.
     */
    private fun isPermissionsAllowed(permission: String): Boolean {
        return (activity != null) && ContextCompat.checkSelfPermission(activity!!, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * There are three outcomes. Already granted returns true. A previously denied permission with
     * a rationale shows a dialog that can open app settings, and otherwise the system prompt is
     * requested with MY_READ_EXTERNAL_REQUEST. Both non-granted paths return false, as does a
     * detached fragment.
     */
    private fun askForPermissionsGallery(): Boolean {
        if (activity != null) {
            return if (!isPermissionsAllowed(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    val title = getString(com.quarivel.khabbir.R.string.dialog_access_gallery_permission_title)
                    val description = getString(com.quarivel.khabbir.R.string.dialog_access_gallery_permission_description)
                    AlertUtils.showPermissionDeniedDialog(title, description, { navigateToAppSettings() }, activity!!)
                } else {
                    requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), MY_READ_EXTERNAL_REQUEST)
                }
                return false
            } else {
                true
            }
        }
        return false
    }

    /**
     * Same three-way flow as the gallery check, for CAMERA with request code CAMERA_REQUEST.
     */
    internal fun askForPermissionsCamera(): Boolean {
        if (activity != null) {
            return if (!isPermissionsAllowed(android.Manifest.permission.CAMERA)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, android.Manifest.permission.CAMERA)) {
                    val title = getString(com.quarivel.khabbir.R.string.dialog_access_camera_permission_title)
                    val description = getString(com.quarivel.khabbir.R.string.dialog_access_camera_permission_description)
                    AlertUtils.showPermissionDeniedDialog(title, description, { navigateToAppSettings() }, activity!!)
                } else {
                    requestPermissions(arrayOf(android.Manifest.permission.CAMERA), CAMERA_REQUEST)
                }
                return false
            } else {
                true
            }
        }
        return false
    }

    /**
     * A gallery pick is sent to the crop screen. The crop result is turned into a real file path
     * and uploaded through ProfilePicViewModel, and a camera result's "data" extra, cast to Uri,
     * is also sent to crop. Cancelled results and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECT_MEDIA_REQUEST && resultCode == Activity.RESULT_OK) {
            data?.data?.let { uri ->
                context?.let {
                    CropImage.activity(uri)
                        .start(it, this)
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            activity?.let {
                // The crop library returns the cropped image's Uri, which AttachmentUtils resolves
                // to a file path before upload.
                val uri = CropImage.getActivityResult(data).uri
                profilePicViewModel.uploadPic(AttachmentUtils.getRealFilePath(it, uri))
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            (data.extras?.get("data") as Uri?)?.let { uri ->
                context?.let {
                    // The crop result returns to this fragment's onActivityResult under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(uri)
                        .start(it, this)
                }
            }
        }
    }

    /**
     * Opens the bio editor with the "bio" argument explicitly null; nothing is shown if
     * fragmentManager is null.
     */
    private fun showBottomSheetBio() {
        fragmentManager?.let {
            val bottomSheetBioDialog = BioBottomSheetFragment()
            val args = Bundle()
            bottomSheetBioDialog.apply {
                args.putString("bio", null)
                arguments = args
                show(it, tag)
            }
        }
    }

    /**
     * Returns true unconditionally to BaseFragment's reloadAllTheTime hook.
     */
    override fun reloadAllTheTime(): Boolean {
        return true
    }
}

package com.quarivel.khabbir.library.base.utils

/**
 *
 * The common Constants.
 */
object Constants {
    /**
     * The constant media type video.
     */
    const val MEDIA_TYPE_VIDEO = "video"
    /**
     * The constant key authorization.
     */
    const val KEY_AUTHORIZATION = "authorization"

    /**
     * The constant key refresh.
     */
    const val KEY_REFRESH = "refreshToken"

    /**
     * The constant value bearer.
     */
    const val VALUE_BEARER = "Bearer "

    /**
     * The constant value json type.
     */
    const val VALUE_JSON_TYPE = "application/json"

    /**
     * The constant value utf 8.
     */
    const val VALUE_UTF_8 = "charset=utf-8"

    /**
     * The constant key accept.
     */
    const val KEY_ACCEPT = "accept"

    /**
     * The constant key content type.
     */
    const val KEY_CONTENT_TYPE = "content-type"

    /**
     * The constant key body.
     */
    const val KEY_BODY = "body"

    /**
     * The constant key device type.
     */
    const val KEY_DEVICE_TYPE = "Device-Type"

    /**
     * The constant api login.
     */
    const val API_LOGIN = "auth/login"

    /**
     * The constant api social login.
     */
    const val API_SOCIAL_LOGIN = "auth/login/social"

    /**
     * The constant api qr login.
     */
    const val API_QR_LOGIN = "auth/login/qr-code"

    /**
     * The constant api user current.
     */
    const val API_USER_CURRENT = "users/current"

    /**
     * The constant api refresh token.
     */
    const val API_REFRESH_TOKEN = "auth/refresh-tokens"

    /**
     * The constant api config.
     */
    const val API_CONFIG = "config"

    /**
     * The constant api check mobile email.
     */
    const val API_CHECK_MOBILE_EMAIL = "users/availability"

    /**
     * The constant api create user.
     */
    const val API_CREATE_USER = "users"

    /**
     * The constant api confirm otp.
     */
    const val API_CONFIRM_OTP = "users/confirm-otp"

    /**
     * The constant api user notifications.
     */
    const val API_USER_NOTIFICATIONS = "users/current/stories/notifications"

    /**
     * The constant api user notifications id.
     */
    const val API_USER_NOTIFICATIONS_ID = "users/current/stories/notifications/{id}"

    /**
     * The constant api send reset pass otp.
     */
    const val API_SEND_RESET_PASS_OTP = "users/send-reset-password-otp"

    /**
     * The constant api check reset pass otp.
     */
    const val API_CHECK_RESET_PASS_OTP = "users/check-reset-password-otp"

    /**
     * The constant api countries.
     */
    const val API_COUNTRIES = "countries"

    /**
     * The constant api profile image.
     */
    const val API_PROFILE_IMAGE = "users/current/profile-image"

    /**
     * The constant api attachments.
     */
    const val API_ATTACHMENTS = "attachments"

    /**
     * The constant api stories.
     */
    const val API_STORIES = "stories"

    /**
     * The constant api update draft.
     */
    const val API_UPDATE_DRAFT = "stories/draft/{id}"

    /**
     * The constant api current stories.
     */
    const val API_CURRENT_STORIES = "users/current/stories"

    /**
     * The constant api user bank details.
     */
    const val API_USER_BANK_DETAILS = "users/current/bank-details"

    /**
     * The constant api current withdrawal.
     */
    const val API_USER_CURRENT_WITHDRAWAL = "users/current/withdrawal"

    /**
     * The constant api get sessions.
     */
    const val API_GET_SESSIONS = "auth/sessions"

    /**
     * The constant qr logout.
     */
    const val API_QR_LOGOUT = "auth/logout/all"

    /**
     * The constant api logout.
     */
    const val API_LOGOUT = "auth/logout"

    /**
     * The constant api reset password.
     */
    const val API_RESET_PASSWORD = "users/reset-password"

    /**
     * The constant api story.
     */
    const val API_STORY = "stories/{id}"

    /**
     * The constant api invitation request.
     */
    const val API_INVITATION_REQUEST = "invitations/create"

    /**
     * The constant api invitation verify.
     */
    const val API_INVITATION_VERIFY = "invitations/verify"

    /**
     * The constant key invitation code.
     */
    const val KEY_INVITATION_CODE = "invitationCode"

    /**
     * The constant device token.
     */
    const val KEY_DEVICE_TOKEN = "notificationToken"

    /**
     * The constant api update phone verify otp.
     */
    const val API_UPDATE_PHONE_VERIFY_OTP = "users/send-verify-otp"

    /**
     * The constant status key.
     */
    const val KEY_STATUS = "status"

    /**
     * Story id key.
     */
    const val KEY_STORY_ID = "storyid"

    /**
     * The constant message type.
     */
    const val MESSAGE_TYPE = "newMessage"

    /**
     * The constant assignment type.
     */
    const val ASSIGNMENT_TYPE = "assigment"

    /**
     * The constant update type.
     */
    const val UPDATE_TYPE = "statusChanged"

    /**
     * The constant new story type.
     */
    const val NEW_STORY_TYPE = "storyCreated"

    /**
     * Key story.
     */
    const val KEY_STORY = "storyId"

    /**
     * Key data.
     */
    const val KEY_DATA = "data"

    /**
     * Key qr token.
     */
    const val KEY_QR_TOKEN = "qrLoginToken"

    /**
     * Key update notification id.
     */
    const val KEY_UPDATE_NOTIFICATION_ID = "update_story_id"

    /**
     * The constant key finger print.
     */
    const val KEY_FINGERPRINT = "fingerprint"

    /**
     * The constant key name.
     */
    const val KEY_NAME = "name"

    /**
     * The constant key title.
     */
    const val KEY_TITLE = "title"

    /**
     * The constant key country code.
     */
    const val KEY_COUNTRY_CODE = "countryCode"

    /**
     * The constant key phone.
     */
    const val KEY_PHONE = "phone"

    /**
     * The constant key email.
     */
    const val KEY_EMAIL = "email"

    /**
     * The constant key password.
     */
    const val KEY_PASSWORD = "password"

    /**
     * The constant key profile.
     */
    const val KEY_PROFILE = "profile"

    /**
     * The constant key interests.
     */
    const val KEY_INTERESTS = "interests"

    /**
     * The constant get interests.
     */
    const val GET_INTERESTS = "interests"

    /**
     * The constant post interests.
     */
    const val POST_INTERESTS = "users/current/interests"

    /**
     * The constant api update status.
     */
    const val API_UPDATE_STATUS = "stories/{id}/status"

    /**
     * The constant key type.
     */
    const val KEY_TYPE = "type"

    /**
     * The constant key language.
     */
    const val KEY_LANGUAGE = "language"

    /**
     * The constant key timer duration.
     */
    const val KEY_TIMER_DURATION = "timer_duration"

    /**
     * The constant api save to draft.
     */
    const val API_SAVE_TO_DRAFT = "stories/draft"

    /**
     * The constant key email or mobile.
     */
    const val KEY_EMAIL_OR_MOBILE = "email_or_mobile"

    /**
     * The constant key reset pass token.
     */
    const val KEY_RESET_PASS_TOKEN = "reset_pass_token"

    /**
     * The constant value lang en.
     */
    const val VALUE_LANG_EN = "en"

    /**
     * The constant value lang ar.
     */
    const val VALUE_LANG_AR = "ar"

    /**
     * The constant desc order.
     */
    const val DESC_ORDER = "desc"

    /**
     * The constant key flow.
     */
    const val KEY_FLOW = "flow"

    /**
     * The constant success code.
     */
    const val CODE_SUCCESS = 200

    /**
     * The constant access denied.
     */
    const val CODE_ACCESS_DENIED = 403

    /**
     * The constant token expired.
     */
    const val CODE_TOKEN_EXPIRED = 498

    /**
     * The constant flow launch.
     */
    const val FLOW_LAUNCH = 1

    /**
     * The constant flow login.
     */
    const val FLOW_LOGIN = 2

    /**
     * The constant phone length.
     */
    const val PHONE_LENGTH = 10

    /**
     * The constant value device type.
     */
    const val VALUE_DEVICE_TYPE = "android"

    /**
     * The constant key country iso.
     */
    const val KEY_COUNTRY_ISO = "countryIso"

    /**
     * The constant key country.
     */
    const val KEY_COUNTRY = "country"

    /**
     * The constant chat api.
     */
    const val CHAT_API = "stories/{id}/messages"

    /**
     * The constant chat new messages.
     */
    const val CHAT_NEW_MESSAGES = "stories/{id}/new-message"

    /**
     * The constant show invite dialog delay.
     */
    const val SHOW_INVITE_DIALOG_DELAY = 2000L

    /**
     * The constant lokalise error prefix.
     */
    const val LOKALISE_ERROR_PREFIX = "error_"

    /**
     * The constant lokalise story status prefix.
     */
    const val LOKALISE_STORY_STATUS_PREFIX = "story_status_"

    /**
     * The interest prefix.
     */
    const val LOKALISE_INTEREST_PREFIX = "interest_"

    /**
     * The bio limit.
     */
    const val BIO_MAX_LENGTH = 300

    /**
     * The story title limit.
     */
    const val STORY_TITLE_WARN_LIMIT = 100

    /**
     * Story status types.
     */
    const val STORY_NOT_SUBMITTED = "NOTSUBMITTED"

    /**
     * The constant story draft.
     */
    const val STORY_DRAFT = "DRAFT"

    /**
     * The constant story submitted.
     */
    const val STORY_SUBMITTED = "SUBMITTED"

    /**
     * The constant story in progress.
     */
    const val STORY_IN_PROGRESS = "IN_PROGRESS"

    /**
     * The constant story assigned.
     */
    const val STORY_ASSIGNED = "ASSIGNED"

    /**
     * The constant story review se.
     */
    const val STORY_REVIEW_SE = "FOR_REVIEW_SE"

    /**
     * The constant story approved.
     */
    const val STORY_APPROVED = "APPROVED"

    /**
     * The constant story published.
     */
    const val STORY_PUBLISHED = "PUBLISHED"

    /**
     * The constant story archived.
     */
    const val STORY_ARCHIVED = "ARCHIVED"

    /**
     * The constant story expired.
     */
    const val STORY_EXPIRED = "EXPIRED"

    /**
     * The constant story deleted.
     */
    const val STORY_DELETED = "DELETED"

    /**
     * The constant story archived later.
     */
    const val STORY_ARCHIVED_LATER = "ARCHIVED_LATER"

    /**
     * Story status map.
     */
    val storyStatus = mapOf(
        Pair(
            STORY_NOT_SUBMITTED,
            -2
        ),
        Pair(
            STORY_DRAFT,
            -1
        ),
        Pair(
            STORY_SUBMITTED,
            0
        ),
        Pair(
            STORY_IN_PROGRESS,
            1
        ),
        Pair(
            STORY_ASSIGNED,
            1
        ),
        Pair(
            STORY_REVIEW_SE,
            1
        ),
        Pair(
            STORY_APPROVED,
            2
        ),
        Pair(
            STORY_PUBLISHED,
            3
        ),
        Pair(
            STORY_ARCHIVED,
            4
        ),
        Pair(
            STORY_EXPIRED,
            5
        ),
        Pair(
            STORY_DELETED,
            6
        ),
        Pair(
            STORY_ARCHIVED_LATER,
            7
        )
    )

    /**
     * story type story.
     */
    const val STORY_TYPE_STORY = "STORY"

    /**
     * story type tip off.
     */
    const val STORY_TYPE_TIP_OFF = "TIP_OFF"

    /**
     * story type report.
     */
    const val STORY_TYPE_REPORT = "REPORT"

    /**
     * The constant profile image radius.
     */
    const val PROFILE_IMAGE_RADIUS = 10F

    /**
     * The constant one sc in millis.
     */
    const val ONE_SCOND_IN_MILLIS = 1000L

    /**
     * The constant one day in millis.
     */
    const val ONE_DAY_IN_MILLIS = 86400000L

    /**
     * The constant search debounce delay.
     */
    const val SEARCH_DEBOUNCE_DELAY = 500L
    /**
     * The constant progress hide delay.
     */
    const val PROGRESS_HIDE_DELAY = 400L

    /**
     * The constant count down interval.
     */
    const val COUNT_DOWN_INTERVAL = 100L

    /**
     * The constant thumbnail size.
     */
    const val THUMBNAIL_SIZE = 96

    /**
     * The constant angle 90.
     */
    const val ANGLE_90 = 90

    /**
     * Notification id.
     */
    const val NOTIFICATION_ID = 123

    /**
     * Action notificaltion refresh.
     */
    const val ACTION_NOTIFICATION_REFRESH = "action_notificaltion_refresh"

    /**
     * Action file upload.
     */
    const val ACTION_FILE_UPLOAD = "action_fileupload"

    /**
     * The constant scanned id corner.
     */
    const val SCANNED_ID_CORNER = 4.0f

    /**
     * The constant angle 0.
     */
    const val ANGLE_0 = 0

    /**
     * The constant angle 180.
     */
    const val ANGLE_180 = 180

    /**
     * The constant angle 270.
     */
    const val ANGLE_270 = 270

    /**
     * The constant angle 360.
     */
    const val ANGLE_360 = 360

    /**
     * The constant general error.
     */
    const val GENERAL_ERROR = "GENERAL"

    /**
     * The constant offline error.
     */
    const val OFFLINE_ERROR = "OFFLINE"

    /**
     * The file name of the captured photo.
     */
    const val PIC_FILE_NAME = "pic.jpg"

    /**
     * The file name of captured file.
     */
    const val VIDEO_FILE_NAME = "video.mp4"

    /**
     * The camera picture taking delay.
     */
    const val CAMERA_WAIT_DELAY = 2500L

    /**
     * Empty text.
     */
    const val EMPTY_TEXT = ""

    /**
     * The constant text background span radius.
     */
    const val TEXT_BACKGROUD_SPAN_RADIUS = 10

    /**
     * Maximum selectable medias.
     */
    const val MAX_MEDIA_CHOOSABLE = 10

    /**
     * The number constant.
     */
    const val NUMBER_MINUS_2 = -2

    /**
     * The number constant.
     */
    const val NUMBER_MINUS_1 = -1

    /**
     * The number constant.
     */
    const val NUMBER_ZERO = 0

    /**
     * The number constant.
     */
    const val NUMBER_ONE = 1

    /**
     * The number constant.
     */
    const val NUMBER_TWO = 2

    /**
     * The number constant.
     */
    const val NUMBER_THREE = 3

    /**
     * The number constant.
     */
    const val NUMBER_FOUR = 4

    /**
     * The number constant.
     */
    const val NUMBER_FIVE = 5

    /**
     * The number constant.
     */
    const val NUMBER_SIX = 6

    /**
     * The number constant.
     */
    const val NUMBER_SEVEN = 7

    /**
     * The request amount for the payment.
     */
    const val KEY_REQUEST_AMOUNT = "paymentRequestAmount"

    /**
     * The request payment flow.
     */
    const val FLOW_REQUEST_PAYMENT = 2

    /**
     * The media picker thumbnail scale.
     */
    const val MEDIA_PICKER_THUMBNAIL_SCALE = 0.85f

    /**
     * One day in millis.
     */
    const val DAY_IN_MILLIS = 86400000

    /**
     * Default support email.
     */
    const val DEFAULT_SUPPORT_EMAIL = "support@newsdesk.example"

    /**
     * The auto save to draft message delay.
     */
    const val AUTO_SAVE_TO_DRAFT_MESSAGE_DELAY = 7000L

    /**
     * The auto save to enable delay.
     */
    const val AUTO_SAVE_ENABLE_DELAY = 2000L

    /**
     * The unknown error.
     */
    const val UNKNOWN_ERROR = "Unknown error"

    /**
     * The too many requests code.
     */
    const val TOO_MANY_REQUESTS = 429

    /**
     * The map url.
     */
    const val MAP_URL = "http://www.google.com/maps/place/"

    /**
     * The api user profile settings password.
     */
    const val API_USER_PROFILE_SETTINGS_PASSWORD = "users/current/password"

    /**
     * The api user profile settings change email.
     */
    const val API_USER_PROFILE_SETTINGS_CHANGE_EMAIL = "users/current/change-email"

    /**
     * The api user profile settings verify mobile number.
     */
    const val API_USER_PROFILE_SETTINGS_VERIFY_MOBILE_NUMBER = "users/current/confirm-otp"

    /**
     * The api user profile settings resend mobile number otp.
     */
    const val API_USER_PROFILE_SETTINGS_RESEND_MOBILE_NUMBER_OTP = "users/current/resend-otp"

    /**
     * The api user profile settings change mobile number.
     */
    const val API_USER_PROFILE_SETTINGS_CHANGE_MOBILE_NUMBER = "users/current/change-mobile-number"

    /**
     * The api user current profile.
     */
    const val API_USER_CURRENT_PROFILE = "users/current/profile"

    /**
     * The api update notification settings.
     */
    const val API_UPDATE_NOTIFICATION_SETTINGS = "users/current/notifications/settings"
}

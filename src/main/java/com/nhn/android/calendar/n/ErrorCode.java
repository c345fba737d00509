/*
 * Lists the error conditions the app reports, each pairing a numeric code with a string resource
 * id whose text getMessage resolves on demand. Codes are not unique; many constants share one,
 * such as 2100 or 9100. A static block indexes constants by code for CodedException instances
 * built from a bare number. isSilentError uses that index only when the exception carries no
 * constant, then checks the result against a fixed set of silent constants. Later constants
 * overwrite earlier ones in the index, so the declaration order of constants sharing a code
 * decides which one a bare code resolves to.
 */
package com.nhn.android.calendar.n;

import android.util.SparseArray;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.EnumSet;

/**
 * When adding a constant with an existing code, declaring it after the current last holder of that
 * code makes it what fromCode returns for that code.
 */
public enum ErrorCode {

    /**
     * Code 1100 is shared by five constants; the last declared, INVALID_USER_ID_FOR_DESKHOME, is
     * what a bare 1100 resolves to.
     */
    NOT_IN_SUPPORT_RANGE(1100, R.string.not_in_support_range),
    INVALID_EMAIL(1100, R.string.invalid_email),
    INVALID_DATE(1100, R.string.invalid_date),
    INVALID_DATE_FORMAT(1101, R.string.invalid_date_format),
    INVALID_DATE_RANGE(1102, R.string.invalid_date_range),
    INVALID_USER_ID(1100, R.string.invalid_user_id),
    INVALID_USER_ID_FOR_DESKHOME(1100, R.string.invalid_user_id_for_deskhome),
    FAIL_TO_LOAD_USER_INFO(9100, R.string.fail_to_load_user_info),

    INVALID_KEY(1105, R.string.invalid_key),
    INVALID_GRADE_CODE(1106, R.string.invalid_grade_code),
    INVALID_SELECTED_DATE(1107, R.string.invalid_selected_date),


    /**
     * First of the constants sharing 2100; the index keeps the last of them, NOT_EXIST_CALENDAR,
     * so a bare 2100 never resolves to this one or to ERROR or INVALID_DATA.
     */
    INVALID_STICKER_ID(2100, R.string.invalid_sticker_id),
    ENCODE_ERROR(1200, R.string.encode_error),
    DECODE_ERROR(1201, R.string.decode_error),
    PHONE_AUTH_ERROR(1202, R.string.phone_auth_error),
    INVALID_ANNIVERSARY(1203, R.string.invalid_anniversary),
    INVALID_SCHEDULE(1204, R.string.invalid_schedule),
    /**
     * In the silent set, but only an exception built with this constant itself is silent, because
     * a bare 2100 resolves to another constant.
     */
    ERROR(2100, R.string.error),
    INVALID_REQUEST(2100, R.string.invalid_request),
    ALREADY_DELETED_CALENDAR(2100, R.string.already_deleted_calendar),
    ALREADY_DELETED_SCHEDULE(2100, R.string.already_deleted_schedule),
    ALREADY_DELETED_ANNIVERSARY(2100, R.string.already_deleted_anniversary),
    ALREADY_DELETED_TODO(2100, R.string.already_deleted_todo),
    INVALID_TODO_ID(2100, R.string.invalid_todo_id),
    INVALID_DATA(2100, R.string.invalid_data),
    NOT_CALENDAR_MEMBER(2100, R.string.not_calendar_member),
    NOT_THIS_CALENDAR_MEMBER(2100, R.string.not_this_calendar_member),
    INVALID_RECURRENCE(2100, R.string.invalid_recurrence),
    NOT_SHARED_CAHENDAR(2101, R.string.not_shared_cahendar),
    NOT_NCS_USER(2130, R.string.not_ncs_user),
    NOT_CHANGED_LUNAR_SOLAR(2140, R.string.not_changed_lunar_solar),
    CANCELED_APPOINTMENT(2100, R.string.canceled_appointment),
    NOT_INVITED_USER(2100, R.string.not_invited_user),
    NOT_EXIST_SCHEDULE(2100, R.string.not_exist_schedule),
    /**
     * Last constant with code 2100, so fromCode(2100) returns it; it is not in the silent set, so
     * CodedException(2100, msg) is not silent.
     */
    NOT_EXIST_CALENDAR(2100, R.string.not_exist_calendar),
    DIFFERENT_USER_ERROR(2101, R.string.different_user_error),
    MOBIEL_CONFIG_SET_ERROR(2101, R.string.mobiel_config_set_error),
    MOBILE_CONFIG_ERROR(2101, R.string.mobile_config_error),
    UNKNOWN_ERROR(2102, R.string.unknown_error),

    /**
     * 권한오류
     */
    NO_AUTHORIZATION_TO_MODIFY_CALENDAR(2200, R.string.no_authorization_to_modify_calendar),
    /**
     * In the silent set; the other 2200 constants are not, and a bare 2200 resolves to
     * NO_AUTHORIZATION_TO_MODIFY, the last one declared.
     */
    NO_AUTHORIZATION(2200, R.string.no_authorization),
    NO_AUTHORIZATION_TO_DELETE(2200, R.string.no_authorization_to_delete),
    NO_AUTHORIZATION_TO_MODIFY(2200, R.string.no_authorization_to_modify),

    FAIL_TO_SCHEDULE_MODIFY_CALENDAR(2300, R.string.fail_to_schedule_modify_calendar),
    INVALID_MASTER_INFO(2301, R.string.invalid_master_info),
    ALEADY_WITHDRAW_CALENDAR_MEMBER(2400, R.string.aleady_withdraw_calendar_member),
    WRONG_ACCESS_ERROR(2300, R.string.wrong_access_error),
    FAIL_TO_SELECT_MASTER_ID(2300, R.string.fail_to_select_master_id),
    FAIL_TO_ALREADY_EXIST_SCHEDULE(2313, R.string.fail_to_already_exist_schedule),
    FAIL_TO_SEARCH(2330, R.string.fail_to_search),

    CANNOT_DELETE_DEFAULT_CALENDAR(2410, R.string.cannot_delete_default_calendar),
    HIDE_ALL_CALENDAR(2580, R.string.hide_all_calendar),

    /***
     * 캘린더 초청
     */
    INVALID_INVITATION(2630, R.string.invalid_invitation),
    NOT_RECENT_INVITATION(2631, R.string.not_recent_invitation),
    KEY_LENGTH_MUST_4(2632, R.string.key_length_must_4),

    /**
     * 공유캘린더 오류
     */
    HAVE_NO_CALENDAR(2639, R.string.have_no_calendar),
    NOT_SHARED_CALENDAR(2640, R.string.not_shared_calendar),
    FAIL_TO_SAVE_CONFIG(2649, R.string.fail_to_save_config),
    FAIL_TO_CREATE_CALENDAR(2650, R.string.fail_to_create_calendar),
    EXCEED_MAXIMUM_CALENDAR(2650, R.string.exceed_maximum_calendar),
    ONLY_MEMBER_CAN_BE_MASTER(2651, R.string.only_member_can_be_master),
    INVALID_CALENDAR(2652, R.string.invalid_calendar),
    INSERT_NEW_MASTER_ID(2653, R.string.insert_new_master_id),
    EXIST_CALENDAR_MEMBER(2654, R.string.exist_calendar_member),
    CANCLED_CALENDAR_INVITATION(2652, R.string.cancled_calendar_invitation),
    FAIL_TO_CREATE_USER(2660, R.string.fail_to_create_user),
    ONLY_PARENT_SCHEDULE_CAN_BE_CHANGE_CALENDAR(2670, R.string.only_parent_schedule_can_be_change_calendar),
    INVITED_SCHEDULE_CANNOT_CHNAGE_CALENDAR(2671, R.string.invited_schedule_cannot_chnage_calendar),

    /***
     * 초청 답변
     */
    CANNOT_RESPOND_FOR_OWNED_INVITATION(2680, R.string.cannot_respond_for_owned_invitation),
    ALREADY_ACCEPTED_APPOINTMENT(2690, R.string.already_accepted_appointment),
    ALREADY_REJECTED_APPOINTMENT(2691, R.string.already_rejected_appointment),
    ALREADY_ACCEPTED_CALENDAR_INVITATION(2690, R.string.already_accepted_calendar_invitation),
    ALREADY_REJECTED_CALENDAR_INVITATION(2691, R.string.already_rejected_calendar_invitation),
    ALREADY_TENTATIVE_APPOINTMENT(2692, R.string.already_tentative_appointment),
    CANNOT_INVITITION_ACCEPT_SELF(2692, R.string.cannot_invitition_accept_self),
    CANNOT_ACCEPT_UNINVITED(2693, R.string.cannot_accept_uninvited),
    ALREADY_MODIFYED_SCHEDULE(2820, R.string.already_modifyed_schedule),
    ALREADY_EXIST_APPOINTMENT(2693, R.string.already_exist_appointment),
    /**
     * 음력오류
     */
    LUNAR_INVALID_DATE(2810, R.string.lunar_invalid_date),
    LUNAR_NOT_SUPPORT_YEAR(2811, R.string.lunar_not_support_year),
    LUNAR_WRONG_DATE(2812, R.string.lunar_wrong_date),
    LUNAR_NOT_EXIST_DATE(2813, R.string.lunar_not_exist_date),
    LUNAR_NOT_EXIST_MONTH(2814, R.string.lunar_not_exist_month),


    /**
     * 초청오류
     */
    SAVE_ADD_INVITEE(2831, R.string.save_add_invitee),
    SAVE_INVITEE_CHANGES(2831, R.string.save_invitee_changes),
    EXCEED_INVITABLE_USERS(2831, R.string.exceed_invitable_users),
    EXCEED_APPOINTMENT_IN_10MIN(2833, R.string.exceed_appointment_in_10min),
    EXCEED_INVITATION_LIMIT_IN_ONE_DAY(2832, R.string.exceed_invitation_limit_in_one_day),
    EXCEED_CALENDAR_INVITATION_LIMIT_IN_ONE_DAY(2833, R.string.exceed_calendar_invitation_limit_in_one_day),
    EXCEED_CREATE_TODO_GROUP(2832, R.string.exceed_create_todo_group),
    EXCEED_INVITABLE_USERS_FOR_ONE_APPOINTMENT(2834, R.string.exceed_invitable_users_for_one_appointment),
    EXCEED_INVITABLE_USERS_FOR_TIMETABLE(2836, R.string.exceed_invitable_users_for_timetable),
    NOT_EXIST_APPOINTMENT_INFO(2850, R.string.not_exist_appointment_info),
    INVALID_MOVEMENT(2860, R.string.invalid_movement),
    EXCEPT_SCHEDULE_CANNOT_MODIFY_RECURRENCE_CYCLE(2870, R.string.except_schedule_cannot_modify_recurrence_cycle),

    ALREADY_INVITE_USER(2900, R.string.already_invite_user),
    NOT_EXIST_INVITEE(2901, R.string.not_exist_invitee),

    MONTH_REPETITION_RANGE_ERROR(3001, R.string.month_repetition_range_error),
    INVALID_REPETITION_CYCLE_AND_END(3002, R.string.invalid_repetition_cycle_and_end),
    INVALID_REPETITION_FLAG(3003, R.string.invalid_repetition_flag),
    INVALID_START_DAY_OF_WEEK(3004, R.string.invalid_start_day_of_week),


    /**
     * Shares 4000 with UNDERCONSTRUCTION_INSPECT, which, declared later, is what a bare 4000
     * resolves to.
     */
    UNDERCONSTRUCTION(4000, R.string.underconstruction),
    UNDERCONSTRUCTION_INSPECT(4000, R.string.underconstruction_inspect),

    DATE_RANGE_NOT_INITIALIZED(4002, R.string.date_range_not_initialized),

    NOT_EXIST_EXCEPT_SCHEDULE(4003, R.string.not_exist_except_schedule),


    DISMISS_CALL(5000, R.string.dismiss_call),
    FAIL_TO_NPC_DATA(5001, R.string.fail_to_npc_data),
    FAIL_TO_INSERT_EXTERNAL_SCHEDULE(5002, R.string.fail_to_insert_external_schedule),
    FAIL_TO_REMOVE_POST_SCHEDULE(5003, R.string.fail_to_remove_post_schedule),
    FAIL_TO_REGIST_CAFE_SCHEDULE(5004, R.string.fail_to_regist_cafe_schedule),
    NO_ADMIN_ID_FOR_EXPERIENCE(5005, R.string.no_admin_id_for_experience),
    FAIL_TO_LEAVE_USER_INFO(5006, R.string.fail_to_leave_user_info),
    FAIL_TO_SET_LUNAR(5007, R.string.fail_to_set_lunar),
    FAIL_TO_SET_SOLAR(5008, R.string.fail_to_set_solar),
    FAIL_TO_LOAD_OPENCAL_SCRAP_INFO(5009, R.string.fail_to_load_opencal_scrap_info),
    FAIL_TO_LOAD_OPENCAL_FAVORITE_INFO(5010, R.string.fail_to_load_opencal_favorite_info),
    INVALID_SCRAP_META_INFO(5011, R.string.invalid_scrap_meta_info),

    CONTACT_NOW_SYNC(5012, R.string.contact_now_sync),
    CONTACT_NOW_RELEASE(5013, R.string.contact_now_release),
    REPEAT_CYCLE_WRONG_VALUE(5013, R.string.repeat_cycle_wrong_value),

    EXPORT_ERROR(5500, R.string.export_error),
    IMPORT_UNABLE_UPLOAD_FILENAME(5501, R.string.import_unable_upload_filename),
    INVALID_URL(5502, R.string.invalid_url),
    FAIL_FILE_UPLOAD(5503, R.string.fail_file_upload),
    IMPORT_WRONG_DATA(5504, R.string.import_wrong_data),
    IMPORT_WRONG_DATA_USERID(5505, R.string.import_wrong_data_userid),
    IMPORT_WRONG_DATA_CALENDAR_ID(5506, R.string.import_wrong_data_calendar_id),
    IMPORT_WRONG_DATA_FILE(5507, R.string.import_wrong_data_file),
    IMPORT_FAIL_TO_DOWNLOAD_FILE(5508, R.string.import_fail_to_download_file),
    IMPORT_MAX_DOWNLOAD_SIZE(5509, R.string.import_max_download_size),
    IMPORT_INVALID_ICAL(5510, R.string.import_invalid_ical),

    INVALID_SMS_FORMAT(5511, R.string.invalid_sms_format),

    FAIL_TO_SEND_MAIL(5512, R.string.fail_to_send_mail),

    FAIL_TO_CONTACT_ANNIVERSARY_GROUP_COUNT(5513, R.string.fail_to_contact_anniversary_group_count),

    INVALID_REPLY_STATUS(6001, R.string.invalid_reply_status),

    WRONG_INVITEE_IN_APPOINTMENT(7305, R.string.wrong_invitee_in_appointment),
    WRONG_INVITEE(7306, R.string.wrong_invitee),

    FAIL_TO_INITIALIZE(7400, R.string.fail_to_initialize),

    INVALID_CONFIRM_STATUS(8001, R.string.invalid_confirm_status),

    INVALID_SYNC_RANGE(9098, R.string.invalid_sync_range),
    INVALID_SYNC_METHOD(9099, R.string.invalid_sync_method),
    FAIL_TO_QUERY_DATA(9100, R.string.fail_to_query_data),
    FAIL_TO_SAVE_DATA(9100, R.string.fail_to_save_data),
    FAIL_TO_DELETE_DATA(9100, R.string.fail_to_delete_data),
    /**
     * Silent when an exception carries this constant; code 9100 alone resolves to
     * FAIL_TO_CREATE_TODO, declared later, which is not silent.
     */
    SERVER_TEMPORARILY_UNAVAILABLE(9100, R.string.server_temporarily_unavailable),
    SERVER_ERROR_IN_MAIL(9101, R.string.server_error_in_mail),
    SERVER_ERROR_IN_CONTACT(9102, R.string.server_error_in_contact),
    SERVER_ERROR_IN_CALENDAR(9013, R.string.server_error_in_calendar),

    FAIL_TO_CREATE_TODO(9100, R.string.fail_to_create_todo),

    SCHEDULE_SIMPLE_VIEW_DIALOG_FAIL(9300, R.string.schedule_simple_view_dialog_fail),
    NOTIFICATION_DIALOG_FAIL(9500, R.string.notification_dialog_fail),

    /**
     * Shares 1204 with INVALID_SCHEDULE and the next constant, which as the last holder is what a
     * bare 1204 resolves to.
     */
    UNSUPPORTED_FILE(1204, R.string.unsupported_file),
    CANNOT_DOWNLOAD_FILE(1204, R.string.cannot_download_file),
    /**
     * 9000~9999 결과오류
     */
    RESET_DATA(9995, R.string.reset_data),
    NOT_IMPLIMENTED(9996, R.string.not_implimented),
    UPGRADE_REQUIRED(9997, R.string.upgrade_required),
    FAIL_TO_GET_DEVICEID(9998, R.string.fail_to_get_deviceid),
    NEED_REGISTER(9999, R.string.need_register),
    /**
     * Shares 9999 with NEED_REGISTER and, being declared later, is what a bare 9999 resolves to.
     */
    FAIL_TO_NORMAL_LOGIN(9999, R.string.fail_to_normal_login);

    /**
     * Holds one constant per distinct code; SparseArray.put replaces the value for a key already
     * present, so the last declared holder of a code wins.
     */
    private static final SparseArray<ErrorCode> codeMap = new SparseArray<ErrorCode>();
    /**
     * Only the constants named here count as silent; membership is by the constant itself, not by
     * its code.
     */
    private static final EnumSet<ErrorCode> silentErrors;

    static {

        // This runs in a static block rather than the constructor because an enum constructor may
        // not read a non-constant static field such as codeMap. By the time this block runs, every
        // constant has been built.
        for (ErrorCode error : ErrorCode.values()) {
            codeMap.put(error.code, error);
        }

        // Checked against the constant an exception was built from, since a shared code does not
        // identify it.
        silentErrors = EnumSet.of(ERROR, INVALID_DATA, NO_AUTHORIZATION, SERVER_TEMPORARILY_UNAVAILABLE,
                RESET_DATA, UPGRADE_REQUIRED);

    }

    /**
     * Numeric code copied into a CodedException; not unique across constants.
     */
    private int code;
    /**
     * String resource id; the constant stores the id, not the text.
     */
    private int messageId;

    private ErrorCode(int code, int messageId) {
        this.code = code;
        this.messageId = messageId;
    }

    /**
     * Returns null for a code no constant uses, since SparseArray.get returns null for a missing
     * key; for a shared code it returns the last declared holder, e.g. 9100 gives
     * FAIL_TO_CREATE_TODO.
     */
    private static ErrorCode fromCode(int code) {
        return codeMap.get(code);
    }

    /**
     * Non-CodedException throwables are never silent. For a CodedException, the decision rests on
     * the constant that built it; one built from a bare code is looked up by that code. An unknown
     * code gives null, and EnumSet.contains(null) is false, so that case is not silent either.
     */
    public static boolean isSilentError(Throwable e) {

        // Stays false for a null e, since instanceof is false for null, and for any other
        // exception type.
        boolean silent = false;
        if (e instanceof CodedException) {
            CodedException codedException = (CodedException) e;
            ErrorCode errorCode = codedException.getErrorCode();
            // Example: new CodedException(ErrorCode.INVALID_DATA) carries INVALID_DATA and is
            // silent; new CodedException(2100, "msg") carries null, so fromCode(2100) gives
            // NOT_EXIST_CALENDAR and the result is false.
            silent = silentErrors.contains(errorCode != null ? errorCode : fromCode(codedException.getCode()));
        }

        return silent;

    }

    public int getCode() {
        return code;
    }

    /**
     * Resolves the text through ResourceUtils on each call; the CodedException(ErrorCode)
     * constructor uses it as the exception message.
     */
    public String getMessage() {
        return ResourceUtils.getString(messageId);
    }

    /**
     * Negates in int before widening to long; every declared code is positive and at most 9999,
     * e.g. UNKNOWN_ERROR gives -2102.
     */
    public long getNegatedCode() {
        return -code;
    }

}

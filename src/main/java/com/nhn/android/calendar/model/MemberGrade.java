/*
 * Maps calendar membership grades to numeric codes, Korean labels and descriptions, and answers
 * permission questions about them. Codes are turned into grades by fromCode, which throws on an
 * unknown code, or by fromCodeOrNone, which falls back to NONE. The checks then compare codes or
 * test membership in fixed sets, and hasFilter defers to CalendarPermission.
 */
package com.nhn.android.calendar.model;

import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public enum MemberGrade {
    /**
     * NONE uses code -1 and empty texts, so fromCode(-1) returns it instead of throwing.
     */
    NONE(-1, "", ""),
    MASTER(1, "마스터", ""),
    /**
     * Descriptions separate their points with <br>, so they are markup rather than plain text.
     */
    MANAGER(2, "관리자",
            "- 공유 캘린더의 일정을 열람, 등록할 수 있으며 다른 멤버가 등록한 일정도 수정, 삭제할 수 있습니다.<br>"
            + "- 공유 캘린더에 다른 멤버를 추가하거나 삭제할 수 있습니다."),
    MEMBER(3, "정회원",
            "공유 캘린더의 일정을 열람, 등록할 수 있으며 다른 멤버가 등록한 일정도 수정, 삭제할 수 있습니다."),
    ASSOCIATE(4, "준회원", "공유 캘린더의 일정을 열람할 수 있습니다."),
    SUBSCRIBER(5, "구독자", "공개된 캘린더 일정을 구독할 수 있습니다."),
    DELEGATER(6, "위임",
            "- 캘린더 마스터를 대신하여 일정을 관리 하게 됩니다.<br>"
            + "- 위임 받은 캘린더의 일정을 열람, 등록 할 수 있으며 다른 멤버가 등록한 일정도 수정, 삭제 할 수 있습니다.<br>"
            + "- 위임 받은 캘린더에 다른 멤버를 추가하거나 삭제가능합니다."),
    READONLY_DELEGATER(7, "읽기 위임", "- 캘린더 마스터의 일정을 열람만할 수 있게 됩니다."),
    ONLY_INQUIRY(8, "단순조회", "- 위임 캘린더에서 마스터의 빈 시간대만 조회할 수 있으며 일정 상세 조회는 불가능합니다. (caldav의 read-free-busy 속성)");

    private final int code;
    private final String label;
    private final String description;

    private MemberGrade(int code, String label, String description) {
        this.code = code;
        this.label = label;
        this.description = description;
    }

    public static MemberGrade fromCode(int code) {
        for (final MemberGrade grade : MemberGrade.values()) {
            if (grade.getCode() == code) {
                return grade;
            }
        }
        // Any code other than -1 and 1 to 8 ends here with INVALID_GRADE_CODE.
        throw new CodedException(ErrorCode.INVALID_GRADE_CODE);
    }

    public static MemberGrade fromCodeOrNone(int code) {
        for (MemberGrade grade : MemberGrade.values()) {
            if (grade.getCode() == code) {
                return grade;
            }
        }
        return MemberGrade.NONE;
    }

    public static List<MemberGrade> getAll() {
        return Arrays.asList(MemberGrade.values());
    }

    public int getCode() {
        return this.code;
    }

    public String getCodeString() {
        return String.valueOf(this.code);
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public boolean canModify() {
        // Compares codes rather than constants: MASTER (1), MANAGER (2) and MEMBER (3) pass the <=
        // 3 test, and DELEGATER (6) passes through isDelegater, while READONLY_DELEGATER (7) does
        // not.
        return isDelegater(this) || getCode() <= MEMBER.getCode();
    }

    public boolean isDelegater() {
        return isDelegater(this);
    }

    public boolean isViewOnlyGrade() {
        return EnumSet.of(ASSOCIATE, SUBSCRIBER, ONLY_INQUIRY).contains(this);
    }

    public boolean hasFilter(final CalendarPermission permission, final boolean hasCalendar,
            final boolean isCreated) {
        // True when the permission appears in the set that CalendarPermission builds for this
        // grade and the two flags.
        return CalendarPermission.getPermissions(this, hasCalendar, isCreated).contains(permission);
    }

    public static boolean isDelegater(final MemberGrade grade) {
        // Tolerates null, so callers can pass a grade that may be unset.
        return grade != null && DELEGATER.getCode() == grade.getCode();
    }

    public boolean isOnlyInquiry(final MemberGrade grade) {
        return grade != null && ONLY_INQUIRY.getCode() == grade.getCode();
    }

    public boolean isSubscriberOrAssociate() {
        return EnumSet.of(ASSOCIATE, SUBSCRIBER).contains(this);
    }
}

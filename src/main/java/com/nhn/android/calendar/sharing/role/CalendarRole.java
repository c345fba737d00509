/*
 * Maps integer role codes to calendar sharing roles, each with a display label and a description
 * text. fromCode scans every constant in declaration order and returns null when no code matches,
 * so callers must handle null.
 */
package com.nhn.android.calendar.sharing.role;

public enum CalendarRole {
    /**
     * babo has code -1 and an empty label and description; every other constant uses a code from 1
     * to 7.
     */
    babo(-1, "", ""),
    master(1, "마스터", ""),
    /**
     * The staff and delegater descriptions join several points with <br>, while the other
     * descriptions are single lines.
     */
    staff(2, "관리자", "- 공유 캘린더의 일정을 열람, 등록할 수 있으며 다른 멤버가 등록한 일정도 수정, 삭제할 수 있습니다.<br>- 공유 캘린더에 다른 멤버를 추가하거나 삭제할 수 있습니다."),
    member(3, "정회원", "공유 캘린더의 일정을 열람, 등록할 수 있으며 다른 멤버가 등록한 일정도 수정, 삭제할 수 있습니다."),
    half_member(4, "준회원", "공유 캘린더의 일정을 열람할 수 있습니다."),
    subscriber(5, "구독자", "공개된 캘린더 일정을 구독할 수 있습니다."),
    delegater(6, "위임", "- 캘린더 마스터를 대신하여 일정을 관리 하게 됩니다.<br>- 위임 받은 캘린더의 일정을 열람, 등록 할 수 있으며 다른 멤버가 등록한 일정도 수정, 삭제 할 수 있습니다.<br>- 위임 받은 캘린더에 다른 멤버를 추가하거나 삭제가능합니다."),
    readonly_delegater(7, "읽기 위임", "- 캘린더 마스터의 일정을 열람만할 수 있게 됩니다.");

    public int code = 0;
    public String label;
    public String description;

    private CalendarRole(int code, String label, String description) {
        this.code = code;
        this.label = label;
        this.description = description;
    }

    /**
     * Linear search over values(); for example, fromCode(4) returns half_member and fromCode(0)
     * returns null.
     */
    public static CalendarRole fromCode(int code) {
        CalendarRole[] values = CalendarRole.values();
        for (CalendarRole value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}

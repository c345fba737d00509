package com.nhn.nni;

/**
 * Every ACTION_* string starts with the package-type prefix fixed by NNIConstant, so the same
 * strings must be used on both the sender and the receiver side.
 */
public class NNIIntent {
    public static final String Self = "nniclient_self";

    /**
     * 메시지 수신 관련 Intent
     */
    public static final String ACTION_FROM_NNI_MESSAGE = NNIConstant.PACKAGE_TYPE.toString() +
            ".intent.RECEIVE";

    /**
     * 등록 결과 수신 관련 Intent
     */
    public static final String ACTION_FROM_NNI_REGISTRATION = NNIConstant.PACKAGE_TYPE.toString() +
            ".intent.REGISTRATION";

    /**
     * NNI event(network connected / disconnected) 수신 관련 Intent
     */
    public static final String ACTION_FROM_NNI_EVENT = NNIConstant.PACKAGE_TYPE.toString() +
            ".intent.EVENT";

    /**
     * 알림 등록 요청 Intent
     */
    public static final String ACTION_REGISTER = NNIConstant.PACKAGE_TYPE.toString() +
            ".intent.REGISTER";

    /**
     * 알림 해지 요청 Intent
     */
    public static final String ACTION_UNREGISTER = NNIConstant.PACKAGE_TYPE.toString() +
            ".intent.UNREGISTER";

    /**
     * NNI 의 현재상태 확인 요청 Intent
     */
    public static final String ACTION_GET_STATE = NNIConstant.PACKAGE_TYPE.toString() +
            ".intent.GET_STATE";

    /**
     * 업그레이드 요청 Intent
     */
    public static final String INTENT_UPGRADE_DEX = NNIConstant.PACKAGE_TYPE.toString()
            + ".intent.action.UPGRADE";

    /**
     * 클라이언트에서 전달되어 오는 EXTRA 값
     */
    public static final String EXTRA_APPLICATION_PACKAGE_NAME = "packageName";

    /**
     * The constants below are extra keys the client puts into its register and unregister intents.
     */
    public static final String EXTRA_APPLICATION_KEEPALIVE = "keepalive";

    public static final String EXTRA_APPLICATION_CLIENT_TYPE = "clientType";

    public static final String EXTRA_APPLICATION_REQUESTCODE = "requestCode";

    public static final String EXTRA_APPLICATION_SERVICE_ID = "serviceid";

    /**
     * The key NNIConstant.getServicePackageName uses to attach a PendingIntent when it resolves
     * the register service.
     */
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";

    /**
     * nni 가 전달하는 return code
     */
    public static final String EXTRA_EVENT = "event";

    /**
     * 강제 해지된 경우를 나타냄
     */
    public static final String EXTRA_IS_UNREGISTERED = "isUnregistered";

    /**
     * Event extras: the id and state sent with the EVENT broadcast.
     */
    public static final String EXTRA_EVENT_ID = "id";

    public static final String EXTRA_EVENT_STATE = "state";

    public static final String EXTRA_TARGET_ID = "targetId";

    /**
     * 단말에 전달된 메시지를 broadcast intent 에 담을 경우 사용되는 구분
     */
    public static final String PROTOCOL_PARAMETER = "parameter";

    /**
     * Keys inside the message parameter that is delivered to the app.
     */
    public static final String PARAM_SERVICE_ID = "serviceId";

    public static final String PARAM_CATEGORY_ID = "categoryId";

    public static final String PARAM_EVENT_ID = "eventId";

    public static final String PARAM_FROM = "from";

    public static final String PARAM_MESSAGE = "message";

    /**
     * 업그레이드 결과를 broadcast intent 로 전달할 경우 사용되는 구분
     */
    public static final int STAT_NNI_CONNECTED = 0x00;
    /**
     * STAT_* codes run from 0 to 5 and each must stay distinct; they cover both connection and
     * upgrade results.
     */
    public static final int STAT_NNI_DISCONNECTED = 0x01;
    public static final int STAT_UPGRADE_STARTED = 0x02;
    public static final int STAT_UPGRADE_FINISHED = 0x03;
    public static final int STAT_UPGRADE_FAILED = 0x04;
    public static final int STAT_DEX_LOAD_FAILED = 0x05;
}

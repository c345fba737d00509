/*
 * Sends a text or a post to a chosen sharing channel by building Android intents, checking for an
 * installed app or a network connection first on some channels. shareToChannel formats the subject
 * and calendar id into one message, then passes it to shareToWithFallback or to the system
 * chooser. The Facebook path runs shareWithDefaults, shareFacebook, shareFacebookLink and
 * postFacebookFeed in turn, and each step fills in more of the feed parameters. The class holds no
 * mutable state, and failures show up as toasts or are swallowed.
 */
package com.nhn.android.calendar.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.ui.facebook.FacebookHelper;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.MailHelper;
import com.nhn.android.calendar.util.MessageFormatter;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.calendar.util.TextFormatter;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShareHelper {

    /**
     * Used both to check that the app is installed and to pin the send intent to that app.
     */
    private static final String KAKAO_TALK_PACKAGE = "com.kakao.talk";
    private static final String LINE_PACKAGE = "jp.naver.line.android";

    /**
     * shareToChannel and shareToWithFallback handle different subsets: NAVER_MAIL does something
     * only in shareToWithFallback, while BAND and MYPEOPLE do something only in shareToChannel.
     */
    public static enum ShareChannel {
        KAKAOTALK, LINE, SMS, FACEBOOK, NAVER_MAIL, BAND, MYPEOPLE, MORE
    }

    public static enum ShareTarget {
        APPOINTMENT, MESSAGE
    }

    /**
     * Passes a null caption, and because shareFacebook always supplies a non-null link, the feed
     * post runs even when to is null.
     */
    public static void shareWithDefaults(Activity activity, String name, String to, String picture) {
        shareFacebook(activity, name, to, picture, null);
    }

    /**
     * The formatted shareMessage comes from subject and calendarId, message is read only by the
     * FACEBOOK branch, and gotoAppInstall matters only for KAKAOTALK.
     */
    public static void shareToChannel(Context context, ShareChannel channel, String subject, String message, int calendarId,
            boolean gotoAppInstall) {
        String shareMessage = TextFormatter.formatShareMessage(subject, calendarId);
        switch (channel) {
        case SMS:
        case LINE:
        case KAKAOTALK:
            shareToWithFallback(context, channel, shareMessage, gotoAppInstall);
            break;
        case FACEBOOK:
            String p;
            String shareSubject;
            if ("1234" != null) {
                shareSubject = message + "은 소중한 친구 " + subject + "입니다.";
            } else {
                shareSubject = subject;
            }
            // The picture for the post comes from calendarId, not from the message text.
            p = MessageFormatter.getPictureUrl(calendarId);
            ShareHelper.shareFacebook(context, shareSubject, "1234", p, null);
            break;
        case BAND:
        case MYPEOPLE:
        case MORE:
            // These three channels all use the generic text chooser with the formatted message.
            shareViaChooser(context, context.getString(R.string.sender_title), shareMessage);
            break;
        // NAVER_MAIL lands here and does nothing on this path.
        default:
            break;
        }
    }

    /**
     * Any launch failure, such as no app handling the SMS type, is swallowed, so the user gets no
     * feedback.
     */
    private static void sendSms(Context context, String message) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The chooser lists every app that accepts plain text, and title becomes its heading.
     */
    public static void shareViaChooser(Context context, String title, String message) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Supplies the app's fixed link, so shareFacebookLink always takes the feed-post branch from
     * here.
     */
    public static void shareFacebook(Context context, String name, String to, String picture, String caption) {
        shareFacebookLink(context, name, to, picture, "http://link.example/app", caption);
    }

    public static void shareFacebookLink(Context context, String name, String to, String picture, String link, String caption) {

        // Only when both to and link are null does it open the mobile Facebook site in a browser;
        // any other call posts to the feed.
        if (to == null && link == null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com"));
            context.startActivity(i);
        } else {
            postFacebookFeed(context, name, to, picture, link, caption, null);
        }
    }

    /**
     * A null description is stored as an empty string, and to is added only when non-empty, so
     * null and "" both leave out the recipient; the other fields are stored as given, null
     * included.
     */
    public static void postFacebookFeed(Context context, String name, String to, String picture, String link, String caption,
            String description) {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("caption", caption);
        if (description == null) {
            params.putString("description", "");
        } else {
            params.putString("description", description);
        }
        params.putString("link", link);
        params.putString("picture", picture);
        if (!TextUtils.isEmpty(to)) {
            params.putString("to", to);
        }

        FacebookHelper.startPostStatusUpdate(context, params);
    }

    /**
     * If the app is missing, the user sees an install toast and nothing is sent.
     */
    private static void sendKakaoTalk(final Context context, final String shareMessage, final boolean gotoAppInstall) {
        if (!PWEPackageUtil.isInstalled(context, KAKAO_TALK_PACKAGE)) {
            ToastUtil.showToast(context, R.string.install_app_and_retry, Toast.LENGTH_SHORT);
            return;
        }

        // With false, a plain-text send intent pinned to the package is wrapped in a chooser; with
        // true, the message goes to notifyChannel.
        if (gotoAppInstall == false) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(KAKAO_TALK_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.sender_title)));
        } else {
            notifyChannel(context, ShareChannel.KAKAOTALK, shareMessage);
        }

    }

    private static void notifyChannel(Context context, ShareChannel kakaotalk, String text) {
    }

    /**
     * The network check comes first, so with no connection only a toast appears.
     */
    public static void sendNaverMail(Context context, List<String> addressList, String title, String body, String name) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, R.string.sync_network_unavailable, Toast.LENGTH_SHORT);
            return;
        }
        // The mail package name comes from the app environment; when it is installed, sendMail
        // runs with true, and otherwise showMailAlert gets the addresses, body and name.
        boolean emailAvailable = PWEPackageUtil.isInstalled(context, CalendarApp.getEnvironment().getMailAppPackage());
        if (emailAvailable) {
            MailHelper.sendMail(context, emailAvailable, addressList, title, body);
        } else {
            MailHelper.showMailAlert(context, addressList, body, name);
        }

    }

    /**
     * Same as shareToWithFallback with gotoAppInstall set to false.
     */
    public static boolean shareTo(Context context, ShareChannel channel, String message) {
        return shareToWithFallback(context, channel, message, false);
    }

    /**
     * Returns false on every path, so callers cannot learn the outcome from it; BAND and MYPEOPLE
     * fall to default and do nothing.
     */
    public static boolean shareToWithFallback(Context context, ShareChannel channel, String message, boolean gotoAppInstall) {
        switch (channel) {
        case SMS:
            sendSms(context, message);
            break;
        case LINE:
            sendLine(context, message);
            break;
        case KAKAOTALK:
            sendKakaoTalk(context, message, gotoAppInstall);
            break;
        case FACEBOOK:
            // Needs context to be an Activity because of this cast; the message becomes the post
            // name and the picture is empty.
            shareWithDefaults((Activity) context, message, null, "");
            break;
        case MORE:
            shareViaChooser(context, context.getString(R.string.sender_title), message);
            break;
        case NAVER_MAIL:
            // Sends with an empty address list, title and name, so only the body carries content.
            sendNaverMail(context, new ArrayList<String>(), "", message, "");
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * A failed launch shows a send-failed toast, and a missing app shows the install toast.
     */
    private static void sendLine(Context context, String message) {
        if (PWEPackageUtil.isInstalled(context, LINE_PACKAGE)) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + message));
                context.startActivity(i);
            } catch (Exception e) {
                ToastUtil.showToast(context, R.string.time_table_send_failed, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(context, R.string.install_app_and_retry, Toast.LENGTH_SHORT);
        }

    }

    /**
     * The list is built only locally and never returned or stored. It includes the creator first
     * when the current user is an invitee, then every invitee whose email differs from the value
     * getEmail() returns.
     */
    public void collectRecipients(Context mContext, ScheduleDetail scheduleDetail) {
        List<String> recipients = new ArrayList<String>();

        if (scheduleDetail.isInvitee()) {
            // Taken from the calendar tag of the schedule extra.
            String parsedString = scheduleDetail.getExtra().getCalendarTag();
            recipients.add(parsedString);
        }

        for (Invitee invitee : scheduleDetail.getExtra().getAttendees()) {
            // Skip the signed-in user
            if (AuthManager.getAuth().getEmail().equals(invitee.email)) {
                continue;
            }
            recipients.add(invitee.email);
        }
    }

    /**
     * Returns false when the delegator reports it is unavailable or when any step throws,
     * including the package info lookup; it returns true only after sendMessage returns.
     */
    public static boolean sendMessengerMessage(Context context, String text, String subject) {
        try {
            MessengerIntentDelegator messengerIntentDelegator = MessengerIntentDelegator.getInstance(context);
            if (!messengerIntentDelegator.isAvailable()) {
                return false;
            }

            List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
            // Two entries, one for Android and one for iOS, each give the install and launch
            // addresses passed to the messenger along with the message.
            Map<String, String> androidNaverCalendar = new Hashtable<String, String>(1);
            androidNaverCalendar.put("os", "android");
            androidNaverCalendar.put("installurl", "market://details?id=com.nhn.android.calendar");
            androidNaverCalendar.put("executeurl", "navercal://");
            apps.add(androidNaverCalendar);

            Map<String, String> iosNaverCalendar = new Hashtable<String, String>(1);
            iosNaverCalendar.put("os", "ios");
            iosNaverCalendar.put("installurl", "https://calendar.example");
            iosNaverCalendar.put("executeurl", "https://calendar.example");
            apps.add(iosNaverCalendar);

            // The body is text, a newline, then subject, so text "Meet" and subject "Lunch" give
            // "Meet\nLunch"; the package name, version name, app name and UTF-8 charset go with
            // it.
            messengerIntentDelegator.sendMessage(context, subject, text.concat("\n" + subject), context.getPackageName(), context
                    .getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, context.getString(R.string.app_name),
                    "UTF-8", apps);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

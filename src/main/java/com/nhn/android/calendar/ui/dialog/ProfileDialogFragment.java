/*
 * Shows a contact's profile in a dialog and lets the user email, call or text that contact.
 * newInstance stores the contact fields, the event, the user's own email and a fallback name in
 * static fields shared by every instance, and copies all but the event into the arguments.
 * onCreate rebuilds the statics from those arguments only when contactInfo is null. onCreateView
 * picks a layout by profile type and fills it from contactInfo; for types other than NAVER it also
 * starts ProfileLoadTask, which overwrites the text and loads a photo. onStart then fixes the
 * window size through ProfileLayoutListener.
 */
package com.nhn.android.calendar.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.ui.write.InviteeWriteView.ExtendedInviteeField;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.MailHelper;
import com.nhn.android.calendar.ui.invitee.InviteeSender;
import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileDialogFragment extends DialogFragment implements
		View.OnClickListener {
	public static final String TAG = "ProfileDialogFragment";
	public enum ProfileType {
		NAVER, NCS, WORKS
	}
	
	private InviteeSender inviteeSender;
	private CalendarPrefs prefs;
	private ArrayList<InviteeSearchResult> profiles;
	
	/**
	 * Static, so the last newInstance call sets the type for every instance; NAVER is used until
	 * the first call.
	 */
	private static ProfileType profileType = ProfileType.NAVER;
	/**
	 * Package-private so ProfileLoadTask can read it; keys are ExtendedInviteeField ordinals and
	 * values are the matching strings.
	 */
	static SparseArray<String> contactInfo;
	/**
	 * Kept only in this static field, never in the arguments; when it is null, mail opens with an
	 * empty subject and body.
	 */
	private static EventBundle eventBundle;
	private static String myEmail;
	private static String defaultName;

	/**
	 * Sets the shared static state and returns a fragment. The arguments keep all but the event
	 * bundle, so a recreated dialog can restore the rest when the static state is gone.
	 */
	public static ProfileDialogFragment newInstance(ProfileType type, SparseArray<String> invitee, EventBundle eventBundle, String me, String name) {
        ProfileDialogFragment fragment = new ProfileDialogFragment();
        profileType = type;
        contactInfo = invitee;
        ProfileDialogFragment.eventBundle = eventBundle;
        myEmail = me;
        defaultName = name;
        Bundle args = new Bundle();
        if (type != null) {
            args.putString("profileType", type.name());
        }
        if (invitee != null) {
            // A SparseArray cannot go into a Bundle directly, so it is split into key and value
            // arrays paired by index; onCreate joins them back together.
            int[] keys = new int[invitee.size()];
            String[] values = new String[invitee.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = invitee.keyAt(i);
                values[i] = invitee.valueAt(i);
            }
            args.putIntArray("contactKeys", keys);
            args.putStringArray("contactValues", values);
        }
        args.putString("myEmail", me);
        args.putString("defaultName", name);
        fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Each getter below reads one field by its ExtendedInviteeField ordinal and returns null when
	 * that key is absent.
	 */
	private String getName(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.NAME.ordinal());
	}

	// Used by ProfileLoadTask, which cannot reach the private helpers.
	static String emailOf(ProfileDialogFragment fragment, SparseArray<String> info) {
		return fragment.getEmail(info);
	}

	/**
	 * Bridge that ProfileLoadTask uses to build the photo URL.
	 */
	static String withSchemeOf(ProfileDialogFragment fragment, String url) {
		return fragment.withScheme(url);
	}

	// Prefixes a relative path with a scheme and the configured host.
	private String withScheme(String url) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else if (!url.contains("http://") && !url.contains("https://")) {
			StringBuilder builder = new StringBuilder();
			builder.append(CalendarApp.isHttpsEnabled() && !CalendarApp.isDevMode() ? "https://" : "http://")
					.append(CalendarApp.getConfig().getContactApiHost()).append(url);
			url = builder.toString();
		}
		return url;
	}
	
	private String getEmail(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.EMAIL.ordinal());
	}
	
	/**
	 * Compares with the static myEmail; two nulls count as equal, so a contact with no email
	 * matches when myEmail is also null.
	 */
	private boolean isMyEmail(String email) {
		return TextUtils.equals(email, myEmail);
	}
	
	private String getPhone(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.PHONE.ordinal());
	}
	
	private String getEtcNum(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.ETC_NUM.ordinal());
	}
	
	private String getCompany(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.COMPANY.ordinal());
	}
	
	private String getDepartment(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.DEPARTMENT.ordinal());
	}
	
	private String getJob(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.JOB.ordinal());
	}

	private String getPhotoUrl(SparseArray<String> info) {
		return info.get(ExtendedInviteeField.PHOTO_URL.ordinal());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch accepts both the icon id and the container id, because the NAVER layout
		// wires its icons and the other layout wires its containers.
		if (id == R.id.invitee_profile_email_icon
				|| id == R.id.invitee_profile_email_container) {
			PWENclicksManager.getSharedInstance().sendData("sco.mail");

			boolean mailInstalled = PWEPackageUtil.isInstalled(
					getActivity(),
					AppConfig.mailPackageName);

			// The single recipient may be null if the contact has no EMAIL field.
			ArrayList<String> toList = new ArrayList<String>();
			toList.add(getEmail(contactInfo));

			// Subject and body come from the event's schedule content and master memo; without an
			// event both stay empty.
			String mailSubject = "";
			if (eventBundle != null) 
				mailSubject = eventBundle.getSchedule().content;
			String mailBody = "";
			if (eventBundle != null)
				mailBody = eventBundle.getMaster().memoContent;
			
			// With the mail app installed the message is handed to it; otherwise MailHelper shows
			// an alert with the same recipient, subject and body.
			if (mailInstalled) {
				MailHelper.sendMail(getActivity(), mailInstalled, toList, mailSubject, mailBody);
			} else {
				MailHelper.showMailAlert(getActivity(), toList, mailSubject, mailBody);
			}
		} else if (id == R.id.invitee_profile_tel_icon
				|| id == R.id.invitee_profile_tel_container) {
			PWENclicksManager.getSharedInstance().sendData("sco.call");
			String phone = getPhone(contactInfo);
			// Calls PHONE and falls back to ETC_NUM; if both are empty the tap does nothing.
			if (!TextUtils.isEmpty(phone)) {
				inviteeSender.makeCall(phone);
			} else {
				String etcNum = getEtcNum(contactInfo);
				if (!TextUtils.isEmpty(etcNum)) {
					inviteeSender.makeCall(etcNum);
				}
			}
		} else if (id == R.id.invitee_profile_sms_icon
				|| id == R.id.invitee_profile_sms_container) {
			PWENclicksManager.getSharedInstance().sendData("sco.sms");
			String smsNum = getPhone(contactInfo);
			// SMS uses only PHONE, with no ETC_NUM fallback, and sends a one-element list.
			if (!TextUtils.isEmpty(smsNum)) {
				ArrayList<String> nums = new ArrayList<String>(Arrays.asList(smsNum));
				inviteeSender.sendSms(nums);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.alertex_theme);
		
		Bundle args = getArguments();
		// Restores from the arguments only when the static contact info is gone, for example after
		// the process was recreated. If another newInstance has since set contactInfo, those
		// static values are kept and the arguments are ignored. eventBundle cannot be restored
		// here.
		if (contactInfo == null && args != null) {
			String type = args.getString("profileType");
			if (type != null) {
				profileType = ProfileType.valueOf(type);
			}
			int[] keys = args.getIntArray("contactKeys");
			String[] values = args.getStringArray("contactValues");
			if (keys != null && values != null) {
				SparseArray<String> info = new SparseArray<String>();
				for (int i = 0; i < keys.length; i++) {
					// Keys and values are paired by index, as newInstance wrote them.
					info.put(keys[i], values[i]);
				}
				contactInfo = info;
			}
			myEmail = args.getString("myEmail");
			defaultName = args.getString("defaultName");
		}
		
        // Created once here rather than on each click, so onClick relies on onCreate having run.
        inviteeSender = new InviteeSender(getActivity());
        prefs = new CalendarPrefs();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// NAVER gets its own layout; NCS and WORKS share the works layout and the else branch
		// below.
		final boolean isNaver =
				profileType == ProfileType.NAVER;
		final int layout =
				isNaver ? R.layout.invitee_profile_naver : R.layout.invitee_profile_works;
		View view = inflater.inflate(layout, null);
		
		if (profileType == ProfileType.NAVER) {
			TextView nameText = (TextView) view
					.findViewById(R.id.invitee_profile_name_text);
			TextView mailText = (TextView) view
					.findViewById(R.id.invitee_profile_email_text);
			TextView telText = (TextView) view
					.findViewById(R.id.invitee_profile_tel_text);

			View mailContainer = view
					.findViewById(R.id.invitee_profile_email_container);
			View telContainer = view
					.findViewById(R.id.invitee_profile_tel_sms_container);
				
			View mailBtn = view
					.findViewById(R.id.invitee_profile_email_icon);
			View telBtn = view
					.findViewById(R.id.invitee_profile_tel_icon);
			View smsBtn = view
					.findViewById(R.id.invitee_profile_sms_icon);

			// In this layout the icons take the clicks, not their containers.
			mailBtn.setOnClickListener(this);
			telBtn.setOnClickListener(this);
			smsBtn.setOnClickListener(this);
			
			String name = getName(contactInfo);
			
			String email = getEmail(contactInfo);
			String tel = getPhone(contactInfo);
			
			// The name is filled in only when it is empty and an email exists. For the user's own
			// email the order is the CalDAV user name setting, then the auth name, and a non-empty
			// defaultName overrides both. Any other email uses the part before the @, so "a@b"
			// shows "a".
			if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(name)) {
				if (isMyEmail(email)) {
					name = prefs.getSetting(CalendarPrefs.CALDAV_USER_NAME);
					if (TextUtils.isEmpty(name)) {
						name = AuthManager.getAuth().getName();
					}
					if (!TextUtils.isEmpty(defaultName)) {
						name = defaultName;
					}
				} else {
					// An email such as "@" splits to an empty array, so indexing it throws; the
					// name then becomes empty.
					try {
						name = email.split("@")[0];
					} catch (Exception e) {
						name = "";
						CalendarLog.error(TAG, "Invitee email split failed");
					}
				}
			}
			
			// A row is hidden when its value is empty, so its icons cannot be tapped without a
			// target.
			mailContainer.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
			telContainer.setVisibility(TextUtils.isEmpty(tel) ? View.GONE : View.VISIBLE);

			nameText.setText(name);
			mailText.setText(email);
			telText.setText(tel);
		} else { // NCS and WORKS
			TextView nameText = (TextView) view
					.findViewById(R.id.invitee_profile_name_text);
			TextView departmentText = (TextView) view
					.findViewById(R.id.invitee_profile_job_text);
			TextView buildingText = (TextView) view
					.findViewById(R.id.invitee_profile_company_text);
			TextView tableText = (TextView) view
					.findViewById(R.id.invitee_profile_department_text);
			ImageView photoImage = (ImageView) view
					.findViewById(R.id.invitee_profile_img);
			
			View mailContainer = view
					.findViewById(R.id.invitee_profile_email_container);
			View telContainer = view
					.findViewById(R.id.invitee_profile_tel_container);
			View smsContainer = view
					.findViewById(R.id.invitee_profile_sms_container);

			mailContainer.setOnClickListener(this);
			telContainer.setOnClickListener(this);
			smsContainer.setOnClickListener(this);

			String name = getName(contactInfo);
			
			// The user's own email with no name shows defaultName, or the localized "me" string if
			// defaultName is empty; other contacts keep their possibly empty name until
			// ProfileLoadTask answers.
			if (isMyEmail(getEmail(contactInfo)) && TextUtils.isEmpty(name)) {
				if (TextUtils.isEmpty(defaultName)) {
					name = ResourceUtils.getString(R.string.me);
				} else {
					name = defaultName;
				}
			}

			// These local values are shown first; ProfileLoadTask later overwrites the same views
			// with server data.
			String department = getJob(contactInfo);
			String building = getCompany(contactInfo);
			String table = getDepartment(contactInfo);

			nameText.setText(name);
			departmentText.setText(department);
			buildingText.setText(building);
			tableText.setText(table);

			// Without a network no lookup starts, and the local values stay.
			if (NetworkUtils.isNetworkAvailable(CalendarApplication.getContext())) {
				(new ProfileLoadTask(this, nameText, buildingText, tableText, departmentText, photoImage)).executeParallel();
			}
		}
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Added here, after the view exists; the listener removes itself after its first layout
		// pass.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ProfileLayoutListener(this));
	}

}

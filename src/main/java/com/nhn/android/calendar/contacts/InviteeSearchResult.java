/*
 * Holds one contact or domain member found by a search. Every text field starts as an empty
 * string, so a getter returns "" unless a setter was given null. Search code fills it through the
 * plain setters or through the alias setters at the end, and several aliases write fields under
 * other names: setNickName writes extra, setTelNo writes address, and setSubsidiary and
 * setSubsidiaryYn write hidden. buildDisplayText turns the fields into the one-line label shown
 * for the contact, and toString gives a slash-joined debug form.
 */
package com.nhn.android.calendar.contacts;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class InviteeSearchResult {

	private String name = "";
	private long sequence = 0;

	private String naverId = "";
	private String company = "";
	private String domainEmail = "";
	private boolean domainUser = false;
	private String department = "";
	private String position = "";
	private String domainName = "";
	private String telephone = "";
	private String jobTitle = "";
	private String address = "";
	private String url = "";
	private String groupName = "";
	private String memo = "";
	private String mobile = "";
	private String extra = "";
	private boolean hidden = false;
	/**
	 * Stays null until setPhoto is called.
	 */
	private Bitmap photo = null;
	private int type = 0;
	private boolean starred = false;
	/**
	 * Starts as an empty list; setTags replaces it with the caller's own list object rather than a
	 * copy.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	private String photoUrl = "";

	public String getName() {
		return name;
	}

	/**
	 * Reads the job title of the invitee passed in, not of this object. It returns "" when that
	 * title is null or empty, so callers never get null.
	 */
	public String safeJobTitle(InviteeSearchResult invitee) {

		if (TextUtils.isEmpty(invitee.getJobTitle())) {
			return "";
		} else {
			return invitee.getJobTitle();
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public void setDomainUser(boolean domainUser) {
		this.domainUser = domainUser;
	}

	public String getNaverId() {
		return naverId;
	}

	public void setNaverId(String naverId) {
		this.naverId = naverId;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public String getDomainEmail() {
		return domainEmail;
	}

	public void setDomainEmail(String domainEmail) {
		this.domainEmail = domainEmail;
	}

	public boolean isDomainUser() {
		return domainUser;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartment() {
		return department;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Null or empty text counts as "N". Only "Y" in either case sets hidden, so "N", "yes" or "1"
	 * all clear it.
	 */
	public void setHiddenFromText(String text_hidden) {
		if (TextUtils.isEmpty(text_hidden)) {
			text_hidden = "N";
		}
		this.setHidden(text_hidden.equalsIgnoreCase("Y"));
	}

	public String getExtra() {
		return extra;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSequence() {
		return sequence;
	}

	/**
	 * Follows the same rule as setHiddenFromText: only "Y" or "y" marks the contact as starred.
	 */
	public void setStarredFromText(String text_starred) {
		if (TextUtils.isEmpty(text_starred)) {
			text_starred = "N";
		}
		this.setStarred(text_starred.equalsIgnoreCase("Y"));
	}

	public String getMemo() {
		return memo;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public String getUrl() {
		return url;
	}

	public boolean isStarred() {
		return starred;
	}

	@Override
	public String toString() {
		// Joins name, naverId, mobile, department and domainEmail with slashes, so empty fields
		// leave adjacent slashes, e.g. "Kim////" when only the name is set; a null field prints as
		// "null".
		StringBuilder builder = new StringBuilder();
		builder.append(this.name);
		builder.append("/");
		builder.append(this.naverId);
		builder.append("/");
		builder.append(this.mobile);
		builder.append("/");
		builder.append(this.department);
		builder.append("/");
		builder.append(this.domainEmail);
		return builder.toString();
	}

	/**
	 * Starts with the name, then adds " [company]" when a company is set. Job title and domain
	 * name are added only when isNaverService is false, with the job title coloured through
	 * HourTextFormatter.highlightText. Name "Kim", company "Sales", job title "Manager" and no
	 * domain name give "Kim [Sales] Manager".
	 */
	public SpannableStringBuilder buildDisplayText() {
		SpannableStringBuilder display = new SpannableStringBuilder();
		display.append(getName());

		if (!TextUtils.isEmpty(getCompany())) {
			display.append(" [").append(getCompany()).append("]");
		}

		if (!CalendarApp.isNaverService()) {
			String jobTitle = safeJobTitle(this);
			if (!TextUtils.isEmpty(jobTitle)) {
				display.append(" ").append(HourTextFormatter.highlightText(jobTitle, jobTitle, R.color.blue_476c91));
			}

			String domainName = getDomainName();
			if (!TextUtils.isEmpty(domainName)) {
				display.append(" ").append(domainName);
			}
		}

		return display;
	}

	// The contact API's field names, kept on the fields above.

	public void setEmail(String email) {
		setDomainEmail(email);
	}

	public String getEmail() {
		return getDomainEmail();
	}

	public void setAccountId(String accountId) {
		setNaverId(accountId);
	}

	public void setNickName(String nickName) {
		// The nickname has no field of its own and is kept in extra, so getExtra returns it.
		this.extra = nickName;
	}

	public void setDomainContact(boolean domainContact) {
		setDomainUser(domainContact);
	}

	public void setPhoneNumber(String phoneNumber) {
		setTelephone(phoneNumber);
	}

	public String getPhoneNumber() {
		return getTelephone();
	}

	public String getPhone() {
		return getTelephone();
	}

	/** The office number. */
	public void setTelNo(String telNo) {
		// Stored in address, so getAddress and getEtcNumber both return this number, and
		// setAddress overwrites it.
		this.address = telNo;
	}

	public String getEtcNumber() {
		return address;
	}

	public void setMobileNumber(String mobileNumber) {
		setMobile(mobileNumber);
	}

	public String getMobileNumber() {
		return getMobile();
	}

	public void setCompanyName(String companyName) {
		setCompany(companyName);
	}

	public void setPhotoPath(String photoPath) {
		setPhotoUrl(photoPath);
	}

	public void setContactNo(long contactNo) {
		setSequence(contactNo);
	}

	/**
	 * Returns the sequence set by setContactNo or setSequence.
	 */
	public long getId() {
		return getSequence();
	}

	public void setGroupPosition(String groupPosition) {
		setPosition(groupPosition);
	}

	public void setImportantContact(String importantContactYn) {
		// Parses the "Y"/"N" text through setStarredFromText.
		setStarredFromText(importantContactYn);
	}

	/** Subsidiary contacts are shown apart, as hidden ones. */
	public void setSubsidiary(boolean subsidiary) {
		setHidden(subsidiary);
	}

	public void setSubsidiaryYn(String subsidiaryYn) {
		// Text form of setSubsidiary, parsed by setHiddenFromText.
		setHiddenFromText(subsidiaryYn);
	}

	public String getJob() {
		return getJobTitle();
	}

	public String getDisplayName() {
		return getName();
	}

	/** A subsidiary contact has an original (representative) account, looked up by e-mail. */
	public boolean hasOriginalAccount() {
		// True exactly when hidden is set, which setSubsidiary, setSubsidiaryYn, setHidden and
		// setHiddenFromText all control.
		return isHidden();
	}
}

/*
 * Queries the remote contacts service through the shared Volley request queue and turns its JSON
 * replies into InviteeSearchResult lists. Each public method builds a URL, queues a
 * ContactsRequest and then blocks on future.get() until the reply or error arrives. The same
 * RequestFuture serves as that request's success and error listener. Because of the blocking wait,
 * calling these methods on the thread that delivers Volley responses would never return. Entries
 * in the data array without an email are dropped, and any failure is logged and leaves whatever
 * was collected so far.
 */
package com.nhn.android.calendar.contacts;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.network.ContactsRequest;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteContactsApi {

    /**
     * Package-visible so both error listeners log under this same tag.
     */
    static final String TAG = CalendarLog.getTag(RemoteContactsApi.class);
    private static String ENCODING = "UTF-8";

    public static ArrayList<InviteeSearchResult> searchByKeyword(String keyword) {
        // Create queue task ..
        SearchErrorListener errorListener = new SearchErrorListener();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future is both listener and error listener, so a network error surfaces as an
        // exception from get() below.
        ContactsRequest request = new ContactsRequest(buildSearchUrl(keyword), null, future, future);
        CalendarApplication.getRequestQueue().add(request);

        ArrayList<InviteeSearchResult> ret = new ArrayList<InviteeSearchResult>();
        try {
            // Waits with no timeout until the request completes or fails.
            JSONObject obj = future.get();
            // getJSONArray throws if the reply has no data array, and the catch below then returns
            // the empty list.
            JSONArray dataArray = obj.getJSONArray("data");
            int dataArrayLen = dataArray.length();

            if (dataArrayLen > 0) {
                for (int i = 0; i < dataArrayLen; i++) {
                    JSONObject innerObj = dataArray.getJSONObject(i);
                    InviteeSearchResult contact = new InviteeSearchResult();
                    // The opt getters return an empty string or false for absent keys, so missing
                    // fields never throw.
                    contact.setName(innerObj.optString("name"));
                    contact.setAccountId(innerObj.optString("naverid"));
                    contact.setEmail(innerObj.optString("email"));
                    contact.setNickName(innerObj.optString("nickName"));
                    contact.setDomainContact(innerObj.optBoolean("isDomainContact"));
                    contact.setDomainName(innerObj.optString("domainName"));
                    contact.setPhoneNumber(innerObj.optString("telephoneno"));
                    contact.setDepartment(innerObj.optString("department"));
                    contact.setJobTitle(innerObj.optString("jobTitle"));
                    // Only the literal Y marks a subsidiary; an absent or different value gives
                    // false.
                    contact.setSubsidiary(innerObj.optString("subsidiaryYn").equals("Y"));
                    contact.setCompanyName(innerObj.optString("companyName"));

                    contact.setPhotoPath(innerObj.optString("photoPath"));
                    contact.setJobTitle(innerObj.optString("jobTitle"));

                    // Entries with an empty email are skipped, so every returned contact has an
                    // address.
                    if (!TextUtils.isEmpty(contact.getEmail())) {
                        ret.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "NaverContacts search error: ", e);
        }
        return ret;
    }

    /**
     * Fetches full records for many emails in one request. The field mapping differs from
     * searchByKeyword: the mobile number fills both the mobile and the phone fields, the position
     * fills position and job title, and the group name fills department.
     */
    public static ArrayList<InviteeSearchResult> fetchByEmails(List<String> emails) {
        // Create queue task ..
        BulkSearchErrorListener errorListener = new BulkSearchErrorListener();

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        ContactsRequest request = new ContactsRequest(buildEmailsUrl(emails), null, future, future);
        CalendarApplication.getRequestQueue().add(request);

        ArrayList<InviteeSearchResult> ret = new ArrayList<InviteeSearchResult>();
        try {
            JSONObject obj = future.get();
            JSONArray dataArray = obj.getJSONArray("data");
            int dataArrayLen = dataArray.length();

            if (dataArrayLen > 0) {
                for (int i = 0; i < dataArrayLen; i++) {
                    JSONObject innerObj = dataArray.getJSONObject(i);
                    InviteeSearchResult contact = new InviteeSearchResult();

                    // optLong yields 0 when contactNo is absent.
                    contact.setContactNo(innerObj.optLong("contactNo"));
                    contact.setName(innerObj.optString("name"));
                    contact.setEmail(innerObj.optString("email"));
                    contact.setTelNo(innerObj.optString("telNo")); // 사내 전화번호
                    contact.setMobileNumber(innerObj.optString("mobileTelNo")); // 핸드폰번호
                    contact.setPhoneNumber(innerObj.optString("mobileTelNo"));
                    contact.setPhotoPath(innerObj.optString("photoUrl"));
                    contact.setPosition(innerObj.optString("position")); // 직책
                    contact.setJobTitle(innerObj.optString("position")); // 직책
                    contact.setGroupPosition(innerObj.optString("groupPosition"));
                    contact.setGroupName(innerObj.optString("groupName"));
                    contact.setDepartment(innerObj.optString("groupName")); // 부서
                    contact.setImportantContact(innerObj.optString("importantContactYn"));
                    contact.setSubsidiaryYn(innerObj.optString("subsidiaryYn"));
                    contact.setCompanyName(innerObj.optString("organization")); // 회사명

                    if (!TextUtils.isEmpty(contact.getEmail())) {
                        ret.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "NaverContacts search error: ", e);
        }
        return ret;
    }

    /**
     * Scheme comes from the production-like flag and host and path from the environment. Paging is
     * fixed to the first 50 results sorted by name, and the encoded keyword goes last as
     * filterSearch. For the keyword a b the URL ends in filterSearch=a+b.
     */
    private static String buildSearchUrl(String keyword) {
        StringBuilder builder = new StringBuilder();
        builder.append(CalendarApp.isProductionLike() ? "https://" : "http://")
               .append(CalendarApp.getEnvironment().getContactApiHost())
               .append(CalendarApp.getEnvironment().getSearchPath())
               .append("?sortField=name&sortDirection=asc&pagePerLength=50&filterType=nameOrEmail&pageIndex=1&filterSearch=")
               .append(urlEncode(keyword));
        return builder.toString();
    }

    /**
     * Only query parameters are set, so the builder renders as ?emails=a&emails=b, one repeated
     * emails parameter per address, each encoded by Uri.Builder; an empty list adds no query
     * string.
     */
    private static String buildEmailsUrl(List<String> emails) {
        Uri.Builder builder = new Uri.Builder();
        for (String email : emails) {
            builder.appendQueryParameter("emails", email);
        }

        StringBuilder uri = new StringBuilder();
        uri.append(CalendarApp.isProductionLike() ? "https://" : "http://")
           .append(CalendarApp.getEnvironment().getContactApiHost())
           .append("/mobile/calendar/selectContactsByEmails.nhn")
           .append(builder.toString());
        return uri.toString();
    }

    /**
     * Encodes in UTF-8 for a query value; if that encoding were unsupported, the keyword is logged
     * and returned unencoded.
     */
    private static String urlEncode(String keyword) {
        try {
            keyword = URLEncoder.encode(keyword, ENCODING);
        } catch (UnsupportedEncodingException e) {
            CalendarLog.errorWithException(TAG, "", e);
        }
        return keyword;
    }
}

/*
 * Registers and unregisters the app with Google Cloud Messaging on background threads. It keeps
 * the sender id and token in a private SharedPreferences file and reports each outcome by sending
 * an ACTION_REGISTRATION intent to the app's intent service. Registration saves the sender id
 * before asking for a token, so later deletion, refresh and upstream sends can read it back.
 * Success and failure intents are built the same way on both paths and handed to runIntentService.
 */
package com.nhn.npush.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.nhn.nni.Logger;
import com.nhn.npush.BaseIntentService;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmInstanceHelper {
	
	protected static final String PREF_NAME_GCM = "com.nhn.android.gcm";
	protected static final String PREF_SENDERID_GCM = "senderId";
	protected static final String PREF_TOKEN_GCM = "gcmRegId";
	protected static final String UPSTREAM = "@gcm.googleapis.com";
	/**
	 * Counter shared by every upstream send; incrementAndGet yields 1, 2, 3 and so on as message
	 * ids, unique within one process run.
	 */
	protected static AtomicInteger msgId = new AtomicInteger();


	public static void deleteGcmTokeInBackground(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String senderId = getGcmData(context, PREF_SENDERID_GCM);
				try {
					// The token is read before it is cleared, so the unregister intent can still
					// carry it; it is cleared before deleteToken, so it is gone locally even if
					// that call throws.
					String token = getGcmData(context, PREF_TOKEN_GCM);
					setGcmData(context, PREF_TOKEN_GCM, "");
					
					InstanceID instanceID = InstanceID.getInstance(context);
					instanceID.deleteToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
					Logger.i("delete token succeeded.\nsenderId: " + senderId);

					Intent intent = new Intent(BaseIntentService.ACTION_REGISTRATION);
					intent.putExtra("registration_id", token);
					intent.putExtra("unregistered", true);
					runIntentService(context, intent);
				} catch (Exception e) {
					Logger.e("remove token failed.\nsenderId: " + senderId + "\nerror: " + e.getMessage());
					
					Intent intent = new Intent(BaseIntentService.ACTION_REGISTRATION);
					intent.putExtra("fail", true);
					intent.putExtra("exception", e.getMessage());
					runIntentService(context, intent);
				}
				return null;
			}
		}.execute();
	}
	
	protected static String getGcmData(Context context, String key) {	// key: PREF_XXXX_GCM
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME_GCM, Context.MODE_PRIVATE);
		// Returns null when the key was never stored or was removed by setGcmData with a null
		// value.
		return settings.getString(key, null);
	}

	public static String getGcmRegistrationId(Context context) {
		return getGcmData(context, PREF_TOKEN_GCM);
	}

	public static String getGcmSenderId(Context context) {
		return getGcmData(context, PREF_SENDERID_GCM);
	}

	public static void getGcmTokenInBackground(final Context context, final String senderId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Saved before getToken, so the sender id stays stored even when token
					// retrieval throws.
					setGcmData(context, PREF_SENDERID_GCM, senderId);
					InstanceID instanceID = InstanceID.getInstance(context);
					// getToken blocks on the network, which is why it runs in doInBackground and
					// not on the caller's thread.
					String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
					Logger.i("registration succeeded.\nsenderId: " + senderId);
					setGcmData(context, PREF_TOKEN_GCM, token);

					Intent intent = new Intent(BaseIntentService.ACTION_REGISTRATION);
					intent.putExtra("registration_id", token);
					intent.putExtra("unregistered", false);
					runIntentService(context, intent);
				} catch (Exception e) {
					Logger.e("registration failed.\nsenderId: " + senderId + "\nerror: " + e.getMessage());

					Intent intent = new Intent(BaseIntentService.ACTION_REGISTRATION);
					intent.putExtra("fail", true);
					intent.putExtra("exception", e.getMessage());
					runIntentService(context, intent);
				}
				return null;
			}
		}.execute();
	}
	
	protected static void runIntentService(Context context, Intent intent) {
		// Looks up which intent service class receives the result, then leaves starting it to
		// BaseIntentService.
		String className = BaseIntentService.getIntentServiceClassName(context);
		BaseIntentService.runIntentInService(context, intent, className);
	}
	
	protected static boolean setGcmData(Context context, String key, String value) {	// key: PREF_XXXX_GCM
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME_GCM, Context.MODE_PRIVATE);
		// Null removes the key so later reads return null; commit writes synchronously and returns
		// whether the write succeeded.
		if (value == null) {
			return settings.edit().remove(key).commit();
		}
		
		return settings.edit().putString(key, value).commit();
	}

	@Deprecated
	public static void upstreamMessage(final Context context, final Bundle message) {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String msg = "";
				JSONObject response = new JSONObject();
				try {
					String gcmMessageId = Integer.toString(msgId.incrementAndGet());
					GoogleCloudMessaging.getInstance(context).send(
							getGcmSenderId(context) + UPSTREAM,
							gcmMessageId,message);
					// The logged JSON echoes the bundle's values and is built only after send
					// returns without throwing.
					for (String key : message.keySet()) {
						response.put(key, message.getString(key));
					}
					msg = response.toString();
				} catch (Exception ex) {
					// Failures here are only logged; unlike registration, no intent is sent to the
					// service.
					msg = "Error : " + ex.getMessage();
				}
				return msg;
			}

			protected void onPostExecute(String msg) {
				Logger.i(msg);
			}
		}.execute();
	}
}

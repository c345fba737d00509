/*
 * Exposes the inherited push receiver service in this package without adding behavior.
 */
package com.nhn.android.works.calendar;

import com.nhn.android.calendar.push.NPushReceiverService;

public class NPushIntentService extends NPushReceiverService {}

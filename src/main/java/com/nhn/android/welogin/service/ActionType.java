/*
 * Package-private enum that tells whether a task is a login or a logout.
 */
package com.nhn.android.welogin.service;

/**
 * Kind of task whose start and end LoginService broadcasts.
 */
enum ActionType {
	LOGIN, LOGOUT
}

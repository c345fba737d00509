/*
 * Declares an empty interface whose only member is an empty nested class.
 */
package com.nhn.android.calendar.m;

public interface Marker {

    public static class Placeholder {

    }

}

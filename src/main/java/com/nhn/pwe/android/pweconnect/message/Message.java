/*
 * Immutable holder for what a sender shares: title, text and link, each set once in the
 * constructor and each possibly null.
 */
package com.nhn.pwe.android.pweconnect.message;

/**
 * What a ConnectView shares: a title, the text and a link.
 */
public class Message {

    private final String title;
    private final String content;
    private final String url;

    public Message(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * AutoCompleteTextView validator for invitee addresses. isValid does a simple structural check of
 * a single address. fixText splits the text into RFC 822 tokens, gives each address that has no
 * "@" the configured domain, and joins the results; the view calls fixText when isValid rejects
 * the text.
 */
package com.nhn.android.calendar.ui.invitee;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.widget.AutoCompleteTextView;

/**
 * Checks the addresses typed as invitees. An address typed without a domain is completed with the
 * user's own mail domain.
 */
public class InviteeAddressValidator implements AutoCompleteTextView.Validator {

    /**
     * When this is empty, fixText leaves addresses without a domain as they are.
     */
    private final String domain;

    public InviteeAddressValidator(String domain) {
        this.domain = domain;
    }

    /**
     * One "@" with text on both sides, and a dot in the domain part.
     */
    @Override
    public boolean isValid(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String address = text.toString().trim();
        int at = address.indexOf('@');
        return at > 0 && at == address.lastIndexOf('@') && at < address.length() - 1
                && address.indexOf('.', at) > at + 1 && !address.endsWith(".");
    }

    /**
     * Every token without a domain gets "@" and the user's domain; the tokens are joined with
     * ", ".
     */
    @Override
    public CharSequence fixText(CharSequence invalidText) {
        if (TextUtils.isEmpty(invalidText)) {
            return "";
        }
        // Tokens with an empty address are dropped, so text without any address gives "".
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(invalidText);
        StringBuilder fixed = new StringBuilder();
        for (Rfc822Token token : tokens) {
            String address = token.getAddress();
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            if (address.indexOf('@') < 0 && !TextUtils.isEmpty(domain)) {
                token.setAddress(address + "@" + domain);
            }
            if (fixed.length() > 0) {
                fixed.append(", ");
            }
            fixed.append(TextUtils.isEmpty(token.getName()) ? token.getAddress() : token.toString());
        }
        return fixed.toString();
    }
}

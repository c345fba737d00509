/*
 * Hands out transaction ids from one counter shared by the whole process.
 */
package com.nhn.nni;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Transaction ids of the NNI protocol: each request packet gets the next positive id, so a reply
 * can be matched to its request.
 */
public class NNIProtocol {

    private static final AtomicInteger transId = new AtomicInteger(0);

    public static int getTransId() {
        int id = transId.incrementAndGet();
        // Once the counter wraps past Integer.MAX_VALUE it restarts at 1, so ids stay positive.
        if (id <= 0) {
            transId.set(1);
            id = 1;
        }
        return id;
    }
}

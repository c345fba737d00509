/*
 * Collects mobile network facts through TelephonyManager into an immutable OperatorWrapper.
 * getInstance reads them once and splits the operator string into a country part and an operator
 * part. When the service or the data is missing, it falls back to -1 codes and an unknown network
 * type.
 */
package com.nhn.nni.library;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads what the NNI packets report about the device's mobile network.
 */
public class PermissionManager {

    /**
     * Country (MCC) and operator (MNC) codes of the current network, -1 when there is none, and
     * the network type.
     */
    public static class OperatorWrapper {

        private final int countryCode;
        private final int operatorCode;
        private final int networkType;

        private OperatorWrapper(int countryCode, int operatorCode, int networkType) {
            this.countryCode = countryCode;
            this.operatorCode = operatorCode;
            this.networkType = networkType;
        }

        public static OperatorWrapper getInstance(Context context) {
            int country = -1;
            int operator = -1;
            int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            // If parsing the operator part throws, the country code already read is kept, while
            // the operator stays -1 and the type stays unknown.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = tm == null ? null : tm.getNetworkOperator();
                // The string is the country code's three digits followed by the operator's:
                // "12345" gives 123 and 45, and three characters or fewer leave both at -1.
                if (networkOperator != null && networkOperator.length() > 3) {
                    country = Integer.parseInt(networkOperator.substring(0, 3));
                    // parseInt drops leading zeros, so operator digits "05" and "5" both give 5.
                    operator = Integer.parseInt(networkOperator.substring(3));
                }
                if (tm != null) {
                    type = tm.getNetworkType();
                }
            } catch (Exception e) {
                // without READ_PHONE_STATE or a SIM the codes stay unknown
            }
            return new OperatorWrapper(country, operator, type);
        }

        public int getCountryCode() {
            return countryCode;
        }

        public int getOperatorCode() {
            return operatorCode;
        }

        public int getNetworkType() {
            return networkType;
        }
    }
}

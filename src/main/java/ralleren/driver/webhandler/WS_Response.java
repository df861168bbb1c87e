/*
 * Holds the outcome of a gateway call. responseType is the local name of the reply's Result
 * element, or null if none was found. The nested class holds the element values that CallingWS
 * stores by local name.
 */
package ralleren.driver.webhandler;

import java.util.HashMap;
import java.util.Map;

public class WS_Response {
    public String responseType;
    public final CC_AuthorizeDotNet_MJM cc_AuthorizeDotNet_MJM = new CC_AuthorizeDotNet_MJM();

    public static class CC_AuthorizeDotNet_MJM {
        final Map<String, String> values = new HashMap<>();

        /**
         * Absent values come back as "", so callers never get null from these getters.
         */
        private String get(String name) {
            return values.getOrDefault(name, "");
        }

        public String get_TransactionId() {
            return get("TransactionId");
        }

        public String get_ResultCode() {
            return get("ResultCode");
        }

        public String get_AuthCode() {
            return get("AuthCode");
        }

        public String get_PaymentAmt() {
            return get("PaymentAmt");
        }

        public String get_Message() {
            return get("Message");
        }
    }
}

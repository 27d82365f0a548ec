// Stand-in for the JPush Android client SDK (not served by any registry): result of an alias or tag operation.
package cn.jpush.android.api;

/**
 * Lacks the SDK's getAlias, getSequence and getErrorCode getters.
 */
public class JPushMessage {
    private final int sequence;
    private final String alias;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", errorCode=" + errorCode + "}";
    }
}

/*
 * Holds a string value and an integer code, and at construction records an expiry time one day
 * later.
 */
package app.valuedata;

public class ValueData {
    public String value = null;
    public int code;
    /**
     * Epoch milliseconds; 60*60*24*1000 = 86,400,000 fits in int before being added to the long
     * clock value.
     */
    public long expiresAt;

    public ValueData(String value, int code) {
        this.value = value;
        this.code = code;
        // 设置数据在1天后过期
        expiresAt = System.currentTimeMillis() + 60 * 60 * 24 * 1000;
    }

    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", code=" + code +
                ", expired=" + expiresAt +
                '}';
    }
}

/*
 * Mutable record of one in-app purchase, holding the store's order identifiers, purchase token,
 * raw receipt JSON and signature alongside the game-side order, server, account, product, role and
 * price details. Every field is public and also has a plain getter and setter, so callers may use
 * either. The setters do no checks. Every value, including price and log time, is kept as a
 * String, so any numeric parsing is left to the code that reads it. The field name orderID matches
 * the key that OrderInfoStore.addOrderInfo reads from a JSON object.
 */
package billing.order;

public class GooglePayInfo {
    /**
     * Every field starts as a non-null string, so a getter on a freshly built instance returns ""
     * or "0" rather than null. That holds until a setter or direct assignment stores null.
     */
    public String googleOrderId = "";
    public String purchaseToken = "";
    public String originalJson = "";
    public String signature = "";
    public String orderID = "";
    public String serverCode = "";
    public String passport = "";
    public String siteCode = "";
    public String gameCode = "";
    /**
     * Defaults to "0" rather than "", so an unset time still reads as a number-like string.
     */
    public String logTime = "0";
    public String consume = "";
    public String reported = "";
    public String verify = "";
    /**
     * Defaults to "0" like logTime. It stays text, so a value such as "0.99" is passed through
     * without rounding or parsing.
     */
    public String price = "0";
    public String productId = "";
    public String roleId = "";

    /**
     * Leaves every field at its declared default, so values are filled in afterwards through
     * setters or direct field access.
     */
    public GooglePayInfo() {
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * Stores the given reference as-is. Null or malformed JSON is accepted without complaint, and
     * the same is true of every other setter here.
     */
    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getReported() {
        return reported;
    }

    public void setReported(String reported) {
        this.reported = reported;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Prints all sixteen fields in declaration order, each wrapped in single quotes. The
        // purchase token, raw receipt JSON and signature are included in full, so anything that
        // logs this string logs them too. The label for logTime is spelled as written in the code.
        return "GooglePayInfo{" +
                "googleOrderId='" + googleOrderId + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", originalJson='" + originalJson + '\'' +
                ", signature='" + signature + '\'' +
                ", orderID='" + orderID + '\'' +
                ", serverCode='" + serverCode + '\'' +
                ", passport='" + passport + '\'' +
                ", siteCode='" + siteCode + '\'' +
                ", gameCode='" + gameCode + '\'' +
                ", logTiem='" + logTime + '\'' +
                ", consume='" + consume + '\'' +
                ", reported='" + reported + '\'' +
                ", verify='" + verify + '\'' +
                ", price='" + price + '\'' +
                ", productId='" + productId + '\'' +
                ", roleId='" + roleId + '\'' +
                '}';
    }
}

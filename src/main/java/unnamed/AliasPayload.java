/*
 * Alias payload that reads previousId through getString and prints it with the user ID in
 * toString; its protected constructor passes three nulls to the base.
 */
package unnamed;

public class AliasPayload extends BasePayload {

    public String getPreviousId() {
        return getString("previousId");
    }

//    AliasPayload类型友好的toString
    @Override
    public String toString() {
        return "AliasPayload{" +
                "userId=\"" + getUserId() +
                ",previousId=\"" + getPreviousId() + "\"" +
                '}';
    }
// 构造器采用protected
    protected AliasPayload() {
        super(null, null, null);
    }

}

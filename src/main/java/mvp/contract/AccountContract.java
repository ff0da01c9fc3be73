/*
 * Declares two account actions that take only user input, with no token: binding an Amazon e-mail,
 * and changing the e-mail with its code.
 */
package mvp.contract;

public interface AccountContract {

    void bindAmazonAccount(String email);

    void updateEmail(String email, String code);
}

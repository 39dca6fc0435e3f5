/*
 * Read-only holder: state is an int code and phoneNum a String, both exposed only through getters.
 */
package dji.internal.logics.realname;

/**
 * The real-name server's answer about an aircraft's binding: its state and the bound phone number.
 */
public class BindingStateResponse {

    private int state;
    private String phoneNum;

    public int getState() {
        return state;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}

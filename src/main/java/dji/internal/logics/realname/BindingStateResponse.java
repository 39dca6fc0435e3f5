package dji.internal.logics.realname;

import com.google.gson.annotations.SerializedName;

/** The binding server's answer to a binding-state query. */
public class BindingStateResponse {
    private int state;
    @SerializedName("phone_num")
    private String phoneNum;

    public int getState() {
        return state;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}

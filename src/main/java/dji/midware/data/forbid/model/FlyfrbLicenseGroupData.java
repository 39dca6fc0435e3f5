package dji.midware.data.forbid.model;

/**
 * The encrypted licence data (Base64) the server issued for a user's aircraft, sent as is to the aircraft.
 */
public class FlyfrbLicenseGroupData {
    public String user_id;
    public String fc_sn;
    public String data;
}

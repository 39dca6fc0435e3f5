package dji.midware.data.forbid;

/**
 * A fly zone unlocked for an account and aircraft: the area, the unlock period and whether it is in force.
 */
public class UnlimitAreaRecordElement {
    public int area_id;
    public String begin_time;
    public String end_time;
    public String sn;
    public String account;
    public boolean enabled;

    public UnlimitAreaRecordElement() {
    }

    public UnlimitAreaRecordElement(int area_id, String begin_time, String end_time, String sn, String account, boolean enabled) {
        this.area_id = area_id;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.sn = sn;
        this.account = account;
        this.enabled = enabled;
    }
}

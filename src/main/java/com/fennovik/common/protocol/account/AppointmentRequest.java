package com.fennovik.common.protocol.account;

import com.fennovik.common.protocol.BaseProtocol;

/** yykh: an appointment to open an account at a branch on a date; the server answers a message with the appointment number. */
public class AppointmentRequest extends BaseProtocol {
    public String cpid;
    public String branchCode;
    public String idNumber;
    public String phone;
    public byte idType;
    public String appointmentDate;
    public byte channel;
    public String name;
    public String postcode;
    public String manager;
    public String remark;
    public String reserved;

    public String message;

    public AppointmentRequest(String flag) {
        super(flag);
    }
}

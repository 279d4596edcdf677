/*
 * Read-only view of one trip: private String fields with getters and no setters, so they can only
 * be filled by reflection. Numbers such as fare, dis and avgSpeed stay text for the caller to
 * parse. Success and the error message come from the inherited errFlag and errMsg.
 */
package com.brivenia.appypie.taxi.pojo;

/** The getAppointmentDetails answer: one trip. */
public class InvoiceResponse extends DisputeResponse {
    private String cancel_status, cancel_message, addr1, dropAddr1, pickupDt, dropDt, dis, avgSpeed, fare, discount,
            dur, bid;

    public String getCancel_status() { return cancel_status; }
    public String getCancel_message() { return cancel_message; }
    public String getAddr1() { return addr1; }
    public String getDropAddr1() { return dropAddr1; }
    public String getPickupDt() { return pickupDt; }
    public String getDropDt() { return dropDt; }
    public String getDis() { return dis; }
    public String getAvgSpeed() { return avgSpeed; }
    public String getFare() { return fare; }
    public String getDiscount() { return discount; }
    public String getDur() { return dur; }
    public String getBid() { return bid; }
}

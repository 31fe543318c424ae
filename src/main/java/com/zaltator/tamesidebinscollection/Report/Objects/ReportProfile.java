/*
 * Gson-mapped profile sent with a report: the device token, the customer's name and address
 * fields, and system, app and device details. Several Java field names differ from their JSON
 * keys, and the @SerializedName values alone decide the wire format, so renaming a field is safe
 * but editing an annotation changes what is sent.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportProfile implements Serializable {
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("pref_Missed_Forename")
    public String customerForename;
    @SerializedName("pref_Missed_Surname")
    public String customerSurname;
    @SerializedName("pref_AddressID")
    public String addressID;
    @SerializedName("SystemName")
    public String systemName;
    @SerializedName("SystemVersion")
    public String systemVersion;
    @SerializedName("AppVersion")
    public String appVersion;
    @SerializedName("pref_AddressDescription")
    public String addressDescription;
    @SerializedName("DeviceModel")
    public String deviceModel;
    @SerializedName("DevicePlatform")
    public String devicePlatform;
}

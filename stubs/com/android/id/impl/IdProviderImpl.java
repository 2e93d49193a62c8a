/*
 * Stand-in for the platform class that the system image of Xiaomi-family phones holds, which
 * SdkIdSource reaches by reflection: getOAID gives the device's id.
 */
package com.android.id.impl;

import android.content.Context;

import vendor.DeviceId;

public class IdProviderImpl {

    public String getOAID(Context context) {
        return DeviceId.get();
    }
}

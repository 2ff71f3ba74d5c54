/*
 * Wraps an eventhub DeviceEvent so callers see one type on both platform levels. From R on the
 * wrapped object is the com.oplus type, and before R it is the com.coloros type. Only the field
 * for one of them is ever set by a given constructor. The nested Builder follows the same split:
 * it picks a delegate builder, forwards each setter, and build() wraps the delegate's result.
 * Getters re-run VersionUtils.greaterOrEqualsToR at call time to choose which field to read, so
 * the wrapped event must match the running platform level.
 */
package com.heytap.addon.eventhub.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.addon.utils.VersionUtils;

public class DeviceEvent implements Parcelable {

    private com.oplus.eventhub.sdk.aidl.DeviceEvent mDeviceEventR;
    private com.coloros.eventhub.sdk.aidl.DeviceEvent mDeviceEventQ;

    /**
     * Sets only the R-level field; getEventType and getEventStateType read this field only when
     * the R check is true.
     */
    public DeviceEvent(com.oplus.eventhub.sdk.aidl.DeviceEvent event) {
        mDeviceEventR = event;
    }

    public DeviceEvent(com.coloros.eventhub.sdk.aidl.DeviceEvent event) {
        mDeviceEventQ = event;
    }

    public static class Builder {
        private com.coloros.eventhub.sdk.aidl.DeviceEvent.Builder builderQ;
        private com.oplus.eventhub.sdk.aidl.DeviceEvent.Builder builderR;

        public Builder(com.coloros.eventhub.sdk.aidl.DeviceEvent.Builder builder) {
            builderQ = builder;
        }

        public Builder(com.oplus.eventhub.sdk.aidl.DeviceEvent.Builder builder) {
            builderR = builder;
        }

        /**
         * Creates the delegate builder for the running level; the other builder field stays null,
         * so every later setter must take the same branch.
         */
        public Builder() {
            if (VersionUtils.greaterOrEqualsToR()) {
                builderR = new com.oplus.eventhub.sdk.aidl.DeviceEvent.Builder();
            } else {
                builderQ = new com.coloros.eventhub.sdk.aidl.DeviceEvent.Builder();
            }
        }

        /**
         * Builds with the delegate for the running level and wraps the result through the matching
         * constructor, so the new wrapper holds exactly one non-null event.
         */
        public DeviceEvent build() {
            if (VersionUtils.greaterOrEqualsToR()) {
                return new DeviceEvent(builderR.build());
            } else {
                return new DeviceEvent(builderQ.build());
            }
        }

        /**
         * Forwards to setEventStateType on the delegate, which sets the state type separately
         * from the event type.
         */
        public Builder setEventStateType(int eventStateType) {
            if (VersionUtils.greaterOrEqualsToR()) {
                builderR.setEventStateType(eventStateType);
            } else {
                builderQ.setEventStateType(eventStateType);
            }
            return this;
        }

        public Builder setEventType(int eventType) {
            if (VersionUtils.greaterOrEqualsToR()) {
                builderR.setEventType(eventType);
            } else {
                builderQ.setEventType(eventType);
            }
            return this;
        }
    }

    /**
     * Unparcels by handing the Parcel to the delegate type's own Parcel constructor, chosen by
     * platform level; CREATOR.createFromParcel reaches this path.
     */
    public DeviceEvent(Parcel in) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mDeviceEventR = new com.oplus.eventhub.sdk.aidl.DeviceEvent(in);
        } else {
            mDeviceEventQ = new com.coloros.eventhub.sdk.aidl.DeviceEvent(in);
        }
    }

    public static final Creator<DeviceEvent> CREATOR = new Creator<DeviceEvent>() {
        @Override
        public DeviceEvent createFromParcel(Parcel in) {
            return new DeviceEvent(in);
        }

        @Override
        public DeviceEvent[] newArray(int size) {
            return new DeviceEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, meaning no special objects such as file descriptors are flagged in the
        // parcelled form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Returns null when the wrapper was built around an R-level event.
     */
    public com.coloros.eventhub.sdk.aidl.DeviceEvent getDeviceEventQ() {
        return mDeviceEventQ;
    }

    public com.oplus.eventhub.sdk.aidl.DeviceEvent getDeviceEventR() {
        return mDeviceEventR;
    }

    /**
     * Forwards to whichever wrapped event matches the platform level; if that field is null, the
     * call throws a NullPointerException.
     */
    public int getEventStateType() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mDeviceEventR.getEventStateType();
        } else {
            return mDeviceEventQ.getEventStateType();
        }
    }

    public int getEventType() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mDeviceEventR.getEventType();
        } else {
            return mDeviceEventQ.getEventType();
        }
    }

}

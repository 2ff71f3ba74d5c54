/*
 * Carries the authorization page's data between Android components as a Parcelable: a process
 * session id, the client's display name, its logos and the scopes it requests. Each class reads
 * its fields in its Parcel constructor in exactly the order its writeToParcel writes them. The
 * outer class hands the logo and the scope list to the nested ClientLogos and ClientOAuthScope,
 * which follow the same pattern. The static CREATOR fields are what the Android framework uses to
 * rebuild instances from a Parcel.
 */
package com.platform.oms.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 授权页面 开始拉取用户信息及二次鉴权数据
 */
public class OMSUserAuthInfoResponse implements Parcelable {
    public String processSessionId;

    public String clientName;

    public ClientLogos clientLogos;

    public List<ClientOAuthScope> requestedScopes;

    /**
     * Order must match writeToParcel: two strings, the logos parcelable, then the typed list.
     * Swapping any read shifts every later field. A null list written by writeTypedList comes back
     * as null rather than as an empty list.
     */
    public OMSUserAuthInfoResponse(Parcel in) {
        processSessionId = in.readString();
        clientName = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored
        // ahead of the ClientLogos data; a null logos object round-trips as null.
        clientLogos = in.readParcelable(ClientLogos.class.getClassLoader());
        requestedScopes = in.createTypedArrayList(ClientOAuthScope.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "OMSUserAuthInfoResponse{" +
                "processSessionId='" + processSessionId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", clientLogos=" + clientLogos +
                ", requestedScopes=" + requestedScopes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processSessionId);
        dest.writeString(clientName);
        dest.writeParcelable(clientLogos, flags);
        dest.writeTypedList(requestedScopes);
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor; newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<OMSUserAuthInfoResponse> CREATOR = new Creator<OMSUserAuthInfoResponse>() {
        @Override
        public OMSUserAuthInfoResponse createFromParcel(Parcel in) {
            return new OMSUserAuthInfoResponse(in);
        }

        @Override
        public OMSUserAuthInfoResponse[] newArray(int size) {
            return new OMSUserAuthInfoResponse[size];
        }
    };


    /**
     * Holds one logo string, written and read as a single string.
     */
    public static class ClientLogos implements Parcelable {
        public String default_logo;

        public ClientLogos(Parcel in) {
            default_logo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ClientLogos{" +
                    "default_logo='" + default_logo + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(default_logo);
        }

        public static final Creator<ClientLogos> CREATOR = new Creator<ClientLogos>() {
            @Override
            public ClientLogos createFromParcel(Parcel in) {
                return new ClientLogos(in);
            }

            @Override
            public ClientLogos[] newArray(int size) {
                return new ClientLogos[size];
            }
        };
    }


    /**
     * Each scope is written as scope then name, matching the constructor's reads; the outer list
     * stores these entries one after another.
     */
    public static class ClientOAuthScope implements Parcelable {
        public String scope;

        public String name;

        public ClientOAuthScope(Parcel in) {
            scope = in.readString();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ClientOAuthScope{" +
                    "scope='" + scope + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(scope);
            dest.writeString(name);
        }

        public static final Creator<ClientOAuthScope> CREATOR = new Creator<ClientOAuthScope>() {
            @Override
            public ClientOAuthScope createFromParcel(Parcel in) {
                return new ClientOAuthScope(in);
            }

            @Override
            public ClientOAuthScope[] newArray(int size) {
                return new ClientOAuthScope[size];
            }
        };
    }

}

/*
 * Holds an update-check reply: top-level status fields plus an optional nested Data block
 * describing a download or patch. Its toString renders each field as a name:value line for logging
 * or display.
 */
package com.sdk.retrofitdownload.bean;

public class CheckUpdateRepo {

    public String  msg;
    public int     resultCode;
    public Data    data;
    public int     status;
    public boolean success;

    /**
     * Nested update details. patchSize and patchMd5 are kept as strings, so any numeric or
     * checksum comparison has to parse them or compare them as text.
     */
    public static class Data {

        public String  activeUrl;
        public String  downUrl;
        public boolean all;
        public String  fromVersion;
        public String  patchSize;
        public String  patchMd5;
        public String  newVersion;

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("msg:");
        sb.append(msg);
        sb.append("\n");
        sb.append("resultCode:");
        sb.append(resultCode);
        sb.append("\n");
        sb.append("status:");
        sb.append(status);
        sb.append("\n");
        sb.append("success:");
        sb.append(success);
        sb.append("\n");
        // The data block is printed only when present, so a reply without data yields just the
        // four top-level lines.
        if (data != null) {
            sb.append("data: \n");
            sb.append("activeUrl:");
            sb.append(data.activeUrl);
            sb.append("\n");
            sb.append("all:");
            sb.append(data.all);
            sb.append("\n");
            sb.append("downUrl:");
            sb.append(data.downUrl);
            sb.append("\n");
            sb.append("fromVersion:");
            sb.append(data.fromVersion);
            sb.append("\n");
            sb.append("newVersion:");
            sb.append(data.newVersion);
            sb.append("\n");
            sb.append("patchMd5:");
            sb.append(data.patchMd5);
            sb.append("\n");
            sb.append("patchSize:");
            sb.append(data.patchSize);
            sb.append("\n");
        }

        return sb.toString();
    }
}

/*
 * Bean that OAuthOperation fills from an authorization result and serialises to JSON for the
 * caller; a success carries either code and redirectUri or, for a preload result, decisionUri,
 * protocolUrl and processSessionId.
 */
package com.heytap.msp.oauth.bean;

import java.io.Serializable;

public class OAuthCodeResponse implements Serializable {

    /**
     * Fields are package-private, and any field a path doesn't fill stays null, so the JSON output
     * depends on how the serializer treats nulls.
     */
    String code;
    String redirectUri;
    String decisionUri;
    String protocolUrl;
    String processSessionId;

    /**
     * Copied from result.reuquestTag in authorize; directAuth leaves it unset.
     */
    String requestTag;

    public String getCode() {
        return code;
    }

    public String getDecisionUri() {
        return decisionUri;
    }

    public String getProcessSessionId() {
        return processSessionId;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDecisionUri(String decisionUri) {
        this.decisionUri = decisionUri;
    }

    public void setProcessSessionId(String processSessionId) {
        this.processSessionId = processSessionId;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }
}

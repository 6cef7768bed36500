package com.android.housingonitoringplatform.home.Bean;

/**
 * The agent account, as the decrypted content of the agent login reply.
 */
public class AgentUserBean {

    private String sessionId;
    private String intermediaryCompanyId;
    private String name;
    private String avatar;
    private String mobilephone;

    public String getSessionId() {
        return sessionId;
    }

    public String getIntermediaryCompanyId() {
        return intermediaryCompanyId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobilephone() {
        return mobilephone;
    }
}

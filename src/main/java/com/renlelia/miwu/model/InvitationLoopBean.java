package com.renlelia.miwu.model;

/**
 * One line of the invite bulletin (GET /api/invite-bulletin, a page of these).
 */
public class InvitationLoopBean {

    private String content;

    public String getContent() {
        return content;
    }
}

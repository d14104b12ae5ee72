/*
 * Login responses pair an access token with the user, while the user endpoint's body parses
 * straight into UserBean. Every UserBean field is a String, created_at included, so no date or
 * number parsing happens here.
 */
package com.renlelia.miwu.model;

/**
 * Body of the WeChat and phone logins; UserBean alone is the body of GET /api/user.
 */
public class UserModel {

    private String access_token;
    private UserBean user;

    public String getAccess_token() {
        return access_token;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * gold_amount is a String, so it can go straight into a TextView.
     */
    public static class UserBean {

        private String invite_code;
        private String headimgurl;
        private String name;
        private String created_at;
        private String phone;
        private String gold_amount;

        public String getInvite_code() {
            return invite_code;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getName() {
            return name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getPhone() {
            return phone;
        }

        public String getGold_amount() {
            return gold_amount;
        }
    }
}

/*
 * Mirrors the login answer's data.user nesting and keeps only username and hospital id; with no
 * setters, only reflection such as a JSON parser fills them.
 */
package com.elsania.eyehealth.common.entity;

public class LoginResponse {
    private DataBean data;

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String username;
            private String hospitalId;

            public String getUsername() {
                return username;
            }

            public String getHospitalId() {
                return hospitalId;
            }
        }
    }
}

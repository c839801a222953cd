/*
 * Carries the customers report as nested plain objects that are set through setters and read by
 * Gson when Retrofit sends the request body. A report is a list of Customer objects. Each Customer
 * holds identity fields, one CustomAttributes and a list of Event objects. An Event's Properties
 * describe the plan bought.
 */
package com.teltalix.mexpense.model;

import java.util.List;

/**
 * Body of the customers report sent to the API: each customer with their attributes and the
 * events (sign-up, upgrade) being reported. Fields are sent under their own names; unset ones are
 * left out.
 */
public class UserEmailAvailableRequest {
    /**
     * A null list is left out of the body, so at least one customer must be set for the report to
     * say anything.
     */
    private List<Customer> customers;

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public static class Customer {
        private String email;
        private String fullname;
        private String userId;
        /**
         * Seconds since the epoch.
         */
        private Integer signedUpAt;
        /**
         * Optional; left out of the body when not set.
         */
        private CustomAttributes customAttributes;
        private List<Event> events;

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Takes an int and boxes it into the Integer field. A millisecond count must be divided by
         * 1000 first, since milliseconds overflow int.
         */
        public void setSignedUpAt(int signedUpAt) {
            this.signedUpAt = signedUpAt;
        }

        public void setCustomAttributes(CustomAttributes customAttributes) {
            this.customAttributes = customAttributes;
        }

        public void setEvents(List<Event> events) {
            this.events = events;
        }

        public static class CustomAttributes {
            private String appStatus;
            /**
             * "latitude,longitude".
             */
            private String latlong;
            private String deviceType;

            public void setAppStatus(String appStatus) {
                this.appStatus = appStatus;
            }

            /**
             * Caller formats the value; nothing here checks it.
             */
            public void setLatlong(String latlong) {
                this.latlong = latlong;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }
        }

        public static class Event {
            private String action;
            /**
             * Left null for events without plan details, such as sign-up, so no properties object
             * is sent.
             */
            private Properties properties;

            public void setAction(String action) {
                this.action = action;
            }

            public void setProperties(Properties properties) {
                this.properties = properties;
            }

            /**
             * The plan bought, for an upgrade event.
             */
            public static class Properties {
                private String price;
                private String duration;
                private String plan;

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                /**
                 * The only getter in these classes; the rest are write-only because Gson reads the
                 * fields directly.
                 */
                public String getPlan() {
                    return plan;
                }

                public void setPlan(String plan) {
                    this.plan = plan;
                }
            }
        }
    }
}

// Stand-in for the HelpCrunch chat SDK's HCUser: the user's name and e-mail.
package com.helpcrunch.library.core.models.user;

/**
 * A chat user, made with {@link Builder}.
 */
public class HCUser {
    private final String name;
    private final String email;

    private HCUser(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Builds an {@link HCUser}.
     */
    public static class Builder {
        private String name;
        private String email;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public HCUser build() {
            return new HCUser(name, email);
        }
    }
}

/*
 * Holds the user's wallet amounts, and whether a bank card is on file, inside the status code and
 * message wrapper. getContent() gives the single object.
 */
package com.android.housingonitoringplatform.home.Bean;

/**
 * The user's wallet figures.
 */
public class MyWalletBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private ContentBean content;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        /**
         * All three amounts are strings, so any comparison or sum needs parsing first.
         */
        private String withdrawaledAccount;
        private String availableAccount;
        private String balance;
        private boolean hasBankCards;

        public String getWithdrawaledAccount() {
            return withdrawaledAccount;
        }

        public String getAvailableAccount() {
            return availableAccount;
        }

        public String getBalance() {
            return balance;
        }

        /**
         * Returns false both when the user has no cards and when the field is absent.
         */
        public boolean isHasBankCards() {
            return hasBankCards;
        }
    }
}

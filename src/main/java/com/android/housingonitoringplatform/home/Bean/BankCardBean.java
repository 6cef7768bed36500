package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The user's bank cards: the list is the top-level bank, not content.
 */
public class BankCardBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private List<BankBean> bank;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<BankBean> getBank() {
        return bank;
    }

    public static class BankBean {

        private String bankPicture;
        private String bankName;
        private String bankCardNumber;
        /**
         * The preferred card.
         */
        private boolean activate;

        public String getBankPicture() {
            return bankPicture;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankCardNumber() {
            return bankCardNumber;
        }

        public boolean isActivate() {
            return activate;
        }
    }
}

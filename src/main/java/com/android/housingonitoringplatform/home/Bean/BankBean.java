package com.android.housingonitoringplatform.home.Bean;

/**
 * A bank card of the local demo list (MyData.getBankList).
 */
public class BankBean {

    private int bank_iv;
    private String bank_name;
    private String card_id;
    private boolean card_stuts;
    private String card_type;

    public void setBank_iv(int bank_iv) {
        this.bank_iv = bank_iv;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_stuts(boolean card_stuts) {
        this.card_stuts = card_stuts;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
}

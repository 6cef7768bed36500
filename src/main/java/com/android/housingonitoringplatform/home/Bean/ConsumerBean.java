/*
 * Plain mutable holder for three String properties, each read and written through a getter and
 * setter pair with no validation, so null or any text is stored as given.
 */
package com.android.housingonitoringplatform.home.Bean;

public class ConsumerBean {

    private String Consumer_Info;
    /**
     * Kept as a String, so the bean neither parses nor formats it as a number.
     */
    private String Consumer_Money;
    private String Consumer_Time;

    public String getConsumer_Info() {
        return Consumer_Info;
    }

    public void setConsumer_Info(String Consumer_Info) {
        this.Consumer_Info = Consumer_Info;
    }

    public String getConsumer_Money() {
        return Consumer_Money;
    }

    public void setConsumer_Money(String Consumer_Money) {
        this.Consumer_Money = Consumer_Money;
    }

    public String getConsumer_Time() {
        return Consumer_Time;
    }

    public void setConsumer_Time(String Consumer_Time) {
        this.Consumer_Time = Consumer_Time;
    }
}

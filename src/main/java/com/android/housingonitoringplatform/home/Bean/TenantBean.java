/*
 * Mutable data holder for three String properties and one boolean, each exposed through a getter
 * and setter pair that stores values unchecked.
 */
package com.android.housingonitoringplatform.home.Bean;

public class TenantBean {

    private String Name;
    private String AddTime;
    /**
     * Primitive boolean, so it is false until setStuts runs; its getter is isStuts.
     */
    private boolean Stuts;
    private String Money;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public boolean isStuts() {
        return Stuts;
    }

    public void setStuts(boolean Stuts) {
        this.Stuts = Stuts;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String Money) {
        this.Money = Money;
    }
}

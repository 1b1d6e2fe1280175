/*
 * Holds one title paired with an interest rate kept as text, so a formatted value passes through
 * unchanged, and setters can replace both fields.
 */
package com.example.lqbs.main.lettertreasure.bean;

public class InterestRateBean {

    private String title;
    private String interestRateValue;


    public InterestRateBean(String title, String interestRateValue) {
        this.title = title;
        this.interestRateValue = interestRateValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInterestRateValue() {
        return interestRateValue;
    }

    public void setInterestRateValue(String interestRateValue) {
        this.interestRateValue = interestRateValue;
    }
}

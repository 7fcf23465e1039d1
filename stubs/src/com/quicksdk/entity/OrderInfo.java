// Stand-in for the host aggregator framework's OrderInfo: only the members this project calls.
package com.quicksdk.entity;

public class OrderInfo {
    private double amount;
    private int count;
    private String goodsID, goodsName, cpOrderID, extrasParams;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double v) {
        amount = v;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String v) {
        goodsID = v;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String v) {
        goodsName = v;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int v) {
        count = v;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String v) {
        cpOrderID = v;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String v) {
        extrasParams = v;
    }
}

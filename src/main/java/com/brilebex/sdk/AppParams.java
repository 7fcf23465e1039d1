/*
 * A plain holder of initialization settings filled through setters; its values stay 0, null or
 * false until set. Payment components are kept in insertion order, in a list that starts empty and
 * accepts duplicates.
 */
package com.brilebex.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game hands to BrileBex.initialize.
 */
public class AppParams {
    private int appID;
    private String appKey;
    private int channelID;
    private boolean debugMode;
    private String manualOAID;
    private boolean disableOAID;
    /**
     * Each added component is told apart by its getComponentName, such as alipay or weipay_h5.
     */
    private List<PaymentBase> paymentComponents = new ArrayList<>();

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getManualOAID() {
        return manualOAID;
    }

    public void setManualOAID(String manualOAID) {
        this.manualOAID = manualOAID;
    }

    public boolean isDisableOAID() {
        return disableOAID;
    }

    public void setDisableOAID(boolean disableOAID) {
        this.disableOAID = disableOAID;
    }

    public void addPaymentComponent(PaymentBase paymentComponent) {
        paymentComponents.add(paymentComponent);
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it affect these params.
     */
    public List<PaymentBase> getPaymentComponents() {
        return paymentComponents;
    }
}

/*
 * Keeps the order identifiers of the current transaction in one process-wide object that callers
 * reach through getInstance. Getters and setters are plain field access with no checks or locking,
 * so the last write wins and a value never set reads as null.
 */
package com.example.admin.apps;

public class ServiceManager
{
    private static ServiceManager instance = null;

    private String orderID;

    private String finAuthNo;
    private String finMerOrderId;
    private String merOrderId;
    private String preAuthFinOrderId;
    private String authNo;

    public String getFinAuthNo() {
        return finAuthNo;
    }

    public void setFinAuthNo(String finAuthNo) {
        this.finAuthNo = finAuthNo;
    }

    public String getFinMerOrderId() {
        return finMerOrderId;
    }

    public void setFinMerOrderId(String finMerOrderId) {
        this.finMerOrderId = finMerOrderId;
    }

    public String getMerOrderId() {
        return merOrderId;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }

    public String getPreAuthFinOrderId() {
        return preAuthFinOrderId;
    }

    public void setPreAuthFinOrderId(String preAuthFinOrderId) {
        this.preAuthFinOrderId = preAuthFinOrderId;
    }

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    /**
     * Synchronized so two first callers on different threads cannot each create an instance.
     */
    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Reads through the static instance rather than this, which is the same object whenever it
     * came from getInstance.
     */
    public String getOrderId() {
        return instance.orderID;
    }

}

/*
 * Plain holder for one question bank entry: its internal name, display name, info text and
 * category. The empty constructor leaves all four fields null.
 */
package com.minotor.bcdrivingtest.model;

public class QbankNameList {
    public String qbankName;
    public String qbankShowName;
    public String qbankInfo;
    public String qbankCategory;
    public QbankNameList(){}
    public QbankNameList(String qbankName, String qbankShowName, String qbankInfo, String qbankCategory) {
        this.qbankName = qbankName;
        this.qbankShowName = qbankShowName;
        this.qbankInfo = qbankInfo;
        this.qbankCategory = qbankCategory;
    }

}

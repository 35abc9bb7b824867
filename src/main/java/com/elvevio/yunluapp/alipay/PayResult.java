/*
 * Splits on ';' and takes each part's text between its first '={' and its last '}', so
 * 'resultStatus={9000}' gives 9000; parts other than resultStatus and memo are read and dropped,
 * and a key that never appears stays null.
 */
package com.elvevio.yunluapp.alipay;

/**
 * Alipay's result string, resultStatus={...};memo={...};result={...}, taken apart.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            String value = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
            if (part.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (part.startsWith("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}

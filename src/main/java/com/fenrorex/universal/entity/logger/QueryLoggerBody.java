/*
 * Wraps a single int dateIndex for a logger query, which reads 0 until set.
 */
package com.fenrorex.universal.entity.logger;

public class QueryLoggerBody {
    private int dateIndex;

    public int getDateIndex() {
        return dateIndex;
    }

    public void setDateIndex(int dateIndex) {
        this.dateIndex = dateIndex;
    }
}

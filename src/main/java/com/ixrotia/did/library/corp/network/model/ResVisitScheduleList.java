/*
 * Pairs a raw Gson JsonArray with an int totalCnt; totalCnt is stored separately, so it need not
 * equal list.size(), and reads 0 until set.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.JsonArray;

public class ResVisitScheduleList {

    private JsonArray list;
    private int totalCnt;

    public JsonArray getList() {
        return list;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setList(JsonArray list) {
        this.list = list;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}

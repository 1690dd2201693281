/*
 * Same shape as ResVisitScheduleList: a raw JsonArray plus a separate int totalCnt that reads 0
 * until set and is not computed from the array.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.JsonArray;

public class ResVisitUserListItem {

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

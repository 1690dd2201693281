/*
 * Wraps a single Gson JsonArray named list; its elements stay untyped JsonElement values that
 * callers must convert themselves.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.JsonArray;

public class ResVisitScheduleByDid {

    private JsonArray list;

    public JsonArray getList() {
        return list;
    }

    public void setList(JsonArray list) {
        this.list = list;
    }
}

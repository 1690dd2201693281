/*
 * Holds an issuer list as a raw Gson JsonArray, plus an item type with did and name strings.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.JsonArray;

public class ResGetIssuerListVo {

    /**
     * The array holds untyped JSON elements, so callers turn each one into an item themselves.
     * getList returns the same mutable array, not a copy.
     */
    private JsonArray list;

    public JsonArray getList() {
        return list;
    }

    public void setList(JsonArray list) {

        this.list = list;
    }

    /**
     * As a non-static inner class, it needs an enclosing ResGetIssuerListVo to be created with
     * new.
     */
    public class ResGetIssuerListItemVo {

        private String did;
        private String name;

        public String getDid() {
            return did;
        }

        public String getName() {
            return name;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

/*
 * Holds a holder's VC list as a raw Gson JsonArray and defines an item type with eight string
 * fields describing one VC. The outer class never converts between the two. Code reading the list
 * must turn each JSON element into an item itself, matching JSON keys to the item's field names.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.JsonArray;

public class ResGetVCListByHolderVo {

    /**
     * getList hands back the held JsonArray itself, so adding to or removing from it changes this
     * object's list. An unset list is null, not empty.
     */
    private JsonArray list;

    public JsonArray getList() {
        return list;
    }

    public void setList(JsonArray list) {

        this.list = list;
    }

    /**
     * Being a non-static inner class, each item carries a hidden reference to an enclosing
     * ResGetVCListByHolderVo and cannot be built with new without one.
     */
    public class ResGetVCListByHolderItem {

        /**
         * autoConfirm, registDate and status are kept as strings, so no boolean, date or status
         * parsing happens here.
         */
        private String autoConfirm;
        private String holderDID;
        private String id;
        private String issuerDID;
        private String name;
        private String registDate;
        private String status;
        private String type;

        public String getAutoConfirm() {
            return autoConfirm;
        }

        public String getHolderDID() {
            return holderDID;
        }

        public String getId() {
            return id;
        }

        public String getIssuerDID() {
            return issuerDID;
        }

        public String getName() {
            return name;
        }

        public String getRegistDate() {
            return registDate;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public void setAutoConfirm(String autoConfirm) {
            this.autoConfirm = autoConfirm;
        }

        public void setHolderDID(String holderDID) {
            this.holderDID = holderDID;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIssuerDID(String issuerDID) {
            this.issuerDID = issuerDID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRegistDate(String registDate) {
            this.registDate = registDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

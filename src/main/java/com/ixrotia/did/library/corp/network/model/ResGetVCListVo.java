/*
 * Holds a VC list as a raw Gson JsonArray, with an inner item type of craimFormat, name and type
 * strings. The array is stored and returned by reference and is null until set.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.JsonArray;

public class ResGetVCListVo {

    private JsonArray list;

    public JsonArray getList() {
        return list;
    }

    public void setList(JsonArray list) {
        this.list = list;
    }

    /**
     * As a non-static inner class, each instance needs an enclosing ResGetVCListVo.
     */
    public class ResGetVCListItemVo {
         private String craimFormat;
         private String name;
         private String type;

        public String getCraimFormat() {
            return craimFormat;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setCraimFormat(String craimFormat) {
            this.craimFormat = craimFormat;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}

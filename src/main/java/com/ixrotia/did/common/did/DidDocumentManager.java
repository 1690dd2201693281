/*
 * Converts DID documents between JSON and Document objects with Gson, in the same way the
 * credential manager handles credentials.
 */
package com.ixrotia.did.common.did;

import com.github.jsonldjava.utils.JsonUtils;
import com.google.gson.Gson;
import com.ixrotia.did.common.Constants;
import com.ixrotia.did.common.did.vo.Document;

import java.io.StringWriter;
import java.util.Map;

/**
 * The type Did document manager.
 */
public class DidDocumentManager implements Constants {
    /**
     * Gets did document.
     *
     * @param stdDocument the std document
     *
     * @return the did document
     */
    public Document getDidDocument(String stdDocument) {
        Gson gson = new Gson();
        // Gson does not run the builder constructor here, so no default public key is added, and
        // lists absent from the JSON stay null.
        return gson.fromJson(stdDocument, Document.class);
    }

    /**
     * On any parse or write failure, the stack trace is printed and the plain Gson output is
     * returned.
     */
    public String setDidDocumnet(Document input) {
        Gson gsonBuilder = new Gson();
        String gStr = gsonBuilder.toJson(input);
        Map<String, Object> inputJson = null;
        try {
            inputJson = (Map<String, Object>) JsonUtils.fromString(gStr);
            StringWriter out = new StringWriter();
            JsonUtils.write(out, inputJson);
            gStr = gsonBuilder.toJson(inputJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gStr;
    }
}

package com.ixrotia.did.common.did;

import com.github.jsonldjava.utils.JsonUtils;
import com.google.gson.Gson;
import com.ixrotia.did.common.did.vo.Presentation;

import java.io.StringWriter;
import java.util.Map;

/**
 * The type Did presentation manager.
 */
public class DidPresentationManager  {
    /**
     * Gets presentation.
     *
     * @param stdPresentation the std presentation
     *
     * @return the presentation
     */
    public Presentation getPresentation(String stdPresentation) {
        Gson gson = new Gson();
        // Gson returns null for null input. A parsed presentation keeps only what the JSON holds,
        // so the default credential and fixed type set by the constructor are absent unless
        // present in the text.
        return gson.fromJson(stdPresentation, Presentation.class);

    }

    /**
     * Set credential string.
     *
     * @param input the input
     *
     * @return the string
     */
    public String setCredential(Presentation input) {
        // This serializes a presentation despite the name. On a parse or write failure, the plain
        // Gson JSON of the input is returned after the stack trace is printed.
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

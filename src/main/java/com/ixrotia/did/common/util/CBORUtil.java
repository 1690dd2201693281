/*
 * Converts between CBOR bytes and JSON text with Jackson streaming: a parser for one format reads
 * tokens and a generator for the other rewrites each token, so no object tree is built. The two
 * methods are independent and keep no state.
 */
package com.ixrotia.did.common.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;
import com.fasterxml.jackson.dataformat.cbor.CBORParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

public class CBORUtil {

    public static String cborToString(byte[] cborEncoded){
        StringWriter jsonStringWriter = new StringWriter();
        try
        {
            CBORParser jsonParser = new CBORFactory().createParser(cborEncoded);
            JsonGenerator jsonGenerator = new JsonFactory().createGenerator(jsonStringWriter);

            while (jsonParser.nextToken() != null) {
                jsonGenerator.copyCurrentEvent(jsonParser);
            }
            // The generator buffers its output, so without this flush the writer may hold only
            // part of the JSON.
            jsonGenerator.flush();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // After an IOException this returns whatever was written so far, which may be partial or
        // empty.
        return jsonStringWriter.toString();
    }

    public static byte[] jsonToCbor(String jsonPayload){
        byte[] encoded = null;

        try {
            JsonParser jp = new JsonFactory().createParser(jsonPayload);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CBORGenerator cborGenerator = new CBORFactory().createGenerator(outputStream);

            while (jp.nextToken() != null) {
                cborGenerator.copyCurrentEvent(jp);
            }
            cborGenerator.flush();

            encoded = outputStream.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stays null when the JSON fails to parse or encode.
        return encoded;

    }
}

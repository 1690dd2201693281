package com.soltato.jcaos.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Error messages of the library, looked up by key. An unknown key is returned as the message.
 */
public class Resource
{
    /**
     * Filled once in the static block and only read afterwards, so concurrent lookups see a fixed
     * map.
     */
    private static final Map<String, String> messages = new HashMap<String, String>();

    static
    {
        messages.put("err.invalid.block.size", "invalid block size");
        messages.put("err.invalid.rounds", "invalid number of rounds");
        messages.put("err.invalid.utf16", "invalid UTF-16 string");
        messages.put("err.invalid.version", "invalid version");
        messages.put("err.length.field.indefinite", "indefinite length field is not allowed");
        messages.put("err.must.set.content", "content must be set");
        messages.put("err.not.support.filter", "filter not supported");
        messages.put("err.obj.not.exist", "object does not exist");
        messages.put("err.protocol.op.not.bind.response", "protocol operation is not a bind response");
        messages.put("err.protocol.op.not.search.res.entry", "protocol operation is not a search result entry");
        messages.put("err.too.long.length.field", "length field too long");
        messages.put("err.unknown.algorithm", "unknown algorithm");
        messages.put("err.unknown.object", "unknown object in factory");
    }

    /**
     * An unknown key comes back as the message itself. A null key also finds nothing, so it
     * returns null.
     */
    public static String getErrMsg(String key)
    {
        String msg = messages.get(key);
        return msg != null ? msg : key;
    }

    /**
     * For example, name "certificate" gives "invalid certificate format".
     */
    public static String getErrMsg_InvalidFormat(String name)
    {
        return "invalid " + name + " format";
    }

    public static String getErrMsg_InvalidTagNo(String name, int tagNo)
    {
        return "invalid tag number " + tagNo + " for " + name;
    }

    public static String getErrMsg_NotSupported(String name)
    {
        return name + " is not supported";
    }

    /**
     * names is inserted as given, so a list must already be joined. For example, "RSA, EC" gives
     * "only RSA, EC supported".
     */
    public static String getErrMsg_OnlySupported(String names)
    {
        return "only " + names + " supported";
    }

    /**
     * length is the required length, not the one found. For example, ("IV", 16) gives "invalid IV
     * length (must be 16)".
     */
    public static String getErrMsg_InvalidLength(String name, int length)
    {
        return "invalid " + name + " length (must be " + length + ")";
    }

    public static String getErrMsg_MsgIDNot(int msgId)
    {
        return "message ID is not " + msgId;
    }

    public static String getErrMsg_BindingFailed(int resultCode)
    {
        return "binding failed (result code " + resultCode + ")";
    }
}

package com.ixrotia.auth.ata.util;

import static org.junit.Assert.assertEquals;

import com.ixrotia.auth.ata.common.Const;
import com.ixrotia.auth.ata.common.ErrorConst;

import org.junit.Test;

/** The code and message pair that a missing parameter's name maps to, as the JSON carries it. */
public class HAuthErrorUtilTest {

    @Test
    public void missingMemberInfoCarriesItsMessage() {
        assertEquals("{\"errorCode\":\"" + ErrorConst.ERROR_CODE_9006 + "\",\"message\":\"" + ErrorConst.ERROR_MSG_9006 + "\"}",
                new HAuthErrorUtil().getErrorCodeAndMessage(Const.MEMBER_INFO));
    }
}

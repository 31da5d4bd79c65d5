/*
 * Checks that BaseResponse parses the {code, errorMsg, data} envelope into a ResponseCode and a
 * data object, and that a body whose data is not an object is reported as ERROR_JSON.
 */
package com.dravabex.seller.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload-data envelope {code, errorMsg, data}, as the upload controllers read it. */
@RunWith(RobolectricTestRunner.class)
public class BaseResponseTest {
    @Test
    public void readsTheEnvelope() {
        // The data object is readable with optString.
        BaseResponse response = new BaseResponse("{\"code\":0,\"errorMsg\":\"\",\"data\":{\"upLoadToken\":\"t\"}}");
        assertEquals(ResponseCode.SUCCESS, response.getCode());
        assertEquals("t", response.getData().optString("upLoadToken"));
    }

    @Test
    public void aMissingDataObjectIsAJsonError() {
        // Because data is an array rather than an object, the result is ERROR_JSON with null data,
        // even though the body's code is -100.
        BaseResponse response = new BaseResponse("{\"code\":-100,\"errorMsg\":\"expired\",\"data\":[]}");
        assertEquals(ResponseCode.ERROR_JSON, response.getCode());
        assertNull(response.getData());
    }
}

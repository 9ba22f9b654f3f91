// Replacement for Inceptium's JSON helper (outside code that can't be had), handing the work to Jackson.
package com.inceptium.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;

public class INJSonUtility {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Fills obj in place from the JSON text; obj itself decides the fields, whatever the class passed
    public void setObjectFromJsonString(Object obj, Class cls, String json) throws IOException {
        MAPPER.readerForUpdating(obj).readValue(json);
    }
}

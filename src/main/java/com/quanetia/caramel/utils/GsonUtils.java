package com.quanetia.caramel.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    /**
     * static method needs to be used primarily when parsing jsons with snake case format
     *
     * @return Gson instance to parse the json
     */
    public static Gson getGsonInstance() {
        // Builds a new instance on each call. A Java field "userName" maps to the JSON key
        // "user_name".
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }
}

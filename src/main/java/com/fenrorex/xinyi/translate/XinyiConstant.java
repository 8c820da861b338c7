/*
 * Base URL and API key the Xinyi HTTP client sends with every request.
 */
package com.fenrorex.xinyi.translate;

public class XinyiConstant {
    public static final String BASE_URL = "https://api.open.newtranx.com/mt-api/v1/";
    public static final String APIKEY = "YOUR_API_KEY";
}

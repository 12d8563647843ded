package dordeno.com.hennastylesdesigns.in_app_purchases;

import dordeno.com.hennastylesdesigns.services.AppElements;

/**
 * Holds only the billing key, read from AppElements so it is set in one place.
 */
public class AppProperties {
    //Public key of the app used for in-app billing
    public static final String BASE_64_KEY = AppElements.BASE_64_STRING;
}

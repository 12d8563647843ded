package dordeno.com.hennastylesdesigns.in_app_purchases.items;

import dordeno.com.hennastylesdesigns.services.AppElements;

//SKU of the in-app item, defined in services > app elements
public class SkuDetail {
    /**
     * This is the single product bought by PurchaseProductActivity.
     */
    public static final String SKU = AppElements.ITEM_ID_STRING;
}

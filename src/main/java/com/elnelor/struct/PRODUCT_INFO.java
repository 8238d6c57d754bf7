/*
 * Record for one product, with its price kept as text, plus a sale flag, a link and an id.
 */
package com.elnelor.struct;

public class PRODUCT_INFO {
    public String productCode;
    public String title;
    public String description;
    public String price;
    public String imageName;
    public boolean onSale;
    public String url;
    public int productId;
}

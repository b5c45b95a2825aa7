/*
 * Holds one product's id, name, description, charge and gold as strings, set once by the
 * constructor with no setters; public getters expose all but gold, which only toString shows.
 */
package com.obmetro.sdk.entity;

public class OkProduct {

    private String productId;
    private String productName;
    private String productDesc;
    private String productCharge;
    private String productGold;


    public OkProduct(String productId, String productName, String productDesc, String productCharge, String productGold) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productCharge = productCharge;
        this.productGold = productGold;
    }



    private String getGold() {
        return productGold;
    }

    public String getCharge() {
        return productCharge;
    }

    public String getDesc() {
        return productDesc;
    }

    public String getId() {
        return productId;
    }

    public String getName() {
        return productName;
    }

    @Override
    public String toString() {
        // A null field prints as the word null, because string concatenation turns a null
        // reference into that text.
        return "OkProduct [id=" + productId + ", name=" + productName
                + ", desc=" + productDesc + ", charge=" + productCharge
                + ", gold=" + productGold + "]";
    }
}

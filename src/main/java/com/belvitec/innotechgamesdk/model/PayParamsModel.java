/*
 * Holds the product id, role name, unit and count for a purchase request.
 */
package com.belvitec.innotechgamesdk.model;

public class PayParamsModel {
    private String productId;
    private String roleName;
    private int productUnit;
    private int productCount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getProductUnit() {
        // A unit of 0, which is also the unset default, is reported as 1. Any other value,
        // negative ones included, passes through unchanged, so setProductUnit(5) yields 5.
        return productUnit==0?1:productUnit;
    }

    public void setProductUnit(int productUnit) {
        this.productUnit = productUnit;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}

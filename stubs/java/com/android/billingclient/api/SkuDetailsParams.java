// Stand-in for Play Billing 3.x (com.android.billingclient:billing), which is not served: the members the app calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a product-details query's ids and type; build here accepts an unset type, which the
 * library rejects with IllegalArgumentException.
 */
public final class SkuDetailsParams {
    private List<String> skusList = new ArrayList<>();
    private String skuType;

    private SkuDetailsParams() {}

    public List<String> getSkusList() { return skusList; }

    public String getSkuType() { return skuType; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<String> skusList = new ArrayList<>();
        private String skuType;

        private Builder() {}

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            params.skusList = skusList;
            params.skuType = skuType;
            return params;
        }
    }
}

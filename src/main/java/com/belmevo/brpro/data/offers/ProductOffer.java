/*
 * Plain field holder for one product offer, built by Gson in OffersManager. @Keep stops code
 * shrinking from removing or renaming its fields, so the reflective field names still match the
 * JSON keys.
 */
package com.belmevo.brpro.data.offers;

import androidx.annotation.Keep;

@Keep
public class ProductOffer {

    public String offerId;
    public String merchantKey;
    public String merchantName;
    public String title;
    public String description;
    public String imageUrl;
    public String thumbnailUrl;
    /**
     * Primitive fields such as this price and discountPercentage default to 0 when missing from
     * the JSON. The Boolean flags stay null.
     */
    public double currentPrice;
    public double oldPrice;
    public String currency;
    public String affiliateUrl;
    public String productExternalId;
    public String merchantHost;
    public String datePublished;
    public Boolean active;
    public int discountPercentage;
    public Boolean featured;

}

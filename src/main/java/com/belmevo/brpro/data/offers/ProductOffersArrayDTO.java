/*
 * An empty public class: it declares no fields, constructors or methods.
 */
package com.belmevo.brpro.data.offers;

public class ProductOffersArrayDTO {
}

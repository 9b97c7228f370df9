/*
 * Lists the kinds of product that can be bought, each with an integer code.
 */
package com.sysalor.googlepay.api

enum class ProductType (val productType: Int){

    /**
     * 内购商品
     */
    IN_APP(1),
    /**
     * VIP 商品
     */
    SUB_APP(2)
    ;
}
